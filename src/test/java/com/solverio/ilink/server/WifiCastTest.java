/*
 * Robolectric tests of the Wi-Fi mirroring path, driven through the shared ServerApp. setUp clears
 * the static page and menu caches and registers InitCp. It then swaps app.activityHandler for a
 * main-looper handler that stores copies of each message in toActivity, which activityGot and
 * activityMessage search. Tests that need ServerActivity to handle messages itself set that
 * handler to null before building the activity. Network parts run on real loopback sockets and
 * background threads, so the tests poll with TestSteps.await. Each test stops the stream thread
 * and clears FrameSource.current in finally, because a thread or a static would otherwise carry
 * into the next test.
 */
package com.solverio.ilink.server;

import static testing.TestSteps.await;
import static testing.TestSteps.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.TextView;

import com.solverio.ilink.server.activity.ServerActivity;
import com.solverio.ilink.server.services.MediaProjectionService3;
import com.solverio.ilink.server.services.ScreenCastServiceWifi;

import app.menu.MenuItemCache;
import app.transport.SocketTransport;
import app.ui.FirstPageFragment;
import app.ui.SecondPageFragment;
import app.ui.ThirdPageFragment;
import app.usb.UsbAccessoryManager;
import cn.ixsatro.andro_accessibility_api.AccessibilityApiService;
import cn.ixsatro.andro_accessibility_api.InitCp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import capture.FrameSource;
import encoder.ScreenEncoder;
import events.ScreenEventListener;
import headunit.HeadUnitPeer;
import headunit.WifiHeadUnitPeer;
import session.SessionManager;

