/*
 * Handles two player buttons, chosen by type. Type 0 adds or removes the current track's path in
 * the selected list kept by PreferenceStore and swaps the favorite icon. Any other value advances
 * the shared repeat mode in FavoritesManager, updates the repeat icon and broadcasts a REPEAT
 * intent. Both paths read and write global state, so each icon shows what that state was when its
 * button was last clicked.
 */
package app.music;

import android.content.Intent;
import android.view.View;

import app.favorites.FavoritesManager;
import app.menu.PreferenceStore;
import com.example.idrivemodule.Services.BackgroundAudioService;
import com.solverio.ilink.server.R;
import app.model.MusicTrack;

import java.util.List;

public final class RepeatClickListener implements View.OnClickListener {

    public final int type;
    public final MusicFragment player;

    public RepeatClickListener(MusicFragment fragment, int type) {
        this.type = type;
        this.player = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {

            case 0:
                // Toggle the current track in the selected list
                MusicTrack track = BackgroundAudioService.currentTrack;
                // The list is read fresh, changed, and then saved whole, so the membership test
                // and the save work on the same copy.
                List<String> selected = PreferenceStore.getSelectedList(player.context);
                if (selected.contains(track.path)) {
                    player.favoriteButton.setImageResource(R.drawable.ic_add_to_favorite_1);
                    selected.remove(track.path);
                } else {
                    player.favoriteButton.setImageResource(R.drawable.ic_add_to_favorite_selected);
                    selected.add(track.path);
                }

                PreferenceStore.saveSelectedList(player.context, selected);
                return;
            default:
                // Cycle the repeat mode: -1 -> 0 -> 1 -> -1
                switch (FavoritesManager.repeatMode) {
                    case -1:
                        FavoritesManager.repeatMode = 0;
                        break;
                    case 0:
                        FavoritesManager.repeatMode = 1;
                        break;
                    default:
                        FavoritesManager.repeatMode = -1;
                }

                // The intent carries no extras; the new mode is held only in
                // FavoritesManager.repeatMode.
                Intent intent = new Intent("REPEAT");
                // The cycle above leaves only -1, 0 or 1, so one of these three branches always
                // sets the icon: -1 gets the disabled icon, 0 the normal repeat icon and 1 the
                // repeat-one icon.
                int mode = FavoritesManager.repeatMode;
                if (mode == -1) {
                    player.repeatButton.setImageResource(R.drawable.ic_reapeat_new_1_disable);
                } else if (mode == 0) {
                    player.repeatButton.setImageResource(R.drawable.ic_reapeat_new_1);
                } else if (mode == 1) {
                    player.repeatButton.setImageResource(R.drawable.exo_icon_repeat_one);
                }

                player.context.sendBroadcast(intent);
                return;
        }
    }

}
