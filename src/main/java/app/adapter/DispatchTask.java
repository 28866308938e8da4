/*
 * Runs one of several small deferred jobs, picked by the integer tag given at construction,
 * against a single target object that each branch casts to the type it expects. A tag paired with
 * the wrong kind of target fails with a ClassCastException only when run() executes. The jobs pass
 * on a confirm answer, reload the call history into a list, load contacts and start a sort thread,
 * clear a dialog flag, complete a future, start a codec, release a renderer's surfaces, start a
 * transport's reader and refresh a server screen. Tags 6 to 10 return at once, and any unlisted
 * tag runs the client's discover-and-connect loop.
 */
package app.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.SystemClock;
import android.provider.CallLog;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import app.databinding.CallFragmentBinding;
import events.EndpointObserver;
import app.callback.ConfirmCallback;
import app.idrive.IDriveApplication;
import app.idrive.UiBroadcastReceiver;
import app.transport.Transport;
import app.model.CallLogEntry;
import app.music.CallFragment;
import kotlin.jvm.internal.Intrinsics;
import session.SessionManager;
import app.transport.SocketTransport;
import video.SurfaceRenderer;

import com.example.idrivemodule.activities.UiActivity;
import com.google.common.util.concurrent.SettableFuture;
import com.solverio.ilink.server.activity.ServerActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Objects;

/**
 * Each instance is a fixed pair of tag and target with all behaviour in run(), so running the same
 * instance again repeats the same job.
 */
public final class DispatchTask implements Runnable {
    /**
     * Values 0 to 13 have their own branches; any other value, including a negative one, reaches
     * the default socket-client loop.
     */
    public final int tag;
    /**
     * Its runtime type must match the branch chosen by tag, for example a CallFragment for tag 1
     * or a SocketTransport for the default branch.
     */
    public final Object target;

