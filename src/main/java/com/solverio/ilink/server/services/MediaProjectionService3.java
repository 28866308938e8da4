/*
 * Captures the device screen through MediaProjection and streams it through a ScreenEncoder over
 * the inherited transport, driven by numbered sink messages. onSinkMessage parses the sink's size
 * and optional configuration, and updateSinkSize computes the video size, sends this device's
 * display metrics back and schedules capture 700 ms later on ServiceHandler, whose background
 * looper runs startCapture or stopEncoder. onCreate must run before any message reaches
 * updateSinkSize, because it allocates configBuffer, fetches the window manager and starts the
 * handler thread. The encoder, the projection and ServerApp's mirroring flag are shared:
 * startCapture sets them up, and stopEncoder tears them down so that the next capture builds a
 * fresh encoder.
 */
package com.solverio.ilink.server.services;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.network.AppConstants;
import network.BaseSinkService;

import com.solverio.ilink.server.ServerApp;

import encoder.ScreenEncoder;

import app.transport.Transport;

import java.nio.ByteBuffer;

import log.Logger;
import notification.NotificationFactory;

import video.EncoderConfig;

import java.util.Objects;

public class MediaProjectionService3 extends BaseSinkService {
    public static final int DEFAULT_STATE = 0;
    /**
     * Identifier for the notification.
     */
    private final static int NOTIFICATION_ID = 8191;
    /**
     * Returned from onBind, so a bound client reaches this service instance through getService.
     */
    public final ServiceBinder binder = new ServiceBinder();
    public ScreenEncoder encoder = null;
    /**
     * Upper bound passed to computeVideoSize and EncoderConfig; the sink's extended config can
     * replace it only with a value from 1024 to 1280.
     */
    public int maxVideoSize = 1024;
    public PowerManager.WakeLock wakeLock = null;
    public final HandlerThread handlerThread = new HandlerThread("MediaProjectionService3 ", android.os.Process.THREAD_PRIORITY_BACKGROUND);
    /**
     * Set by updateSinkSize and cleared by clearSinkAvailable or case 5; while it is false the
     * next size update always goes through, because updateSinkSize zeroes sinkWidth first.
     */
    public boolean sinkAvailable = false;
    public int resultCode;
    /**
     * Result data used to obtain the media projection.
     */
    public Intent projectionData;
    /**
     * Called without a null check by startCapture on failure and by the sink-stop case, so it must
     * be set before those paths run.
     */
    public ServiceListener listener;
    public ServiceHandler serviceHandler;
    public WindowManager windowManager;
    public int sinkDensity;
    /**
     * Allocated with 128 bytes in onCreate and reused for every config message; each message uses
     * only four ints (16 bytes).
     */
    public ByteBuffer configBuffer;
    /**
     * Holds the video width last sent to the sink; updateSinkSize compares against it to skip
     * repeated sizes.
     */
    public int sinkWidth = AppConstants.defaultWidth;
    public int sinkHeight = AppConstants.defaultHeight;

    /**
     * Sets the inherited mode field to constant bitrate and starts the density at the platform
     * default before any sink reports its own.
     */
    public MediaProjectionService3() {
        sinkDensity = DisplayMetrics.DENSITY_DEFAULT;
        mode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
    }

    /**
     * Locks on the service so that two calls can't each see a null encoder and create two encoders
     * for one projection.
     */
    public static void startCapture(MediaProjectionService3 service) {
        synchronized (service) {
            Logger.info("Start Screen Capture...");
            if (service.projectionData != null) {
                Logger.info("Start App Notification.");
                // Below Q the notification is posted directly here; on newer versions this method
                // posts none.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    NotificationFactory notificationFactory = NotificationFactory.getInstance();
                    // The notification is built once and reused on later captures.
                    if (notificationFactory.notification == null) {
                        notificationFactory.notification = notificationFactory.createNotification();
                    }
                    notificationFactory.getNotificationManager().notify(NOTIFICATION_ID, notificationFactory.notification);
                }
                MediaProjectionManager manager = (MediaProjectionManager) service.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

                Logger.info("Creating Media Projector. %s : %s", service.resultCode, service.projectionData);

                // A null result is handled by the else branch, which reports onError instead of
                // starting an encoder.
                MediaProjection projection = manager.getMediaProjection(service.resultCode, service.projectionData);

                Logger.info("Creating Media Projector. OK");

                if (projection != null) {
                    service.projection = projection;
                    Logger.info("Creating Video Encoder. %s ", service.encoder == null);
                    // An encoder that is already running is kept; only the mirroring flag is set
                    // again. A new one takes the video size that updateSinkSize stored in
                    // AppConstants.
                    if (service.encoder == null) {
                        ScreenEncoder videoEncoder = new ScreenEncoder(projection, service.transport);
                        service.encoder = videoEncoder;
                        videoEncoder.config = new EncoderConfig(service, AppConstants.videoSize, service.maxVideoSize);
                        videoEncoder.config.setMode(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                        videoEncoder.start();
                    }
                    ServerApp.instance.setMirroringState(true);
                } else {
                    Logger.info("MediaProjection is Null... %s , %s", service.resultCode, service.projectionData);
                    service.listener.onError();
                }
            } else {
                Logger.info("MediaProjection data is Null... ");
                service.listener.onError();
            }
        }
    }

