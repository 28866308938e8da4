/*
 * Scans the device's regular codec list for the first encoder that takes AVC and uses that
 * encoder's name to decide whether it is a software one.
 */
package encoder;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * Device encoder quirks.
 */
public final class EncoderSupport {
    private EncoderSupport() {
    }

    /**
     * True when the device's first AVC encoder is a software one, which takes the default
     * bitrate and key-frame settings rather than the tuned ones.
     */
    public static boolean useDefaultSettings() {
        // Codecs are checked in list order, and the first AVC encoder alone decides. A later
        // hardware encoder is never considered.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    String name = info.getName();
                    return name.startsWith("OMX.google.") || name.startsWith("c2.android.");
                }
            }
        }
        // When the device has no AVC encoder at all, the answer is true, so default settings are
        // used.
        return true;
    }
}
