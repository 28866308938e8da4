/*
 * Holds the settings for an AVC encoder sized to one head-unit video size and turns them into a
 * MediaFormat. The constructor fixes size, screen density and a bitrate scaled to the pixel count,
 * while bitrate, frame rate, key-frame interval and mode stay mutable. toFormat reads them when it
 * is called, so changes must come first.
 */
package video;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import app.network.AppConstants;

/**
 * AVC encoder parameters for the head unit's video size.
 */
public final class EncoderConfig {
    public static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    public final int width;
    public final int height;
    public final int densityDpi;
    public final int maxVideoSize;
    public int bitrate;
    public int frameRate = 30;
    /**
     * MediaFormat reads this key in seconds, so there is one sync frame per second.
     */
    public int iFrameInterval = 1;
    /**
     * MediaCodecInfo.EncoderCapabilities bitrate mode: 0 CQ, 1 VBR, 2 CBR.
     */
    public int mode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;

    public EncoderConfig(Context context, AppConstants.VideoSize size, int maxVideoSize) {
        // The size's dimensions are cast to int, so any fraction is dropped.
        this.width = (int) size.width;
        this.height = (int) size.height;
        this.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        this.maxVideoSize = maxVideoSize;
        // about 4 bits per pixel per second at 30 fps: 1024x576 gives 2.4 Mbit/s
        this.bitrate = width * height * 4;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public MediaFormat toFormat() {
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        // Surface color format: the encoder takes its input from a Surface, not from filled byte
        // buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, mode);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        return format;
    }
}
