/*
 * Turns a tap on a track in an artist group into playback. It broadcasts CHANGE_ITEMS from the
 * controller's context, carrying the artist name, the position and the type ARTIST. It then posts
 * a DelayedRunnable for that index with mode 1 after 500 ms, in the same way the album and
 * favorite listeners do.
 */
package app.music;

import android.content.Intent;

import app.adapter.ArtistAdapter;
import app.adapter.DelayedRunnable;
import app.idrive.IDriveApplication;
import com.example.idrivemodule.activities.MusicActivity;
import app.model.ArtistGroup;
import app.model.MusicTrack;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class ArtistSelectListener implements ArtistAdapter.ArtistSelectionListener {
    public final MusicSettingsFragment fragment;
    public ArtistSelectListener(MusicSettingsFragment fragment) {
        this.fragment = fragment;
    }
        @Override
    public void onArtistMusicSelected(ArtistGroup artist, int index, MusicTrack track) {
        Intrinsics.checkNotNullParameter(artist, "artist");
        MusicFragment controller = ((MusicActivity) fragment.requireActivity()).getController();
        // A missing controller throws NullPointerException here, so no intent is sent and nothing
        // is scheduled.
        Objects.requireNonNull(controller);
        Intent intent = new Intent("CHANGE_ITEMS");
        intent.putExtra("ArtistName", artist.name);
        intent.putExtra("musicPosition", index);
        intent.putExtra("Type", "ARTIST");
        controller.mContext.sendBroadcast(intent);
        IDriveApplication.getMainHandler().postDelayed(new DelayedRunnable(controller, index, 1), 500L);
    }
}
