/*
 * Resolves dstIp, fixes port 59526, and opens a datagram socket on any free local port with
 * traffic class 16 and no receive timeout; an IOException is only printed, leaving later fields
 * unset.
 */
package app.rtp.stream;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class UdpEndpoint {
    public DatagramSocket socket;
    public InetAddress address;
    public int port;

    public UdpEndpoint(String dstIp) {
        try {
            address = InetAddress.getByName(dstIp);
            port = 59526;
            socket = new DatagramSocket();
            socket.setBroadcast(false);
            socket.setTrafficClass(16);
            socket.setSoTimeout(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
