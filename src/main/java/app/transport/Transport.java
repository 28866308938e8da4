/*
 * Subclasses supply raw ioRead, ioWrite and ioClose. send builds each frame in full and writes it
 * under writeLock, so frames from concurrent senders never interleave. ReaderThread reads a header
 * and then its content, and dispatch looks up the sink under lock and posts delivery to the
 * handler. The caller must start ReaderThread and store it in readerThread; close can only
 * interrupt it then. close sets channel to null, which also ends the reader loop.
 */
package app.transport;

import android.os.Handler;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import log.Logger;

/**
 * Framed message link to the head unit. Every message is an 8-byte big-endian header, u16 service
 * id, u16 what and i32 content length, followed by the content. Messages read by the ReaderThread
 * are handed, on the handler's thread, to the sink registered under the header's service id.
 */
public abstract class Transport {
    /**
     * Each header holds 2 + 2 + 4 bytes. MAX_CONTENT_SIZE, 1 << 20, is 1048576 bytes, and
     * currentId is static, so all transports send the same service id.
     */
    public static final int HEADER_SIZE = 8;
    /**
     * Largest content accepted from the peer; a longer one is taken as a broken stream.
     */
    public static final int MAX_CONTENT_SIZE = 1 << 20;

    /**
     * The service id written into the header of every message sent.
     */
    private static volatile int currentId;

    public final Object lock = new Object();
    /**
     * Guarded by lock; dispatch looks up a sink while holding it.
     */
    public final Map<Integer, Callback> sinks = new HashMap<>();
    public final Handler handler;
    /**
     * The open link; null once closed.
     */
    public Closeable channel;
    public ReaderThread readerThread;
    private final Object writeLock = new Object();

    public interface Callback {
        void onMessageReceived(int service, int what, ByteBuffer content);
    }

    protected Transport(Handler handler, Closeable channel) {
        this.handler = handler;
        this.channel = channel;
    }

    public static void setCurrentId(int id) {
        currentId = id;
    }

    protected abstract int ioRead(byte[] buffer, int offset, int count) throws IOException;

    protected abstract void ioWrite(byte[] buffer, int offset, int count) throws IOException;

    protected abstract void ioClose();

    /**
     * Sends the content from its position to its limit (null sends an empty message). Returns false
     * when the link is closed or the write fails.
     */
    public boolean send(int what, ByteBuffer content) {
        // duplicate() below copies without moving the caller's buffer, so its position stays where
        // it was.
        int length = content != null ? content.remaining() : 0;
        byte[] message = new byte[HEADER_SIZE + length];
        ByteBuffer out = ByteBuffer.wrap(message);
        // The cast keeps the low 16 bits, so id 70000 is sent as 4464.
        out.putShort((short) currentId);
        out.putShort((short) what);
        out.putInt(length);
        if (content != null) {
            out.put(content.duplicate());
        }
        // The channel check sits inside writeLock, so no frame starts after a failed write has
        // closed the link.
        synchronized (writeLock) {
            if (channel == null) {
                return false;
            }
            try {
                ioWrite(message, 0, message.length);
                return true;
            } catch (IOException e) {
                Logger.error(e, "Transport send failed, what=" + what);
                // Closing on failure makes every later send return false at once.
                close();
                return false;
            }
        }
    }

    public void close() {
        synchronized (lock) {
            // A second close finds channel null and does nothing.
            if (channel != null) {
                channel = null;
                ioClose();
                if (readerThread != null) {
                    readerThread.interrupt();
                    readerThread = null;
                }
            }
        }
    }

    private boolean readFully(byte[] buffer, int offset, int count) throws IOException {
        // Loops because ioRead may return fewer bytes than asked; a count of 0 returns true at
        // once.
        while (count > 0) {
            int n = ioRead(buffer, offset, count);
            if (n < 0) {
                return false;
            }
            offset += n;
            count -= n;
        }
        return true;
    }

    /**
     * Each message is delivered in its own buffer: the header sits at index 0 and the position is
     * at the content, so a sink may read content fields by absolute offset. Empty content is
     * delivered as null.
     */
    private void dispatch(int service, int what, byte[] message) {
        Callback sink;
        synchronized (lock) {
            sink = sinks.get(service);
        }
        // Messages for a service with no sink are dropped, not kept for later.
        if (sink == null) {
            Logger.info("Transport: no sink for service %s, message %s dropped", service, what);
            return;
        }
        ByteBuffer content = null;
        // A length-8 message has no content and is delivered as null.
        if (message.length > HEADER_SIZE) {
            content = ByteBuffer.wrap(message);
            content.position(HEADER_SIZE);
        }
        final ByteBuffer body = content;
        // The sink is captured now, so one removed later still receives messages already posted.
        handler.post(() -> sink.onMessageReceived(service, what, body));
    }

    public final class ReaderThread extends Thread {
        public ReaderThread() {
            super("Transport Reader");
        }

        @Override
        public void run() {
            byte[] header = new byte[HEADER_SIZE];
            try {
                while (channel != null && !isInterrupted()) {
                    if (!readFully(header, 0, HEADER_SIZE)) {
                        break;
                    }
                    ByteBuffer h = ByteBuffer.wrap(header);
                    // Masking reads the field as unsigned; header bytes 0xFFFF give 65535, not -1.
                    int service = h.getShort() & 0xffff;
                    int what = h.getShort() & 0xffff;
                    int length = h.getInt();
                    // A length with the top bit set reads as negative; that or more than
                    // MAX_CONTENT_SIZE ends the reader.
                    if (length < 0 || length > MAX_CONTENT_SIZE) {
                        Logger.info("Transport: bad content length %s", length);
                        break;
                    }
                    byte[] message = new byte[HEADER_SIZE + length];
                    // The header is copied in so the delivered buffer holds the whole frame from
                    // index 0.
                    System.arraycopy(header, 0, message, 0, HEADER_SIZE);
                    if (!readFully(message, HEADER_SIZE, length)) {
                        break;
                    }
                    dispatch(service, what, message);
                }
            } catch (IOException e) {
                // An error after close has set channel to null is expected, so it is not logged.
                if (channel != null) {
                    Logger.error(e, "Transport read failed");
                }
            }
            // Every way out of the loop closes the transport, which also releases the streams.
            close();
        }
    }
}
