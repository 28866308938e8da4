/*
 * No result is passed; the listener learns only that the picker closed.
 */
package app.callbacks;

/**
 * Told when a picker opened over the shortcut manager closes.
 */
public interface PickerCloseListener {
    void onPickerClosed();
}
