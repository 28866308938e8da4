/*
 * onDeviceFound and the two bonding methods carry the device. Scan start, scan finish, adapter-off
 * and service-stop carry nothing.
 */
package listener;

import android.bluetooth.BluetoothDevice;

/**
 * Scan and pairing events of BluetoothA2dpManager.
 */
public interface DiscoveryListener {
    void onDiscoveryStarted();

    void onDiscoveryFinished();

    void onDeviceFound(BluetoothDevice device);

    void onBluetoothOff();

    void onBonded(BluetoothDevice device);

    void onUnbonded(BluetoothDevice device);

    void onServiceStopped();
}
