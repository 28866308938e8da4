/*
 * Adds two lookups to a SeekMap. getTimeUs maps a byte position back to a time in microseconds,
 * and the other reports where media data ends.
 */
package media.seek;

import com.google.android.exoplayer2.extractor.SeekMap;

/**
 * A seek map that also turns a byte position into a time and knows where the media data ends.
 */
public interface PositionSeeker extends SeekMap {

    long getTimeUs(long position);

    /**
     * Returns the position just after the last media data, or -1 if it is not known.
     */
    long getDataEndPosition();
}
