/*
 * Builds a two-segment Buffer by hand and checks that a SegmentedByteString over it reads,
 * encodes, hashes and compares like a flat ByteString of the same bytes, and that sizes and
 * indexes past the end throw.
 */
package app.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SegmentedByteStringTest {

    private static Segment segment(String text, int pos) {
        Segment segment = new Segment();
        segment.data = text.getBytes();
        segment.pos = pos;
        segment.limit = segment.data.length;
        return segment;
    }

    private static Buffer buffer() {
        // "abc" after two unused bytes, then "defgh"
        Buffer buffer = new Buffer();
        buffer.head = segment("xxabc", 2);
        buffer.head.next = segment("defgh", 0);
        // The size must equal the bytes between pos and limit across the segments: 3 plus 5.
        buffer.size = 8;
        return buffer;
    }

    @Test
    public void readsAcrossSegmentsLikeAFlatString() {
        Buffer buffer = buffer();
        SegmentedByteString bytes = new SegmentedByteString(buffer, 8);
        // The first half holds cumulative end offsets, 3 then 3 + 5 = 8; the second half holds
        // each segment's start pos, 2 and 0.
        assertArrayEquals(new int[]{3, 8, 2, 0}, bytes.directory);
        // Both segments are marked shared once a byte string refers to them.
        assertTrue(buffer.head.shared && buffer.head.next.shared);
        assertEquals(8, bytes.size());
        // Index 4 lies in the second segment: 4 minus the first segment's 3 bytes is offset 1 from
        // its pos 0, the byte 'e'.
        assertEquals('e', bytes.getByte(4));
        assertEquals("abcdefgh", bytes.utf8());
        assertEquals("YWJjZGVmZ2g=", bytes.base64());

        ByteString flat = new ByteString("abcdefgh".getBytes());
        assertEquals(flat, bytes);
        assertEquals(bytes, flat);
        assertEquals(Arrays.hashCode("abcdefgh".getBytes()), bytes.hashCode());
        assertTrue(bytes.rangeEquals(2, "cde".getBytes(), 0, 3));
        // Bytes 6 and 7 are "gh" and there is no byte 8, so a three-byte match from 6 fails.
        assertFalse(bytes.rangeEquals(6, "ghi".getBytes(), 0, 3));
        // Only the first 4 bytes are compared, so the trailing X is ignored.
        assertTrue(bytes.rangeEquals(new ByteString("abcdX".getBytes()), 4));
        // A byte count of 6 makes the view cover only "abcdef".
        assertEquals(new ByteString("abcdef".getBytes()), new SegmentedByteString(buffer(), 6));
        assertEquals("[hex=6162]", new ByteString("ab".getBytes()).toString());
        assertEquals("abc", new ByteString("aBC".getBytes()).toAsciiLowercase().utf8());

        try {
            // A byte count of 9 runs past the 8 buffered bytes.
            new SegmentedByteString(buffer(), 9);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        try {
            bytes.getByte(8);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }
}
