package com.solverio.ilink.server;

import app.idrive.IDriveApplication;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;

import app.network.WifiNetworkMonitor;

import com.solverio.ilink.server.services.ScreenCastServiceWifi;

import config.ServiceConfig;

import events.ScreenEventListener;

import receiver.MirrorReceiver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import log.Logger;
import util.ProcessUtils;

@SuppressLint("MissingPermission")
public class ServerApp extends IDriveApplication {

    public MirrorReceiver mirrorReceiver;
    public static ServerApp instance = new ServerApp();
    public WifiNetworkMonitor networkMonitor;
    public Handler secondaryHandler;
    /**
     * Receives ServerActivity's messages (start, video info, reconnect...); set by ServerActivity.
     */
    public Handler activityHandler;
    /**
     * True while an activity of the app is paused.
     */
    public boolean activityPaused = false;
    public volatile boolean running = false;
    public final AtomicBoolean mirroringState = new AtomicBoolean(false);
    /**
     * Set by forceClose: only a close the app asked for ends in killProcess. On a device nothing
     * else calls onTerminate; an emulated environment calls it itself when its process ends.
     */
    public volatile boolean closeRequested = false;

    /**
     * Logs the reason, then tears down through onTerminate, which itself ends in killProcess;
     * killProcess is the direct route only when no instance exists.
     */
    public static void forceClose(String reason) {
        Logger.info("Tell Me To Force Close '%s', Because: %s", instance.getPackageName(), reason);
        if (instance != null) {
            instance.closeRequested = true;
            instance.onTerminate();
        }
        else killProcess();
    }

    /**
     * On Samsung devices, or when ProcessUtils says not to throw, the VM halts at once and skips
     * shutdown hooks; otherwise a RuntimeException carrying the brand is thrown instead.
     */
    public static void killProcess() {
        String brand = Build.BRAND;
        if ("samsung".equals(brand) || !ProcessUtils.shouldThrowOnKill())
            Runtime.getRuntime().halt(1361);
        else
            throw new RuntimeException("We Must Kill Any Group Of Child Proses." + brand);
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        Logger.info("onTerminate");
        // Clearing mirroring first rewrites IPC_FIFO with false before the process goes away.
        setMirroringState(false);
        if (mirrorReceiver != null) {
            mirrorReceiver.orientationListener.disable();
            try {
                if (mirrorReceiver.filter != null) {
                    // Guarded by filter and nulled afterwards, so the receiver is unregistered at
                    // most once; any exception is only printed so teardown continues.
                    mirrorReceiver.context.unregisterReceiver(mirrorReceiver);
                    mirrorReceiver.filter = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mirrorReceiver.listeners.clear();
        }
        if (networkMonitor != null)
            networkMonitor.unregister();
        if (secondaryHandler != null) {
            // A null token removes every pending callback and message, not just matching ones.
            secondaryHandler.removeCallbacksAndMessages(null);
            secondaryHandler = null;
        }

        // Must stay last, since on the halt path nothing after it runs.
        if (closeRequested) {
            closeRequested = false;
            killProcess();
        }
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * @return Whether the app is still meant to run (cleared when the user exits).
     */
    public final boolean isServiceReady() {
        return running;
    }

    /**
     * @return Whether the stored host type marks a Linux host.
     */
    @Override
    public final synchronized boolean isReady() {
        return state.get() == 1361;
    }

    /**
     * Set mirroring to disabled or enabled.
     *
     * @param mirroring the new state.
     */
    public final void setMirroringState(boolean mirroring) {
        // The in-memory flag is updated before the file write, so it holds mirroring even if writing
        // fails.
        mirroringState.set(mirroring);
        // FileWriter truncates, so the file always holds one line "<mirroring>,<ready>", e.g.
        // "true,false".
        File ipcFifo = new File(getApplicationContext().getCacheDir().getAbsolutePath(), "IPC_FIFO");
        try {
            Writer fw = new FileWriter(ipcFifo);
            try {
                boolean ready = isReady();
                fw.write(String.format(Locale.CANADA, "%s,%s", mirroring, ready));
                fw.flush();
            } finally {
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.info("Setting Mirroring State To %s, Is Host Linux ? %s :%s", mirroring, isReady(), ipcFifo.getPath());
    }

    /**
     * Nothing is removed before the receiver exists or while it has no listeners.
     */
    public final void removeSink(ScreenEventListener sink) {
        if (mirrorReceiver != null && !mirrorReceiver.listeners.isEmpty())
            mirrorReceiver.listeners.remove(sink);
    }

    @Override
    public final void onCreate() {
        try {
            super.onCreate();

            // Both service slots point to the same Wi-Fi service class.
            ServiceConfig.primaryServiceClass = ScreenCastServiceWifi.class;
            ServiceConfig.secondaryServiceClass = ScreenCastServiceWifi.class;

            mirrorReceiver = new MirrorReceiver(this.getApplicationContext());
            networkMonitor = new WifiNetworkMonitor(this);
            networkMonitor.register();
            running = true;
            // Assigned only after setup succeeds; if anything above throws, the exception is
            // printed and instance keeps its previous value.
            instance = this;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
