/*
 * A Function0 whose invoke returns a new empty ArrayList; FavoritesManager passes INSTANCE to
 * LazyKt.lazy to create its mediaFiles list on first use.
 */
package app.favorites;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MediaFileListSupplier extends Lambda implements Function0 {
    public static final MediaFileListSupplier INSTANCE = new MediaFileListSupplier();

    public MediaFileListSupplier() {
        super(0);
    }

    public final Object invoke() {
        return new ArrayList();
    }
}
