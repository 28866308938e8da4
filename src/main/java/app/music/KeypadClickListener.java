/*
 * Click listener for DialFragment keypad buttons. The kind fixed at construction picks the
 * character appended: 0 gives "*", 1 gives "0", and any other value gives "4".
 */
package app.music;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class KeypadClickListener implements View.OnClickListener {

    public final DialFragment fragment;
    public final int kind;

    public KeypadClickListener(DialFragment fragment, int kind) {
        super();
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // An unknown kind falls to the default branch, so it appends "4" instead of failing.
        switch (this.kind) {
            case 0: {
                DialFragment dialFragment = this.fragment;
                // Fails at once if the fragment given to the constructor was null, before
                // appendDigit is reached.
                Intrinsics.checkNotNullParameter(dialFragment, "this$0");
                dialFragment.appendDigit("*");
                return;
            }

            case 1: {
                DialFragment dialFragment = this.fragment;
                Intrinsics.checkNotNullParameter(dialFragment, "this$0");
                dialFragment.appendDigit("0");
                return;
            }

            default: {
                DialFragment dialFragment = this.fragment;
                Intrinsics.checkNotNullParameter(dialFragment, "this$0");
                dialFragment.appendDigit("4");
            }
        }
    }
}
