/*
 * A named favourites group: the saved track entries plus two runtime lists that loadFavorites
 * fills with player-ready tracks and ExoPlayer media items.
 */
package app.favorites;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteMediaGroup {

    public final List<FavoriteMediaItem> faves;
    public String name;
    /**
     * Transient, so Gson leaves these out of the saved JSON; after parsing they are null until
     * loadFavorites rebuilds them, and mediaFiles also starts null after the constructor.
     */
    public transient ArrayList mediaItems, mediaFiles;

    public FavoriteMediaGroup(String faveName, List<FavoriteMediaItem> mediaList) {
        Intrinsics.checkNotNullParameter(faveName, "faveName");
        name = faveName;
        this.faves = mediaList;
        mediaItems = new ArrayList();
    }

    /**
     * Hashes name and faves only, matching equals; the transient lists play no part.
     */
    public final int hashCode() {
        return ((name.hashCode() * 31) + faves.hashCode());
    }

    public final String toString() {
        return "FavoriteMediaModel(faveName=" + name + ", faves=" + faves + ')';
    }


    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavoriteMediaGroup)) {
            return false;
        }
        FavoriteMediaGroup favoriteMediaList = (FavoriteMediaGroup) obj;
        if (!Intrinsics.areEqual(this.name, favoriteMediaList.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.faves, favoriteMediaList.faves)) {
            return false;
        }
        return true;
    }
}
