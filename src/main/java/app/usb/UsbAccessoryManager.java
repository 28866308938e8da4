/*
 * Finds the connected USB accessory, obtains permission for it, opens it and runs a SessionManager
 * over an AccessoryTransport built on its file descriptor. Builder.build registers
 * receiverCallback for permission answers and detach events, then passes the launch intent to
 * handleIntent. handleIntent and ensureTransport reach openAccessory either directly or after the
 * permission broadcast returns. The transport field is the shared state: while it is non-null no
 * second accessory is opened, and stop clears it. When the session reports its endpoint,
 * onEndpointReady forwards it to MirrorCallbacks.
 */
package app.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.mirror.MirrorCallbacks;
import app.transport.AccessoryTransport;
import app.transport.Transport;
import events.EndpointObserver;
import log.Logger;
import session.SessionManager;

/**
 * Handles the head unit's USB accessory: asks for permission, opens it, builds the transport over
 * its streams and tells the callbacks when the transport is ready; a detach ends mirroring.
 */
public final class UsbAccessoryManager implements EndpointObserver {
    public static final String ACTION_USB_PERMISSION = "com.solverio.ilink.server.USB_PERMISSION";

    public final Context context;
    public final UsbManager usbManager;
    public final MirrorCallbacks callbacks;
    /**
     * Bound to the main looper and handed to every transport built here.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while an accessory is open; ensureTransport and openAccessory return early
     * while it is set.
     */
    public Transport transport;
    public UsbAccessory accessory;
    /**
     * The registered receiver, or null when none is registered.
     */
    public BroadcastReceiver receiver;
    /**
     * A permission answer opens the accessory only when it was granted and carries the accessory
     * extra. A detach acts only while a transport exists, so a second detach does nothing.
     */
    public final BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbAccessory acc = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
            if (ACTION_USB_PERMISSION.equals(action)) {
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                Logger.info("USB permission %s for %s", granted, acc);
                if (granted && acc != null) {
                    openAccessory(acc);
                }
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                Logger.info("USB accessory detached %s", acc);
                if (transport != null) {
                    stop();
                    callbacks.stopMirroring();
                }
            }
        }
    };

    /**
     * Package-private; outside code gets an instance through Builder.build, which also registers
     * the receiver.
     */
    UsbAccessoryManager(Context context, UsbManager usbManager, MirrorCallbacks callbacks) {
        this.context = context;
        this.usbManager = usbManager;
        this.callbacks = callbacks;
    }

    public static final class Builder {
        public final MirrorCallbacks callbacks;
        public UsbManager usbManager;
        /**
         * Both context and usbManager must be set before build, which calls methods on them
         * straight away.
         */
        public Context context;

        public Builder(MirrorCallbacks callbacks) {
            this.callbacks = callbacks;
        }

        /**
         * Registers the permission/detach receiver and handles the launch intent.
         */
        public UsbAccessoryManager build(Intent intent) {
            UsbAccessoryManager manager = new UsbAccessoryManager(context, usbManager, callbacks);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
            // Android 13 added the export flag; with RECEIVER_NOT_EXPORTED, only the system and
            // this app can deliver to the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(manager.receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(manager.receiverCallback, filter);
            }
            manager.receiver = manager.receiverCallback;
            manager.handleIntent(intent);
            return manager;
        }
    }

    /**
     * An accessory-attached intent opens its accessory; any other intent looks for an attached one.
     */
    public void handleIntent(Intent intent) {
        // A null intent, or an attach intent without an accessory extra, falls through to a search
        // of the attached accessories.
        if (intent != null && UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(intent.getAction())) {
            UsbAccessory acc = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
            if (acc != null) {
                openAccessory(acc);
                return;
            }
        }
        ensureTransport();
    }

    /**
     * Opens the first attached accessory when no transport exists, asking for permission first
     * when it is not held.
     */
    public void ensureTransport() {
        if (transport != null) return;
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        if (accessories == null || accessories.length == 0) return;
        // Only the first listed accessory is ever tried.
        UsbAccessory acc = accessories[0];
        if (usbManager.hasPermission(acc)) {
            openAccessory(acc);
        } else {
            // setPackage limits the broadcast to this app, which matches the not-exported
            // receiver.
            Intent permission = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            // From Android 12 a mutability flag is required, and the system must be able to add
            // the grant and accessory extras to this intent.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            usbManager.requestPermission(acc, PendingIntent.getBroadcast(context, 0, permission, flags));
        }
    }

    public void openAccessory(UsbAccessory acc) {
        if (transport != null) return;
        // UsbManager.openAccessory returns null when the accessory cannot be opened; no field
        // changes in that case.
        ParcelFileDescriptor fd = usbManager.openAccessory(acc);
        if (fd == null) {
            Logger.info("Could not open accessory %s", acc);
            return;
        }
        accessory = acc;
        // Both streams wrap the same descriptor, so reads and writes share one accessory
        // connection. The descriptor is handed over as well.
        transport = new AccessoryTransport(acc.getModel(),
                new FileInputStream(fd.getFileDescriptor()),
                new FileOutputStream(fd.getFileDescriptor()), fd, handler);
        // Passes this object as the observer, so the session's ready signal comes back through
        // onEndpointReady.
        new SessionManager(transport, this).start();
    }

    @Override
    public void onEndpointReady(Transport endpoint) {
        // The cast throws ClassCastException if the endpoint is any Transport other than an
        // AccessoryTransport.
        callbacks.onUsbTransportReady((AccessoryTransport) endpoint);
    }

    public void stop() {
        // Fields are cleared before close, so a second stop finds nothing to close and
        // openAccessory can open again at once.
        Transport t = transport;
        transport = null;
        accessory = null;
        if (t != null) {
            t.close();
        }
    }
}
