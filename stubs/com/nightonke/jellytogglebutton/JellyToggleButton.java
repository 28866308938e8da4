// Stand-in for the unserved library com.nightonke:jellytogglebutton (no registry serves it):
// a two-state toggle (left = off, right = on) that tells its listener where it settled.
package com.nightonke.jellytogglebutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class JellyToggleButton extends CompoundButton {

    public interface OnStateChangeListener {
        /** process is 0 at the left end and 1 at the right end. */
        void onStateChange(float process, State state, JellyToggleButton jtb);
    }

    private OnStateChangeListener onStateChangeListener;

    public JellyToggleButton(Context context) {
        this(context, null);
    }

    public JellyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain track: green when on (right), grey when off (left).
        StateListDrawable track = new StateListDrawable();
        track.addState(new int[]{android.R.attr.state_checked}, track(0xFF43A047));
        track.addState(new int[0], track(0xFF9E9E9E));
        setBackground(track);
    }

    private static GradientDrawable track(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(100f);
        return shape;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /** Moves the toggle to the right (checked) or left end; the listener is told only if callListener. */
    public void setChecked(boolean checked, boolean callListener) {
        super.setChecked(checked);
        if (callListener && onStateChangeListener != null) {
            // This jumps straight to an end and reports only LEFT or RIGHT with process 0 or 1,
            // while the library animates and also reports LEFT_TO_RIGHT and RIGHT_TO_LEFT with
            // values in between.
            onStateChangeListener.onStateChange(checked ? 1f : 0f, checked ? State.RIGHT : State.LEFT, this);
        }
    }
}