    @Override
    public final void onSinkMessage(int what, ByteBuffer infoBuffer) {
        // Dispatches on the message code; the log lines name codes 1 to 5 as sink available, not
        // available, stop, stop capture and start capture.
        switch (what) {
            case 1:
                // Sink available
                Logger.info("%s Received MSG_SINK_AVAILABLE : Content Size %s", "MediaProjectionService3 ", infoBuffer.remaining());

                // Width, height and density are read relatively, so 12 bytes must remain; the
                // position then sits 12 bytes further on.
                if (infoBuffer.remaining() >= (Integer.BYTES * 3)) {
                    int width = infoBuffer.getInt();
                    int height = infoBuffer.getInt();
                    int densityDpi = infoBuffer.getInt();

                    // Values out of range are dropped with no reply; a width of 5000, for example,
                    // leaves the sink size unchanged.
                    if (width >= 0 && width <= 4096 && height >= 0 && height <= 4096 &&
                            densityDpi >= 60 && densityDpi <= 640) {
                        Logger.info("%s Received MSG_SINK_AVAILABLE : ", "MediaProjectionService3 ");

                        // After the first 12 bytes, at least 18 more must remain, and the limit
                        // must reach 38 bytes so the absolute reads at offsets 28 and 32 (ints)
                        // and 36 (short) fit; absolute reads leave the position unchanged.
                        if (infoBuffer.remaining() >= 18 && infoBuffer.limit() >= Byte.BYTES * 36 + Short.BYTES) {
                            // Read the configuration.
                            int maxVideoSize = infoBuffer.getInt(Byte.BYTES * 28);
                            // For example, 1280 is accepted, while 1920 is ignored and the
                            // previous maxVideoSize stays.
                            if (maxVideoSize >= 1024 && maxVideoSize <= 1280)
                                this.maxVideoSize = maxVideoSize;


                            ServerApp app = ServerApp.instance;
                            int hostType = infoBuffer.getInt(Byte.BYTES * 32);
                            // Locks on the app because isReady is synchronized on the same
                            // instance, so the host type is stored and checked as one step; when
                            // isReady holds, the network monitor is unregistered.
                            synchronized (app) {
                                app.state.set(hostType);
                                Logger.info("Set Host Type %s", hostType);
                                if (app.isReady() && app.networkMonitor != null) {
                                    app.networkMonitor.unregister();
                                }
                            }
                            // The short at offset 36 is read but not used.
                            infoBuffer.getShort(Byte.BYTES * 36);
                        }
                        // Runs whether or not the extended config was present, as long as the
                        // basic values passed the range check.
                        updateSinkSize(width, height, densityDpi);
                    }
                }
                break;

            case 2:
                Logger.info(" Received MSG_SINK_NOT_AVAILABLE");
                // Message 1 makes ServiceHandler run stopEncoder on its own thread.
                if (serviceHandler != null)
                    serviceHandler.sendEmptyMessage(1);
                clearSinkAvailable();
                break;

            case 5:
                Logger.info(" Received MSG_SINK_START_CAPTURE ::%s", sinkAvailable);

                // A zero dimension falls back to the default size and density, so updateSinkSize
                // never computes from an empty size.
                if (sinkWidth == 0 || sinkHeight == 0) {
                    sinkWidth = AppConstants.defaultWidth;
                    sinkHeight = AppConstants.defaultHeight;
                    sinkDensity = DisplayMetrics.DENSITY_DEFAULT;
                }
                // updateSinkSize sets this back to true, but schedules capture only if the
                // computed width differs from sinkWidth.
                // (A sink that is not available has no width in use, so capture is scheduled.)
                sinkAvailable = false;
                updateSinkSize(sinkWidth, sinkHeight, sinkDensity);
                break;

            case 3:
                Logger.info(" Received MSG_SINK_STOP");
                Logger.info("stopInternal called");
                // Stops the encoder on the calling thread first; the later message 1 runs
                // stopEncoder again on the handler thread, where the encoder is already null, so
                // it only cancels the notification and clears the mirroring flag.
                stopEncoder();
                sendSinkStop();
                clearSinkAvailable();
                listener.onUsbSinkStopped();
                if (serviceHandler != null)
                    serviceHandler.sendEmptyMessage(1);
                break;
            case 4:
                final String brand = Build.BRAND;
                final String model = Build.MODEL;
                Logger.info(" Received MSG_SINK_STOP_CAPTURE  " + brand + "::" + model);
                // When stop-capture is disabled, this message is only logged.
                if (!AppConstants.isStopCaptureEnabled()) break;
                if (serviceHandler != null)
                    serviceHandler.sendEmptyMessage(1);
                break;
            case 92:
                // Bring the home screen to the front
                Context context = getApplicationContext();
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                // The flag is needed to start an activity from a service context rather than from
                // an activity.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(homeIntent);
                break;
            case 91:
                getApplicationContext();
                break;
            case 20:
                Logger.info("SHOW_MAP_ZOOM_BTN ");
                Objects.requireNonNull(ServerApp.instance);
                break;
        }
    }

