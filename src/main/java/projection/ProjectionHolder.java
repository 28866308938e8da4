/*
 * A non-instantiable holder whose only member is the nested Callback class.
 */
package projection;

import android.app.Activity;

/**
 * Holds what a screen-capture consent request needs.
 */
public final class ProjectionHolder {
    private ProjectionHolder() {
    }

    /**
     * The activity that starts the consent screen (request code 1) when a consent intent is
     * forwarded to it.
     */
    public static final class Callback {
        /**
         * This is final, so a Callback stays tied to one activity. Another activity needs a new
         * Callback.
         */
        public final Activity activity;

        public Callback(Activity activity) {
            this.activity = activity;
        }
    }
}
