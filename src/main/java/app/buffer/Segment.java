/*
 * Holds only fields; limit minus pos is the number of readable bytes, so pos 3 and limit 10 give 7
 * bytes.
 */
package app.buffer;

/**
 * A piece of a buffer: the readable bytes are data[pos] up to data[limit - 1]. shared marks a data
 * array that something else (a SegmentedByteString) also holds, so it must not be written.
 */
public final class Segment {
    public byte[] data;
    public int pos;
    public int limit;
    public boolean shared;
    public Segment next;
}
