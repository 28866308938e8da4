package app.favorites;

import java.util.ArrayList;

import e8.a_2;

import f8.f_2;

/**
 * invoke returns a new empty ArrayList each time it is called.
 */
public final class UsedIdListSupplier extends f_2 implements a_2 {
    public static final UsedIdListSupplier INSTANCE = new UsedIdListSupplier();

    public UsedIdListSupplier() {
        super(0);
    }

    public final Object invoke() {
        return new ArrayList();
    }
}
