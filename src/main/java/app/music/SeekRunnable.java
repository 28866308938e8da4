package app.music;

import android.support.v4.media.session.MediaControllerCompat;

/**
 * Runnable for the purposes of seeking to a given position in the Media.
 */
public final class SeekRunnable implements Runnable {
    public final MusicFragment player;
    public final int position;

    public SeekRunnable(MusicFragment fragment, int seekPosition) {
        this.player = fragment;
        this.position = seekPosition;
    }

    @Override
    public final void run() {
        MediaControllerCompat controller = player.mediaController;
        // The seek is dropped without notice when no media controller is set.
        if (controller != null) {
            controller.getTransportControls().skipToQueueItem(this.position);
        }
    }
}
