package app.adapter;

import app.dialog.ConfirmCallback;
import app.dialog.ShortcutListener;

/**
 * Confirms a shortcut choice. The position is captured when this is built and read from
 * adapter.apps only on confirm.
 */
public final class ItemSelectionCallback implements ConfirmCallback {
    public final ShortcutAdapter.ShortcutViewHolder owner;
    public final int position;

    public ItemSelectionCallback(ShortcutAdapter.ShortcutViewHolder shortcutViewHolder, int i) {
        this.owner = shortcutViewHolder;
        this.position = i;
    }

    @Override
    public final void onConfirm() {
        ShortcutAdapter shortcutAdapter = this.owner.adapter;
        ShortcutListener shortcutListener = shortcutAdapter.listener;
        // With no listener set, confirming does nothing.
        if (shortcutListener != null) {
            shortcutListener.onItemSelected(shortcutAdapter.apps.get(this.position).packageName);
        }
    }

    /**
     * Cancelling needs no action.
     */
    @Override
    public final void cancel() {
    }
}
