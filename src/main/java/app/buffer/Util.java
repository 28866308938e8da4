/*
 * Static helpers for the buffer package; the private constructor prevents instances.
 */
package app.buffer;

import java.nio.charset.Charset;

final class Util {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private Util() {
    }

    /**
     * Throws ArrayIndexOutOfBoundsException unless offset and byteCount lie within size.
     */
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // (offset | byteCount) < 0 is true when either value is negative, because OR keeps the
        // sign bit.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }
}
