/*
 * Runs USB mirroring end to end under Robolectric against a simulated head unit. Setup marks the
 * accessibility service enabled and creates MediaProjectionService3 with its binder registered. It
 * starts ServerActivity, then swaps the activity's accessory transport for the head unit's and
 * starts a SessionManager over it. Tests send head unit messages with send and read the app's
 * replies in order with next, waiting on background work with await and idleFor. The two replies
 * sent on attach come first, so later ones need those read away. After each test the frame source
 * is cleared and any encoder is asked to stop.
 */
package com.solverio.ilink.server;

import static testing.TestSteps.await;
import static testing.TestSteps.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.hardware.usb.UsbManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.solverio.ilink.server.activity.ServerActivity;
import com.solverio.ilink.server.services.MediaProjectionService3;

import app.menu.MenuItemCache;
import app.ui.FirstPageFragment;
import app.ui.SecondPageFragment;
import app.ui.ThirdPageFragment;
import cn.ixsatro.andro_accessibility_api.AccessibilityApiService;
import cn.ixsatro.andro_accessibility_api.InitCp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.network.AppConstants;
import app.usb.UsbAccessoryManager;
import capture.FrameSource;
import encoder.ScreenEncoder;
import headunit.HeadUnitPeer;
import session.SessionManager;

