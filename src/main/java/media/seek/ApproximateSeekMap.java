/*
 * Seeks in a constant-bitrate MPEG audio stream by mapping byte positions and times linearly,
 * using the bitrate and frame size from one frame header, through ExoPlayer's
 * ConstantBitrateSeekMap.
 */
package media.seek;

import com.google.android.exoplayer2.audio.MpegAudioUtil;
import com.google.android.exoplayer2.extractor.ConstantBitrateSeekMap;

public final class ApproximateSeekMap extends ConstantBitrateSeekMap implements PositionSeeker {
    public ApproximateSeekMap(long inputLength, long firstFramePosition, MpegAudioUtil.Header header) {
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
