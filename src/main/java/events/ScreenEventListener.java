package events;

/**
 * Receives the screen and orientation events that receiver.MirrorReceiver passes on.
 */
public interface ScreenEventListener {
    /**
     * @param on true for ACTION_SCREEN_ON / ACTION_USER_PRESENT, false for ACTION_SCREEN_OFF.
     */
    void onScreenStateChanged(boolean on);

    /**
     * @param orientation the device orientation in degrees, as OrientationEventListener reports it.
     */
    void onOrientationChanged(int orientation);
}
