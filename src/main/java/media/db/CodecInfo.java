/*
 * Builds a codec name string from a short header read out of an ExoPlayer ParsableByteArray.
 * setCallback does nothing.
 */
package media.db;

import com.google.android.exoplayer2.util.ParsableByteArray;

public final class CodecInfo implements Codec {
    public final String codecName;

    public CodecInfo(String name) {
        this.codecName = name;
    }

    public static CodecInfo parse(ParsableByteArray source) {
        // Skip the first two bytes
        source.skipBytes(2);

        // Parse profile and level indicators
        int profileLevelByte = source.readUnsignedByte();
        // The top seven bits of this byte are the profile. Its lowest bit becomes bit 5 of the
        // level, joined with the top five bits of the next byte. Example: bytes 0x10 then 0x20
        // give profile 8 and level 4, so the result is hev1.08.04.
        int profile = profileLevelByte >> 1;

        int levelHigh = (profileLevelByte & 1) << 5;
        int levelLow = source.readUnsignedByte() >> 3;
        int level = levelHigh | (levelLow & 0x1F);

        // Map profile to codec string
        String type;
        switch (profile) {
            case 4:
            case 5:
            case 7:
                type = "dvhe"; // Dolby Vision HEVC
                break;
            case 8:
                type = "hev1"; // HEVC
                break;
            case 9:
                type = "avc3"; // H.264
                break;
            // Unmapped profiles give null, so callers must check the result.
            default:
                return null;
        }

        // Adjust formatting for single-digit levels
        String levelSep = level < 10 ? ".0" : ".";
        return new CodecInfo(type + ".0" + profile + levelSep + level);
    }

    @Override
    public void setCallback(CodecCallback callback) {
    }

    @Override
    public String getCodecName() {
        return codecName;
    }
}
