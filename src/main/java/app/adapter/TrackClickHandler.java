/*
 * Passes a track tap from one favorite group's inner list to the FavoritesAdapter listener, with
 * the group at the row position captured on binding, the tapped track index and the track. It then
 * posts a kind-0 DispatchRunnable on the main handler that refreshes that row one second later.
 */
package app.adapter;

import android.os.Handler;

import app.idrive.IDriveApplication;
import app.model.MusicTrack;

public final class TrackClickHandler implements MusicTrackAdapter.OnMusicClickListener {

    public final FavoritesAdapter owner;
    public final int position;

    public TrackClickHandler(FavoritesAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    // MusicTrackAdapter$OnMusicClickListener
    @Override
    public void onMusicSelected(int position, MusicTrack track) {
        owner.listener.onTrackSelected(owner.items.get(this.position), position, track);

        Handler handler = IDriveApplication.getMainHandler();
        handler.postDelayed(new DispatchRunnable(owner, this.position, 0), 1_000);
    }
}
