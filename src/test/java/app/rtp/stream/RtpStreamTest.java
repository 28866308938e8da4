/*
 * Tests the H.264 RTP sender by capturing its UDP output on a loopback socket that stands in for
 * the receiver. receiveNal reassembles each NAL unit from single-NAL or FU-A packets and checks
 * every RTP header on the way. RtpPacketizer is tested for whole and fragmented units and sequence
 * continuity, and H264RtpStream for feeding encoder output in and for the encoder level it
 * configures. Each test opens a fresh socket and closes it afterwards.
 */
package app.rtp.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Wi-Fi cast's RTP sender, received on a loopback UDP socket that plays the head unit.
 */
@RunWith(RobolectricTestRunner.class)
public class RtpStreamTest {
    private DatagramSocket headUnit;

    @Before
    public void openReceiver() throws IOException {
        // Port 0 takes a free ephemeral port. The 3 s timeout makes a missing packet fail the test
        // instead of hanging it.
        headUnit = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        headUnit.setSoTimeout(3000);
    }

    @After
    public void closeReceiver() {
        headUnit.close();
    }

    private UdpEndpoint endpoint() {
        UdpEndpoint endpoint = new UdpEndpoint("127.0.0.1");
        // the code's port 59526 is redirected to this test's receiver
        endpoint.port = headUnit.getLocalPort();
        return endpoint;
    }

    private ByteBuffer receive() throws IOException {
        // 4096 bytes is more than any packet these tests expect.
        DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
        headUnit.receive(packet);
        // Copying to the packet's length drops the unused tail of the receive buffer.
        return ByteBuffer.wrap(Arrays.copyOf(packet.getData(), packet.getLength()));
    }

    /**
     * The first byte is the NAL header. The rest follow the i × 7 pattern, so dropped or reordered
     * bytes change the content and fail the array comparison.
     */
    private static byte[] nal(int header, int length) {
        byte[] nal = new byte[length];
        nal[0] = (byte) header;
        for (int i = 1; i < length; i++) nal[i] = (byte) (i * 7);
        return nal;
    }

    /**
     * Reads packets until one NAL unit is complete (RFC 6184 single NAL or FU-A), checking each
     * header: version 2, payload type 125, consecutive sequence numbers, the timestamp, the SSRC.
     */
    private byte[] receiveNal(int firstSeq, long timestamp) throws IOException {
        ByteArrayOutputStream nal = new ByteArrayOutputStream();
        int seq = firstSeq;
        while (true) {
            ByteBuffer p = receive();
            // 0x80 means version 2 with no padding, no extension and no CSRCs.
            assertEquals(0x80, p.get() & 0xff);
            // The whole byte is compared, so the marker bit must also be clear.
            assertEquals(125, p.get() & 0xff);
            // Masking to 16 bits lets the expected sequence wrap as the field does.
            assertEquals(seq++ & 0xffff, p.getShort() & 0xffff);
            // Only the low 32 bits are sent: 0x123456789L is expected as 0x23456789.
            assertEquals((int) timestamp, p.getInt());
            assertEquals(0x00BC614E, p.getInt());
            byte indicator = p.get();
            // Type 28 is FU-A; any other type is a single NAL unit carried whole after the RTP
            // header.
            if ((indicator & 0x1f) != 28) {
                nal.write(indicator);
                nal.write(p.array(), p.position(), p.remaining());
                return nal.toByteArray();
            }
            byte fuHeader = p.get();
            if ((fuHeader & 0x80) != 0) {
                // On the start fragment, the original NAL header is rebuilt from the indicator's
                // top three bits and the FU header's type.
                nal.write((indicator & 0xe0) | (fuHeader & 0x1f));
            }
            nal.write(p.array(), p.position(), p.remaining());
            // The end bit closes the unit.
            if ((fuHeader & 0x40) != 0) {
                return nal.toByteArray();
            }
        }
    }

