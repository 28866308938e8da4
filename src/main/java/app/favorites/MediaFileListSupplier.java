package app.favorites;

import java.util.ArrayList;

import e8.a_2;

import f8.f_2;

/**
 * invoke returns a new empty ArrayList each time it is called.
 */
public final class MediaFileListSupplier extends f_2 implements a_2 {
    public static final MediaFileListSupplier INSTANCE = new MediaFileListSupplier();

    public MediaFileListSupplier() {
        super(0);
    }

    public final Object invoke() {
        return new ArrayList();
    }
}
