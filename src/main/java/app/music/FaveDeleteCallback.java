/*
 * On accept, removes the group captured at construction from the shared FavoritesManager.faveList,
 * saves the list, reloads it and redraws the settings adapter. Cancel changes nothing.
 */
package app.music;

import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.MessageDialog;
import app.favorites.FavoriteMediaGroup;
import app.favorites.FavoritesManager;
import app.menu.PreferenceStore;

import java.util.ArrayList;

public final class FaveDeleteCallback implements MessageDialog.Listener {
    public final FavoriteMediaGroup group;
    public final MusicSettingsFragment fragment;
    public FaveDeleteCallback(FavoriteMediaGroup group, MusicSettingsFragment fragment) {
        this.group = group;
        this.fragment = fragment;
    }
        @Override
    public void onAccept(String input) {
        FavoritesManager favoritesManager = FavoritesManager.INSTANCE;
        ArrayList faves = FavoritesManager.faveList;
        // ArrayList.remove drops only the first element equal to the group. If none matches,
        // nothing is removed, but the save and reload still run.
        faves.remove(group);
        PreferenceStore.saveFavoriteList(fragment.mContext, faves);
        favoritesManager.loadFavorites(fragment.mContext);
        RecyclerView.Adapter adapter = fragment.adapter;
        // A null adapter skips the redraw, and the stored list stays updated.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
        @Override
    public void onCancel() {
    }
}
