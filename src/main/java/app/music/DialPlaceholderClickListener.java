package app.music;

import android.view.View;

/**
 * Two shared instances, type 0 and type 1. A click does nothing for either type.
 */
public final class DialPlaceholderClickListener implements View.OnClickListener {
        public static final DialPlaceholderClickListener PLACEHOLDER = new DialPlaceholderClickListener(0);
        public static final DialPlaceholderClickListener PLACEHOLDER_ALT = new DialPlaceholderClickListener(1);

    public final int type;

    public DialPlaceholderClickListener(final int type) {
        this.type = type;
    }

    @Override
    public void onClick(View v) {
    }
}
