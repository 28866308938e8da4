/*
 * A single stateless Runnable that stops a running Bluetooth discovery through the
 * BluetoothA2dpManager that BluetoothSearchFragment holds in a Reference. The static reference is
 * read only when run executes, so INSTANCE can be posted many times and reused.
 */
package app.bluetooth;

import java.lang.ref.Reference;

import bluetooth.BluetoothA2dpManager;

public final class CancelDiscoveryRunnable implements Runnable {

    public static final CancelDiscoveryRunnable INSTANCE = new CancelDiscoveryRunnable();

    @Override
    public final void run() {
        // An unset static reference ends in a NullPointerException from throw null; a collected
        // manager only skips cancelDiscovery.
        Reference bluetoothHelper = BluetoothSearchFragment.bluetoothHelperRef;
        if (bluetoothHelper == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bluetoothHelper");
            throw null;
        }
        BluetoothA2dpManager bluetoothA2dpManager = (BluetoothA2dpManager) bluetoothHelper.get();
        if (bluetoothA2dpManager != null) {
            bluetoothA2dpManager.cancelDiscovery();
        }
    }
}
