// Stand-in for a device: the car head unit on the USB cable. On the other end of piped streams that
// play the accessory's streams, it speaks the transport's framing (u16 service, u16 what, i32
// length, content), sends its messages and records each message the phone sends.
package headunit;

import android.os.Handler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.transport.AccessoryTransport;

public final class HeadUnitPeer {
    public static final class Message {
        public final int service;
        public final int what;
        public final ByteBuffer content;

        Message(int service, int what, byte[] content) {
            this.service = service;
            this.what = what;
            this.content = ByteBuffer.wrap(content);
        }
    }

    private final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
    private final PipedInputStream phoneIn;
    private final PipedOutputStream phoneOut;
    private final DataOutputStream toPhone;

    public HeadUnitPeer() throws IOException {
        PipedOutputStream headOut = new PipedOutputStream();
        phoneIn = new PipedInputStream(headOut, 1 << 16);
        phoneOut = new PipedOutputStream();
        PipedInputStream headIn = new PipedInputStream(phoneOut, 1 << 20);
        toPhone = new DataOutputStream(headOut);
        DataInputStream fromPhone = new DataInputStream(headIn);
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    int service = fromPhone.readUnsignedShort();
                    int what = fromPhone.readUnsignedShort();
                    byte[] content = new byte[fromPhone.readInt()];
                    fromPhone.readFully(content);
                    received.add(new Message(service, what, content));
                }
            } catch (IOException end) {
                // the phone closed the link
            }
        }, "HeadUnitPeer");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The phone's side of the accessory link, as the app builds it over the accessory's streams.
     */
    public AccessoryTransport transport(Handler handler) {
        return new AccessoryTransport("head unit", phoneIn, phoneOut, phoneIn, handler);
    }

    public void send(int service, int what, byte[] content) throws IOException {
        toPhone.writeShort(service);
        toPhone.writeShort(what);
        toPhone.writeInt(content.length);
        toPhone.write(content);
        toPhone.flush();
    }

    /**
     * The 30-byte MSG_SINK_AVAILABLE content: size, density, 8 unused bytes, max video size, host
     * type and a short.
     */
    public static byte[] sinkAvailable(int width, int height, int dpi, int maxVideoSize, int hostType) {
        return ByteBuffer.allocate(30).putInt(width).putInt(height).putInt(dpi).putLong(0)
                .putInt(maxVideoSize).putInt(hostType).putShort((short) 0).array();
    }

    /**
     * Waits for the next message the phone sends, skipping none.
     */
    public Message next() throws InterruptedException {
        Message m = received.poll(5, TimeUnit.SECONDS);
        if (m == null) throw new AssertionError("head unit received nothing");
        return m;
    }
}
