/*
 * Dismiss-only listener for the duplicate-name error dialog, where accept and cancel both do
 * nothing.
 */
package app.music;

import app.bluetooth.MessageDialog;

public final class FaveAddNoOpCallback implements MessageDialog.Listener {
    @Override
    public void onAccept(String input) {
    }
    @Override
    public void onCancel() {
    }
}
