package app.adapter;

import android.support.v4.media.session.MediaControllerCompat;

import app.music.MusicFragment;

/**
 * For kind 0, target must be an ArtistAdapter and value is the row to rebind. For any other kind,
 * target must be a MusicFragment and nothing happens without a controller. A mismatched target
 * throws ClassCastException.
 */
public final class DelayedTask implements Runnable {

    public final Object target;
    public final int value;
    public final int kind;

    public DelayedTask(Object target, int value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ArtistAdapter adapter = (ArtistAdapter) target;
                adapter.notifyItemChanged(value);
                break;
            }
            default: {
                MusicFragment fragment = (MusicFragment) target;
                MediaControllerCompat controller = fragment.mediaController;
                if (controller != null) {
                    controller.getTransportControls().skipToQueueItem(value);
                }
                break;
            }
        }
    }
}
