/*
 * Holds a list of path strings, with equality and hashing over that list.
 */
package app.favorites;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SelectedPathsModel {
    public final List<String> paths;

    public SelectedPathsModel(List<String> list) {
        // Stores the caller's list itself, without a copy or a null check, so later edits to that
        // list change this model and its hash.
        this.paths = list;
    }

    public final String toString() {
        return "SelectedMediaModel(list=" + this.paths + ')';
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SelectedPathsModel)) {
            return false;
        }
        SelectedPathsModel selectedMediaModel = (SelectedPathsModel) obj;
        return Intrinsics.areEqual(this.paths, selectedMediaModel.paths);
    }

    public final int hashCode() {
        return this.paths.hashCode();
    }
}
