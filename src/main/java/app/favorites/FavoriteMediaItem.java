package app.favorites;

import app.media.MusicTrack;

import v.d;

/**
 * Copies a MusicTrack's path, title, album, duration, artist and id so a favorite can be stored on
 * its own.
 */
public final class FavoriteMediaItem {

    public final String path;
    public final String title;
    public final String album;
    public final long duration;
    public final String artist;
    public final int mediaId;

    public FavoriteMediaItem(MusicTrack mediaItem) {
        String path2 = mediaItem.path;
        d.j(path2, "media.path");
        String title2 = mediaItem.title;
        d.j(title2, "media.title");
        String album2 = mediaItem.album;
        d.j(album2, "media.album");
        long duration2 = mediaItem.duration;
        String artist2 = mediaItem.artist;
        d.j(artist2, "media.artist");
        this.path = path2;
        this.title = title2;
        this.album = album2;
        this.duration = duration2;
        this.artist = artist2;
        this.mediaId = mediaItem.id;
    }

    public final int hashCode() {
        // Combines fields with multiplier 31. Duration is folded by XORing its high and low 32
        // bits, as Long.hashCode does. Every field that equals compares is included, mediaId too.
        return a1.d.e(this.artist, (a1.d.e(this.album, a1.d.e(this.title, this.path.hashCode() * 31, 31), 31) + ((int) (this.duration ^ (this.duration >>> 32)))) * 31, 31) + this.mediaId;
    }

    public final String toString() {
        return "FaveItem(path=" + this.path + ", title=" + this.title + ", album=" + this.album + ", duration=" + this.duration + ", artist=" + this.artist + ", id=" + this.mediaId + ')';
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavoriteMediaItem)) {
            return false;
        }
        FavoriteMediaItem favoriteMediaItem = (FavoriteMediaItem) obj;
        // All six fields must match, so the same path stored with a different mediaId counts as a
        // different item.
        if (!d.a(this.path, favoriteMediaItem.path) || !d.a(this.title, favoriteMediaItem.title) || !d.a(this.album, favoriteMediaItem.album) || this.duration != favoriteMediaItem.duration || !d.a(this.artist, favoriteMediaItem.artist) || this.mediaId != favoriteMediaItem.mediaId) {
            return false;
        }
        return true;
    }
}
