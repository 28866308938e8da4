/*
 * Toggles one track's favorite mark when its button is tapped, then saves the updated list and
 * redraws that row.
 */
package app.adapter;

import android.view.View;

import java.util.List;

import app.menu.PreferenceStore;
import app.model.MusicTrack;

public final class FavoriteClickListener implements View.OnClickListener {
    public final MusicAdapter adapter;
    public final MusicTrack song;
    public final int position;

    public FavoriteClickListener(MusicAdapter adapter, MusicTrack song, int position) {
        this.adapter = adapter;
        this.song = song;
        this.position = position;
    }

    @Override
    public final void onClick(View click) {
        List<String> selectedList = adapter.getFavoriteIds();
        // Favorites are keyed by file path. If a path is stored more than once, List.remove drops
        // only its first entry.
        if (selectedList.contains(song.path)) selectedList.remove(song.path);
        else selectedList.add(song.path);

        // The whole toggled list is written back before this row is redrawn.
        PreferenceStore.saveSelectedList(adapter.context, selectedList);
        adapter.notifyItemChanged(position);
    }
}