    @Override
    public final void run() {
        // This starts as null so that tag 1 can leave it null when the fragment has no context;
        // checkNotNull then throws, the catch swallows it, and the list stays empty with the
        // progress view still showing.
        ContentResolver contentResolver = null;
        switch (this.tag) {
            case 0:
                // The screen's confirm answer is passed straight to its callback.
                ConfirmCallback callback = (ConfirmCallback) this.target;
                Intrinsics.checkNotNullParameter(callback, "this$0");
                callback.onConfirm();
                return;
            case 1:
                CallFragment fragment = (CallFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                try {
                    // The list is emptied and redrawn before the query runs, so any failure later
                    // in this branch leaves an empty list rather than stale rows.
                    fragment.getAdapter().items.clear();
                    fragment.getAdapter().notifyDataSetChanged();
                    Context context = fragment.getContext();
                    if (context != null) {
                        contentResolver = context.getContentResolver();
                    }
                    Intrinsics.checkNotNull(contentResolver);
                    // Rows arrive newest first and each one is appended at the end of the adapter,
                    // so the list shows the newest call at the top.
                    Cursor managedCursor = contentResolver.query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
                    Intrinsics.checkNotNull(managedCursor);
                    // Column indexes are looked up once and reused for every row.
                    int number = managedCursor.getColumnIndex("number");
                    int type = managedCursor.getColumnIndex("type");
                    int date = managedCursor.getColumnIndex("date");
                    int duration = managedCursor.getColumnIndex("duration");
                    int name = managedCursor.getColumnIndex("name");
                    while (managedCursor.moveToNext()) {
                        String phNum = managedCursor.getString(number);
                        // A row with a null number, type, date or duration makes these checks
                        // throw, which ends the whole load through the catch and skips all
                        // remaining rows.
                        Intrinsics.checkNotNullExpressionValue(phNum, "managedCursor.getString(number)");
                        String callType = managedCursor.getString(type);
                        Intrinsics.checkNotNullExpressionValue(callType, "managedCursor.getString(type)");
                        String callDate = managedCursor.getString(date);
                        Intrinsics.checkNotNullExpressionValue(callDate, "managedCursor.getString(date)");
                        // The date column holds milliseconds since the epoch as text, so it is
                        // parsed to a long before it is wrapped in a Date.
                        Date callDayTime = new Date(Long.parseLong(callDate));
                        String callDuration = managedCursor.getString(duration);
                        Intrinsics.checkNotNullExpressionValue(callDuration, "managedCursor.getString(duration)");
                        String callerName = managedCursor.getString(name);
                        String simpleType = null;
                        // Type codes 1, 2 and 3 map to labels; any other code leaves simpleType
                        // null. For example, a type of "4" falls through here and becomes "MISSED"
                        // below.
                        switch (Integer.parseInt(callType)) {
                            case 1:
                                simpleType = "INCOMING";
                                break;
                            case 2:
                                simpleType = "OUTGOING";
                                break;
                            case 3:
                                simpleType = "MISSED";
                                break;
                        }
                        CallHistoryAdapter adapter = fragment.getAdapter();
                        if (simpleType == null) {
                            simpleType = "MISSED";
                        }
                        // The stored date string is Date's default toString form in the device's
                        // default time zone, not a localized format.
                        String dateString = callDayTime.toString();
                        Intrinsics.checkNotNullExpressionValue(dateString, "callDayTime.toString()");
                        // When the log row has no cached name, the number is shown in the name
                        // slot as well.
                        CallLogEntry entry = new CallLogEntry(phNum, simpleType, dateString, callDuration, callerName == null ? phNum : callerName);
                        Objects.requireNonNull(adapter);
                        // Inserting at the current size and calling notifyItemInserted adds one
                        // row at a time without rebinding the whole list.
                        int position = adapter.items.size();
                        adapter.items.add(position, entry);
                        adapter.notifyItemInserted(position);
                    }
                    CallFragmentBinding callFragmentBinding = fragment.binding;
                    // The binding can be null when the fragment has no view, so the progress view
                    // is hidden only if it exists.
                    if (callFragmentBinding != null) {
                        callFragmentBinding.loadingProgress.setVisibility(View.GONE);
                    }
                    managedCursor.close();
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2:
                IDriveApplication app = (IDriveApplication) this.target;
                Objects.requireNonNull(app);
                try {
                    // Newly read contacts are appended to phoneContacts rather than replacing it;
                    // duplicates are removed later by the sort thread.
                    app.phoneContacts.addAll(app.readPhoneContacts());
                    Reference reference = UiBroadcastReceiver.contextRef;
                    // The bind-complete broadcast goes out before the sort thread starts, so
                    // receivers can still see the list unsorted and with duplicates at this point.
                    if (reference != null) {
                        ((Context) reference.get()).sendBroadcast(UiBroadcastReceiver.bindCompleteIntent);
                    }
                    // LibraryScanTask tag 2 removes duplicate contacts and sorts them by name, off
                    // this thread.
                    Thread thread = new Thread(new LibraryScanTask(app, 2));
                    thread.setName("sortContacts");
                    thread.start();
                    return;
                } catch (Exception ignore) {
                    return;
                }
            case 3:
                UiActivity activity = (UiActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // This only resets the activity's flag; no dialog is touched here.
                activity.dialogShowing = false;
                return;
            case 4:
                ((SettableFuture<Object>) this.target).set(null);
                return;
            case 5:
                ((MediaCodec) this.target).start();
                return;
            case 6:
                // ExoPlayer's ProgressiveMediaPeriod continue-loading step: the class and its
                // released/callback fields are not public in ExoPlayer 2.19.1, and nothing posts
                // this kind.
                return;
            case 7:
                // DashMediaSource's processManifest(false) is private in ExoPlayer 2.19.1; nothing
                // posts this kind.
                return;
            case 8:
                // A player-controls refresh of a library class that is not on the class path;
                // nothing posts this kind.
                return;
            case 9:
                // SsMediaSource's startLoadingManifest() is private in ExoPlayer 2.19.1; nothing
                // posts this kind.
                return;
            case 10:
                // DefaultTimeBar's stopScrubbing(false) is private in ExoPlayer 2.19.1; nothing
                // posts this kind.
                return;
            case 11:
                SurfaceRenderer renderer = (SurfaceRenderer) this.target;
                Surface surface = renderer.surface;
                // Listeners hear of the release only when a surface exists, and before it is
                // released, so they can stop drawing to it first.
                if (surface != null) {
                    for (SurfaceRenderer.SurfaceListener listener : renderer.listeners) {
                        listener.onSurfaceReleased();
                    }
                }
                SurfaceTexture surfaceTexture = renderer.surfaceTexture;
                if (surfaceTexture != null) {
                    // The texture is released before the Surface built on it, and both fields are
                    // nulled afterwards, so running this again with both null does nothing.
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                renderer.surfaceTexture = null;
                renderer.surface = null;
                return;
            case 12:
                SessionManager sessionManager = (SessionManager) this.target;
                Transport endpoint = sessionManager.transport;
                // With no transport set, the job does nothing at all.
                if (endpoint != null) {
                    EndpointObserver observer = sessionManager.observer;
                    if (observer != null) {
                        // The observer is told that the endpoint is ready before the reader thread
                        // starts.
                        observer.onEndpointReady(endpoint);
                    }
                    Transport transport = sessionManager.transport;
                    // The channel is checked and the reader thread started under the transport's
                    // lock, so a close guarded by the same lock cannot slip in between; a null
                    // channel throws out of run() instead.
                    synchronized (transport.lock) {
                        if (transport.channel != null) {
                            (transport.readerThread = transport.new ReaderThread()).start();
                        } else {
                            throw new IllegalStateException("Transport has been closed");
                        }
                    }
                    return;
                }
                return;
            case 13:
                ServerActivity serverActivity = (ServerActivity) this.target;
                Intrinsics.checkNotNullParameter(serverActivity, "this$0");
                // Only the activity's refreshContent() is called; nothing else is done here.
                serverActivity.refreshContent();
                return;
            default:
                SocketTransport socketTransport = (SocketTransport) this.target;
                // wait for a UDP broadcast from the server, then connect to its sender over TCP
                while (socketTransport.running) {
                    Log.e("NetTransportClient", "Client start : ");
                    if (socketTransport.workerThread.isInterrupted()) {
                        Log.e("NetTransportClient", "Client isInterrupted : ");
                        break;
                    }
                    Log.e("NetTransportClient", "Start For Receive Broadcast Msg ...");
                    boolean flag = false;
                    try {
                        if (socketTransport.broadcastSocket == null) {
                            // The UDP socket is bound on port only once and reused on later passes
                            // until the loop ends.
                            socketTransport.broadcastSocket = new DatagramSocket(socketTransport.port);
                        }
                        // A 30-byte buffer caps how much of each datagram is kept; longer
                        // datagrams are cut off at 30 bytes.
                        byte[] buffer = new byte[30];
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socketTransport.broadcastSocket.receive(packet);
                        socketTransport.message = new String(packet.getData());
                        socketTransport.serverAddress = packet.getAddress();
                        Log.e("INetTransport", "MSG : " + socketTransport.message + ", " + socketTransport.serverAddress.toString() + "::" + packet.getPort());
                        // flag becomes true only when a datagram was received, so a failed receive
                        // skips the TCP step and retries after the pause below.
                        flag = true;
                    } catch (IOException e) {
                    }
                    if (flag) {
                        try {
                            // The TCP connection goes to the broadcast sender's address on the
                            // same port number that the UDP socket listens on.
                            socketTransport.socket = new Socket(socketTransport.serverAddress, socketTransport.port);
                            socketTransport.input = new DataInputStream(socketTransport.socket.getInputStream());
                            socketTransport.output = new DataOutputStream(socketTransport.socket.getOutputStream());
                            if (socketTransport.connectionListener != null) {
                                Log.e("NetTransportClient", "Client connect start : ");
                                // The handshake text is the server's host address, a comma, and
                                // the received message, in that order.
                                socketTransport.sendHandshake(socketTransport.serverAddress.getHostAddress() + "," + socketTransport.message);
                                socketTransport.runSession();
                                // The streams and socket are closed only after runSession()
                                // returns, and then disconnect() is called.
                                InputStream inputStream = socketTransport.input;
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                OutputStream outputStream = socketTransport.output;
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                                Socket socket = socketTransport.socket;
                                if (socket != null) {
                                    socket.close();
                                }
                                Log.e("NetTransportClient", "Client disconnect  : ");
                                socketTransport.disconnect();
                            } else {
                                // No one takes the session, so it is not kept open.
                                socketTransport.socket.close();
                            }
                        } catch (IOException e) {
                            // A connect or session I/O failure disconnects, then the loop pauses
                            // and listens for the next broadcast.
                            Log.e("NetTransportClient", "Client exception: " + e.getMessage());
                            e.printStackTrace();
                            socketTransport.disconnect();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            socketTransport.disconnect();
                        }
                    }
                    // The one-second pause applies after every pass, whether it failed, ended a
                    // session or received nothing.
                    SystemClock.sleep(1000);
                }
                // Once the loop ends, the UDP socket is closed and cleared so that a later run
                // binds a fresh one.
                DatagramSocket datagramSocket = socketTransport.broadcastSocket;
                if (datagramSocket != null) {
                    datagramSocket.close();
                    socketTransport.broadcastSocket = null;
                    return;
                }
                return;
        }
    }

    /**
     * The argument order (target, tag) is the reverse of the field order.
     */
    public DispatchTask(Object target, int tag) { this.tag = tag; this.target = target; }
}
