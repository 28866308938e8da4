package com.solverio.ilink.server;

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

/**
 * Test stand-in for the car head unit (a device, not part of the app): on the other end of piped
 * streams that play the USB accessory, it speaks the transport's framing (u16 service, u16 what,
 * i32 length, content), sends its messages and records what the phone sends.
 */
final class HeadUnitPeer {
    static final class Message {
        final int service;
        final int what;
        final ByteBuffer content;

        Message(int service, int what, byte[] content) {
            this.service = service;
            this.what = what;
            this.content = ByteBuffer.wrap(content);
        }
    }

    final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
    private final PipedInputStream phoneIn;
    private final PipedOutputStream phoneOut;
    private final DataOutputStream toPhone;

    HeadUnitPeer() throws IOException {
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
     * The phone's side of the accessory link.
     */
    AccessoryTransport transport(Handler handler) {
        return new AccessoryTransport("head unit", phoneIn, phoneOut, phoneIn, handler);
    }

    void send(int service, int what, byte[] content) throws IOException {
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
    static byte[] sinkAvailable(int width, int height, int dpi, int maxVideoSize, int hostType) {
        return ByteBuffer.allocate(30).putInt(width).putInt(height).putInt(dpi).putLong(0)
                .putInt(maxVideoSize).putInt(hostType).putShort((short) 0).array();
    }

    /**
     * Waits for the next message the phone sends, skipping none.
     */
    Message next() throws InterruptedException {
        Message m = received.poll(5, TimeUnit.SECONDS);
        if (m == null) throw new AssertionError("head unit received nothing");
        return m;
    }
}
