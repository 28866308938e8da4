/*
 * Wraps a byte array as an immutable value with a UTF-8 view, a Base64 view, ASCII lowercasing,
 * range comparison, equality and a hex debug string. The decoded string and the hash are computed
 * on first use and cached in transient fields. equals and rangeEquals(ByteString, int) call
 * rangeEquals on the other string, so a subclass that overrides that method can compare its own
 * storage.
 */
package app.buffer;

import android.util.Base64;

import java.util.Arrays;

/**
 * An immutable sequence of bytes held in one array. SegmentedByteString keeps its bytes in the
 * segments of a buffer instead, and leaves data null.
 */
public class ByteString {

    /**
     * Stored without copying, and internalArray returns this same array, so whoever holds it must
     * not change it.
     */
    final byte[] data;
    /**
     * 0 means not yet computed, so an array whose hash really is 0 is hashed again on every call.
     */
    transient int hash;
    transient String utf8;

    ByteString(byte[] data) {
        this.data = data;
    }

    public String utf8() {
        String result = utf8;
        if (result == null) {
            // Threads that race here may each decode, but they store equal strings.
            result = new String(data, Util.UTF_8);
            utf8 = result;
        }
        return result;
    }

    public String base64() {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Returns this string with A to Z replaced by a to z, or this string itself when it has no
     * upper-case ASCII letter.
     */
    public ByteString toAsciiLowercase() {
        for (int i = 0; i < data.length; i++) {
            byte c = data[i];
            // Bytes are signed, so non-ASCII bytes are negative and never fall in the range.
            if (c < 'A' || c > 'Z') {
                continue;
            }
            // The copy is made only at the first upper-case byte, and the inner loop starts there
            // because earlier bytes had none; for "abC" the copy is made at index 2.
            byte[] lowercase = data.clone();
            for (int j = i; j < lowercase.length; j++) {
                byte b = lowercase[j];
                if (b >= 'A' && b <= 'Z') {
                    // 'A' - 'a' is -32, so subtracting it adds 32: 'C' (67) becomes 'c' (99).
                    lowercase[j] = (byte) (b - ('A' - 'a'));
                }
            }
            return new ByteString(lowercase);
        }
        return this;
    }

    public byte[] internalArray() {
        return data;
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    /**
     * Compares byteCount bytes of this string from offset with other from otherOffset. Out-of-range
     * arguments return false.
     */
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // The bounds are tested as offset > length - byteCount rather than offset + byteCount >
        // length, which avoids int overflow for large offsets.
        if (offset < 0 || offset > data.length - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        for (int i = 0; i < byteCount; i++) {
            if (data[offset + i] != other[otherOffset + i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the first byteCount bytes of this string with the start of other.
     */
    public boolean rangeEquals(ByteString other, int byteCount) {
        // It is other's rangeEquals that runs here, with this string's array as the byte[]
        // argument.
        return byteCount <= data.length && other.rangeEquals(0, data, 0, byteCount);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ByteString) {
            ByteString byteString = (ByteString) o;
            // Sizes are compared first, so strings of different lengths never reach the byte loop.
            return byteString.size() == data.length && byteString.rangeEquals(0, data, 0, data.length);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = hash;
        if (result != 0) {
            return result;
        }
        result = Arrays.hashCode(data);
        hash = result;
        return result;
    }

    @Override
    public String toString() {
        if (data.length == 0) {
            // An empty string prints [size=0] instead of an empty hex list.
            return "[size=0]";
        }
        StringBuilder hex = new StringBuilder("[hex=");
        for (byte b : data) {
            // Writes two lowercase hex digits per byte, high nibble first; the 0xF masks drop the
            // sign bits, so the byte -1 prints as "ff".
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.append(']').toString();
    }
}
