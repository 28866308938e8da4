/*
 * The three connection methods carry a device. The adapter on and off methods carry none, so
 * implementers get no device for those events.
 */
package listener;

import android.bluetooth.BluetoothDevice;

/**
 * A2DP connection state of the chosen device, and adapter on/off, from BluetoothA2dpManager. The
 * device may be null when none was chosen.
 */
public interface ConnectionListener {
    void onConnected(BluetoothDevice device);

    void onDisconnected(BluetoothDevice device);

    void onConnectFailed(BluetoothDevice device);

    void onBluetoothOff();

    void onBluetoothOn();
}
