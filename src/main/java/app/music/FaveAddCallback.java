/*
 * Handles the name accepted in the new-favorite dialog. A name already used by a group in the
 * shared FavoritesManager.faveList gets an error dialog. Any other name is appended as an empty
 * group, after which the list is saved to preferences, reloaded and redrawn through the settings
 * fragment's adapter.
 */
package app.music;

import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.MessageDialog;
import app.favorites.FavoriteMediaGroup;
import app.favorites.FavoritesManager;
import app.menu.PreferenceStore;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FaveAddCallback implements MessageDialog.Listener {
    public final MusicSettingsFragment fragment;
    public FaveAddCallback(MusicSettingsFragment fragment) {
        this.fragment = fragment;
    }
            @Override
    public void onAccept(String input) {
        // Null input leaves the favorites unchanged.
        if (input == null) {
            return;
        }
        for (FavoriteMediaGroup group : (ArrayList<FavoriteMediaGroup>) FavoritesManager.faveList) {
            // areEqual compares exactly and is case-sensitive, so "Rock" is refused when "Rock"
            // exists, but "rock" is accepted.
            if (Intrinsics.areEqual(group.name, input)) {
                MessageDialog.showDialogWithDefaults(fragment.requireContext(), "\u06cc\u06a9 \u0644\u06cc\u0633\u062a \u062f\u0644\u062e\u0648\u0627\u0647 \u062f\u06cc\u06af\u0631 \u0628\u0627 \u0647\u0645\u06cc\u0646 \u0646\u0627\u0645 \u0648\u062c\u0648\u062f \u062f\u0627\u0631\u062f", "\u062e\u0637\u0627 ", new FaveAddNoOpCallback(), true, "\u0645\u062a\u0648\u062c\u0647 \u0634\u062f\u0645", null, 64);
                return;
            }
        }
        FavoritesManager manager = FavoritesManager.INSTANCE;
        ArrayList faves = FavoritesManager.faveList;
        // The new group is added to the shared list before saving, so the saved list includes it.
        faves.add(new FavoriteMediaGroup(input, new ArrayList()));
        PreferenceStore.saveFavoriteList(fragment.requireContext(), faves);
        // The steps run in the order add, save, reload, so loadFavorites runs after the new group
        // is stored.
        manager.loadFavorites(fragment.requireContext());
        RecyclerView.Adapter adapter = fragment.adapter;
        // The adapter is null when the list has not been built yet; in that case only the stored
        // data changes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onCancel() {
    }
}
