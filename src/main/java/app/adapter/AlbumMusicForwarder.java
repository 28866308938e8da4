package app.adapter;

import android.os.Handler;

import app.idrive.IDriveApplication;
import app.model.MusicTrack;

public final class AlbumMusicForwarder implements MusicTrackAdapter.OnMusicClickListener {

    public final AlbumAdapter2 adapter;
    public final int position;

    public AlbumMusicForwarder(
            AlbumAdapter2 adapter,
            int position
    ) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Turns a nested track click into an album click, using this row's album and the track's index
     * inside that album.
     */
    @Override public void onMusicSelected(int index, MusicTrack musicTrack) {
        adapter.listener.onAlbumMusicSelected(adapter.albums.get(position), index, musicTrack);
        // Refresh the album row a second after the selection
        Handler handler = IDriveApplication.getMainHandler();
        // The delayed rebind runs on the main handler and rebuilds the nested list, which reads
        // the currently playing track again.
        handler.postDelayed(new DelayedTask(adapter, position, 0), 1000L);
    }
}