    /**
     * Computes the video size from the sink size and maxVideoSize. If the width matches sinkWidth
     * it returns early, sending no config and scheduling no capture; otherwise it sends this
     * device's real display metrics, records the new size and starts capture after 700 ms.
     * A sink that was not available has no width in use: its first size always goes through.
     */
    public final void updateSinkSize(int width, int height, int densityDpi) {
        Logger.info("Accessory Display Sink Available: Width= " + width + ", Height= " + height + ", DensityDpi= " + densityDpi + ", SinkAvailable= " + sinkAvailable + " MAX_VIDEO_SIZE:" + maxVideoSize);
        // Zeroing sinkWidth makes the width check below fail, so the first size after the sink
        // becomes available always sends a config and schedules capture.
        if (!sinkAvailable) sinkWidth = 0;
        sinkAvailable = true;

        AppConstants.videoSize = AppConstants.computeVideoSize(width, height, maxVideoSize);
        // A repeated size returns here: for example, if 1280 was already sent, a second 1280 sends
        // nothing and schedules no capture.
        if (sinkWidth == (int) AppConstants.videoSize.width) {
            return;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Without a window manager the metrics keep their zero defaults and zeros are sent.
        if (windowManager != null)
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

        // The buffer is cleared, filled with 16 bytes, then flipped so the transport reads from
        // position 0 up to limit 16.
        configBuffer.clear();
        configBuffer.putInt(displayMetrics.widthPixels);
        configBuffer.putInt(displayMetrics.heightPixels);
        configBuffer.putInt(displayMetrics.densityDpi);
        configBuffer.putInt(2);
        configBuffer.flip();
        transport.send(4, configBuffer);

        sinkDensity = densityDpi;
        sinkWidth = (int) AppConstants.videoSize.width;
        sinkHeight = (int) AppConstants.videoSize.height;

        Logger.info("Accessory Display Sink Available: Video size  " + AppConstants.videoSize);

        // Message 0 runs startCapture 700 ms later; if releaseAllResources has set the handler to
        // null, no capture is scheduled.
        if (serviceHandler != null)
            serviceHandler.sendEmptyMessageDelayed(0, 700L);

    }

    /**
     * Sends message 3 with no payload; any exception is swallowed so that shutdown paths continue
     * past it.
     */
    public final void sendSinkStop() {
        // Tell the sink to stop
        try {
            Transport transport = this.transport;
            if (transport != null) {
                transport.send(3, null);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Cancels the notification, releases the wake lock if held and stops the handler thread;
     * afterwards every null-checked post to serviceHandler is skipped.
     */
    public final void releaseAllResources(String message) {
        Logger.info("releaseAllResources : %s ", message);
        NotificationFactory notificationFactory = NotificationFactory.getInstance();
        notificationFactory.builder = null;
        notificationFactory.getNotificationManager().cancel(NOTIFICATION_ID);
        try {
            PowerManager.WakeLock lock = wakeLock;
            if (lock != null && lock.isHeld())
                lock.release();
        } catch (Exception e) {
            Logger.error(e, e.getLocalizedMessage());
        }
        if (serviceHandler != null) {
            serviceHandler.removeCallbacksAndMessages(null);
            serviceHandler = null;
            handlerThread.quitSafely();
        }

    }

    /**
     * Tells the encoder thread to stop through its flags, waits at most 400 ms for it and then
     * releases the projection; the join returns after the timeout even if the thread is still
     * running.
     */
    public final void stopEncoder() {
        // Cancel the notification
        NotificationFactory.getInstance().getNotificationManager().cancel(NOTIFICATION_ID);
        ServerApp.instance.setMirroringState(false);
        ScreenEncoder screenEncoder = encoder;
        if (screenEncoder != null) {
            ServerApp.instance.setMirroringState(false);
            screenEncoder.running = false;
            screenEncoder.capturing = false;
            screenEncoder.stopRequested = true;
            try {
                screenEncoder.join(400);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            // A stopped encoder's thread can't run again: the next capture makes a new one, on a
            // projection it obtains again.
            encoder = null;
            releaseProjection();
        }
    }


    @Override
    public final void onCreate() {
        super.onCreate();
        configBuffer = ByteBuffer.allocate(128);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        PowerManager.WakeLock lock = null;
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // The lock is acquired with a 900000 ms (15 minute) timeout, after which the system
            // releases it by itself.
            PowerManager.WakeLock newLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ILINK::tag");
            if (newLock != null) {
                newLock.acquire(900000);
                newLock.setReferenceCounted(true);
            }
            lock = newLock;
        }

        wakeLock = lock;
        // Thread.start throws if the thread was already started, so it is started only when it is
        // not alive.
        if (!handlerThread.isAlive()) {
            handlerThread.start();
        }
        // getLooper blocks until the thread has prepared its looper, so the handler is bound to a
        // live looper.
        serviceHandler = new ServiceHandler(handlerThread.getLooper());

        Logger.info("onCreate ");
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        Logger.info("onTaskRemoved ... %s", rootIntent.toString());
        super.onTaskRemoved(rootIntent);
        this.stopSelf();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // Tells the sink to stop before the service stops itself, once the last client unbinds.
        sendSinkStop();
        this.stopSelf();
        return super.onUnbind(intent);
    }

    /**
     * On Q and later this leaves the foreground state and removes its notification; a null intent
     * is replaced by an explicit intent for this class; failures are only printed.
     */
    public final void stopServiceSafely(Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                stopForeground(true);
            }
            if (intent == null) {
                intent = new Intent(this, this.getClass());
            }
            stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void clearSinkAvailable() {
        Logger.info("Accessory display sink not available.");
        sinkAvailable = false;
    }


    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onDestroy() {
        // Resources are released first; stopEncoder still runs afterwards because it doesn't rely
        // on the handler.
        releaseAllResources("onDestroy");
        stopEncoder();
        super.onDestroy();
    }

    /**
     * Enters or leaves the foreground state depending on the action passed with the intent.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart a sticky service with a null intent; such a start stops the
        // service and asks not to be restarted.
        if (intent == null) {
            stopServiceSafely(null);
            return START_NOT_STICKY;
        }

        final String action = intent.getAction();
        if (action != null) {
            // On Q and later the service enters the foreground with media-projection and data-sync
            // types and returns sticky; below Q it just returns sticky.
            if (action.equals("START_FOREGROUND_ACTION")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    // Media projection and data sync foreground service types
                    startForeground(NOTIFICATION_ID, NotificationFactory.getInstance().getNotification(),
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION | ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                return START_STICKY;
            }
            if (action.equals("STOP_FOREGROUND_ACTION")) {
                stopServiceSafely(intent);
            }
        }
        return START_NOT_STICKY;
    }

    public interface ServiceListener {
        void onError();

        void onUsbSinkStopped();
    }

    public final class ServiceBinder extends Binder {
        public MediaProjectionService3 getService() {
            return MediaProjectionService3.this;
        }
    }

    /**
     * Runs on handlerThread's looper: message 0 starts capture, 1 and 2 stop the encoder, 4 clears
     * mirroring and notifies the activity.
     */
    public final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    try {
                        startCapture(MediaProjectionService3.this);
                    } catch (Exception e) {
                        // A capture failure is stored in message.obj and not rethrown, so the
                        // handler thread keeps running.
                        message.obj = e;
                    }
                    return;
                case 1:
                case 2:
                    stopEncoder();
                    break;
                case 4:
                    ServerApp.instance.setMirroringState(false);
                    // Requires ServerApp's activityHandler to be non-null; message 0xff is posted
                    // after 200 ms.
                    ServerApp.instance.activityHandler.sendEmptyMessageDelayed(0xff, 200L);
                    break;
            }
        }
    }
}
