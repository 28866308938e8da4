/*
 * Handles a tap on a music row by passing the position and track captured at bind time to the
 * adapter's OnMusicClickListener; it does nothing when the adapter has no listener.
 */
package app.adapter;

import android.view.View;

import app.model.MusicTrack;

public final class MusicClickListener implements View.OnClickListener {

    public final MusicTrackAdapter adapter;
    public final int position;
    public final MusicTrack music;

    public MusicClickListener(MusicTrackAdapter adapter, int pos, MusicTrack musicTrack) {
        this.adapter = adapter;
        this.position = pos;
        this.music = musicTrack;
    }

    @Override
    public void onClick(View v) {
        MusicTrackAdapter.OnMusicClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onMusicSelected(position, music);
        }
    }
}
