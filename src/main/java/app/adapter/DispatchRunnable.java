package app.adapter;

import app.music.MusicFragment;
import app.permission.PermissionRequest;
import app.player.PlayerController;
import app.session.SessionInfo;

import com.example.idrivemodule.activities.UiActivity;

/**
 * One Runnable for several posted actions. kind decides how target is cast and what argument
 * means: 0 refreshes an adapter row, 1 shows a permission selector, 2 goes to the fragment's media
 * controller, and any other value is a player callback. A mismatched kind throws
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
                // notifyItemChanged(pos) bar mainHandler ha
                FavoritesAdapter adapter = (FavoritesAdapter) target;
                int position = argument;
                adapter.notifyItemChanged(position);
                break;
            case 1:
                UiActivity uiActivity = (UiActivity) target;
                uiActivity.showSelectorFragment(new PermissionRequest(argument), true);
                break;
            case 2:
                MusicFragment fragment = (MusicFragment) target;
                // With no mediaController the posted call is dropped.
                if (fragment.mediaController != null) {
                    fragment.mediaController.c().c(argument);
                }
                break;
            default:
                // argument carries the change code reported to the callback
                PlayerController.PlayerCallback callback = (PlayerController.PlayerCallback) target;
                int focusState = argument;
                PlayerController controller = callback.owner;

                // -2 sets volume 0 and state 2. -3 does the same when the session reports
                // focusState 1, and otherwise sets state 3 with the volume untouched. -1 sets
                // volume -1 and stops. 1 sets state 1 and volume 1. Any other code is ignored.
                if (focusState != -3 && focusState != -2) {
                    if (focusState != -1) {
                        if (focusState == 1) {
                            controller.setPlayState(1);
                            controller.setVolume(1);
                        }
                    } else {
                        controller.setVolume(-1);
                        controller.stop();
                    }
                } else {
                    int newState;
                    if (focusState != -2) {
                        SessionInfo session = controller.session;
                        boolean hasFocus = session != null && session.focusState == 1;
                        if (!hasFocus) {
                            newState = 3;
                        } else {
                            controller.setVolume(0);
                            newState = 2;
                        }
                    } else {
                        controller.setVolume(0);
                        newState = 2;
                    }
                    controller.setPlayState(newState);
                }
                break;
        }
    }
}