    @Test
    public void smallNalUnitGoesOutWholeInOnePacket() throws IOException {
        RtpPacketizer rtp = new RtpPacketizer(endpoint(), 0);
        byte[] nal = nal(0x65, 1000);
        rtp.packetize(nal, nal.length, 0x123456789L);
        assertArrayEquals(nal, receiveNal(0, 0x123456789L));
        // One packet advances the sequence by one.
        assertEquals(1, rtp.sequence);
    }

    @Test
    public void largeNalUnitGoesOutAsFuAFragments() throws IOException {
        RtpPacketizer rtp = new RtpPacketizer(endpoint(), 0);
        byte[] nal = nal(0x65, 3001);
        rtp.packetize(nal, nal.length, 90000);
        assertArrayEquals(nal, receiveNal(0, 90000));
        // 3000 bytes after the header: 1400 + 1400 + 200
        assertEquals(3, rtp.sequence);
        // the next unit continues the sequence
        byte[] next = nal(0x41, 20);
        rtp.packetize(next, next.length, 93000);
        assertArrayEquals(next, receiveNal(3, 93000));
    }

    @Test
    public void nalUnitJustOverTheLimitArrivesComplete() throws IOException {
        RtpPacketizer rtp = new RtpPacketizer(endpoint(), 0);
        // One byte over the single-packet limit; the next unit's expected sequence is read from
        // rtp.sequence, so the test does not depend on how many fragments were sent.
        byte[] nal = nal(0x65, 1401);
        rtp.packetize(nal, nal.length, 1);
        byte[] next = nal(0x41, 10);
        rtp.packetize(next, next.length, 2);
        assertArrayEquals(nal, receiveNal(0, 1));
        assertArrayEquals(next, receiveNal(rtp.sequence - 1, 2));
    }

    @Test
    public void keyFrameIsPrecededBySpsAndPps() throws IOException {
        H264RtpStream stream = new H264RtpStream(0, endpoint());
        try {
            byte[] sps = nal(0x67, 10);
            byte[] pps = nal(0x68, 4);
            // encoder buffers hold Annex-B data in the device's native (little-endian) order
            H264RtpStream.handleOutput(stream, annexB(sps, pps), 4 + sps.length + 4 + pps.length, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
            byte[] idr = nal(0x65, 2000);
            H264RtpStream.handleOutput(stream, annexB(idr), 4 + idr.length, 5000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            // SPS and PPS from the config buffer go out ahead of the IDR, stamped with the key
            // frame's timestamp 5000 rather than the config's 0, and with sequences 0, 1 and 2.
            assertArrayEquals(sps, receiveNal(0, 5000));
            assertArrayEquals(pps, receiveNal(1, 5000));
            assertArrayEquals(idr, receiveNal(2, 5000));
        } finally {
            stream.releaseResources();
        }
    }

    @Test
    public void encoderLevelFitsAScreenSizedStream() {
        H264RtpStream stream = new H264RtpStream(0, endpoint());
        try {
            // as the Wi-Fi cast configures it for a 1280x720 head unit
            stream.configureEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720, 4000000, 30);
            // 1280x720 at 60 frames a second (and 12 Mbit/s) needs AVC level 3.2 or above
            assertTrue(stream.codec.getOutputFormat().getInteger(MediaFormat.KEY_LEVEL)
                    >= MediaCodecInfo.CodecProfileLevel.AVCLevel32);
        } finally {
            stream.releaseResources();
        }
    }

    /**
     * Each NAL is preceded by the start code 00 00 00 01. flip leaves position 0 and limit at the
     * total size.
     */
    private static ByteBuffer annexB(byte[]... nals) {
        List<byte[]> parts = new ArrayList<>(Arrays.asList(nals));
        int size = 0;
        for (byte[] n : parts) size += 4 + n.length;
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        for (byte[] n : parts) {
            b.put(new byte[]{0, 0, 0, 1});
            b.put(n);
        }
        b.flip();
        return b;
    }
}
