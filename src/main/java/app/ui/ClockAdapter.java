/*
 * Wraps an object and forwards a time to its getSampleNumber; the object must be a
 * FlacStreamMetadata, or the cast fails on first use rather than at construction.
 */
package app.ui;

import com.google.android.exoplayer2.extractor.FlacStreamMetadata;

/**
 * Converts timestamps through the FlacStreamMetadata given as source.
 */
public final class ClockAdapter {
    public final Object source;

    public ClockAdapter(Object source) {
        this.source = source;
    }

    public final long toSampleNumber(final long time) {
        return ((FlacStreamMetadata) this.source).getSampleNumber(time);
    }
}
