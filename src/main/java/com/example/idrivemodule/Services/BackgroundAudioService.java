package com.example.idrivemodule.Services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.NotificationManagerCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import app.idrive.UiBroadcastReceiver;

import app.adapter.BackgroundTask;

import app.favorites.FavoriteMediaGroup;
import app.favorites.FavoritesManager;
import app.menu.PreferenceStore;

import app.model.AlbumGroup;
import app.model.ArtistGroup;
import app.model.MusicTrack;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.solverio.ilink.server.R;

import java.lang.reflect.Field;
import java.util.List;

import listeners.ServiceListener;

public class BackgroundAudioService extends MediaBrowserServiceCompat implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
    public ExoPlayer player;
    /**
     * Static, so this track object is shared by all service instances and survives service
     * recreation.
     */
    public static MusicTrack currentTrack = new MusicTrack();
    // Pause playback when the headphones are unplugged
    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This pauses only when the player exists and reports that it is playing.
            if (player != null && player.isPlaying()) {
                player.setPlayWhenReady(false);
            }
        }
    };

    //Set the session
    public MediaSessionCompat mediaSession;
    //Store the type of group the user selected indicate the group played
    public static int playSource = 3;

    public AlbumGroup albumGroup = null;

    public FavoriteMediaGroup favoriteGroup = null;

    public ArtistGroup artistGroup = null;

    /**
     * True only while playback is stopped because audio focus was lost.
     */
    public boolean resumeOnFocus = false;

    public final MediaSessionCompat.Callback mediaCallback  = new MediaSessionCompat.Callback() {
        //Choose the type of audio focus that is appropriate for your use case
        @Override
        public void onPrepare() {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On older versions nothing is requested here.
                AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build();
                audioManager.requestAudioFocus(focusRequest);
            }
        }

        @Override
        public void onFastForward() {
        }

        //Start playback
        @Override
        public void onPlay() {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // If focus is not granted, the call returns before the session is activated or the
            // player started, and nothing changes.
            if (audioManager.requestAudioFocus(BackgroundAudioService.this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return;
            }
            //Set the session active
            mediaSession.setActive(true);
            // Active-state listeners are notified only after the session has been marked active.
            //Set the state of playback
            updatePlaybackState(BackgroundAudioService.this, PlaybackStateCompat.STATE_PLAYING);
            player.setPlayWhenReady(true);
            currentTrack.update();
            PreferenceStore.addRecentMusic(BackgroundAudioService.this, currentTrack.path);
            //Notify Now Playing
            UiBroadcastReceiver.sendRefresh();
        }

        @Override
        public void onPause() {
            if (player.isPlaying()) {
                player.setPlayWhenReady(false);
                //update state paused
                updatePlaybackState(BackgroundAudioService.this, PlaybackStateCompat.STATE_PAUSED);
                //Notify Now Playing
                UiBroadcastReceiver.sendRefresh();
                currentTrack.update();
            }
        }

        @Override
        public void onRewind() {
        }

        //Skip to the next item
        @Override
        public void onSkipToNext() {
            ExoPlayer player = BackgroundAudioService.this.player;
            // Skipping proceeds only when both checks pass. Metadata and the track are refreshed
            // either way.
            if (!player.getCurrentTimeline().isEmpty() && !player.isPlayingAd()) {
                if (player.hasNextMediaItem()) {
                    int nextIndex = player.getNextMediaItemIndex();
                    // An index of -1 means there is no next item, so the player stays on the
                    // current one.
                    if (nextIndex != C.INDEX_UNSET) {
                        player.seekToDefaultPosition(nextIndex);
                    }
                } else if (player.isCurrentMediaItemLive() && player.isCurrentMediaItemDynamic()) {
                    player.seekToDefaultPosition(player.getCurrentMediaItemIndex());
                }
            }
            refreshMetadata();
            currentTrack.update();
        }

        //Skip to the previous item, or restart the current one
        @Override
        public void onSkipToPrevious() {
            ExoPlayer player = BackgroundAudioService.this.player;
            if (!player.getCurrentTimeline().isEmpty() && !player.isPlayingAd()) {
                boolean hasPrevious = player.hasPreviousMediaItem();
                int previousIndex;
                if (!player.isCurrentMediaItemLive() || player.isCurrentMediaItemSeekable()) {
                    if (hasPrevious) {
                        long position = player.getCurrentPosition();
                        player.getMaxSeekToPreviousPosition();
                        // At position 3000 or less, previous moves to the prior item. Beyond that,
                        // it seeks the current item back to 0. With no previous item it always
                        // restarts the current one.
                        if (position <= C.DEFAULT_MAX_SEEK_TO_PREVIOUS_POSITION_MS) {
                            previousIndex = player.getPreviousMediaItemIndex();
                            if (previousIndex != C.INDEX_UNSET) {
                                player.seekToDefaultPosition(previousIndex);
                            }
                        } else {
                            player.seekTo(player.getCurrentMediaItemIndex(), 0L);
                        }
                    } else {
                        player.seekTo(player.getCurrentMediaItemIndex(), 0L);
                    }
                } else if (hasPrevious) {
                    previousIndex = player.getPreviousMediaItemIndex();
                    if (previousIndex != C.INDEX_UNSET) {
                        player.seekToDefaultPosition(previousIndex);
                    }
                }
            }
            refreshMetadata();
            currentTrack.update();
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onSkipToQueueItem(long pos) {
            // The value is taken as an item index and cast to int. Playback starts that item from
            // position 0, then goes through onPlay(), which asks for focus first.
            player.seekTo((int) pos, 0L);
            onPlay();
        }
    };

    public final void scheduleUpdate() {
        // The task runs after a 1000 ms delay on this service's handler. onDestroy clears it along
        // with any other pending work.
        handler.postDelayed(new BackgroundTask(this, 3), 1000L);
    }

    public final void refreshMetadata() {
        boolean found = false;
        // An index at or beyond the list size, or an unmatched source, leaves the session metadata
        // as it was.
        int current = player.getCurrentMediaItemIndex();
        if (playSource == 3 && FavoritesManager.INSTANCE.getMediaItems().size() > current) {
            currentTrack.setTrack(FavoritesManager.INSTANCE.getMediaItems().get(current));
            found = true;
        }
        else if (playSource == 1 && albumGroup.tracks.size() > current) {
            currentTrack.setTrack(albumGroup.tracks.get(current));
            found = true;
        }
        else if (playSource == 4 && favoriteGroup.mediaItems.size() > current) {
            currentTrack.setTrack((MusicTrack) favoriteGroup.mediaItems.get(current));
            found = true;
        }
        else if (playSource == 2 && artistGroup.tracks.size() > current) {
            currentTrack.setTrack(artistGroup.tracks.get(current));
            found = true;
        }
        if (found) {
            //Initialize current track
            currentTrack.player = player;
            MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentTrack.artist);
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentTrack.album);
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentTrack.title);
            long duration = currentTrack.duration;
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
            //Metadata to be applied to the session
            MediaMetadataCompat metadata = metadataBuilder.build();
            //Apply the metadata to the session
            mediaSession.setMetadata(metadata);
        }
    }

    /**
     * Static so the command receiver can pass the service and the requested index. Each list index
     * is bounds-checked before use.
     */
    public static void updateMetadata(BackgroundAudioService service, int index) {
        boolean found = false;
        if (playSource == 3 && FavoritesManager.INSTANCE.getMediaItems().size() > service.player.getCurrentMediaItemIndex()) {
            currentTrack.setTrack(FavoritesManager.INSTANCE.getMediaItems().get(service.player.getCurrentMediaItemIndex()));
            found = true;
        }
        else if (playSource == 1 && service.albumGroup.tracks.size() > index) {
            currentTrack.setTrack(service.albumGroup.tracks.get(index));
            found = true;
        }
        else if (playSource == 4 && service.favoriteGroup.mediaItems.size() > index) {
            currentTrack.setTrack((MusicTrack) service.favoriteGroup.mediaItems.get(index));
            found = true;
        }
        else if (playSource == 2 && service.artistGroup.tracks.size() > index) {
            currentTrack.setTrack(service.artistGroup.tracks.get(index));
            found = true;
        }
        if (found) {
            //Initialize current track
            currentTrack.player = service.player;
            MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentTrack.artist);
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentTrack.album);
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentTrack.title);
            long duration = currentTrack.duration;
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
            //Metadata to be applied to the session
            MediaMetadataCompat metadata = metadataBuilder.build();
            //Apply the metadata to the session
            service.mediaSession.setMetadata(metadata);
        }
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            //Resume playback
            case AudioManager.AUDIOFOCUS_GAIN:
                // Playback resumes only if a focus loss paused it. The flag is cleared afterwards
                // so a later gain does not restart playback the user stopped. Volume returns to
                // 1.0 after any 0.3 duck.
                if (player == null) return;
                else if (!player.isPlaying() && resumeOnFocus) {
                    player.setPlayWhenReady(true);
                    resumeOnFocus = false;
                }
                player.setVolume(1.0f);
                break;

            //Lost focus for an unbounded amount of time: stop playback
            case AudioManager.AUDIOFOCUS_LOSS:
                if (player.isPlaying()) {
                    // This records whether playback was running, so the next gain resumes only
                    // what the focus loss interrupted.
                    resumeOnFocus = true;
                    player.pause();
                }
                else resumeOnFocus = false;
                break;
            //Lost focus for a short time, but it's ok to keep playing at an attenuated level
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (player != null) player.setVolume(0.3f);
                break;
            //Lost focus for a short time: pause playback
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (player.isPlaying()) {
                    resumeOnFocus = true;
                    player.setPlayWhenReady(false);
                }
                else resumeOnFocus = false;
                break;
        }
    }

    // Release the player and all of its resources
    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        //Initialize media player
        ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
        player = builder.build();
        // A new service starts over on the whole library; the groups of an earlier instance are gone.
        playSource = 3;
        player.setMediaItems(FavoritesManager.INSTANCE.getMediaFiles());
        applyRepeatMode();
        player.prepare();
        player.pause();
        player.setVolume(1.0f);
        scheduleUpdate();
        // Listen for player events
        ServiceListener listener = new ServiceListener(this);
        // One listener instance is added to the player, so it receives every
        // kind of player event.
        player.addListener(listener);

        //Initialize pending intent to be broadcast
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        //MediaButtonReceiver to send the intent
        mediaButtonIntent.setClass(this, MediaButtonReceiver.class);
        //Intended via a broadcast
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From API 31 a mutability flag is required for a PendingIntent. Older versions use
            // FLAG_UPDATE_CURRENT instead.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        else flags |= PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, flags);

        //Creating a new MediaSession
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        mediaSession = new MediaSessionCompat(getApplicationContext(), "BackgroundAudioService", mediaButtonReceiver, pi);
        // The callback is attached before the flags are set and the token is published.
        mediaSession.setCallback(mediaCallback, null);


        //Setting the Flags
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Hand the session token to the browser service
        MediaSessionCompat.Token token = mediaSession.getSessionToken();
        // The token can be handed over only once. A null token or a second assignment throws, so
        // this block must run exactly once per service instance.
        if (token == null) {
            throw new IllegalArgumentException("Session token may not be null");
        }
        if (getSessionToken() != null) {
            throw new IllegalStateException("The session token has already been set");
        }
        setSessionToken(token);

        // Register the broadcast receiver for the headphones unplugged event
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, filter);

        // Register broadcast receiver
        IntentFilter intentFilter = new IntentFilter("CHANGE_ITEMS");
        intentFilter.addAction("SHUFFLE");
        intentFilter.addAction("REPEAT");
        // From API 33 a receiver of app-defined actions must say whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, intentFilter);
        }
        // This must come after the session is created, because refreshMetadata writes into
        // mediaSession.
        refreshMetadata();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        //Forward media button key events to the session
        MediaSessionCompat session = mediaSession;
        // The intent may be null, so it is checked before its action and extras are read.
        if (session != null && intent != null && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())
                && intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            session.getController().dispatchMediaButtonEvent(keyEvent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Remove all pending tasks from the handler
        handler.removeCallbacksAndMessages(null);

        // Give up audio focus
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.abandonAudioFocus(this);
        // Unregister the broadcast receivers
        unregisterReceiver(noisyReceiver);
        unregisterReceiver(commandReceiver);
        //Release the media session
        // Only on API 27, this reaches the framework session's private mCallback handler by
        // reflection and drops its queued messages before the callback is cleared. Any lookup or
        // access failure is swallowed so the rest of the teardown still runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            try {
                MediaSession frameworkSession = (MediaSession) mediaSession.getMediaSession();
                Field field = frameworkSession.getClass().getDeclaredField("mCallback");
                field.setAccessible(true);
                Handler mCallback = (Handler) field.get(frameworkSession);
                if (mCallback != null) mCallback.removeCallbacksAndMessages(null);
            } catch (Exception ignored) {}
        }
        // The callback is detached before release so no transport command reaches this service
        // afterwards.
        mediaSession.setCallback(null);
        mediaSession.release();
        // Release the player and all of its resources
        onCompletion(null);
        // Cancel the playback notification
        NotificationManagerCompat.from(this).cancel(1);
    }

    @Override
    public final BrowserRoot onGetRoot(String packageName, int clientUid, Bundle rootHints) {
        // Only callers from this app's own package get a root. Every other package, including a
        // null name, gets null.
        if (TextUtils.equals(packageName, this.getPackageName()))
            return new BrowserRoot(getString(R.string.app_name), null);
        return null;
    }

    @Override
    public final void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.detach();
    }

    // Map the library's repeat setting onto the player's repeat mode (0 off, 1 one, 2 all)
    public final void applyRepeatMode() {
        // Library values 0, 1 and -1 map to player modes 2, 1 and 0. Any other value leaves the
        // player's mode unchanged.
        int repeatMode = FavoritesManager.repeatMode;
        if (repeatMode == 0) {
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
        }
        else if (repeatMode == 1) {
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
        }
        else if (repeatMode == -1) {
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
        }
    }

    //Method to update playback state
    public static void updatePlaybackState(BackgroundAudioService service, int playbackState) {
        long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        // The advertised action set differs between the playing state and every other state.
        long actions = 564L;
        if (playbackState == PlaybackStateCompat.STATE_PLAYING)
            actions = 562L;

        // The position is reported as unknown with speed 0, stamped with the current elapsed
        // realtime. There are no custom actions and the active item is -1.
        PlaybackStateCompat playbackStateCompat = new PlaybackStateCompat.Builder()
                .setState(playbackState, position, 0.0F, SystemClock.elapsedRealtime())
                .setActions(actions)
                .build();
        // Callbacks are walked from the last index down to 0. A RemoteException from one
        // controller is ignored so the remaining controllers still receive the new state.
        // Besides the controller callbacks, the same state is also pushed to the framework
        // session, converted from the compat object.
        service.mediaSession.setPlaybackState(playbackStateCompat);
    }

    public final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only CHANGE_ITEMS, SHUFFLE and REPEAT, so any other action
            // reaching the last branch is CHANGE_ITEMS.
            if (action.equals("REPEAT")) {
                applyRepeatMode();
            }
            else if (action.equals("SHUFFLE")) {
                // The player's shuffle flag is changed only when it differs from the library
                // setting, so repeated SHUFFLE broadcasts send no duplicate notifications.
                boolean shuffle = FavoritesManager.shuffle;
                player.setShuffleModeEnabled(shuffle);
            }
            else {
                // If musicPosition is absent, the index defaults to 0. It is used only to choose
                // which track plays and whose metadata is shown.
                int index = intent.getIntExtra("musicPosition", 0);
                String type = intent.getStringExtra("Type");
                // An intent without a Type, or with an unknown Type, is ignored and leaves the
                // current queue untouched.
                if (type == null) return;
                switch (type) {
                    case "ALL_MUSIC": {
                        playSource = 3;
                        //Start the music from its state
                        player.stop();
                        player.setMediaItems(FavoritesManager.INSTANCE.getMediaFiles());
                        applyRepeatMode();
                        player.prepare();
                        player.pause();
                        player.setVolume(1.0f);
                        scheduleUpdate();
                        refreshMetadata();
                        // Unless PLAY is true, ALL_MUSIC only reloads the queue and does not start
                        // playback. The other sources always fall through to play.
                        if (!intent.getBooleanExtra("PLAY", false)) return;
                        // An empty library has no track to play.
                        if (FavoritesManager.INSTANCE.getMediaItems().isEmpty()) return;
                        currentTrack.setTrack(FavoritesManager.INSTANCE.getMediaItems().get(player.getCurrentMediaItemIndex()));
                        break;
                    }
                    case "ALBUM": {
                        String albumName = intent.getStringExtra("AlbumName");
                        AlbumGroup selectedGroup = null;
                        // The first group whose name matches exactly is used. If none matches, the
                        // intent is dropped before the queue is replaced.
                        for (AlbumGroup group : (List<AlbumGroup>) FavoritesManager.albums) {
                            if (group.name.equals(albumName)) {
                                selectedGroup = group;
                                break;
                            }
                        }
                        if (selectedGroup == null) return;
                        albumGroup = selectedGroup;
                        player.stop();
                        player.setMediaItems(albumGroup.mediaFiles);
                        playSource = 1;
                        applyRepeatMode();
                        player.prepare();
                        player.pause();
                        updateMetadata(BackgroundAudioService.this, index);
                        currentTrack.update();
                        scheduleUpdate();
                        break;
                    }
                    case "ARTIST": {
                        String artistName = intent.getStringExtra("ArtistName");
                        ArtistGroup selectedGroup = null;
                        for (ArtistGroup group : (List<ArtistGroup>) FavoritesManager.artists) {
                            if (group.name.equals(artistName)) {
                                selectedGroup = group;
                                break;
                            }
                        }
                        if (selectedGroup == null) return;
                        artistGroup = selectedGroup;
                        player.stop();
                        player.setMediaItems(artistGroup.mediaFiles);
                        playSource = 2;
                        applyRepeatMode();
                        player.prepare();
                        player.pause();
                        updateMetadata(BackgroundAudioService.this, index);
                        currentTrack.update();
                        scheduleUpdate();
                        break;
                    }
                    case "FAVE": {
                        String faveName = intent.getStringExtra("FaveName");
                        FavoriteMediaGroup selectedGroup = null;
                        for (FavoriteMediaGroup group : (List<FavoriteMediaGroup>) FavoritesManager.faveList) {
                            if (group.name.equals(faveName)) {
                                selectedGroup = group;
                                break;
                            }
                        }
                        if (selectedGroup == null) return;
                        favoriteGroup = selectedGroup;
                        player.stop();
                        player.setMediaItems(favoriteGroup.mediaFiles);
                        playSource = 4;
                        applyRepeatMode();
                        player.prepare();
                        player.pause();
                        updateMetadata(BackgroundAudioService.this, index);
                        currentTrack.update();
                        scheduleUpdate();
                        break;
                    }
                    default:
                        return;
                }
                // Every source change that reaches this point starts playback from item index.
                mediaCallback.onSkipToQueueItem(index);
            }
        }
    };
    /**
     * Field initializers run at construction, so the handler exists before onCreate calls
     * scheduleUpdate.
     */
    public final Handler handler = new Handler();
}
