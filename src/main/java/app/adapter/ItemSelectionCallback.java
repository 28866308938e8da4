/*
 * On confirm, reads the app at the stored position from the owner adapter's current apps list and
 * passes its itemId to the adapter's listener when one is set; cancel does nothing.
 */
package app.adapter;

import app.callback.ConfirmCallback;
import app.callbacks.ShortcutListener;

public final class ItemSelectionCallback implements ConfirmCallback {
    public final ShortcutAdapter.ShortcutViewHolder owner;
    public final int position;

    public ItemSelectionCallback(ShortcutAdapter.ShortcutViewHolder owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onConfirm() {
        ShortcutAdapter shortcutAdapter = this.owner.adapter;
        ShortcutListener shortcutListener = shortcutAdapter.listener;
        if (shortcutListener != null) {
            shortcutListener.onItemChosen(shortcutAdapter.apps.get(this.position).itemId);
        }
    }

    @Override
    public final void cancel() {
    }
}
