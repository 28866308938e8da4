/*
 * Drives the music playback service under Robolectric. Each test fills the static library in
 * FavoritesManager, creates the service through a ServiceController, then sends it broadcasts or
 * calls its session callback and checks the ExoPlayer, the media session and the statics
 * currentTrack and playSource. The library, repeat and shuffle values, playSource and currentTrack
 * are statics shared with the service, so setUp and tearDown both reset them, and tearDown also
 * destroys whatever service is left in controller. Most tests never write the track files, so
 * their player never gets ready. startReady writes real WAV data and waits for STATE_READY when
 * playback, seeking or audio focus must actually happen.
 */
package com.example.idrivemodule.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.favorites.FavoritesManager;
import app.idrive.UiBroadcastReceiver;
import app.menu.PreferenceStore;
import app.model.AlbumGroup;
import app.model.MusicTrack;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAudioServiceTest {

    /**
     * Holds the service the last start() built, so tearDown can destroy it; a test that destroys
     * it itself either sets this to null or replaces it with a new start().
     */
    private ServiceController<BackgroundAudioService> controller;

    private static MusicTrack track(String title, String album, int id) {
        // The file sits under the app's files directory and only startReady writes it; the other
        // tests use its path and file Uri with no content behind them.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), title + ".mp3");
        MusicTrack track = new MusicTrack(file.getPath(), title, album, 180_000L, "Artist", id);
        track.file = file;
        track.uri = Uri.fromFile(file);
        return track;
    }

    private static void addToLibrary(MusicTrack track) {
        // The track list and the MediaItem list are kept parallel and in the same order, so item i
        // of one is the same track as item i of the other; the service builds its player over this
        // pair, which is why two added tracks give a media item count of 2.
        FavoritesManager.INSTANCE.getMediaItems().add(track);
        FavoritesManager.INSTANCE.getMediaFiles().add(MediaItem.fromUri(track.uri));
    }

    private static void addAlbum(String name, MusicTrack... tracks) {
        List<MediaItem> files = new ArrayList<>();
        for (MusicTrack track : tracks) {
            files.add(MediaItem.fromUri(track.uri));
        }
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList; the files list
        // is built in the same order as the tracks.
        FavoritesManager.albums.add(new AlbumGroup(name, new ArrayList<>(java.util.Arrays.asList(tracks)), files));
    }

    private static void clearLibrary() {
        FavoritesManager.INSTANCE.getMediaItems().clear();
        FavoritesManager.INSTANCE.getMediaFiles().clear();
        FavoritesManager.albums.clear();
        // After this reset a new player starts with REPEAT_MODE_OFF, as
        // repeatAndShuffleCommandsReachThePlayer checks; in the other tests 0 becomes
        // REPEAT_MODE_ALL and 1 becomes REPEAT_MODE_ONE.
        FavoritesManager.repeatMode = -1;
        FavoritesManager.shuffle = false;
        // 3 is the playSource the service is left at after an unmatched album and after being made
        // again, so every test starts from it.
        BackgroundAudioService.playSource = 3;
        BackgroundAudioService.currentTrack = new MusicTrack();
    }

    private BackgroundAudioService start() {
        // create() runs only onCreate: the player and the session exist, but no start command has
        // been delivered.
        controller = Robolectric.buildService(BackgroundAudioService.class).create();
        return controller.get();
    }

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Robolectric's main looper is paused, so receivers run only when it is idled; without
        // this, the assertions after send would still see the state from before the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // A static left over from an earlier test is cleared, so no test sees a context set by
        // another.
        UiBroadcastReceiver.contextRef = null;
        clearLibrary();
    }

    @After
    public void tearDown() {
        // controller is null when no service was started, or when the test destroyed the service
        // itself and cleared the field, which avoids destroying it twice.
        if (controller != null) {
            controller.destroy();
        }
        clearLibrary();
    }

    @Test
    public void createBuildsThePlayerOverTheLibraryAndPublishesTheSession() {
        addToLibrary(track("First", "A", 1));
        addToLibrary(track("Second", "A", 2));
        // Set before start() because the player takes its repeat mode when the service builds it,
        // here 1 giving REPEAT_MODE_ONE.
        FavoritesManager.repeatMode = 1;

        BackgroundAudioService service = start();

        assertEquals(2, service.player.getMediaItemCount());
        assertEquals(Player.REPEAT_MODE_ONE, service.player.getRepeatMode());
        // Building the queue does not start playback; only a command that asks for play does.
        assertFalse(service.player.getPlayWhenReady());
        assertNotNull(service.getSessionToken());
        // The service points currentTrack at the first queued track and attaches its own player to
        // it.
        assertEquals("First", BackgroundAudioService.currentTrack.title);
        assertEquals(service.player, BackgroundAudioService.currentTrack.player);
    }

    @Test
    public void albumCommandMakesTheAlbumTheQueueAndPlaysIt() {
        addToLibrary(track("First", "A", 1));
        MusicTrack other = track("Other", "B", 2);
        addAlbum("B", other);
        BackgroundAudioService service = start();

        // Album B holds only Other, so the queue changes from the library's one track to the
        // album's one track, and the command also starts playback.
        send(new Intent("CHANGE_ITEMS").putExtra("Type", "ALBUM").putExtra("AlbumName", "B"));

        // playSource moves from the 3 set in setUp to 1 once an album is queued.
        assertEquals(1, BackgroundAudioService.playSource);
        assertEquals(1, service.player.getMediaItemCount());
        assertEquals("Other", BackgroundAudioService.currentTrack.title);
        assertTrue(service.player.getPlayWhenReady());
        assertEquals(PlaybackStateCompat.STATE_PLAYING,
                service.mediaSession.getController().getPlaybackState().getState());
        // Playing the album also records the track's path in the PREF_RECENT_MUSIC set of the
        // preferences.
        assertTrue(PreferenceStore.getPreferences(service)
                .getStringSet("PREF_RECENT_MUSIC", null).contains(other.path));
    }

    @Test
    public void albumCommandPlaysTheChosenTrack() {
        addAlbum("B", track("One", "B", 1), track("Two", "B", 2));
        BackgroundAudioService service = start();

        // musicPosition is zero-based: 1 picks the second track, Two, rather than the first.
        send(new Intent("CHANGE_ITEMS").putExtra("Type", "ALBUM").putExtra("AlbumName", "B").putExtra("musicPosition", 1));

        assertEquals(1, service.player.getCurrentMediaItemIndex());
        assertEquals("Two", BackgroundAudioService.currentTrack.title);
    }

    @Test
    public void playRequestOverAnEmptyLibraryStartsNothing() {
        BackgroundAudioService service = start();

        // PLAY true over an empty library leaves playWhenReady false, so an empty queue is never
        // told to play.
        send(new Intent("CHANGE_ITEMS").putExtra("Type", "ALL_MUSIC").putExtra("PLAY", true));

        assertFalse(service.player.getPlayWhenReady());
    }

    @Test
    public void serviceMadeAgainAfterAnAlbumStartsOverOnTheLibrary() {
        addToLibrary(track("First", "A", 1));
        addToLibrary(track("Second", "A", 2));
        addAlbum("B", track("Other", "B", 3));
        start();
        send(new Intent("CHANGE_ITEMS").putExtra("Type", "ALBUM").putExtra("AlbumName", "B"));
        // Destroying the service and building it again checks that neither the album queue nor
        // playSource 1 outlives the service.
        controller.destroy();

        BackgroundAudioService service = start();

        // clearLibrary is not called in between, yet playSource is back from 1 to 3 and the queue
        // is again the two library tracks.
        assertEquals(3, BackgroundAudioService.playSource);
        assertEquals(2, service.player.getMediaItemCount());
        assertEquals("First", BackgroundAudioService.currentTrack.title);
    }

    @Test
    public void unknownAlbumLeavesTheQueueAlone() {
        addToLibrary(track("First", "A", 1));
        BackgroundAudioService service = start();

        // Z matches no album, so nothing is replaced, playSource stays 3 and playback does not
        // start.
        send(new Intent("CHANGE_ITEMS").putExtra("Type", "ALBUM").putExtra("AlbumName", "Z"));

        assertEquals(3, BackgroundAudioService.playSource);
        assertEquals(1, service.player.getMediaItemCount());
        assertFalse(service.player.getPlayWhenReady());
    }

    /** Starts the service over two tracks of five seconds of silence, once its player is ready. */
    private BackgroundAudioService startReady() throws Exception {
        for (String title : new String[]{"First", "Second"}) {
            // title.length() gives the id 5 to First and 6 to Second, so the two tracks get
            // different ids.
            MusicTrack track = track(title, "A", title.length());
            // five seconds of 8 kHz 16-bit mono silence as a WAV file, so the player gets ready
            ByteBuffer wav = ByteBuffer.allocate(44 + 80_000).order(ByteOrder.LITTLE_ENDIAN);
            // The RIFF size is 36 plus the data size, counting the header bytes after the first 8;
            // the fmt chunk gives PCM format 1, one channel, 8000 Hz, a byte rate of 16,000 (8000
            // times 2) and a 2-byte block of 16 bits.
            wav.put("RIFF".getBytes()).putInt(36 + 80_000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(80_000);
            Files.write(track.file.toPath(), wav.array());
            addToLibrary(track);
        }
        BackgroundAudioService service = start();
        ExoPlayer player = service.player;
        // ExoPlayer prepares on its own thread while its callbacks reach the paused main looper,
        // so each round sleeps the real thread 10 ms and advances the looper 10 ms; after 500
        // rounds, about 5 seconds, it returns whatever state the player has reached.
        for (int i = 0; i < 500 && player.getPlaybackState() != Player.STATE_READY; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return service;
    }

    @Test
    public void sessionCallbackPlaysPausesSkipsAndRestarts() throws Exception {
        BackgroundAudioService service = startReady();
        ExoPlayer player = service.player;
        // the commands as the session hands them to the service's callback
        MediaSessionCompat.Callback session = service.mediaCallback;

        session.onPlay();
        // The calls go straight to the callback rather than through a MediaController, so their
        // effect on the player can be checked at once.
        assertTrue(player.getPlayWhenReady());
        session.onPause();
        assertFalse(player.getPlayWhenReady());

        session.onSkipToNext();
        // Skipping to next from the first track lands on index 1 and moves currentTrack along with
        // it.
        assertEquals(1, player.getCurrentMediaItemIndex());
        assertEquals("Second", BackgroundAudioService.currentTrack.title);
        // past 3 s previous restarts the track; within 3 s it goes to the track before
        player.seekTo(4000);
        session.onSkipToPrevious();
        assertEquals(1, player.getCurrentMediaItemIndex());
        assertEquals(0, player.getCurrentPosition());
        // The restart left the position at 0, which sends this second call down the other branch.
        session.onSkipToPrevious();
        assertEquals(0, player.getCurrentMediaItemIndex());
        assertEquals("First", BackgroundAudioService.currentTrack.title);
    }

    @Test
    public void mediaButtonsFocusUnpluggingAndDestroyActOnThePlayer() throws Exception {
        BackgroundAudioService service = startReady();
        ExoPlayer player = service.player;
        ShadowAudioManager audio = shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE));

        // play asks for focus; the session lets media buttons pause while playing, play while paused
        service.mediaCallback.onPlay();
        // The service itself is the focus listener given in the request, and it is the same
        // listener it abandons on destroy further down.
        assertEquals(service, audio.getLastAudioFocusRequest().listener);
        // Pause is offered while playing and play while paused, so one media button toggles
        // playback.
        assertTrue((service.mediaSession.getController().getPlaybackState().getActions()
                & PlaybackStateCompat.ACTION_PAUSE) != 0);
        service.mediaCallback.onPause();
        assertTrue((service.mediaSession.getController().getPlaybackState().getActions()
                & PlaybackStateCompat.ACTION_PLAY) != 0);
        service.mediaCallback.onPlay();
        // isPlaying needs both playWhenReady and a ready player, which is why this test starts
        // through startReady.
        assertTrue(player.isPlaying());

        // The unplugged-headphones broadcast pauses playback by clearing playWhenReady.
        send(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertFalse(player.getPlayWhenReady());

        controller.destroy();
        // Cleared so that tearDown does not destroy the service a second time.
        controller = null;
        assertEquals(service, audio.getLastAbandonedAudioFocusListener());
        // a released player has stopped its playback thread
        Thread playback = player.getPlaybackLooper().getThread();
        // join waits at most 2 s for the released player's thread to end.
        playback.join(2000);
        assertFalse(playback.isAlive());
    }

    @Test
    public void repeatAndShuffleCommandsReachThePlayer() {
        addToLibrary(track("First", "A", 1));
        BackgroundAudioService service = start();
        assertEquals(Player.REPEAT_MODE_OFF, service.player.getRepeatMode());

        // The REPEAT broadcast carries no extras and the service reads
        // FavoritesManager.repeatMode, so the field must be set before sending; 0 becomes
        // REPEAT_MODE_ALL.
        FavoritesManager.repeatMode = 0;
        send(new Intent("REPEAT"));
        assertEquals(Player.REPEAT_MODE_ALL, service.player.getRepeatMode());

        FavoritesManager.shuffle = true;
        // SHUFFLE likewise takes its value from FavoritesManager.shuffle, which is set first.
        send(new Intent("SHUFFLE"));
        assertTrue(service.player.getShuffleModeEnabled());
    }
}
