/*
 * One click handler serves three player buttons, chosen by the type fixed at construction: 0 opens
 * the settings of the hosting MusicActivity, 1 skips to the next track, and any other value acts
 * as a back press on the activity.
 */
package app.music;

import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;

import com.example.idrivemodule.activities.MusicActivity;

public final class ControlClickListener implements View.OnClickListener {
    public final int type;
    public final MusicFragment player;

    public ControlClickListener(MusicFragment fragment, int type) {
        this.type = type;
        this.player = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                ((MusicActivity) player.requireActivity()).showSettings();
                return;
            case 1:
                MediaControllerCompat controller = this.player.mediaController;
                // The media controller may not be connected yet, and then the click is ignored.
                if (controller != null) {
                    controller.getTransportControls().skipToNext();
                }
                return;
            default:
                player.requireActivity().onBackPressed();
                return;
        }
    }
}
