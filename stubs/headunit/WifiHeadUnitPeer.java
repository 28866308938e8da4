// Stand-in for a device: the car head unit on the local network, here on this machine's loopback.
// It sends its discovery datagram until the phone connects back over TCP on the same port, records
// the phone's handshake, answers its video size and density, and records the RTP packets that
// arrive on UDP port 59526.
package headunit;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class WifiHeadUnitPeer implements Closeable {
    public static final int RTP_PORT = 59526;

    /**
     * The discovery (UDP) and session (TCP) port.
     */
    public final int port;
    public volatile String handshake;
    private final ServerSocket listener;
    private final DatagramSocket rtp;
    private final LinkedBlockingQueue<ByteBuffer> packets = new LinkedBlockingQueue<>();
    private volatile Socket session;

    public WifiHeadUnitPeer(String name, int width, int height, int densityDpi) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        listener = new ServerSocket(0, 1, loopback);
        port = listener.getLocalPort();
        rtp = new DatagramSocket(RTP_PORT, loopback);
        Thread discovery = new Thread(() -> {
            byte[] hello = name.getBytes(StandardCharsets.US_ASCII);
            try (DatagramSocket udp = new DatagramSocket()) {
                listener.setSoTimeout(100);
                while (session == null) {
                    udp.send(new DatagramPacket(hello, hello.length, loopback, port));
                    try {
                        session = listener.accept();
                    } catch (SocketTimeoutException notHeardYet) {
                        // send again
                    }
                }
                handshake = new DataInputStream(session.getInputStream()).readUTF();
                DataOutputStream out = new DataOutputStream(session.getOutputStream());
                out.writeInt(width);
                out.writeInt(height);
                out.writeInt(densityDpi);
                out.flush();
            } catch (IOException closed) {
                // the peer was closed
            }
        }, "WifiHeadUnitPeer");
        Thread receiver = new Thread(() -> {
            byte[] buffer = new byte[65536];
            try {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    rtp.receive(packet);
                    packets.add(ByteBuffer.wrap(Arrays.copyOf(packet.getData(), packet.getLength())));
                }
            } catch (IOException closed) {
                // the peer was closed
            }
        }, "WifiHeadUnitPeer RTP");
        discovery.setDaemon(true);
        receiver.setDaemon(true);
        discovery.start();
        receiver.start();
    }

    /**
     * Waits for the next RTP packet, skipping none.
     */
    public ByteBuffer nextRtp() throws InterruptedException {
        ByteBuffer packet = packets.poll(5, TimeUnit.SECONDS);
        if (packet == null) throw new AssertionError("head unit received no RTP packet");
        return packet;
    }

    /**
     * Ends the TCP session, as a head unit that no longer wants the cast.
     */
    public void endSession() throws IOException {
        Socket s = session;
        if (s != null) s.close();
    }

    @Override
    public void close() throws IOException {
        endSession();
        listener.close();
        rtp.close();
    }
}
