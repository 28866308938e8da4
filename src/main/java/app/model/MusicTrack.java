/*
 * Carries a track's file metadata, and for the service's current-track instance also the player
 * state that screens read. Library tracks are built with the six-argument constructor. The current
 * track is built empty and refreshed with setTrack, which copies only the metadata and leaves
 * player, position, selected and fragment as they were. isPlaying compares a track's path with the
 * service's current track, and getCover reads the embedded artwork from the file on every call.
 */
package app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayer;

import java.io.File;

import app.listeners.PlaybackProgressListener;

/**
 * One track of the music library. The service keeps one more instance as its current track: it
 * takes the playing track's data through setTrack and holds the player, the progress and the screen
 * that shows them.
 */
public class MusicTrack {
    public String path;
    public String title;
    public String album;
    public String artist;
    public long duration;
    public int id;
    public File file;
    public Uri uri;

    public ExoPlayer player;
    public long position;
    /** Marked when its row in a list was tapped last (RowClickListener). */
    public boolean selected;
    /** The screen that shows this track (the MusicFragment), told of each update. */
    public PlaybackProgressListener fragment;

    public MusicTrack() {
    }

    /**
     * duration is a boxed Long that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public MusicTrack(String path, String title, String album, Long duration, String artist, int id) {
        this.path = path;
        this.title = title;
        this.album = album;
        this.duration = duration;
        this.artist = artist;
        this.id = id;
    }

    public void setTrack(MusicTrack track) {
        this.path = track.path;
        this.title = track.title;
        this.album = track.album;
        this.duration = track.duration;
        this.artist = track.artist;
        this.id = track.id;
        this.file = track.file;
        this.uri = track.uri;
    }

    /**
     * Pushes the current title and progress to the screen that shows this track, if one is set.
     */
    public void update() {
        PlaybackProgressListener listener = this.fragment;
        if (listener != null) {
            listener.updateMusicInfo();
            // Without a player the screen still gets updateMusicInfo but no progress.
            if (player != null) {
                listener.updateProgress(player.getCurrentPosition(), player.getDuration());
            }
        }
    }

    /**
     * Whether the service is playing this track now: it is the service's current track (same path)
     * and the service's player is playing.
     */
    public Boolean isPlaying() {
        MusicTrack current = com.example.idrivemodule.Services.BackgroundAudioService.currentTrack;
        // BackgroundAudioService.currentTrack must be set, or reading current.player throws
        // NullPointerException; a null path gives false.
        return current.player != null && current.player.isPlaying() && path != null && path.equals(current.path);
    }

    /**
     * The cover embedded in the file, or null when it has none or cannot be read.
     */
    public Bitmap getCover() {
        if (path == null) {
            return null;
        }
        // Each call opens and releases a new retriever, so covers are never cached and every bind
        // reads the file again.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] art = retriever.getEmbeddedPicture();
            return art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // release is wrapped so that a failure there cannot replace the result being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