/**
 * Mirroring over USB, from the app's start: the head unit (stubs/headunit/HeadUnitPeer) is on the
 * other end of the accessory streams; the screen and encoder are stubs/capture/FrameSource.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbMirroringTest {
    private ServerApp app;
    private MediaProjectionService3 service;
    private ActivityController<ServerActivity> controller;
    private ServerActivity activity;
    private HeadUnitPeer headUnit;

    @Before
    public void startAppAndAttachHeadUnit() throws Exception {
        // the home pages and menu cache are shared through statics; each test starts the app anew
        FirstPageFragment.Companion.setInstance(null);
        SecondPageFragment.Companion.setInstance(null);
        ThirdPageFragment.Companion.setInstance(null);
        MenuItemCache.instance = null;
        // the early-context provider, as the platform creates it before the application
        Robolectric.setupContentProvider(InitCp.class, "com.solverio.ilink.server.initcp");
        app = (ServerApp) RuntimeEnvironment.getApplication();
        // the start decision takes the service path when the app's accessibility service is on
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, AccessibilityApiService.class).flattenToString());
        service = Robolectric.buildService(MediaProjectionService3.class).create().get();
        // Any bindService for this component now gets this service's binder, so the activity binds
        // to the very instance the tests inspect.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaProjectionService3.class), service.onBind(new Intent()));
        controller = Robolectric.buildActivity(ServerActivity.class).setup();
        activity = controller.get();
        // 250 ms of looper time lets the bind complete; afterwards the service holds the activity
        // as its listener.
        idleFor(250);
        assertTrue(service.listener == activity);

        // the accessory attaches: the manager's transport runs over the head unit's streams
        Field field = ServerActivity.class.getDeclaredField("usbAccessoryManager");
        field.setAccessible(true);
        UsbAccessoryManager manager = (UsbAccessoryManager) field.get(activity);
        headUnit = new HeadUnitPeer();
        // The transport is built on the manager's handler and installed before the SessionManager
        // starts over it, so the session's first messages already go to the head unit.
        manager.transport = headUnit.transport(manager.handler);
        new SessionManager(manager.transport, manager).start();
        idleFor(10);
    }

    @After
    public void stopEncoder() {
        FrameSource.current = null;
        // Asks an encoder thread that a test left running to end.
        if (service.encoder != null) service.encoder.stopRequested = true;
    }

    /** The head unit describes its screen; 700 ms after the answer capture starts and asks for consent. */
    private Intent sinkAvailableThenConsentAsked() throws Exception {
        return sinkAvailableThenConsentAsked(HeadUnitPeer.sinkAvailable(1024, 600, 160, 1024, 1361));
    }

    private Intent sinkAvailableThenConsentAsked(byte[] sink) throws Exception {
        // The two messages sent on attach, the query and the screen size, are read away so the
        // next read is the reply to the sink message.
        headUnit.next();
        headUnit.next();
        headUnit.send(2, 1, sink);
        // The app becomes ready in the background, so the test waits for it, then waits again for
        // the consent activity that starting capture asks for with a result.
        await(() -> app.isReady());
        ShadowActivity shadowActivity = shadowOf(activity);
        await(() -> shadowActivity.peekNextStartedActivityForResult() != null);
        // The returned intent is the one the tests answer through receiveResult.
        return shadowActivity.getNextStartedActivityForResult().intent;
    }

    @Test
    public void attachedHeadUnitGetsQueryAndScreenSize() throws Exception {
        HeadUnitPeer.Message query = headUnit.next();
        assertEquals(5, query.what);
        // content is read relatively, so each getInt consumes four bytes: here the query's value
        // 2, and in the size message the width and then the height.
        assertEquals(2, query.content.getInt());
        HeadUnitPeer.Message size = headUnit.next();
        assertEquals(1, size.what);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the full display size, which the size message must match.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        assertEquals(metrics.widthPixels, size.content.getInt());
        assertEquals(metrics.heightPixels, size.content.getInt());
        assertTrue(activity.usbMirroring);
        // the accessibility service that the start decision looks for is declared, for the system to bind
        ServiceInfo accessibility = app.getPackageManager().resolveService(
                new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0).serviceInfo;
        assertEquals(AccessibilityApiService.class.getName(), accessibility.name);
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, accessibility.permission);
    }

    @Test
    public void sinkAvailableIsAnsweredThenConsentIsAskedAndRefusalShowsExitDialog() throws Exception {
        Intent consent = sinkAvailableThenConsentAsked();
        // The reply to the sink message arrives before consent is answered: what 4 with a 16-byte
        // body.
        HeadUnitPeer.Message config = headUnit.next();
        assertEquals(4, config.what);
        assertEquals(16, config.content.remaining());
        // getInt(12) is an absolute read of the last four of the 16 bytes and leaves the position
        // where it was.
        assertEquals(2, config.content.getInt(12));
        assertEquals(1024, (int) AppConstants.videoSize.width);
        // For this sink the stored video size is 1024 by 592.
        assertEquals(592, (int) AppConstants.videoSize.height);

        // RESULT_CANCELED with no data is a refusal; the activity shows the exit dialog once the
        // looper runs.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
        idleFor(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Access to this permission is required to start mirroring.",
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void consentGivenSendsEncodedFramesToTheHeadUnit() throws Exception {
        // The frame source must be in place before consent, so the capture has frames to encode.
        FrameSource.current = new FrameSource();
        Intent consent = sinkAvailableThenConsentAsked();
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, FrameSource.consent());
        idleFor(200);
        HeadUnitPeer.Message m;
        while ((m = headUnit.next()).what != ScreenEncoder.MSG_CONTENT) ;
        // Annex-B: the codec config (SPS) first, then the key frame (IDR)
        assertEquals(0x00000001, m.content.getInt());
        // & 0xff turns the signed byte into 0 to 255, so it compares with 0x67.
        assertEquals(0x67, m.content.get() & 0xff);
        m = headUnit.next();
        assertEquals(ScreenEncoder.MSG_CONTENT, m.what);
        assertEquals(0x00000001, m.content.getInt());
        assertEquals(0x65, m.content.get() & 0xff);
        // mirroringState is true once frames flow.
        assertTrue(app.mirroringState.get());
    }

    @Test
    public void aHeadUnitWhoseVideoIs1280WideGetsItsSizeAndConsentIsAsked() throws Exception {
        assertNotNull(sinkAvailableThenConsentAsked(HeadUnitPeer.sinkAvailable(1920, 1080, 160, 1280, 1361)));
        assertEquals(4, headUnit.next().what);
        // The fourth argument, 1280, becomes the video width, although the first is 1920.
        assertEquals(1280, (int) AppConstants.videoSize.width);
    }

    @Test
    public void captureStoppedByTheHeadUnitSendsFramesAgainOnItsStart() throws Exception {
        FrameSource.current = new FrameSource();
        Intent consent = sinkAvailableThenConsentAsked();
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, FrameSource.consent());
        // Waits until the encoder thread runs, then keeps a reference so the test can see this
        // same thread end.
        await(() -> service.encoder != null && service.encoder.isAlive());
        ScreenEncoder stopped = service.encoder;

        // Head unit message 4 stops capture: the old encoder thread ends and the first field of
        // IPC_FIFO turns false.
        headUnit.send(2, 4, new byte[0]);
        await(() -> !stopped.isAlive());
        assertEquals("false,true", ipcFifo());
        headUnit.send(2, 5, new byte[0]);
        while (headUnit.next().what != 4) ;
        await(() -> service.encoder != null && service.encoder.isAlive());
        while (headUnit.next().what != ScreenEncoder.MSG_CONTENT) ;
        assertEquals("true,true", ipcFifo());
    }

    @Test
    public void sinkStopStopsMirroringAndTeardownEndsTheProcess() throws Exception {
        headUnit.next();
        headUnit.next();
        // Mirroring is switched on directly, so the stop can be seen to clear it.
        app.setMirroringState(true);
        // Message 3 makes the activity finish, is answered with what 3, and clears both mirroring
        // and the service-ready flag.
        headUnit.send(2, 3, new byte[0]);
        await(() -> activity.isFinishing());
        assertEquals(3, headUnit.next().what);
        assertFalse(app.mirroringState.get());
        assertFalse(app.isServiceReady());

        // onDestroy ends in ServerApp.forceClose; on a JVM, killProcess throws instead of halting
        RuntimeException end = assertThrows(RuntimeException.class, () -> controller.destroy());
        assertTrue(end.getMessage().startsWith("We Must Kill Any Group Of Child Proses."));
        // IPC_FIFO ends with both fields false.
        assertEquals("false,false", ipcFifo());
    }

    @Test
    public void homeCommandBringsHomeToTheFrontAndMirroringGoesOn() throws Exception {
        headUnit.next();
        headUnit.next();
        // Earlier starts are cleared, so the next started activity peeked is the one that message
        // 92 causes.
        shadowOf(app).clearNextStartedActivities();
        headUnit.send(2, 92, new byte[0]);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.usbMirroring);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void detachWhileCapturingStopsEncoderNotificationAndMirroring() throws Exception {
        FrameSource.current = new FrameSource();
        // the system delivers the activity's START_FOREGROUND_ACTION: the notification is posted
        service.onStartCommand(new Intent("START_FOREGROUND_ACTION"), 0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        Intent consent = sinkAvailableThenConsentAsked();
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, FrameSource.consent());
        idleFor(200);
        await(() -> service.encoder != null && service.encoder.isAlive());
        ScreenEncoder encoder = service.encoder;

        // The detach broadcast stops the encoder, removes the notification, ends mirroring and
        // finishes the activity, all within 10 ms of looper time.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED));
        idleFor(10);
        assertFalse(encoder.isAlive());
        assertFalse(app.mirroringState.get());
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(activity.usbMirroring);
        assertTrue(activity.isFinishing());

        // the wake lock is held until the system destroys the service the teardown stopped
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Destroying the activity ends in the throwing process kill; only the service's own
        // onDestroy releases the wake lock.
        assertThrows(RuntimeException.class, () -> controller.destroy());
        service.onDestroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void openAppWhileMirroringPinsRotationOnlyWithWriteSettings() {
        // A made-up package with a launcher activity, so openApp has something to start.
        String pkg = "com.example.maps";
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        app.mirroringState.set(true);
        ShadowActivity shadowActivity = shadowOf(activity);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        int uid = android.os.Process.myUid();
        shadowActivity.clearNextStartedActivities();

        // With the write_settings app-op ignored, openApp launches the package and then asks for
        // the manage-write-settings screen, and user_rotation is never written, so the -1 default
        // comes back.
        shadowOf(appOps).setMode("android:write_settings", uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        activity.openApp(pkg);
        assertEquals(List.of(pkg, Settings.ACTION_MANAGE_WRITE_SETTINGS), started(shadowActivity));
        assertEquals(-1, Settings.System.getInt(app.getContentResolver(), "user_rotation", -1));

        shadowOf(appOps).setMode("android:write_settings", uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Once the op is allowed, auto-rotation is switched off, user_rotation is set to 1, and
        // only the package is launched.
        activity.openApp(pkg);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "user_rotation", -1));
        assertEquals(List.of(pkg), started(shadowActivity));
    }

    @Test
    public void mirroringStateFileFollowsStateAndHostType() throws Exception {
        // The file holds two comma-separated fields: the mirroring state, then a second flag that
        // reads true once app.state is 1361.
        app.setMirroringState(true);
        assertEquals("true,false", ipcFifo());
        app.state.set(1361);
        app.setMirroringState(false);
        assertEquals("false,true", ipcFifo());
    }

    /** The apps launched (by package) and the screens asked for (by action), in start order. */
    private static List<String> started(ShadowActivity shadowActivity) {
        List<String> started = new ArrayList<>();
        // Each getNextStartedActivity removes the intent it returns, so the loop drains the queue
        // and a later call sees only newer starts.
        for (Intent i; (i = shadowActivity.getNextStartedActivity()) != null; ) {
            // A launched app's intent has its package set; a settings screen has none and is named
            // by its action instead.
            started.add(i.getPackage() != null ? i.getPackage() : i.getAction());
        }
        return started;
    }

    private String ipcFifo() throws Exception {
        // Reads the state file that the app writes to its cache directory, as UTF-8 text.
        return new String(Files.readAllBytes(new File(app.getCacheDir(), "IPC_FIFO").toPath()), StandardCharsets.UTF_8);
    }
}
