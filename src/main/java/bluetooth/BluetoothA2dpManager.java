/*
 * Drives the device's Bluetooth adapter for scanning, bonding and A2DP audio connection, and turns
 * system broadcasts into calls on the three public listener fields. The constructor looks up the
 * adapter and registers adapterStateReceiver at once. startDiscovery() registers
 * discoveryReceiver, which unregisters itself when the scan finishes. connect() stores the target
 * in connectedDevice, stops any scan, registers connectionStateReceiver through
 * registerConnectionReceiver() and requests the A2DP proxy. profileListener then reports or starts
 * the connection, and the receiver reports later changes for that device. connectedDevice and
 * connectionIntent are the state these steps share.
 */
package bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import listener.AdapterStateListener;
import listener.ConnectionListener;
import listener.DiscoveryListener;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public final class BluetoothA2dpManager {
    /**
     * The one instance that registerConnectionReceiver() registers and the abort path unregisters;
     * unregisterReceiver needs that same object, so the field is final.
     */
    public final BroadcastReceiver connectionStateReceiver;
    /**
     * Assign before connect(): the profile listener and ConnectionStateReceiver call it without a
     * null check, while adapterStateReceiver does check it.
     */
    public ConnectionListener connectionListener = null;
    /**
     * Every use in this class is null-checked, so this and adapterStateListener may stay null and
     * their events are simply dropped.
     */
    public DiscoveryListener discoveryListener = null;
    public AdapterStateListener adapterStateListener = null;
    /**
     * Handed to getProfileProxy in connect(); the A2DP proxy arrives in its onServiceConnected.
     */
    public final BluetoothProfile.ServiceListener profileListener;
    public final BroadcastReceiver discoveryReceiver;
    public final BroadcastReceiver bondStateReceiver;
    /**
     * Registered by the constructor for adapter state changes. All four states reach
     * adapterStateListener, but only off and on are also passed to connectionListener.
     */
    public final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                // With Integer.MIN_VALUE as the default, an intent without the extra matches no
                // branch and is ignored.
                int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                if (state == BluetoothAdapter.STATE_OFF) {
                    if (BluetoothA2dpManager.this.adapterStateListener != null) {
                        BluetoothA2dpManager.this.adapterStateListener.onBluetoothOff();
                    }
                    if (BluetoothA2dpManager.this.connectionListener != null) {
                        BluetoothA2dpManager.this.connectionListener.onBluetoothOff();
                    }
                } else if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    if (BluetoothA2dpManager.this.adapterStateListener != null) {
                        BluetoothA2dpManager.this.adapterStateListener.onBluetoothTurningOn();
                    }
                } else if (state == BluetoothAdapter.STATE_ON) {
                    if (BluetoothA2dpManager.this.adapterStateListener != null) {
                        BluetoothA2dpManager.this.adapterStateListener.onBluetoothOn();
                    }
                    if (BluetoothA2dpManager.this.connectionListener != null) {
                        BluetoothA2dpManager.this.connectionListener.onBluetoothOn();
                    }
                } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                    if (BluetoothA2dpManager.this.adapterStateListener != null) {
                        BluetoothA2dpManager.this.adapterStateListener.onBluetoothTurningOff();
                    }
                }
            }
        }
    };
    /**
     * Null when the system gives no BluetoothManager. cancelDiscovery() and enableAdapter() check
     * for that, but connect() and startDiscovery() dereference it directly.
     */
    public BluetoothAdapter adapter;
    /**
     * Set to null by bondStateReceiver once a bond completes or is removed.
     */
    public Intent bondIntent = null;
    /**
     * The device that connect() targets, or the first already-connected A2DP device when connect()
     * was given null; ConnectionStateReceiver ignores all intents while it is null.
     */
    public BluetoothDevice connectedDevice;
    public Context context;
    /**
     * Non-null from registration until unregistering, so it doubles as the "connection receiver is
     * registered" flag.
     */
    public Intent connectionIntent = null;

    @SuppressLint("MissingPermission")
    final class ConnectionStateReceiver extends BroadcastReceiver {
        public ConnectionStateReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {

                // Nothing can be reported until connect() has chosen a device.
                if (BluetoothA2dpManager.this.connectedDevice == null || intent == null) {
                    return;
                }
                String action = intent.getAction();
                if ("Action.Abort.Audio.Broadcast".equals(action)) {
                    // abortBroadcast only has an effect when the broadcast was sent as ordered; it
                    // keeps lower-priority receivers from getting it.
                    abortBroadcast();
                    // connectionIntent holds what registerReceiver returned: the pending sticky
                    // intent, or else one of the filter's first action. So this unregisters only when that value
                    // was non-null. Clearing it lets registerConnectionReceiver() register again.
                    if (BluetoothA2dpManager.this.connectionIntent != null) {
                        BluetoothA2dpManager.this.context.unregisterReceiver(BluetoothA2dpManager.this.connectionStateReceiver);
                        BluetoothA2dpManager.this.connectionIntent = null;
                        return;
                    }
                    return;
                }
                // The -1 default matches none of the four profile states, so an intent without the
                // extra produces no callback.
                int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                    // Another A2DP device's change says nothing about the chosen one.
                    if (!BluetoothA2dpManager.this.connectedDevice.equals(intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE"))) {
                        return;
                    }
                    // Only CONNECTED and DISCONNECTED reach the listener; the connecting and
                    // disconnecting states produce no callback.
                    if (state == BluetoothProfile.STATE_CONNECTING) {
                        BluetoothA2dpManager.this.connectedDevice.getName();
                    }
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        BluetoothA2dpManager.this.connectedDevice.getName();
                        BluetoothA2dpManager.this.connectionListener.onConnected(BluetoothA2dpManager.this.connectedDevice);
                    }
                    if (state == BluetoothProfile.STATE_DISCONNECTING) {
                        BluetoothA2dpManager.this.connectedDevice.getName();
                    }
                    if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        BluetoothA2dpManager.this.connectedDevice.getName();
                        BluetoothA2dpManager.this.connectionListener.onDisconnected(BluetoothA2dpManager.this.connectedDevice);
                    }
                }
            }

    }

    /**
     * Builds the receivers and the profile listener, then finds the adapter and registers
     * adapterStateReceiver. The listener fields are reset to null here, so callers assign them
     * after construction.
     */
    public BluetoothA2dpManager(Context context) {
        UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");
        this.context = context;
        this.adapterStateListener = null;
        // Registered by registerDiscoveryReceiver(); it maps scan broadcasts onto
        // discoveryListener.
        this.discoveryReceiver = new BroadcastReceiver() {
            public final void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case "android.bluetooth.adapter.action.DISCOVERY_FINISHED":
                            // The unregister sits in try because the receiver may no longer be
                            // registered, in which case unregisterReceiver throws; the finished
                            // callback still runs.
                            try {
                                context.unregisterReceiver(BluetoothA2dpManager.this.discoveryReceiver);
                            } catch (Exception ignored) {
                            }
                            if (BluetoothA2dpManager.this.discoveryListener != null) {
                                BluetoothA2dpManager.this.discoveryListener.onDiscoveryFinished();
                            }
                            break;
                        case "android.bluetooth.adapter.action.STATE_CHANGED":
                            // Only the off state is passed on to the discovery listener; other
                            // adapter states are ignored here.
                            if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE) == BluetoothAdapter.STATE_OFF && BluetoothA2dpManager.this.discoveryListener != null) {
                                BluetoothA2dpManager.this.discoveryListener.onBluetoothOff();
                            }
                            break;
                        case "android.bluetooth.adapter.action.DISCOVERY_STARTED":
                            if (BluetoothA2dpManager.this.discoveryListener != null) {
                                BluetoothA2dpManager.this.discoveryListener.onDiscoveryStarted();
                            }
                            break;
                        case "android.bluetooth.device.action.FOUND":
                            // The device is read from the intent extra and handed over as is.
                            BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                            if (BluetoothA2dpManager.this.discoveryListener != null) {
                                BluetoothA2dpManager.this.discoveryListener.onDeviceFound(bluetoothDevice);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        this.bondStateReceiver = new BroadcastReceiver() {

            public final void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                BluetoothDevice bluetoothDevice = null;

                if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) {
                    bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", Integer.MIN_VALUE);
                    int previousBondState = intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", Integer.MIN_VALUE);
                    // Only two transitions are acted on: BONDING to BONDED gives onBonded and
                    // BONDED to NONE gives onUnbonded. For example, BONDING to NONE after a failed
                    // pairing matches neither, and the receiver stays registered.
                    if (bondState == BluetoothDevice.BOND_BONDED && previousBondState == BluetoothDevice.BOND_BONDING) {
                        context.unregisterReceiver(BluetoothA2dpManager.this.bondStateReceiver);
                        BluetoothA2dpManager.this.bondIntent = null;
                        if (BluetoothA2dpManager.this.discoveryListener != null) {
                            BluetoothA2dpManager.this.discoveryListener.onBonded(bluetoothDevice);
                        }
                    } else if (bondState == BluetoothDevice.BOND_NONE && previousBondState == BluetoothDevice.BOND_BONDED) {
                        context.unregisterReceiver(BluetoothA2dpManager.this.bondStateReceiver);
                        BluetoothA2dpManager.this.bondIntent = null;
                        if (BluetoothA2dpManager.this.discoveryListener != null) {
                            BluetoothA2dpManager.this.discoveryListener.onUnbonded(bluetoothDevice);
                        }
                    }
                } else if ("android.bluetooth.device.action.PAIRING_REQUEST".equals(action) ) {
                    bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        // Always ends in a NullPointerException.
                        Objects.requireNonNull(BluetoothA2dpManager.this);
                        throw null;
                    }
                }
            }

        };
        // Receives the A2DP proxy requested in connect(), and notices when the proxy is lost.
        this.profileListener = new BluetoothProfile.ServiceListener() {
            @SuppressLint("MissingPermission")

            public final void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
                // Any other profile is ignored, so nothing is reported for it.
                if (profile == BluetoothProfile.A2DP) {
                    // Taking index 0 means that with two A2DP devices already connected, the first
                    // in the proxy's list becomes connectedDevice. An empty list reports
                    // onConnectFailed(null) and stops.
                    if (BluetoothA2dpManager.this.connectedDevice == null) {
                        List<BluetoothDevice> connectedDevices = bluetoothProfile.getConnectedDevices();
                        for (BluetoothDevice next : connectedDevices) {
                            next.getName();
                        }
                        if (connectedDevices.isEmpty()) {
                            BluetoothA2dpManager.this.connectionListener.onConnectFailed(null);
                            return;
                        }
                        BluetoothA2dpManager.this.connectedDevice = connectedDevices.get(0);
                    }
                    // A device that is already connected is reported at once; the connect call
                    // below runs either way.
                    if (bluetoothProfile.getConnectionState(BluetoothA2dpManager.this.connectedDevice) == BluetoothProfile.STATE_CONNECTED) {
                        BluetoothA2dpManager.this.connectedDevice.getName();
                        BluetoothA2dpManager.this.connectionListener.onConnected(BluetoothA2dpManager.this.connectedDevice);
                    }
                    try {
                        // The A2DP connect method is not public API, so it is looked up and
                        // invoked by reflection on the proxy. Its boolean result is not read, and
                        // the outcome arrives later through ConnectionStateReceiver.
                        BluetoothA2dp.class.getDeclaredMethod("connect", BluetoothDevice.class).invoke(bluetoothProfile, BluetoothA2dpManager.this.connectedDevice);
                    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                        e.printStackTrace();
                        Log.e("A2DP", "Bluetooth Devices Connection Have Error : " + BluetoothA2dpManager.this.connectedDevice.getName());
                        e.getMessage();
                        BluetoothA2dpManager.this.connectionListener.onConnectFailed(BluetoothA2dpManager.this.connectedDevice);
                    }
                }
            }

            // Called when the proxy service goes away; connectedDevice may be null at this point
            // if no device was ever chosen.
            public final void onServiceDisconnected(int profile) {
                if (profile != BluetoothProfile.A2DP) {
                    return;
                }
                Log.e("A2DP", "onServiceDisconnected : " + profile);
                BluetoothA2dpManager.this.connectionListener.onDisconnected(BluetoothA2dpManager.this.connectedDevice);
            }
        };
        this.connectionStateReceiver = new ConnectionStateReceiver();
        this.connectionListener = null;
        this.discoveryListener = null;
        this.adapterStateListener = null;
        BluetoothAdapter bluetoothAdapter = null;

        // "bluetooth" is the name of the Bluetooth system service.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        this.adapter = bluetoothAdapter;
        this.context.registerReceiver(this.adapterStateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
    }

    /**
     * Returns false without acting when the scan permission is missing on Android 12 and later,
     * when there is no adapter, or when no scan is running; otherwise it returns the adapter's own
     * result.
     */
    public final boolean cancelDiscovery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        BluetoothAdapter bluetoothAdapter = this.adapter;
        if (bluetoothAdapter == null || !bluetoothAdapter.isDiscovering()) {
            return false;
        }
        return this.adapter.cancelDiscovery();
    }

    @SuppressLint("MissingPermission")
    public final void connect(BluetoothDevice bluetoothDevice) {
        this.connectedDevice = bluetoothDevice;
        if (this.adapter.isDiscovering()) {
            this.adapter.cancelDiscovery();
        }
        // The one guarded registration, which stopReceiver() and the abort path undo.
        registerConnectionReceiver();
        // Asynchronous: the proxy is delivered later to profileListener.onServiceConnected.
        this.adapter.getProfileProxy(this.context, this.profileListener, BluetoothProfile.A2DP);
    }

    /**
     * Does nothing when there is no adapter, when it is already on, or when BLUETOOTH_CONNECT is
     * missing on Android 12 and later; the result of enable() is not returned.
     */
    public final void enableAdapter() {
        BluetoothAdapter bluetoothAdapter = this.adapter;
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                this.adapter.enable();
            }
        }
    }

    public final void registerConnectionReceiver() {
        // The null check stops repeated registration only while connectionIntent holds a non-null
        // intent, which it does from here until the receiver is unregistered.
        if (this.connectionIntent == null) {
            IntentFilter intentFilter = new IntentFilter("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
            intentFilter.addAction("Action.Abort.Audio.Broadcast");
            this.connectionIntent = this.context.registerReceiver(this.connectionStateReceiver, intentFilter);
            // These actions are not sticky, so registerReceiver returns null: an intent of the
            // first action then marks the registration.
            if (this.connectionIntent == null) {
                this.connectionIntent = new Intent(intentFilter.getAction(0));
            }
        }
    }

    /**
     * Unlike registerConnectionReceiver(), this has no guard, so each call registers
     * discoveryReceiver again with the same four actions.
     */
    public final void registerDiscoveryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.device.action.FOUND");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
        this.context.registerReceiver(this.discoveryReceiver, intentFilter);
    }

    public final void startDiscovery() {
        // Registration happens before the permission check. Even when the method returns early,
        // the receiver stays registered and still hears adapter state changes.
        registerDiscoveryReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // A missing coarse-location permission (0 is the granted value) is only logged, and the
        // scan is still started.
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            Log.e("A2DP", "not have PEmission=");
        }
        this.adapter.isDiscovering();
        this.adapter.getState();
        this.adapter.getScanMode();
        // Starts the scan asynchronously; its start, devices and finish arrive through
        // discoveryReceiver.
        this.adapter.startDiscovery();
    }
}
