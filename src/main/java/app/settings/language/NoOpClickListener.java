/*
 * Provides a click listener that ignores every click whatever its action code, with two shared
 * instances for codes 0 and 1.
 */
package app.settings.language;

import android.view.View;


public final class NoOpClickListener implements View.OnClickListener {

    public final int action;
    public static final NoOpClickListener NO_OP = new NoOpClickListener(0);
    public static final NoOpClickListener DEFAULT = new NoOpClickListener(1);

    public NoOpClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Both branches return at once, so the action value never changes behaviour.
        switch (this.action) {
            case 0:
                return;
            default:
                return;
        }
    }


}
