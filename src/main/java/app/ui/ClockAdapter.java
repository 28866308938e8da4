package app.ui;

import app.extractor.BinarySearchSeeker;
import app.extractor.StreamInfo;
import app.media.SeekHelper;

/**
 * Converts timestamps through the StreamInfo given as source.
 */
public final class ClockAdapter implements SeekHelper.TimeConverter, BinarySearchSeeker.TimestampConverter,
        com.google.android.exoplayer2.source.rtsp.b_2.a_2 {
    public final Object source;

    public ClockAdapter(Object source) {
        this.source = source;
    }

    /**
     * A source of any other type fails with ClassCastException here.
     */
    @Override
    public final long a(final long time) {
        return ((StreamInfo) this.source).convertTime(time);
    }
}
