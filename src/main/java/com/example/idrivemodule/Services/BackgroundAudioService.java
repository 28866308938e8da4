package com.example.idrivemodule.Services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;

import androidx.media.session.MediaButtonReceiver;

import app.idrive.IDriveApplication;
import app.idrive.UiBroadcastReceiver;

import app.adapter.BackgroundTask;

import app.favorites.FavoriteMediaGroup;
import media.MusicLibrary;

import music.AlbumGroup;
import music.ArtistGroup;
import music.MusicTrack;

import com.solverio.ilink.server.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listeners.ServiceListener;

import p4.d0_2;

import q2.b0_2;
import q2.c0_2;
import q2.c1_2;
import q2.d1_2;
import q2.s0_2;
import q2.x_2;
import q2.y;
import q2.z_2;

import z.n;

public class BackgroundAudioService extends u0.b_2 implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
    public c1_2 player;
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
            if (player != null && player.w()) {
                player.H(false);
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

    public final MediaSessionCompat.a_2 mediaCallback  = new MediaSessionCompat.a_2() {
        //Choose the type of audio focus that is appropriate for your use case
        @Override
        public void b() {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On older versions nothing is requested here.
                AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build();
                audioManager.requestAudioFocus(focusRequest);
            }
        }

        @Override
        public void c() {
        }

        //Start playback
        @Override
        public void f() {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // If focus is not granted, the call returns before the session is activated or the
            // player started, and nothing changes.
            if (audioManager.requestAudioFocus(BackgroundAudioService.this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return;
            }
            //Set the session active
            mediaSession.a.a.setActive(true);
            // Active-state listeners are notified only after the session has been marked active.
            for (MediaSessionCompat.f_2 activeListener : mediaSession.c) {
                activeListener.a();
            }
            //Set the state of playback
            updatePlaybackState(BackgroundAudioService.this, PlaybackStateCompat.STATE_PLAYING);
            player.H(true);
            currentTrack.update();
            //Notify Now Playing
            UiBroadcastReceiver.sendRefresh();
        }

        @Override
        public void e() {
            if (player.w()) {
                player.H(false);
                //update state paused
                updatePlaybackState(BackgroundAudioService.this, PlaybackStateCompat.STATE_PAUSED);
                //Notify Now Playing
                UiBroadcastReceiver.sendRefresh();
                currentTrack.update();
            }
        }

        @Override
        public void g() {
        }

        //Skip to the next item
        @Override
        public void j() {
            c1_2 player = BackgroundAudioService.this.player;
            // Skipping proceeds only when both checks pass. Metadata and the track are refreshed
            // either way.
            if (!player.j().q() && !player.b()) {
                if (player.r()) {
                    int nextIndex = player.p();
                    // An index of -1 means there is no next item, so the player stays on the
                    // current one.
                    if (nextIndex != -1) {
                        player.x(nextIndex);
                    }
                } else if (player.u() && player.t()) {
                    player.x(player.l());
                }
            }
            refreshMetadata();
            currentTrack.update();
        }

        //Skip to the previous item, or restart the current one
        @Override
        public void k() {
            c1_2 player = BackgroundAudioService.this.player;
            if (!player.j().q() && !player.b()) {
                boolean hasPrevious = player.s();
                int previousIndex;
                if (!player.u() || player.v()) {
                    if (hasPrevious) {
                        long position = player.n();
                        player.C();
                        // At position 3000 or less, previous moves to the prior item. Beyond that,
                        // it seeks the current item back to 0. With no previous item it always
                        // restarts the current one.
                        if (position <= 3000) {
                            previousIndex = player.q();
                            if (previousIndex != -1) {
                                player.x(previousIndex);
                            }
                        } else {
                            player.g(player.l(), 0L);
                        }
                    } else {
                        player.g(player.l(), 0L);
                    }
                } else if (hasPrevious) {
                    previousIndex = player.q();
                    if (previousIndex != -1) {
                        player.x(previousIndex);
                    }
                }
            }
            refreshMetadata();
            currentTrack.update();
        }

        @Override
        public void h() {
        }

        @Override
        public void i(long pos) {
            // The value is taken as an item index and cast to int. Playback starts that item from
            // position 0, then goes through f(), which asks for focus first.
            player.g((int) pos, 0L);
            f();
        }
    };

    public final void scheduleUpdate() {
        // The task runs after a 1000 ms delay on this service's handler. onDestroy clears it along
        // with any other pending work.
        handler.postDelayed(new BackgroundTask(this, 3), 1000L);
    }

    public final void refreshMetadata() {
        boolean flag = false;
        // An index at or beyond the list size, or an unmatched source, leaves the session metadata
        // as it was.
        if (playSource == 3 && MusicLibrary.instance.getTracks().size() > player.m()) {
            currentTrack.setTrack(MusicLibrary.instance.getTracks().get(player.m()));
            flag = true;
        }
        else if (playSource == 1 && albumGroup.tracks.size() > player.m()) {
            currentTrack.setTrack(albumGroup.tracks.get(player.m()));
            flag = true;
        }
        else if (playSource == 4 && favoriteGroup.mediaItems.size() > player.m()) {
            currentTrack.setTrack(favoriteGroup.mediaItems.get(player.m()));
            flag = true;
        }
        if (flag) {
            //Initialize current track
            currentTrack.player = player;
            MediaMetadataCompat.b_2 metab = new MediaMetadataCompat.b_2();
            metab.c(MediaMetadataCompat.METADATA_KEY_ARTIST, currentTrack.artist);
            metab.c(MediaMetadataCompat.METADATA_KEY_ALBUM, currentTrack.album);
            metab.c(MediaMetadataCompat.METADATA_KEY_TITLE, currentTrack.title);
            long dur = currentTrack.duration;
            metab.b(dur);
            //Metadata to be applied to the session
            MediaMetadataCompat mmc = metab.a();
            //Apply the metadata to the session
            mediaSession.d(mmc);
        }
    }

    /**
     * Static so the command receiver can pass the service and the requested index. Each list index
     * is bounds-checked before use.
     */
    public static void updateMetadata(BackgroundAudioService service, int index) {
        boolean flag = false;
        if (playSource == 3 && MusicLibrary.instance.getTracks().size() > service.player.m()) {
            currentTrack.setTrack(MusicLibrary.instance.getTracks().get(service.player.m()));
            flag = true;
        }
        else if (playSource == 1 && service.albumGroup.tracks.size() > index) {
            currentTrack.setTrack(service.albumGroup.tracks.get(index));
            flag = true;
        }
        else if (playSource == 4 && service.favoriteGroup.mediaItems.size() > index) {
            currentTrack.setTrack(service.favoriteGroup.mediaItems.get(index));
            flag = true;
        }
        else if (playSource == 2 && service.artistGroup.tracks.size() > index) {
            currentTrack.setTrack(service.artistGroup.tracks.get(index));
            flag = true;
        }
        if (flag) {
            //Initialize current track
            currentTrack.player = service.player;
            MediaMetadataCompat.b_2 metab = new MediaMetadataCompat.b_2();
            metab.c(MediaMetadataCompat.METADATA_KEY_ARTIST, currentTrack.artist);
            metab.c(MediaMetadataCompat.METADATA_KEY_ALBUM, currentTrack.album);
            metab.c(MediaMetadataCompat.METADATA_KEY_TITLE, currentTrack.title);
            long dur = currentTrack.duration;
            metab.b(dur);
            //Metadata to be applied to the session
            MediaMetadataCompat mmc = metab.a();
            //Apply the metadata to the session
            service.mediaSession.d(mmc);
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
                else if (!player.w() && resumeOnFocus) {
                    player.H(true);
                    resumeOnFocus = false;
                }
                player.K(1.0f);
                break;

            //Lost focus for an unbounded amount of time: stop playback
            case AudioManager.AUDIOFOCUS_LOSS:
                if (player.w()) {
                    // This records whether playback was running, so the next gain resumes only
                    // what the focus loss interrupted.
                    resumeOnFocus = true;
                    player.M();
                }
                else resumeOnFocus = false;
                break;
            //Lost focus for a short time, but it's ok to keep playing at an attenuated level
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (player != null) player.K(0.3f);
                break;
            //Lost focus for a short time: pause playback
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (player.w()) {
                    resumeOnFocus = true;
                    player.H(false);
                }
                else resumeOnFocus = false;
                break;
        }
    }

    // Release the player and all of its resources
    @Override
    public final void onCompletion(MediaPlayer mp) {
        c1_2 player = this.player;
        if (player != null) {
            player.O();
            if (d0_2.a < 21) {
                AudioTrack audioTrack = player.s;
                if (audioTrack != null) {
                    audioTrack.release();
                    player.s = null;
                }
            }
            player.m.a();
            d1_2 volumeManager = player.o;
            d1_2.b_2 volumeReceiver = volumeManager.e;
            if (volumeReceiver != null) {
                // A failed unregister is only logged. The field is still cleared so the rest of
                // the release goes on.
                try {
                    volumeManager.a.unregisterReceiver(volumeReceiver);
                } catch (RuntimeException e) {
                    p4.a_2.b("Error unregistering stream volume receiver", e);
                }
                volumeManager.e = null;
            }
            player.p.b(false);
            player.q.b(false);
            q2.c_2 audioFocusManager = player.n;
            audioFocusManager.c = null;
            audioFocusManager.a();
            y playerImpl = player.d_3;
            String hash = Integer.toHexString(System.identityHashCode(playerImpl));
            String deviceInfo = d0_2.e;
            String registeredModules;
            synchronized (c0_2.class) {
                registeredModules = c0_2.b;
            }
            int length = a1.d.d(registeredModules, a1.d.d(deviceInfo, a1.d.d(hash, 36)));
            new StringBuilder(length);
            b0_2 internalPlayer = playerImpl.h;
            boolean released;
            synchronized (internalPlayer) {
                // If the internal player is already released or its thread is no longer alive, it
                // counts as released and no release message is sent.
                if (!internalPlayer.B && internalPlayer.k.isAlive()) {
                    internalPlayer.j.g(7);
                    internalPlayer.o0(new z_2(internalPlayer), internalPlayer.x);
                    released = internalPlayer.B;
                } else {
                    released = true;
                }
            }
            if (!released) {
                playerImpl.i.d(11, o2.d.e);
            }
            playerImpl.i.c();
            playerImpl.f.a();
            r2.c0_2 implAnalytics = playerImpl.o;
            if (implAnalytics != null) {
                playerImpl.q.f(implAnalytics);
            }
            s0_2 playbackInfo = playerImpl.B.f(1);
            playerImpl.B = playbackInfo;
            s0_2 resetInfo = playbackInfo.a(playbackInfo.b);
            playerImpl.B = resetInfo;
            resetInfo.q = resetInfo.s;
            playerImpl.B.r = 0L;
            r2.c0_2 analytics = player.l;
            r2.d0_2.a_2 eventTime = analytics.n0();
            analytics.h.put(1036, eventTime);
            analytics.t0(eventTime, 1036, new e2.g_2(eventTime, 2));
            p4.h analyticsHandler = analytics.k;
            p4.a_2.h(analyticsHandler);
            analyticsHandler.i(new f2.c_2(analytics, 5));
            Surface surface = player.u;
            if (surface != null) {
                surface.release();
                player.u = null;
            }
            if (player.E) {
                throw null;
            }
            Collections.emptyList();
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        IDriveApplication application = (IDriveApplication) getApplicationContext();

        //Initialize media player
        c1_2.a_2 builder = new c1_2.a_2(this);
        p4.a_2.g(!builder.s);
        builder.s = true;
        player = new c1_2(builder);
        player.A(MusicLibrary.instance.getMediaItems());
        applyRepeatMode();
        player.E();
        player.L();
        player.K(1.0f);
        scheduleUpdate();
        // Listen for player events
        ServiceListener listener = new ServiceListener(this);
        // One listener instance is registered on every player listener list, so it receives every
        // kind of player event.
        player.h.add(listener);
        player.g.add(listener);
        player.i.add(listener);
        player.j.add(listener);
        player.k.add(listener);
        player.d_3.y(listener);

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
        mediaSession = new MediaSessionCompat(getApplicationContext(), mediaButtonReceiver, pi);
        // The callback is attached before the flags are set and the token is published.
        mediaSession.c(mediaCallback, null);


        //Setting the Flags
        mediaSession.a.a.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Hand the session token to the browser service
        MediaSessionCompat.Token token = mediaSession.a.b;
        // The token can be handed over only once. A null token or a second assignment throws, so
        // this block must run exactly once per service instance.
        if (token == null) {
            throw new IllegalArgumentException("Session token may not be null");
        }
        if (i != null) {
            throw new IllegalStateException("The session token has already been set");
        }
        i = token;
        u0.b_2.d impl = this.d_3;
        h.a(new u0.c_2(impl, token));

        // Register the broadcast receiver for the headphones unplugged event
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, filter);

        // Register broadcast receiver
        IntentFilter intentFilter = new IntentFilter("CHANGE_ITEMS");
        intentFilter.addAction("SHUFFLE");
        intentFilter.addAction("REPEAT");
        registerReceiver(commandReceiver, intentFilter);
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
            KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            session.b.a(keyEvent);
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
        mediaSession.a.e = true;
        mediaSession.a.f.kill();
        // Only on API 27, this reaches the framework session's private mCallback handler by
        // reflection and drops its queued messages before the callback is cleared. Any lookup or
        // access failure is swallowed so the rest of the teardown still runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            try {
                Field field = mediaSession.a.a.getClass().getDeclaredField("mCallback");
                field.setAccessible(true);
                Handler mCallback = (Handler) field.get(mediaSession.a.a);
                if (mCallback != null) mCallback.removeCallbacksAndMessages(null);
            } catch (Exception ignored) {}
        }
        // The callback is detached before release so no transport command reaches this service
        // afterwards.
        mediaSession.a.a.setCallback(null);
        mediaSession.a.a.release();
        // Cancel the playback notification
        new n(this).a.cancel(null, 1);
    }

    @Override
    public final u0.b_2.a_2 a(String packageName) {
        // Only callers from this app's own package get a root. Every other package, including a
        // null name, gets null.
        if (TextUtils.equals(packageName, this.getPackageName()))
            return new u0.b_2.a_2(getString(R.string.app_name), null);
        return null;
    }

    @Override
    public final void b(u0.b_2.h result) {
        result.c();
    }

    // Map the library's repeat setting onto the player's repeat mode (0 off, 1 one, 2 all)
    public final void applyRepeatMode() {
        // Library values 0, 1 and -1 map to player modes 2, 1 and 0. Any other value leaves the
        // player's mode unchanged.
        int repeatMode = MusicLibrary.repeatMode;
        if (repeatMode == 0) {
            player.I(2);
        }
        else if (repeatMode == 1) {
            player.I(1);
        }
        else if (repeatMode == -1) {
            player.I(0);
        }
    }

    //Method to update playback state
    public static void updatePlaybackState(BackgroundAudioService service, int playbackState) {
        long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        // The advertised action set differs between the playing state and every other state.
        long actions = 564L;
        if (playbackState == PlaybackStateCompat.STATE_PLAYING)
            actions = 562L;

        List<PlaybackStateCompat.CustomAction> customActionList = new ArrayList<>();
        // The position is reported as unknown with speed 0, stamped with the current elapsed
        // realtime. There are no custom actions and the active item is -1.
        PlaybackStateCompat playbackStateCompat = new PlaybackStateCompat(
                playbackState,
                position,
                0L,
                0.0F,
                actions,
                0,
                null,
                SystemClock.elapsedRealtime(),
                customActionList,
                -1L,
                null);
        MediaSessionCompat.c_2 sessionImpl = service.mediaSession.a;
        sessionImpl.g = playbackStateCompat;
        // Callbacks are walked from the last index down to 0. A RemoteException from one
        // controller is ignored so the remaining controllers still receive the new state.
        int count = sessionImpl.f.beginBroadcast();
        while (--count >= 0) {
            android.support.v4.media.session.a_2 controllerCallback = sessionImpl.f.getBroadcastItem(count);
            try {
                controllerCallback.x0(playbackStateCompat);
            } catch (RemoteException ignored) {}
        }
        sessionImpl.f.finishBroadcast();
        // Besides the controller callbacks, the same state is also pushed to the framework
        // session, converted from the compat object.
        sessionImpl.a.setPlaybackState((PlaybackState) playbackStateCompat.E());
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
                boolean shuffle = MusicLibrary.shuffleEnabled;
                player.O();
                y playerImpl = player.d_3;
                if (playerImpl.t != shuffle) {
                    playerImpl.t = shuffle;
                    ((p4.y.a_2) playerImpl.h.j.e(12, shuffle ? 1 : 0, 0)).b();
                    playerImpl.i.b(10, new x_2(shuffle));
                    playerImpl.L();
                    playerImpl.i.a();
                }
            }
            else {
                // If musicPosition is absent, the index defaults to 0. It is used only to choose
                // which track's metadata is shown.
                int index = intent.getIntExtra("musicPosition", 0);
                String type = intent.getStringExtra("Type");
                // An intent without a Type, or with an unknown Type, is ignored and leaves the
                // current queue untouched.
                if (type == null) return;
                switch (type) {
                    case "ALL_MUSIC": {
                        playSource = 3;
                        //Start the music from its state
                        player.F();
                        player.A(MusicLibrary.instance.getMediaItems());
                        applyRepeatMode();
                        player.E();
                        player.L();
                        player.K(1.0f);
                        scheduleUpdate();
                        refreshMetadata();
                        // Unless PLAY is true, ALL_MUSIC only reloads the queue and does not start
                        // playback. The other sources always fall through to play.
                        if (!intent.getBooleanExtra("PLAY", false)) return;
                        currentTrack.setTrack(MusicLibrary.instance.getTracks().get(player.m()));
                        break;
                    }
                    case "ALBUM": {
                        String albumName = intent.getStringExtra("AlbumName");
                        AlbumGroup selectedGroup = null;
                        // The first group whose name matches exactly is used. If none matches, the
                        // intent is dropped before the queue is replaced.
                        for (AlbumGroup group : MusicLibrary.albums) {
                            if (group.name.equals(albumName)) {
                                selectedGroup = group;
                                break;
                            }
                        }
                        if (selectedGroup == null) return;
                        albumGroup = selectedGroup;
                        player.F();
                        player.A(albumGroup.mediaFiles);
                        playSource = 1;
                        applyRepeatMode();
                        player.E();
                        player.L();
                        updateMetadata(BackgroundAudioService.this, index);
                        currentTrack.update();
                        scheduleUpdate();
                        break;
                    }
                    case "ARTIST": {
                        String artistName = intent.getStringExtra("ArtistName");
                        ArtistGroup selectedGroup = null;
                        for (ArtistGroup group : MusicLibrary.artists) {
                            if (group.name.equals(artistName)) {
                                selectedGroup = group;
                                break;
                            }
                        }
                        if (selectedGroup == null) return;
                        artistGroup = selectedGroup;
                        player.F();
                        player.A(artistGroup.mediaFiles);
                        playSource = 2;
                        applyRepeatMode();
                        player.E();
                        player.L();
                        updateMetadata(BackgroundAudioService.this, index);
                        currentTrack.update();
                        scheduleUpdate();
                        break;
                    }
                    case "FAVE": {
                        String faveName = intent.getStringExtra("FaveName");
                        FavoriteMediaGroup selectedGroup = null;
                        for (FavoriteMediaGroup group : MusicLibrary.favorites) {
                            if (group.name.equals(faveName)) {
                                selectedGroup = group;
                                break;
                            }
                        }
                        if (selectedGroup == null) return;
                        favoriteGroup = selectedGroup;
                        player.F();
                        player.A(favoriteGroup.mediaFiles);
                        playSource = 4;
                        applyRepeatMode();
                        player.E();
                        player.L();
                        updateMetadata(BackgroundAudioService.this, index);
                        currentTrack.update();
                        scheduleUpdate();
                        break;
                    }
                    default:
                        return;
                }
                // Every source change that reaches this point starts playback from item 0.
                mediaCallback.i(0L);
            }
        }
    };
    /**
     * Field initializers run at construction, so the handler exists before onCreate calls
     * scheduleUpdate.
     */
    public final Handler handler = new Handler();
}
