/*
 * Has no methods; code that changes the segments must keep size matching them.
 */
package app.buffer;

/**
 * Bytes held in a chain of segments starting at head; size is the number of bytes readable from
 * them.
 */
public final class Buffer {
    public Segment head;
    public long size;
}
