/*
 * Turns a tap on a track in an album group into playback. It broadcasts a CHANGE_ITEMS intent from
 * the controller's context, carrying the album name, the tapped position and the type ALBUM. It
 * then posts a SeekRunnable for the same index on the main handler.
 */
package app.music;

import android.content.Intent;

import app.adapter.AlbumAdapter;
import app.idrive.IDriveApplication;
import com.example.idrivemodule.activities.MusicActivity;
import app.model.AlbumGroup;
import app.model.MusicTrack;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class AlbumSelectListener implements AlbumAdapter.AlbumSelectionListener {
    public final MusicSettingsFragment fragment;
    public AlbumSelectListener(MusicSettingsFragment fragment) {
        this.fragment = fragment;
    }
            @Override
            public void onSongSelected(AlbumGroup album, int index, MusicTrack track) {
        Intrinsics.checkNotNullParameter(album, "album");
        MusicFragment controller = ((MusicActivity) fragment.requireActivity()).getController();
        // If the activity has no controller, this throws NullPointerException before any broadcast
        // is sent.
        Objects.requireNonNull(controller);
        Intent intent = new Intent("CHANGE_ITEMS");
        intent.putExtra("AlbumName", album.name);
        intent.putExtra("musicPosition", index);
        intent.putExtra("Type", "ALBUM");
        controller.mContext.sendBroadcast(intent);
        // The runnable does not run inline; it runs on the main handler at least 500 ms after the
        // broadcast.
        IDriveApplication.getMainHandler().postDelayed(new SeekRunnable(controller, index), 500L);
    }
}
