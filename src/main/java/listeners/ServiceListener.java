/*
 * Acts only on item transitions and keeps the service it was built for. All other Player.Listener
 * events keep their default empty behaviour.
 */
package listeners;

import com.example.idrivemodule.Services.BackgroundAudioService;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import app.menu.PreferenceStore;

/**
 * Player events of BackgroundAudioService's player: when the player moves on to another item by
 * itself (a track ends, repeat), the session metadata and the now-playing track follow it, and a
 * track reached while playing is remembered as recent.
 */
public final class ServiceListener implements Player.Listener {
    public final BackgroundAudioService service;

    public ServiceListener(BackgroundAudioService service) {
        this.service = service;
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        // Order matters: the metadata and currentTrack are refreshed before currentTrack.path is
        // read for the recent list.
        service.refreshMetadata();
        BackgroundAudioService.currentTrack.update();
        // reason is not checked, so every transition reason takes this path. Items reached while
        // paused are not recorded.
        if (service.player.getPlayWhenReady()) {
            PreferenceStore.addRecentMusic(service, BackgroundAudioService.currentTrack.path);
        }
    }
}
