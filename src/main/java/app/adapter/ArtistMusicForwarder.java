/*
 * Links a nested track list inside an artist row to the adapter's ArtistSelectionListener.
 * ArtistAdapter creates one on each bind with the row's position, and MusicTrackAdapter calls
 * onMusicSelected when a track is tapped.
 */
package app.adapter;

import android.os.Handler;

import app.idrive.IDriveApplication;
import app.model.MusicTrack;

public final class ArtistMusicForwarder implements MusicTrackAdapter.OnMusicClickListener {

    public final ArtistAdapter adapter;
    public final int position;

    public ArtistMusicForwarder(
            ArtistAdapter adapter,
            int position
    ) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Turns a nested track click into an artist click, using this row's artist and the track's index
     * inside that artist.
     */
    @Override public void onMusicSelected(int index, MusicTrack musicTrack) {
        // artists.get(position) throws IndexOutOfBoundsException if the list has shrunk below this
        // position since the bind.
        adapter.listener.onArtistMusicSelected(adapter.artists.get(position), index, musicTrack);
        // Refresh the artist row a second after the selection
        Handler handler = IDriveApplication.getMainHandler();
        // The delayed rebind runs on the main handler and rebuilds the nested list, which reads
        // the currently playing track again.
        handler.postDelayed(new DelayedTask(adapter, position, 0), 1000L);
    }
}
