/*
 * Implements Transport over a pair of byte streams, flushing after every write so each framed
 * message leaves at once. Closing shuts both streams through ioClose and then the separate channel
 * handed to the constructor.
 */
package app.transport;

import android.os.Handler;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Transport over the streams of an opened USB accessory (the head unit).
 */
public class AccessoryTransport extends Transport {
    public final String label;
    public final InputStream input;
    public final OutputStream output;

    /**
     * @param channel closed with the streams, e.g. the accessory's ParcelFileDescriptor.
     */
    public AccessoryTransport(String label, InputStream input, OutputStream output, Closeable channel, Handler handler) {
        super(handler, channel);
        this.label = label;
        this.input = input;
        this.output = output;
    }

    @Override
    protected int ioRead(byte[] buffer, int offset, int count) throws IOException {
        return input.read(buffer, offset, count);
    }

    @Override
    protected void ioWrite(byte[] buffer, int offset, int count) throws IOException {
        output.write(buffer, offset, count);
        // Without this flush a written frame could sit in a stream buffer.
        output.flush();
    }

    @Override
    protected void ioClose() {
        closeQuietly(input);
        closeQuietly(output);
    }

    @Override
    public void close() {
        // Kept in a local because super.close() sets channel to null, and it still has to be
        // closed afterwards.
        Closeable ch = channel;
        super.close();
        closeQuietly(ch);
    }

    /**
     * Skips null and ignores IOException, so a failure on one stream does not stop the rest from
     * closing.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public String toString() {
        return "AccessoryTransport[" + label + "]";
    }
}
