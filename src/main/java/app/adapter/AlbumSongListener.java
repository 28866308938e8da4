/*
 * Passes a track tap in an album's nested list up to the album-level listener, then posts a rebind
 * of that album row to the main thread one second later.
 */
package app.adapter;

import app.idrive.IDriveApplication;
import app.model.AlbumGroup;
import app.model.MusicTrack;

public final class AlbumSongListener implements MusicTrackAdapter.OnMusicClickListener {
    public final AlbumAdapter adapter;
    /**
     * Album row index captured when the row was bound.
     */
    public final int position;

    public AlbumSongListener(AlbumAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onMusicSelected(int songIndex, MusicTrack song) {
        adapter.listener.onSongSelected((AlbumGroup) adapter.albums.get(position), songIndex, song);
        // One second later, the same album row is rebound.
        IDriveApplication.getMainHandler().postDelayed(new DelayedRunnable(this.adapter, this.position, 0), 1000L);
    }
}
