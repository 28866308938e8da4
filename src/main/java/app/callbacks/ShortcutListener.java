/*
 * Receives only the chosen item's id, not the item itself.
 */
package app.callbacks;

/**
 * Told when an app shortcut was chosen for removal from the shortcut list.
 */
public interface ShortcutListener {
    void onItemChosen(int itemId);
}
