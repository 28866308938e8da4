package app.adapter;

import app.music.MusicFragment;
import app.permission.PermissionRequest;

import com.example.idrivemodule.activities.UiActivity;

/**
 * One Runnable for several posted actions. kind decides how target is cast and what argument
 * means: 0 refreshes an adapter row, 1 shows a permission selector, 2 goes to the fragment's media
 * controller, and any other value was a player audio-focus callback. A mismatched kind throws
 * ClassCastException.
 */
public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final int argument;

    public DispatchRunnable(Object target, int argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                FavoritesAdapter adapter = (FavoritesAdapter) target;
                adapter.notifyItemChanged(argument);
                break;
            case 1:
                UiActivity uiActivity = (UiActivity) target;
                uiActivity.showSelectorFragment(new PermissionRequest(argument), true);
                break;
            case 2:
                MusicFragment fragment = (MusicFragment) target;
                // With no mediaController the posted call is dropped.
                if (fragment.mediaController != null) {
                    fragment.mediaController.getTransportControls().skipToQueueItem(argument);
                }
                break;
            default:
                // ExoPlayer's audio-focus change handling (AudioFocusManager: -3/-2 duck or pause,
                // -1 stop, 1 resume). That class and its listener are not public in ExoPlayer
                // 2.19.1, and nothing posts this kind; the player keeps its own focus handling.
                break;
        }
    }
}
