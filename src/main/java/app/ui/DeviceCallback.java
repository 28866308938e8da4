/*
 * Single-method callback through which a chosen Bluetooth device is reported.
 */
package app.ui;

import android.bluetooth.BluetoothDevice;

public interface DeviceCallback {
    void onDeviceSelected(BluetoothDevice device);
}
