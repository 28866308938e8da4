/*
 * Runs as a started foreground service that pairs a SocketTransport, which finds the head unit and
 * holds its session, with a MediaProjection feeding an H264RtpStream. START_FOREGROUND_ACTION puts
 * the service in the foreground and starts the transport. Its session callbacks pass the head
 * unit's address and size to the activity's handler. The cast itself only begins when message 239
 * comes back through ServerApp.secondaryHandler carrying both that info and the capture consent.
 * Every start and stop here runs on the main looper, either directly from the service lifecycle or
 * posted through handler. stopCast returns socketTransport's partner fields rtpStream, projection
 * and display to null, so a later 239 can cast again.
 */
package com.solverio.ilink.server.services;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.net.InetAddress;

import app.network.WifiNetworkMonitor;
import app.rtp.stream.H264RtpStream;
import app.rtp.stream.UdpEndpoint;
import app.transport.SocketTransport;
import com.solverio.ilink.server.ServerApp;
import log.Logger;
import notification.NotificationFactory;

/**
 * The Wi-Fi "RTP service": finds the head unit on the local network, reports its video info to the
 * activity (activityHandler 100, loss 101), and on message 239 (with the capture consent) casts the
 * screen as H.264 over RTP to the head unit's address. Owns ServerApp.secondaryHandler.
 */
