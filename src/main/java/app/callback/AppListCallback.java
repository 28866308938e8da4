/*
 * ContactListAdapter calls onLoadFinished once its contact lists are filled.
 */
package app.callback;

/**
 * Told when a list that loads in the background is ready, or could not be loaded.
 */
public interface AppListCallback {
    void onLoadFinished();

    void onLoadFailed();
}
