/*
 * Shows a non-cancelable dialog that scans for classic Bluetooth devices, lists them, and connects
 * to or bonds with the one the user picks. Work runs through a static main-looper Handler whose
 * callback is this fragment: message 3 starts the session, 0 and 1 switch between the progress bar
 * and the buttons, and 2 starts discovery. The Bluetooth manager is reached only through the
 * static weak reference bluetoothHelperRef, which must be assigned before any message or callback
 * reads it, or a Kotlin uninitialized-property exception is thrown. Discovery and adapter
 * callbacks arrive through the listener interfaces implemented here and feed the device list
 * adapter, which is built lazily on first use.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BluetoothDeviceAdapter;
import app.databinding.SearchLayoutBinding;
import app.settings.language.ActionClickListener;
import app.settings.language.ScreenActionClickListener;
import app.ui.DeviceCallback;

import bluetooth.BluetoothA2dpManager;
import listener.AdapterStateListener;
import listener.DiscoveryListener;

import com.solverio.ilink.server.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BluetoothSearchFragment extends DialogFragment implements Handler.Callback, DiscoveryListener, AdapterStateListener, DeviceCallback {

    public static final Companion Companion = new Companion();

    /**
     * Static, and replaced by each new instance's constructor, so messages go to the most recently
     * constructed fragment; onDestroyView empties its queue.
     */
    public static Handler handler;
    /**
     * Cleared and set to null in onDestroyView.
     */
    public static WeakReference<BluetoothSearchFragment> fragmentRef;
    /**
     * Read by every method that touches the manager. A null field throws on read, while a
     * collected referent makes callers return early or skip the call.
     */
    public static WeakReference<BluetoothA2dpManager> bluetoothHelperRef;

    /**
     * Kotlin Lazy that builds the BluetoothDeviceAdapter once, on the first getAdapter call,
     * through AdapterProvider.
     */
    public final Lazy adapterHolder;

    /**
     * Set in onCreateView and nulled in onDestroyView; handleMessage checks for null, so messages
     * 0 and 1 that arrive with no view change nothing.
     */
    public SearchLayoutBinding binding;
    public LinkedHashMap savedViews = new LinkedHashMap();

    public static final class Companion {

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        RecyclerView recyclerView = view.findViewById(R.id.bluetooth_list);
        // Stacking from the end lays the list out from the bottom, where onDeviceFound appends
        // each new device.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext());
        ((LinearLayoutManager) layoutManager).setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(getAdapter());

        AppCompatButton scanButton = view.findViewById(R.id.reScan);
        scanButton.setOnClickListener(new ActionClickListener(this, 2));

        AppCompatButton exitButton = view.findViewById(R.id.exit);
        exitButton.setOnClickListener(new ScreenActionClickListener(this, 2));

        // The session starts only after the list and buttons exist; handleMessage runs message 3
        // later on the main looper, not inside this call.
        handler.sendEmptyMessage(3);
    }



    @Override
    @SuppressLint("MissingPermission")
    public void onDeviceFound(BluetoothDevice device) {
        // Only named devices of classic or dual type are listed, but every non-null device, listed
        // or not, is logged with its name, address and type.
        if (device != null) {
            if (device.getName() != null && (device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL || device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC)) {
                BluetoothDeviceAdapter adapter = getAdapter();
                // The row is announced only when the adapter's collection accepts the device;
                // notifyItemInserted gets the count before the increment, so with 3 rows the new
                // one is inserted at position 3 and count becomes 4.
                if (adapter.devices.add(device)) {
                    adapter.notifyItemInserted(adapter.count++);
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append("BluetoothDevice  ... ");
            sb.append(device.getName());
            sb.append(" : ");
            sb.append(device.getAddress());
            sb.append(" : ");
            sb.append(device.getType());
            Log.e("BTSearch", sb.toString());
        }
    }



    /**
     * Called when Bluetooth turns off: the cancel runnable runs 10 ms later, while the list is
     * cleared and the dialog dismissed at once.
     */
    public void restartScan() {
        handler.postDelayed(CancelDiscoveryRunnable.INSTANCE, 10);
        getAdapter().clearDevices();
        dismiss();
    }



    /**
     * Returns one of three results: null when the manager has been collected, false when it has no
     * adapter, otherwise the adapter's enabled flag.
     */
    public Boolean isBluetoothEnabled() {
        Reference bluetoothHelper = bluetoothHelperRef;
        if (bluetoothHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bluetoothHelper");
            throw null;
        }
        BluetoothA2dpManager manager = (BluetoothA2dpManager) bluetoothHelper.get();
        if (manager != null) {
            BluetoothAdapter adapter = manager.adapter;
            if (adapter != null) {
                return adapter.isEnabled();
            }
            return false;
        }
        return null;
    }



    /**
     * Unregisters the manager's connection receiver only while connectionIntent is set, then nulls
     * it, so a second call does nothing instead of unregistering a receiver twice.
     */
    public void stopReceiver() {
        Reference bluetoothHelper = bluetoothHelperRef;
        if (bluetoothHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bluetoothHelper");
            throw null;
        }
        BluetoothA2dpManager manager = (BluetoothA2dpManager) bluetoothHelper.get();
        if (manager != null && manager.connectionIntent != null) {
            manager.context.unregisterReceiver(manager.connectionStateReceiver);
            manager.connectionIntent = null;
        }
    }



    /**
     * Every branch returns false, including the early returns in messages 2 and 3 when the manager
     * has been collected; unknown codes are ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        int code = msg.what;
        if (code == 0) {
            SearchLayoutBinding searchLayoutBinding = binding;
            if (searchLayoutBinding != null) {
                // Progress shows while both buttons hide.
                searchLayoutBinding.loadingPro.setVisibility(View.VISIBLE);
                searchLayoutBinding.reScan.setVisibility(View.GONE);
                searchLayoutBinding.exit.setVisibility(View.GONE);
            }
        } else if (code == 1) {
            // Reverse of message 0, sent from onDiscoveryFinished so the user can rescan or leave.
            SearchLayoutBinding searchLayoutBinding = binding;
            if (searchLayoutBinding != null) {
                searchLayoutBinding.loadingPro.setVisibility(View.GONE);
                searchLayoutBinding.reScan.setVisibility(View.VISIBLE);
                searchLayoutBinding.exit.setVisibility(View.VISIBLE);
            }
        } else if (code == 2) {
            // Message 2 only starts discovery, without the listener and receiver setup that
            // message 3 performs.
            Reference bluetoothHelper = bluetoothHelperRef;
            if (bluetoothHelper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bluetoothHelper");
                throw null;
            }
            BluetoothA2dpManager manager = (BluetoothA2dpManager) bluetoothHelper.get();
            if (manager == null) {
                return false;
            }
            manager.startDiscovery();
        } else if (code == 3) {
            Reference bluetoothHelper = bluetoothHelperRef;
            if (bluetoothHelper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bluetoothHelper");
                throw null;
            }
            BluetoothA2dpManager manager = (BluetoothA2dpManager) bluetoothHelper.get();
            if (manager == null) {
                return false;
            }
            // Listeners and receivers are attached before any enable, connect or scan call, so the
            // callbacks those calls trigger reach this fragment.
            manager.discoveryListener = this;
            manager.adapterStateListener = this;
            manager.registerConnectionReceiver();
            manager.registerDiscoveryReceiver();
            BluetoothAdapter adapter = manager.adapter;
            // A disabled adapter is enabled first, and discovery then starts from
            // onBluetoothOn. An existing A2DP link is reconnected rather than scanned for.
            if (adapter == null || !adapter.isEnabled()) {
                manager.enableAdapter();
            } else if (manager.adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED) {
                manager.connect(null);
            } else {
                manager.startDiscovery();
            }
        }
        return false;
    }


    /**
     * Shows progress, then cancels discovery before connecting or bonding, as Android advises
     * before any connection attempt. The list is emptied at the end on every path.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onDeviceSelected(BluetoothDevice device) {
        handler.sendEmptyMessage(0);
        Reference bluetoothHelper = bluetoothHelperRef;
        if (bluetoothHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bluetoothHelper");
            throw null;
        }
        BluetoothA2dpManager manager = (BluetoothA2dpManager) bluetoothHelper.get();
        if (manager != null) {
            manager.cancelDiscovery();
        }
        // Paired devices connect directly, others are bonded first.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            if (manager != null) {
                manager.connect(device);
            }
        } else {
            if (manager != null) {
                // A non-null bondIntent marks the bond receiver as already registered, so repeated
                // selections register it only once.
                if (manager.bondIntent == null) {
                    IntentFilter bondFilter = new IntentFilter();
                    bondFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                    manager.bondIntent = manager.context.registerReceiver(manager.bondStateReceiver, bondFilter);
                }
                try {
                    // createBond is looked up and invoked through reflection; any exception from
                    // either step is reported to the manager's discovery listener as
                    // onServiceStopped.
                    Method createBond = device.getClass().getMethod("createBond", new Class[0]);
                    createBond.invoke(device, new Object[0]);
                } catch (Exception e) {
                    DiscoveryListener discoveryListener = manager.discoveryListener;
                    if (discoveryListener != null) {
                        e.getMessage();
                        discoveryListener.onServiceStopped();
                    }
                }
            }
        }
        // The list is emptied even while a bond request may still be pending.
        getAdapter().clearDevices();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.fragment_bluetooth_search, container, false);
        // missingId tracks the id being looked up so the exception names the first missing view.
        int missingId = R.id.bluetooth_list;
        RecyclerView recyclerListView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.bluetooth_list);
        if (recyclerListView != null) {
            missingId = R.id.exit;
            AppCompatButton exitButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.exit);
            if (exitButton != null) {
                missingId = R.id.loading_pro;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.loading_pro);
                if (progressBar != null) {
                    missingId = R.id.reScan;
                    AppCompatButton reScanButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.reScan);
                    if (reScanButton != null) {
                        // The root itself must be a ConstraintLayout. The binding holds it with
                        // the exit button, progress bar and rescan button, and onViewCreated finds
                        // the list again by id.
                        ConstraintLayout layout = (ConstraintLayout) rootView;
                        binding = new SearchLayoutBinding(layout, exitButton, progressBar, reScanButton);
                        Intrinsics.checkNotNull(layout);
                        return layout;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pending messages, including the delayed runnables, are dropped before the
        // references are cleared.
        // The connection receiver is the Bluetooth screen's, which stops it on pause, so the
        // screen's status still follows the device after this dialog closes.
        handler.removeCallbacksAndMessages(null);
        binding = null;
        // The static reference is cleared and then nulled so it no longer points at this destroyed
        // fragment.
        WeakReference weakReference = fragmentRef;
        if (weakReference != null) {
            weakReference.clear();
        }
        fragmentRef = null;
        savedViews.clear();
    }

    /**
     * Styles the window each time the dialog starts: a 15-pixel background blur from API 31, decor
     * fitting system windows from API 30, and the card_dialog background on every version.
     */
    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    window.setBackgroundBlurRadius(15);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.setDecorFitsSystemWindows(true);
                }
                window.setBackgroundDrawableResource(R.drawable.card_dialog);
            }
            // Not cancelable, so back presses and outside taps leave it open; it closes through
            // the exit button or restartScan.
            dialog.setCancelable(false);
        }

    }

    /**
     * Each construction swaps the static handler for one bound to this instance on the main
     * looper.
     */
    public BluetoothSearchFragment()  {
        this.adapterHolder = LazyKt.lazy(new AdapterProvider());
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void onServiceStopped() {

    }


    /**
     * Connects the given device through the manager when the manager is still reachable.
     */
    @Override
    public void onBonded(BluetoothDevice device) {
        Reference bluetoothHelper = bluetoothHelperRef;
        if (bluetoothHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bluetoothHelper");
            throw null;
        }
        BluetoothA2dpManager manager = (BluetoothA2dpManager) bluetoothHelper.get();
        if (manager != null) {
            manager.connect(device);
        }    }

    @Override
    public void onDiscoveryFinished() {
        Log.e("BTSearch", "Finish Bluetooth Discovery ... ");
        // Message 1 hides the progress bar and brings the buttons back.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onBluetoothTurningOn(){
        return;
    }

    @Override
    public void onBluetoothOff() {
        Log.e("BTSearch", "Disabled Bluetooth ... ");
        // Bluetooth going off ends the session through restartScan.
        restartScan();
    }

    @Override
    public void onBluetoothOn() {
        Log.e("BTSearch", "Enabled Bluetooth ... ");
        // Discovery starts 500 ms after the adapter comes on, through StartDiscoveryRunnable on
        // the main handler.
        handler.postDelayed(StartDiscoveryRunnable.INSTANCE, 500);
    }

    /**
     * The first call creates the adapter, and later calls return the same instance.
     */
    public BluetoothDeviceAdapter getAdapter() {
        return (BluetoothDeviceAdapter) this.adapterHolder.getValue();
    }

    /**
     * Function0 handed to LazyKt.lazy; it builds the adapter with the enclosing fragment passed
     * in.
     */
    private final class AdapterProvider extends Lambda implements Function0 {

        AdapterProvider() {
            super(0);
        }

        @Override
        public final Object invoke() {
            return new BluetoothDeviceAdapter(BluetoothSearchFragment.this);
        }
    }

    @Override
    public void onBluetoothTurningOff() {
    }

    @Override
    public void onDiscoveryStarted() {
        Log.e("BTSearch", "Start Bluetooth Discovery ... ");
        // Message 0 shows progress and hides both buttons while the scan runs.
        handler.sendEmptyMessage(0);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onUnbonded(BluetoothDevice device) {
        if (device!=null) {
            device.getName();
        }
    }
}
