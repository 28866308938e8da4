/*
 * Handles a tap on a track row by reporting the track's id, marking as selected only the tracks
 * with that id, and redrawing the owning adapter. Kind 0 works on a MusicAdapter: it stops early
 * when callback is null, and besides its own songs it updates either
 * FavoritesManager.INSTANCE.getMediaItems() or getFavoriteSongs(), depending on showFavoritesOnly.
 * Every other kind works on a MusicListAdapter and updates only its tracks.
 */
package app.adapter;

import android.view.View;

import app.favorites.FavoritesManager;
import app.model.MusicTrack;

import androidx.recyclerview.widget.RecyclerView;

/**
 * kind 0 expects a MusicAdapter owner and any other kind a MusicListAdapter.
 */
public final class RowClickListener implements View.OnClickListener {

    public final RecyclerView.Adapter owner;
    public final int position;
    public final int kind;

    public RowClickListener(RecyclerView.Adapter owner, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                MusicAdapter adapter = (MusicAdapter) owner;
                if (adapter.callback == null) break;
                // The position was captured when the row was bound, so it is taken to still index
                // the same song.
                MusicTrack music = adapter.songs.get(position);
                adapter.callback.onSelected(music.id);

                // Selection is matched by id rather than by position, so if songs holds ids 7, 3,
                // 7 and the tap is on an id-7 row, both id-7 entries become selected.
                for(int i = 0; i < adapter.songs.size(); ++i) {
                    adapter.songs.get(i).selected = adapter.songs.get(i).id == music.id;
                }

                if (!adapter.showFavoritesOnly) {
                    for(int i = 0; i < FavoritesManager.INSTANCE.getMediaItems().size(); ++i) {
                        FavoritesManager.INSTANCE.getMediaItems().get(i).selected = FavoritesManager.INSTANCE.getMediaItems().get(i).id == music.id;
                    }
                } else {
                    for(int i = 0; i < adapter.getFavoriteSongs().size(); ++i) {
                        adapter.getFavoriteSongs().get(i).selected = adapter.getFavoriteSongs().get(i).id == music.id;
                    }
                }

                // The whole list is redrawn because the selected flag of any row may have changed.
                adapter.notifyDataSetChanged();
                break;
            default:
                MusicListAdapter listAdapter = (MusicListAdapter) owner;
                MusicTrack track = (MusicTrack) listAdapter.tracks.get(position);
                listAdapter.listener.onSelected(track.id);

                int size = listAdapter.tracks.size();
                for (int i = 0; i < size; ++i) {
                    ((MusicTrack) listAdapter.tracks.get(i)).selected = ((MusicTrack) listAdapter.tracks.get(i)).id == track.id;
                }

                listAdapter.notifyDataSetChanged();
                break;
        }
    }
}
