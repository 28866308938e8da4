/*
 * Handles three player buttons, chosen by type. Type 0 replaces the music fragments in
 * MusicActivity with a new AllMusicsFragment. Type 1 skips to the previous track through the media
 * controller. Any other value flips the global shuffle flag in FavoritesManager, updates the
 * shuffle icon and broadcasts the new flag in a SHUFFLE intent.
 */
package app.music;

import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;

import app.favorites.FavoritesManager;
import com.example.idrivemodule.activities.MusicActivity;
import com.solverio.ilink.server.R;

public final class ShuffleClickListener implements View.OnClickListener {
    public final int type;
    public final MusicFragment player;

    public ShuffleClickListener(MusicFragment fragment, int type) {
        this.type = type;
        this.player = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // requireActivity throws once the fragment is detached, so a click in that state
                // does nothing.
                if (player.isAdded()) {
                    MusicActivity activity = (MusicActivity) player.requireActivity();
                    // The existing music fragments are popped before the new one is added to
                    // mediaHolder under the tag ALL_MUSIC.
                    activity.popMusicFragments();
                    androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.mediaHolder, new AllMusicsFragment(), "ALL_MUSIC");
                    transaction.commit();
                }
                return;
            case 1:
                MediaControllerCompat controller = this.player.mediaController;
                if (controller != null) {
                    controller.getTransportControls().skipToPrevious();
                }
                return;
            default:
                FavoritesManager.shuffle ^= true;
                Intent intent = new Intent("SHUFFLE");
                if (FavoritesManager.shuffle) {
                    player.shuffleButton.setImageResource(R.drawable.ic_shuffle_new_1);
                } else {
                    player.shuffleButton.setImageResource(R.drawable.ic_shuffle_new_1_disable);
                }

                // Unlike the REPEAT broadcast, this intent carries the new state itself, in its
                // enable extra.
                intent.putExtra("enable", FavoritesManager.shuffle);
                player.context.sendBroadcast(intent);
                return;
        }
    }
}
