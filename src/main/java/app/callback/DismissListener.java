/*
 * Passes no result; listeners learn only that the dialog closed.
 */
package app.callback;

/**
 * Told when a dialog fragment (the navigation-app chooser) goes away.
 */
public interface DismissListener {
    void onDismissed();
}
