/*
 * Reads EBML-style variable-length integers, where the highest set bit of the first byte gives the
 * total byte count, from 1 to 8. readVarint can be resumed: state 1 records that the first byte
 * and its length are already read, so if reading the rest throws, the next call continues with the
 * remaining bytes. It returns -1 at an allowed end of input, -2 when the length exceeds maxLength,
 * and otherwise the parsed value.
 */
package media.matroska;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;

public final class VarintReader {

    public static final long[] lengthMasks = new long[]{0x80L, 0x40L, 0x20L, 0x10L, 0x08L, 0x04L, 0x02L, 0x01L};
    public final byte[] buffer;
    public int state;
    public int length;

    public VarintReader() {
        buffer = new byte[8];
    }

    // removeMask clears the length marker bit of the first byte
    public static long parseVarint(byte[] data, int length, boolean removeMask) {
        // Example: with bytes 0x41 0x02 and length 2, clearing the 0x40 marker gives 0x01 and then
        // 258, while keeping the marker gives 0x4102, which is 16642.
        long value = data[0] & 0xFFL;
        if (removeMask) {
            value = value & ~lengthMasks[length - 1];
        }
        for (int i = 1; i < length; ++i) {
            value = (value << 8) | (data[i] & 0xFFL);
        }
        return value;
    }

    // position of the highest set bit plus one, or -1 if none
    public static int findLengthMask(int firstByte) {
        // A first byte of 0x41 matches at mask index 1 and gives length 2; a zero byte matches no
        // mask.
        for (int mask = 0; mask < 8; ++mask) {
            if ((firstByte & lengthMasks[mask]) != 0) {
                return mask + 1;
            }
        }
        return -1;
    }

    public long readVarint(
            ExtractorInput input, boolean allowEndOfInput, boolean removeMask, int maxLength) throws IOException {
        if (state == 0) {
            // When readFully reports no byte, -1 is returned and state stays 0.
            if (!input.readFully(buffer, 0, 1, allowEndOfInput)) {
                return -1;
            }
            length = findLengthMask(buffer[0] & 0xFF);
            if (length == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            state = 1;
        }
        // When the length exceeds maxLength, state is reset but the remaining bytes are not
        // consumed, so the input is left just after the first byte.
        if (length <= maxLength) {
            if (length != 1) {
                input.readFully(buffer, 1, length - 1);
            }
            state = 0;
            return parseVarint(buffer, length, removeMask);
        }
        state = 0;
        return -2; // value outside maxLength
    }
}
