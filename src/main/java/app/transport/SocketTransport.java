/*
 * Holds the LAN session state in public fields that the worker thread and the callers share. start
 * and stop run under the object's monitor, so repeated calls do not race. sendHandshake and
 * runSession use output, input and socket, which must be set before they are called. disconnect
 * only drops those references and reports the end through the listener.
 */
package app.transport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

import app.adapter.DispatchTask;
import log.Logger;

/**
 * LAN client for the head unit: the worker thread (DispatchTask's client loop) waits for the head
 * unit's UDP broadcast on port, then opens a TCP session with its sender on the same port. The
 * session: the phone sends "<head unit ip>,<broadcast message>" (writeUTF); the head unit answers
 * its video size and density (three ints) and keeps the connection open while it wants the cast.
 */
public final class SocketTransport {
    public final int port;
    /**
     * volatile so that stop() on another thread is seen by the loop in runSession.
     */
    public volatile boolean running;
    public Thread workerThread;
    public DatagramSocket broadcastSocket;
    public String message;
    public InetAddress serverAddress;
    public Socket socket;
    public DataInputStream input;
    public DataOutputStream output;
    public ConnectionListener connectionListener;

    public interface ConnectionListener {
        void onSessionStarted(InetAddress server, int width, int height, int densityDpi);

        void onSessionEnded();
    }

    public SocketTransport(int port, ConnectionListener connectionListener) {
        this.port = port;
        this.connectionListener = connectionListener;
    }

    public synchronized void start() {
        // A repeated start while running does nothing, so there is only one worker at a time.
        if (running) return;
        running = true;
        workerThread = new Thread(new DispatchTask(this, -1), "NetTransportClient");
        workerThread.start();
    }

    /**
     * Ends the loop: the sockets are closed so blocked reads return at once.
     */
    public synchronized void stop() {
        running = false;
        // An interrupt alone does not unblock a socket read, which is why both sockets are closed
        // below.
        if (workerThread != null) workerThread.interrupt();
        // Reads the field once, so a change from another thread between the null check and close
        // cannot cause a NullPointerException.
        DatagramSocket ds = broadcastSocket;
        if (ds != null) ds.close();
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void sendHandshake(String handshake) throws IOException {
        // writeUTF sends a two-byte length and then modified UTF-8 bytes.
        output.writeUTF(handshake);
        output.flush();
    }

    /**
     * Reads the head unit's video info, reports it, then waits until the head unit closes the
     * session or the client is stopped.
     */
    public void runSession() throws IOException, InterruptedException {
        // Each readInt takes four big-endian bytes; if the stream ends early it throws
        // EOFException.
        int width = input.readInt();
        int height = input.readInt();
        int densityDpi = input.readInt();
        Logger.info("NetTransportClient: video info %sx%s @%s from %s", width, height, densityDpi, serverAddress);
        connectionListener.onSessionStarted(serverAddress, width, height, densityDpi);
        while (running) {
            // A return of -1 means the head unit closed the connection; any other byte is
            // discarded.
            if (input.read() < 0) {
                break;
            }
            // The interrupt is checked only after read returns, so a blocked read relies on stop()
            // closing the socket.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
        }
    }

    public void disconnect() {
        socket = null;
        input = null;
        output = null;
        // The listener may be null; then nothing is reported.
        if (connectionListener != null) {
            connectionListener.onSessionEnded();
        }
    }
}
