/*
 * Wraps the list of favourite groups so that loadFavorites can parse the saved favourites with
 * Gson as one JSON object, with value equality over that list.
 */
package app.favorites;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteListHolder {
    public final List<FavoriteMediaGroup> faves;

    public FavoriteListHolder(List<FavoriteMediaGroup> faves) {
        // Rejects a null list when the constructor runs; Gson builds this class without calling
        // the constructor, so parsed JSON skips this check.
        Intrinsics.checkNotNullParameter(faves, "faves");
        this.faves = faves;
    }

    public final String toString() {
        return "FaveHolder(faves=" + this.faves + ')';
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavoriteListHolder)) {
            return false;
        }
        FavoriteListHolder favoriteListHolder = (FavoriteListHolder) obj;
        return Intrinsics.areEqual(this.faves, favoriteListHolder.faves);
    }

    public final int hashCode() {
        return this.faves.hashCode();
    }
}
