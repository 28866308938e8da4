/*
 * Wraps one view, and Impl gives that host an AnimationHolder that points back to it.
 */
package app.view;

import android.view.View;

import app.compat.AnimationHolder;

/**
 * Hosts a container view whose parent is redrawn while the container animates.
 */
public class ContainerHost {
    public final View view;

    public ContainerHost(View view) {
        this.view = view;
    }

    /**
     * The animation holder of a host: outer is the host whose view is animated.
     */
    public static final class Impl implements AnimationHolder {
        /**
         * The only state Impl keeps; the view is reached through outer.view.
         */
        public final ContainerHost outer;

        public Impl(ContainerHost outer) {
            this.outer = outer;
        }
    }
}
