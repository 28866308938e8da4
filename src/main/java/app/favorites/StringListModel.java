/*
 * A Serializable wrapper around a list of strings, with equality and hashing over the list.
 */
package app.favorites;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * ArrayList and String are both Serializable, so an instance can be written whole with Java
 * serialization.
 */
public final class StringListModel implements Serializable {
    public final ArrayList<String> items;

    public StringListModel(ArrayList<String> list) {
        // Keeps the passed list itself, not a copy.
        this.items = list;
    }

    public final String toString() {
        return "ListDataModel(list=" + this.items + ')';
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StringListModel)) {
            return false;
        }
        StringListModel stringListModel = (StringListModel) obj;
        return Intrinsics.areEqual(this.items, stringListModel.items);
    }

    public final int hashCode() {
        return this.items.hashCode();
    }
}
