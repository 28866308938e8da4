package app.rtp.stream;

import java.io.IOException;
import java.net.DatagramPacket;
import java.nio.ByteBuffer;

/**
 * Each packet starts with a 12-byte RTP header: 0x80 (version 2, no padding, extension or CSRC),
 * the payload type, a 16-bit sequence, a 32-bit timestamp and a fixed SSRC.
 */
public class RtpPacketizer {
    public final UdpEndpoint endpoint;
    public final int payloadType;
    public short sequence;
    public final ByteBuffer packetBuffer;

    public RtpPacketizer(UdpEndpoint endpoint, int bitrate) {
        // One buffer is reused for every packet.
        packetBuffer = ByteBuffer.allocate(999200);
        payloadType = 125;
        this.endpoint = endpoint;
    }

    /**
     * Units up to 1401 bytes go out whole (a unit of 1401 would otherwise become one fragment that
     * carries the start bit but never the end bit). Larger ones become FU-A fragments: the indicator keeps
     * the header's top three bits with type 28, and the FU header carries the original type. The
     * original header byte itself isn't sent. Example: capacity 3001 leaves 3000 bytes, sent as
     * 1400 (start bit 0x80), 1400 and 200 (end bit 0x40).
     */
    public final void packetize(byte[] data, int capacity, long timestamp) {
        if (capacity <= 1401) {
            sendPacket(null, data, 0, capacity, timestamp);
        } else {
            // split into FU-A fragments of at most 1400 bytes
            byte nalHeader = data[0];
            int remaining = capacity - 1;
            int offset = 1;
            while (remaining > 0) {
                byte[] fuHeader = new byte[2];
                fuHeader[0] = (byte) ((nalHeader & 224) | 28);
                byte fuFlags = (byte) (nalHeader & 31);
                int chunkSize = 1400;
                if (remaining < 1400) {
                    chunkSize = remaining;
                }
                if (remaining == capacity - 1) {
                    fuFlags = (byte) (fuFlags | 128);
                } else if (remaining == chunkSize) {
                    fuFlags = (byte) (fuFlags | 64);
                }
                fuHeader[1] = fuFlags;
                sendPacket(fuHeader, data, offset, chunkSize, timestamp);
                remaining -= chunkSize;
                offset += chunkSize;
            }
        }
    }

    public final void sendPacket(byte[] header, byte[] data, int offset, int length, long timestamp) {
        packetBuffer.clear();
        packetBuffer.put((byte) 0x80);
        packetBuffer.put((byte) payloadType);
        // A short wraps from 32767 to -32768, which on the wire is still 0xFFFF to 0x0000.
        packetBuffer.putShort(sequence++);
        // Only the low 32 bits of the presentation time in microseconds are kept.
        packetBuffer.putInt((int) timestamp);
        packetBuffer.putInt(0x00BC614E);

        if (header != null) {
            packetBuffer.put(header);
        }

        packetBuffer.put(data, offset, length);
        int position = packetBuffer.position();
        synchronized (this) {
            UdpEndpoint target = endpoint;
            byte[] packetBytes = packetBuffer.array();
            synchronized (target) {
                try {
                    DatagramPacket packet = new DatagramPacket(packetBytes, 0, position, target.address, target.port);
                    // A closed socket drops the packet silently. An IOException is logged and the
                    // packet is lost.
                    if (!target.socket.isClosed()) {
                        target.socket.send(packet);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
