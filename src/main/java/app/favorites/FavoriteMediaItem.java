/*
 * A saved snapshot of one track's path, tags, length and id, taken from a MusicTrack, with
 * equality and hashing over all six fields so that copies compare equal.
 */
package app.favorites;

import app.model.MusicTrack;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteMediaItem {

    public final String path;
    public final String title;
    public final String album;
    public final long duration;
    public final String artist;
    public final int mediaId;

    /**
     * Copies each field from the track; a null path, title, album or artist makes the Intrinsics
     * check throw, while duration and id are copied unchecked.
     */
    public FavoriteMediaItem(MusicTrack track) {
        String path = track.path;
        Intrinsics.checkNotNullExpressionValue(path, "media.path");
        String title = track.title;
        Intrinsics.checkNotNullExpressionValue(title, "media.title");
        String album = track.album;
        Intrinsics.checkNotNullExpressionValue(album, "media.album");
        long duration = track.duration;
        String artist = track.artist;
        Intrinsics.checkNotNullExpressionValue(artist, "media.artist");
        this.path = path;
        this.title = title;
        this.album = album;
        this.duration = duration;
        this.artist = artist;
        this.mediaId = track.id;
    }

    public final int hashCode() {
        // Chains the fields with the usual multiplier 31; the long duration folds its upper and
        // lower 32 bits by XOR, as Long.hashCode does, so duration 1 contributes 1 and 2^32 also
        // contributes 1.
        return ((((((this.path.hashCode() * 31) + this.title.hashCode()) * 31 + this.album.hashCode()) * 31 + ((int) (this.duration ^ (this.duration >>> 32)))) * 31 + this.artist.hashCode()) * 31) + this.mediaId;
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
        // Equal only when all six fields match; the string fields compare by content.
        if (!Intrinsics.areEqual(this.path, favoriteMediaItem.path) || !Intrinsics.areEqual(this.title, favoriteMediaItem.title) || !Intrinsics.areEqual(this.album, favoriteMediaItem.album) || this.duration != favoriteMediaItem.duration || !Intrinsics.areEqual(this.artist, favoriteMediaItem.artist) || this.mediaId != favoriteMediaItem.mediaId) {
            return false;
        }
        return true;
    }
}
