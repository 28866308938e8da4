/*
 * ArtistAdapter titles a row with name and takes its cover and nested list from tracks; the lists
 * are stored as given, not copied.
 */
package app.model;

import com.google.android.exoplayer2.MediaItem;

import java.util.List;

/**
 * The tracks of one artist, with the player items built for them in the same order.
 */
public class ArtistGroup {
    public final String name;
    public final List<MusicTrack> tracks;
    public final List<MediaItem> mediaFiles;

    public ArtistGroup(String name, List<MusicTrack> tracks, List<MediaItem> mediaFiles) {
        this.name = name;
        this.tracks = tracks;
        this.mediaFiles = mediaFiles;
    }
}
