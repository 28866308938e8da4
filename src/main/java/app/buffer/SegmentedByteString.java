/*
 * Presents a byte range spread across a buffer's segment chain as one byte string, referencing the
 * segment arrays instead of copying them. The constructor walks the chain twice: first it counts
 * segments, then it records each array together with its running end offset and its start position
 * in directory. getByte, the range comparisons and hashCode map a logical position to a segment
 * through segmentIndex and that directory. Text, base64, lowercase and toString conversions first
 * flatten the bytes via toByteArray.
 */
package app.buffer;

import java.util.Arrays;

public final class SegmentedByteString extends ByteString {

    public final transient byte[][] segments;
    /**
     * The first half holds each segment's running end offset and the second half holds each
     * segment's start position in its array. With readable lengths 3 and 5 and byteCount 6 this is
     * [3, 6, pos0, pos1], and size() reads the 6.
     */
    public final transient int[] directory;

    public SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        // Walk through the buffer to count how many segments we'll need.
        int offset = 0;
        int segmentCount = 0;
        // The walk stops once the running offset reaches byteCount, so a partly used last segment
        // still counts as one segment.
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            // An empty segment would give two segments equal end offsets, which segmentIndex
            // cannot tell apart.
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos"); // Empty segment.
            }
            offset += s.limit - s.pos;
            segmentCount++;
        }

        // Walk through the buffer again to assign segments and build the directory.
        segments = new byte[segmentCount][];
        directory = new int[segmentCount * 2];
        offset = 0;
        segmentCount = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            segments[segmentCount] = s.data;
            offset += s.limit - s.pos;
            // Despite sharing more bytes, only report having up to byteCount.
            if (offset > byteCount) {
                // The last end offset must equal byteCount, since size() and getByte bound every
                // access by it.
                offset = byteCount;
            }
            directory[segmentCount] = offset;
            directory[segments.length + segmentCount] = s.pos;
            // The array is now referenced here without a copy, so its segment is flagged shared.
            s.shared = true;
            segmentCount++;
        }
    }

    @Override
    public String utf8() {
        ByteString byteString = toByteString();
        String result = byteString.utf8;
        if (result == null) {
            result = new String(byteString.data, Util.UTF_8);
            byteString.utf8 = result;
        }
        return result;
    }

    @Override
    public String base64() {
        return toByteString().base64();
    }

    @Override
    public ByteString toAsciiLowercase() {
        return toByteString().toAsciiLowercase();
    }

    @Override
    public byte[] internalArray() {
        return toByteArray();
    }

    @Override
    public byte getByte(int pos) {
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);

        // With directory [3, 6, p0, p1], pos 4 maps to segment 1 and reads index p1 + (4 - 3).
        int segment = segmentIndex(pos);
        int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
        int segmentPos = directory[segments.length + segment];
        return segments[segment][(pos - segmentOffset) + segmentPos];
    }

    @Override
    public int size() {
        return directory[segments.length - 1];
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Bad offsets or counts give false instead of throwing.
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int segment = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = (segment == 0) ? 0 : directory[segment - 1];
            int segmentSize = directory[segment] - segmentOffset;

            // Only the first step can start mid-segment; afterwards offset sits at the next
            // segment's start, so each later step takes whole segments until byteCount runs out.
            int stepSize = Math.min(byteCount, segmentSize - (offset - segmentOffset));
            int segmentPos = directory[segments.length + segment];
            int segmentStart = segmentPos + (offset - segmentOffset);
            byte[] segmentData = segments[segment];
            for (int i = 0; i < stepSize; i++) {
                if (segmentData[segmentStart + i] != other[otherOffset + i]) {
                    return false;
                }
            }

            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
            segment++;
        }
        return true;
    }

    /**
     * Compares the first {@code byteCount} bytes of this string with the start of {@code other}.
     */
    @Override
    public boolean rangeEquals(ByteString other, int byteCount) {
        if (size() - byteCount < 0) {
            return false;
        }

        int offset = 0;
        int otherOffset = 0;
        int segment = segmentIndex(0);
        while (byteCount > 0) {
            int segmentOffset = (segment == 0) ? 0 : directory[segment - 1];
            int segmentSize = directory[segment] - segmentOffset;

            int stepSize = Math.min(byteCount, segmentSize - (offset - segmentOffset));
            int segmentPos = directory[segments.length + segment];
            int segmentStart = segmentPos + (offset - segmentOffset);
            // other compares its own bytes from otherOffset against this slice of the segment's
            // array.
            if (!other.rangeEquals(otherOffset, segments[segment], segmentStart, stepSize)) {
                return false;
            }

            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
            segment++;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ByteString) {
            ByteString byteString = (ByteString) o;
            return byteString.size() == size() && rangeEquals(byteString, size());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = hash;
        // Zero marks an uncomputed hash, so content whose hash is zero is recomputed on each call.
        if (result != 0) {
            return result;
        }

        result = 1;
        int start = 0;
        for (int segment = 0, s = segments.length; segment < s; segment++) {
            byte[] segmentData = segments[segment];
            int pos = directory[s + segment];
            int limit = directory[segment];

            // Only limit - start bytes of each segment are hashed, giving the same result as
            // hashing one flat array in order.
            for (int i = pos, segmentLimit = pos + (limit - start); i < segmentLimit; i++) {
                result = 31 * result + segmentData[i];
            }
            start = limit;
        }

        hash = result;

        return result;
    }

    @Override
    public String toString() {
        return toByteString().toString();
    }

    /**
     * Returns the index of the segment that contains the byte at {@code pos}.
     */
    public int segmentIndex(int pos) {
        // Search for 'pos + 1'; when it is not found, the insertion position is the segment index.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        // An exact hit means pos is the last byte of segment i: for ends [3, 6], pos 2 finds 3 at
        // index 0, and pos 4 misses 5 with insertion point 1.
        return i >= 0 ? i : ~i;
    }

    public byte[] toByteArray() {
        byte[] result = new byte[directory[segments.length - 1]];
        int segmentOffset = 0;
        for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
            int pos = directory[segmentsLength + s];
            int limit = directory[s];
            // Copies only this segment's share, limit - segmentOffset bytes, starting at its
            // recorded position.
            System.arraycopy(segments[s], pos, result, segmentOffset, limit - segmentOffset);
            segmentOffset = limit;
        }
        return result;
    }

    public ByteString toByteString() {
        return new ByteString(toByteArray());
    }
}
