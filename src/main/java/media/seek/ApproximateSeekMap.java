package media.seek;

import audio.MpegAudio;

import extractor.FixedRateSeekMap;

/**
 * Estimates at a constant rate from the first frame's bitrate and size; -1 reports no known data
 * end.
 */
public final class ApproximateSeekMap extends FixedRateSeekMap implements PositionSeeker {
    public ApproximateSeekMap(long inputLength, long firstFramePosition, MpegAudio.FrameHeader header) {
            super(inputLength, firstFramePosition, header.bitrate, header.frameSize);
        }

    @Override
    public final long getTimeUs(long position) {
        return getTimeUsAtPosition(position);
    }

    @Override
    public final long getDataEndPosition() {
        return -1;
    }
}