/**
 * The Wi-Fi side of mirroring: the start decision, head-unit discovery and the RTP cast on loopback
 * (stubs/headunit/WifiHeadUnitPeer, stubs/capture/FrameSource), the network and hotspot watcher,
 * and the screen-event receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiCastTest {
    private ServerApp app;
    /**
     * Copies are kept because the looper recycles a Message once its dispatch returns, so the
     * original's what and data could not be read later.
     */
    private final List<Message> toActivity = new ArrayList<>();

    @Before
    public void setUp() {
        // the home pages and menu cache are shared through statics; each test starts the app anew
        FirstPageFragment.Companion.setInstance(null);
        SecondPageFragment.Companion.setInstance(null);
        ThirdPageFragment.Companion.setInstance(null);
        MenuItemCache.instance = null;
        // the early-context provider, as the platform creates it before the application
        Robolectric.setupContentProvider(InitCp.class, "com.solverio.ilink.server.initcp");
        app = (ServerApp) RuntimeEnvironment.getApplication();
        // The callback returns true, so each message ends here: no other code handles it, and the
        // tests only observe what was sent.
        app.activityHandler = new Handler(Looper.getMainLooper(), msg -> {
            Message copy = Message.obtain(msg);
            toActivity.add(copy);
            return true;
        });
    }

    /**
     * True if any recorded message has this what, however many times it came and in whatever
     * order.
     */
    private boolean activityGot(int what) {
        for (Message m : toActivity) if (m.what == what) return true;
        return false;
    }

    /**
     * Gives the first recorded message with this what, or null when none has arrived; the tests
     * call it only after activityGot has held.
     */
    private Message activityMessage(int what) {
        for (Message m : toActivity) if (m.what == what) return m;
        return null;
    }

    @Test
    public void startDecisionFollowsTheAccessibilityService() {
        // With the recorder gone, the activity handles the start decision itself; the
        // sendEmptyMessage call below relies on the activity having installed its own handler
        // here.
        app.activityHandler = null;
        // The USB projection service is built for real and its binder registered, so the
        // activity's bindService to it connects inside Robolectric.
        MediaProjectionService3 usbService = Robolectric.buildService(MediaProjectionService3.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaProjectionService3.class), usbService.onBind(new Intent()));
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
        // Runs the activity's delayed main-looper posts, up to 250 ms of virtual time, before
        // checking what it started.
        idleFor(250);
        // The first request for a result is expected to be the write-settings screen; taking it
        // also removes it, so later peeks see only newer requests.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());

        // Marks the accessibility service as enabled in secure settings, which the start decision
        // is expected to read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, AccessibilityApiService.class).flattenToString());
        // app.activityHandler is non-null here only because the activity set it; message 0 makes
        // it decide again, now with accessibility enabled.
        app.activityHandler.sendEmptyMessage(0);
        idleFor(10);
        List<String> started = new ArrayList<>();
        // Each start is recorded as short class name plus action, so a failing assertion prints
        // every service that did start.
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            started.add(service.getComponent().getShortClassName() + " " + service.getAction());
        }
        // Both the USB projection service and the Wi-Fi cast service are expected to be started in
        // the foreground.
        assertTrue(started.toString(), started.contains(".services.MediaProjectionService3 START_FOREGROUND_ACTION"));
        assertTrue(started.toString(), started.contains(".services.ScreenCastServiceWifi START_FOREGROUND_ACTION"));
    }

    @Test
    public void wifiConsentStartsTheCastAndOffersAccessibilitySettings() throws Exception {
        // Encoders take their frames from this source while it is set; because it is static,
        // finally clears it for later tests.
        FrameSource.current = new FrameSource();
        ScreenCastServiceWifi service = Robolectric.buildService(ScreenCastServiceWifi.class).create().get();
        List<Message> toCastService = new ArrayList<>();
        // Records each message to the cast service, then hands it to the real service so the cast
        // still starts; the service's return value is passed on.
        app.secondaryHandler = new Handler(Looper.getMainLooper(), msg -> {
            toCastService.add(Message.obtain(msg));
            return service.handleMessage(msg);
        });
        app.activityHandler = null;
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
        idleFor(250);
        ShadowActivity shadowActivity = shadowOf(activity);
        // Discards the write-settings request so that the next request peeked is the capture
        // consent.
        shadowActivity.getNextStartedActivityForResult();

        // The peer answers discovery as head unit HU-1 with an 800 x 480 screen at 160 dpi;
        // try-with-resources closes it even when an assertion fails.
        try (WifiHeadUnitPeer headUnit = new WifiHeadUnitPeer("HU-1", 800, 480, 160)) {
            // the cast service finds the head unit; a second later the activity asks for capture consent
            ScreenCastServiceWifi.discoveryPort = headUnit.port;
            // Discovery runs on the service's own thread, and its results reach the main looper,
            // hence the polling await.
            service.startStreamThread();
            await(() -> shadowActivity.peekNextStartedActivityForResult() != null);
            Intent consent = shadowActivity.getNextStartedActivityForResult().intent;
            // Delivers the consent as granted, with action granted, so the forwarded Intent can be
            // recognised in the message to the service.
            shadowActivity.receiveResult(consent, Activity.RESULT_OK, FrameSource.consent().setAction("granted"));
            idleFor(10);
            // The consent is expected to be the last message forwarded to the cast service: what
            // 239, carrying the result code, the result Intent and the head unit's address.
            Message cast = toCastService.get(toCastService.size() - 1);
            assertEquals(239, cast.what);
            assertEquals(Activity.RESULT_OK, cast.getData().getInt("RESULT_CODE"));
            assertEquals("granted", ((Intent) cast.getData().getParcelable("RESULT_DATA")).getAction());
            assertEquals("127.0.0.1", cast.getData().getString("ip"));
            // In an RTP packet, 0x80 in the first byte means version 2 with no padding, extension
            // or CSRC entries, so at least one packet reached the head unit.
            assertEquals(0x80, headUnit.nextRtp().get() & 0xff);

            // Accessibility is not enabled in this test, and the activity is expected to show a
            // dialog naming the app whose yes button opens the accessibility settings.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(((TextView) dialog.findViewById(R.id.description_dialog)).getText().toString()
                    .contains(app.getString(R.string.app_name)));
            dialog.findViewById(R.id.yes_btn).performClick();
            assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowActivity.getNextStartedActivity().getAction());

            // Stopping the mirroring is expected to finish the activity.
            activity.stopMirroring();
            assertTrue(activity.isFinishing());
        } finally {
            // Runs even when an assertion fails, so the stream thread does not keep running into
            // the next test.
            service.stopStreamThread();
            FrameSource.current = null;
        }
    }

    @Test
    public void castServiceFindsTheHeadUnitAndReportsItsVideoInfoAndLoss() throws Exception {
        ScreenCastServiceWifi service = Robolectric.buildService(ScreenCastServiceWifi.class).create().get();
        // Creating the cast service is expected to publish its handler as app.secondaryHandler.
        assertSame(service.handler, app.secondaryHandler);
        try (WifiHeadUnitPeer headUnit = new WifiHeadUnitPeer("HU-1", 800, 480, 160)) {
            ScreenCastServiceWifi.discoveryPort = headUnit.port;
            service.startStreamThread();
            // setUp's recorder is still in place, so message 100 is the report carrying the head
            // unit's address and screen size, read below.
            await(() -> activityGot(100));
            // The peer records the handshake it received, which is expected to start with the
            // phone's loopback address and then the head unit's name.
            assertTrue(headUnit.handshake.startsWith("127.0.0.1,HU-1"));
            Bundle info = activityMessage(100).getData();
            assertEquals("127.0.0.1", info.getString("ip"));
            assertEquals(800, info.getInt("width"));
            assertEquals(480, info.getInt("height"));
            assertEquals(160, info.getInt("dpi"));

            // When the peer ends its session, message 101 is expected to report the loss.
            headUnit.endSession();
            await(() -> activityGot(101));
        } finally {
            service.stopStreamThread();
        }
    }

    @Test
    public void castAfterAUsbSessionSendsTheScreenAsRtpToTheFoundHeadUnit() throws Exception {
        // one screen and encoder stand-in for both sessions
        FrameSource.current = new FrameSource();
        // Accessibility is enabled before the activity is built, so the start decision sees it
        // from the first check.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, AccessibilityApiService.class).flattenToString());
        // As in the start-decision test, the USB projection service is bound for real.
        MediaProjectionService3 usbService = Robolectric.buildService(MediaProjectionService3.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaProjectionService3.class), usbService.onBind(new Intent()));
        ScreenCastServiceWifi service = Robolectric.buildService(ScreenCastServiceWifi.class).create().get();
        app.activityHandler = null;
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
        idleFor(250);
        // the USB head unit attaches
        Field field = ServerActivity.class.getDeclaredField("usbAccessoryManager");
        field.setAccessible(true);
        UsbAccessoryManager manager = (UsbAccessoryManager) field.get(activity);
        HeadUnitPeer usbHeadUnit = new HeadUnitPeer();
        // The peer's transport replaces the manager's own and posts to manager.handler;
        // SessionManager then runs the session over it.
        manager.transport = usbHeadUnit.transport(manager.handler);
        new SessionManager(manager.transport, manager).start();
        idleFor(10);
        try (WifiHeadUnitPeer headUnit = new WifiHeadUnitPeer("HU-1", 800, 480, 160)) {
            // the Wi-Fi head unit is found while the USB one mirrors
            ScreenCastServiceWifi.discoveryPort = headUnit.port;
            service.startStreamThread();
            // The USB peer announces its sink while the Wi-Fi head unit is found, and the activity
            // is then expected to ask for capture consent.
            usbHeadUnit.send(2, 1, HeadUnitPeer.sinkAvailable(1024, 600, 160, 1024, 0));
            await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, FrameSource.consent());
            // Gives 200 ms of virtual time for the projection to start and its first frames to
            // reach the USB peer.
            idleFor(200);
            while (usbHeadUnit.next().what != ScreenEncoder.MSG_CONTENT) ;
            // the USB head unit stops its sink: the cast goes on over Wi-Fi with the same consent
            usbHeadUnit.send(2, 3, new byte[0]);
            // Waits until the cast service has opened its RTP stream before reading packets from
            // the peer.
            await(() -> service.rtpStream != null);

            // the key frame: SPS and PPS in single packets, then the IDR in FU-A fragments
            int[] nalTypes = {7, 8, 28};
            // For each packet, 0x80 is RTP version 2 and 125 in the second byte means the marker
            // is clear and the payload type is 125. The sequence number starts at 0 and rises by
            // one, the timestamp is skipped and the SSRC is fixed. The low five bits of the first
            // payload byte give the NAL unit type.
            for (int i = 0; i < nalTypes.length; i++) {
                ByteBuffer rtp = headUnit.nextRtp();
                assertEquals(0x80, rtp.get() & 0xff);
                assertEquals(125, rtp.get() & 0xff);
                assertEquals(i, rtp.getShort());
                rtp.getInt();
                assertEquals(0x00BC614E, rtp.getInt());
                assertEquals(nalTypes[i], rtp.get() & 0x1f);
            }
            // The app-wide mirroring flag is expected to stay set across the switch from USB to
            // Wi-Fi.
            assertTrue(app.mirroringState.get());
        } finally {
            service.stopStreamThread();
            FrameSource.current = null;
        }
    }

    @Test
    public void aHeadUnitHeardWithNoSessionListenerIsNotKeptConnected() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 takes a free port; this loopback server socket, with a backlog of one, plays the
        // head unit's TCP side.
        try (ServerSocket headUnit = new ServerSocket(0, 1, loopback); DatagramSocket udp = new DatagramSocket()) {
            // The null second argument leaves the transport with no session listener, which is the
            // case under test.
            SocketTransport transport = new SocketTransport(headUnit.getLocalPort(), null);
            transport.start();
            try {
                // broadcastSocket is set once the transport listens for discovery datagrams; a
                // datagram sent before that would be lost.
                await(() -> transport.broadcastSocket != null);
                byte[] hello = "HU-1".getBytes();
                // The name datagram goes to the same port number as the TCP socket, and the
                // transport is expected to connect back to it.
                udp.send(new DatagramPacket(hello, hello.length, loopback, headUnit.getLocalPort()));
                // Five-second timeouts make accept and read fail, rather than hang, if the
                // transport never connects or never closes.
                headUnit.setSoTimeout(5000);
                try (Socket session = headUnit.accept()) {
                    session.setSoTimeout(5000);
                    // the phone closes the connection that no one takes
                    assertEquals(-1, session.getInputStream().read());
                }
            } finally {
                // Stops the transport even when an assertion fails.
                transport.stop();
            }
        }
    }

    @Test
    public void hotspotAndNetworkChangesStartAndStopTheStreamThread() throws Exception {
        ScreenCastServiceWifi service = Robolectric.buildService(ScreenCastServiceWifi.class).create().get();
        // discoveryPort is static; 0 replaces whatever an earlier test left there.
        ScreenCastServiceWifi.discoveryPort = 0;
        try {
            // 13 and 11 are the platform's hotspot-enabled and hotspot-disabled values of
            // wifi_state; enabling is expected to start a running transport, and disabling to
            // clear it.
            app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
            idleFor(10);
            assertTrue(service.socketTransport.running);

            app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 11));
            idleFor(10);
            assertNull(service.socketTransport);

            service.startStreamThread();
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            // Reports loss of the active network to every callback the app registered; the stream
            // thread started just before is expected to stop and its transport to be cleared.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onLost(cm.getActiveNetwork());
            }
            idleFor(10);
            assertNull(service.socketTransport);
        } finally {
            service.stopStreamThread();
        }
    }

    @Test
    public void screenEventsReachListenersUnlessPausedOrRemoved() {
        List<Boolean> events = new ArrayList<>();
        ScreenEventListener listener = new ScreenEventListener() {
            @Override
            public void onScreenStateChanged(boolean on) {
                events.add(on);
            }

            @Override
            public void onOrientationChanged(int orientation) {
            }
        };
        // The listener is added to the receiver directly, so removal is tested only through
        // removeSink.
        app.mirrorReceiver.listeners.add(listener);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(10);
        // While paused, the receiver is expected to drop events, so this screen-on must not reach
        // the listener.
        app.mirrorReceiver.paused.set(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idleFor(10);
        app.mirrorReceiver.paused.set(false);
        // After unpausing, only the removal keeps the last screen-on from the listener.
        app.removeSink(listener);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idleFor(10);
        // Only the first event, screen off, is expected to arrive.
        assertEquals(List.of(false), events);
    }
}
