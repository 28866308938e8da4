/*
 * Clears the whole dial input on a long press and redraws it in "dial" mode.
 */
package app.music;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DialLongClickListener implements View.OnLongClickListener {
    public final DialFragment fragment;
       public DialLongClickListener(DialFragment dialFragment) {
        this.fragment = dialFragment;
    }

    @Override
    public boolean onLongClick(View view) {
        DialFragment dialFragment = fragment;
        Intrinsics.checkNotNullParameter(dialFragment, "this$0");
        dialFragment.input = "";
        dialFragment.updateDisplay("dial");
        // Returning true consumes the long press, so the view does not also deliver a click for
        // it.
        return true;
    }
}
