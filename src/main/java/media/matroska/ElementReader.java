/*
 * Reads length bytes from the input as an unsigned value returned in a long. I/O failures surface
 * as IOException.
 */
package media.matroska;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;

/**
 * Reads the values of EBML elements from an extractor input.
 */
public interface ElementReader {
    long readUnsignedLong(ExtractorInput input, int length) throws IOException;
}
