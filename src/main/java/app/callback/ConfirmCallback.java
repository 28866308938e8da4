/*
 * Neither method takes arguments; the dialog reports only which choice was made.
 */
package app.callback;

/**
 * Answer of a yes/no confirmation dialog (ExitDialog): onConfirm for yes, cancel for no.
 */
public interface ConfirmCallback {
    void onConfirm();

    void cancel();
}
