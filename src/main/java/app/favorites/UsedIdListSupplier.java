/*
 * A Function0 whose invoke returns a new empty ArrayList; FavoritesManager passes INSTANCE to
 * LazyKt.lazy to create its usedIds list on first use.
 */
package app.favorites;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UsedIdListSupplier extends Lambda implements Function0 {
    public static final UsedIdListSupplier INSTANCE = new UsedIdListSupplier();

    public UsedIdListSupplier() {
        super(0);
    }

    public final Object invoke() {
        return new ArrayList();
    }
}