public class ScreenCastServiceWifi extends Service implements WifiNetworkMonitor.HotspotHost,
        WifiNetworkMonitor.ConnectivityListener, SocketTransport.ConnectionListener, Handler.Callback {
    /**
     * Both startForeground calls use this id, so the call in startCast changes the running
     * notification's service type rather than posting a second notification.
     */
    public static final int NOTIFICATION_ID = 8191;
    /**
     * UDP port of the head unit's discovery broadcast, and TCP port of its session.
     */
    public static int discoveryPort = 59525;
    /**
     * startCast passes this twice: to the H264RtpStream constructor and as the encoder's bitrate
     * in configureEncoder.
     */
    public static final int BITRATE = 4000000;
    public static final int FRAME_RATE = 30;

    public boolean hotspotEnabled = false;
    /**
     * This main-looper handler uses this service as its callback. Other components reach
     * handleMessage through it once it is published as ServerApp.secondaryHandler.
     */
    public Handler handler;
    public SocketTransport socketTransport;
    /**
     * A non-null value means a cast is running, and startCast uses that to refuse a second start.
     */
    public H264RtpStream rtpStream;
    public MediaProjection projection;
    public VirtualDisplay display;

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is created before the monitor registration below, because onConnected and
        // onDisconnected post to it.
        handler = new Handler(Looper.getMainLooper(), this);
        ServerApp app = ServerApp.instance;
        // onDestroy clears this slot only while it still holds this handler, so a newer instance's
        // handler is not wiped.
        app.secondaryHandler = handler;
        // With no monitor, no reconnect or loss callbacks arrive, and looking only starts through
        // START_FOREGROUND_ACTION.
        if (app.networkMonitor != null) {
            app.networkMonitor.setHost(this);
            app.networkMonitor.getListeners().add(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system restarts a sticky service without a pending intent, the intent is null.
        // The action is then null and falls through to START_NOT_STICKY.
        String action = intent != null ? intent.getAction() : null;
        if ("START_FOREGROUND_ACTION".equals(action)) {
            // Looking for the head unit is data sync; media projection is added once consent is held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, NotificationFactory.getInstance().getNotification(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(NOTIFICATION_ID, NotificationFactory.getInstance().getNotification());
            }
            startStreamThread();
            // START_STICKY asks the system to recreate the service if it is killed while looking
            // for the head unit.
            return START_STICKY;
        }
        if ("STOP_FOREGROUND_ACTION".equals(action)) {
            stopStreamThread();
            stopForeground(true);
            stopSelf();
        }
        // Any other action, including none, returns without starting or stopping anything.
        return START_NOT_STICKY;
    }

    /**
     * Starts looking for the head unit, unless already looking.
     */
    public void startStreamThread() {
        // A transport that is still running is kept. One that has stopped but is still referenced
        // is replaced with a fresh one.
        if (socketTransport != null && socketTransport.running) return;
        socketTransport = new SocketTransport(discoveryPort, this);
        socketTransport.start();
    }

    public void stopStreamThread() {
        // The cast is torn down before the transport, so nothing of the cast outlives the session
        // it was for.
        stopCast();
        if (socketTransport != null) {
            socketTransport.stop();
            socketTransport = null;
        }
    }

    @Override
    public void onSessionStarted(InetAddress server, int width, int height, int densityDpi) {
        // startCast reads these same keys. The bundle that returns in message 239 must therefore
        // carry them along with RESULT_CODE and RESULT_DATA.
        Bundle info = new Bundle();
        info.putString("ip", server.getHostAddress());
        info.putInt("width", width);
        info.putInt("height", height);
        info.putInt("dpi", densityDpi);
        Handler activityHandler = ServerApp.instance.activityHandler;
        // With no activity handler, the info is dropped, not queued.
        if (activityHandler != null) {
            Message msg = activityHandler.obtainMessage(100);
            msg.setData(info);
            activityHandler.sendMessage(msg);
        }
    }

    @Override
    public void onSessionEnded() {
        // Posting runs stopCast on the main looper, in order with startCast and the projection's
        // onStop.
        handler.post(this::stopCast);
        Handler activityHandler = ServerApp.instance.activityHandler;
        if (activityHandler != null) {
            activityHandler.sendEmptyMessage(101);
        }
    }

    /**
     * WifiNetworkMonitor: the network is back, look for the head unit again.
     */
    @Override
    public void onConnected() {
        // Posting keeps startStreamThread on the main thread, together with the other start and
        // stop calls.
        handler.post(this::startStreamThread);
    }

    /**
     * WifiNetworkMonitor: the network is lost, stop casting and looking.
     */
    @Override
    public void onDisconnected() {
        handler.post(this::stopStreamThread);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 239:
                startCast(msg.getData());
                return true;
            // 191 stops both the cast and discovery. msg.obj is only logged.
            case 191:
                Logger.info("Stop cast: %s", msg.obj);
                stopStreamThread();
                return true;
        }
        // Returning false leaves any other message unhandled.
        return false;
    }

    /**
     * Needs the consent (RESULT_CODE/RESULT_DATA) and the video info (ip, width, height, dpi).
     */
    public void startCast(Bundle data) {
        // A missing bundle, or a cast that is already running, ends the call silently.
        if (data == null || rtpStream != null) return;
        // The default of RESULT_CANCELED makes a missing code count as refused consent.
        int resultCode = data.getInt("RESULT_CODE", Activity.RESULT_CANCELED);
        Intent resultData = data.getParcelable("RESULT_DATA");
        String ip = data.getString("ip");
        if (resultCode != Activity.RESULT_OK || resultData == null || ip == null) {
            Logger.info("Cast not started: code %s, data %s, ip %s", resultCode, resultData, ip);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, NotificationFactory.getInstance().getNotification(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = manager.getMediaProjection(resultCode, resultData);
        // rtpStream is still null here, so a later 239 can try again.
        if (projection == null) {
            Logger.info("Cast not started: no projection");
            return;
        }
        // Clearing the low four bits rounds down to a multiple of 16. For example, 1080 becomes
        // 1072 and 1920 stays 1920. The virtual display uses the same sizes, so its frames match
        // the encoder.
        int width = data.getInt("width") & ~15;
        int height = data.getInt("height") & ~15;
        rtpStream = new H264RtpStream(BITRATE, new UdpEndpoint(ip));
        rtpStream.configureEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, width, height, BITRATE, FRAME_RATE);
        // The callback is registered before createVirtualDisplay, which newer Android versions
        // require. onStop calls stopCast, which finds nothing left to release when stopCast itself
        // triggered the stop.
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stopCast();
            }
        }, handler);
        // AUTO_MIRROR copies the main screen into the stream's input surface, so every screen
        // frame reaches the encoder.
        display = projection.createVirtualDisplay("ScreenCastWifi", width, height, data.getInt("dpi"),
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, rtpStream.inputSurface, null, null);
        ServerApp.instance.setMirroringState(true);
        Logger.info("Cast started to %s %sx%s", ip, width, height);
    }

    public void stopCast() {
        // Teardown order: the display is released first, so no frames are sent into an encoder
        // being released. The projection is stopped last.
        if (display != null) {
            display.release();
            display = null;
        }
        if (rtpStream != null) {
            rtpStream.releaseResources();
            if (rtpStream.endpoint.socket != null) rtpStream.endpoint.socket.close();
            rtpStream = null;
            // The mirroring state is cleared only when a stream existed, which pairs it with the
            // true set in startCast.
            ServerApp.instance.setMirroringState(false);
        }
        if (projection != null) {
            // The field is cleared before stop(). The onStop callback then re-enters stopCast with
            // everything already null.
            MediaProjection p = projection;
            projection = null;
            p.stop();
        }
    }

    @Override
    public void onDestroy() {
        stopStreamThread();
        ServerApp app = ServerApp.instance;
        // The slot is cleared only if no newer instance has replaced it.
        if (app.secondaryHandler == handler) {
            app.secondaryHandler = null;
        }
        if (app.networkMonitor != null) {
            app.networkMonitor.getListeners().remove(this);
            if (app.networkMonitor.getHost() == this) app.networkMonitor.setHost(null);
        }
        // This drops posted work such as a pending startStreamThread from onConnected, so none of
        // it runs after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is start-only; binding to it yields no interface.
        return null;
    }
}
