/*
 * Holds the state for reading EBML elements: an 8-byte scratch buffer, a stack of open master
 * elements with their ids and offsets, a VarintReader, and fields describing the current element.
 * The only logic shown is readUnsignedLong, which fills scratch from the input and folds the bytes
 * into a long.
 */
package media.matroska;

import java.io.IOException;
import java.util.ArrayDeque;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.mkv.EbmlProcessor;

public final class EbmlReader implements ElementReader {

    public final byte[] scratch;
    public final ArrayDeque<MasterElement> elementStack;
    public final VarintReader varintReader;

    public EbmlProcessor currentElement;
    public long elementOffset;
    public int elementDepth;
    public int elementSize;

    public EbmlReader() {
        scratch = new byte[8];
        elementStack = new ArrayDeque<>();
        varintReader = new VarintReader();
    }

    // reads length bytes as a big-endian unsigned value
    public final long readUnsignedLong(ExtractorInput input, int length) throws IOException {
        // Length should stay within the 8-byte scratch buffer; bytes 0x01 0x02 give 258, a length
        // of 0 gives 0, and 8 bytes with the top bit set give a negative long.
        input.readFully(scratch, 0, length);
        long result = 0;
        for (int i = 0; i < length; ++i) {
            result = (result << 8) | (scratch[i] & 0xFF);
        }
        return result;
    }

    public static final class MasterElement {
        public final int id;
        public final long offset;

        public MasterElement(int id, long offset) {
            this.id = id;
            this.offset = offset;
        }
    }
}
