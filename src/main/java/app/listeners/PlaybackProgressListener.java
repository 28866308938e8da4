/*
 * MusicTrack.update calls updateMusicInfo, then updateProgress with the player's position and
 * duration.
 */
package app.listeners;

/**
 * The screen that shows the service's current track: it is told when the track changes and how far
 * it has played.
 */
public interface PlaybackProgressListener {
    void updateMusicInfo();

    void updateProgress(long position, long duration);
}
