/*
 * Mirrors the watched view's focus into DialFragment.keyboardPending, setting it true on gain and
 * false on loss.
 */
package app.music;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class TitleFocusListener implements View.OnFocusChangeListener {
    public final DialFragment fragment;

    public TitleFocusListener(DialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        // Losing focus clears the flag; DialPadClickListener action 2 only ever sets it true.
        this.fragment.keyboardPending = hasFocus;
        
    }
}
