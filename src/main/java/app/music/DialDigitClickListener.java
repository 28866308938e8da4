/*
 * Maps the action number chosen at construction to a dial character. Action 0 appends "#", action
 * 1 appends "1", and every other value appends "5".
 */
package app.music;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DialDigitClickListener implements View.OnClickListener {
    public final int action;
    public final DialFragment fragment;
       public DialDigitClickListener(DialFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0 -> {
                DialFragment dialFragment = fragment;
        Intrinsics.checkNotNullParameter(dialFragment, "this$0");
        dialFragment.appendDigit("#");

            }
            case 1 -> {
                DialFragment dialFragment = fragment;
        Intrinsics.checkNotNullParameter(dialFragment, "this$0");
        dialFragment.appendDigit("1");

            }
            // Default covers every remaining action, so 2, 7 or -1 all add "5".
            default -> {
 DialFragment dialFragment = fragment;
        Intrinsics.checkNotNullParameter(dialFragment, "this$0");
        dialFragment.appendDigit("5");
       
            }
        }
    }
}
