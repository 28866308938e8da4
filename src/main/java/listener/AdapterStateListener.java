/*
 * Provides one method per adapter state, so an implementer handles each of the four transitions
 * separately.
 */
package listener;

/**
 * Adapter state changes seen by BluetoothA2dpManager (10 off, 11 turning on, 12 on, 13 turning off).
 */
public interface AdapterStateListener {
    void onBluetoothOff();

    void onBluetoothTurningOn();

    void onBluetoothOn();

    void onBluetoothTurningOff();
}
