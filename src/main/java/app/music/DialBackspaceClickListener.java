package app.music;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * One listener class serves several dial keys, and the action fixed at construction picks the
 * behaviour. Action 0 appends "9", 1 deletes the last character, 2 hides the keyboard and 3
 * appends "3". Any other value appends "7".
 */
public final class DialBackspaceClickListener implements View.OnClickListener {
    public final int action;
    public final DialFragment fragment;
       public DialBackspaceClickListener(DialFragment dialFragment, int action) {
        this.action = action;
        this.fragment = dialFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0 -> {
                DialFragment dialFragment = this.fragment;
        Intrinsics.checkNotNullParameter(dialFragment, "this$0");
        dialFragment.appendDigit("9");

            }
            case 1 -> {
                DialFragment dialFragment = this.fragment;
        Intrinsics.checkNotNullParameter(dialFragment, "this$0");
        // The length check keeps substring from being called with an end of -1 on empty input,
        // which would throw. For example, "12" becomes "1", while "" stays "".
        if (dialFragment.input.length() > 0) {
            dialFragment.input = dialFragment.input.substring(0, dialFragment.input.length() - 1);
        }
        // The display is redrawn in "dial" mode even when there was nothing to delete.
        dialFragment.updateDisplay("dial");

            }
            case 2 -> {
                DialFragment dialFragment = this.fragment;
        Intrinsics.checkNotNullParameter(dialFragment, "this$0");
        dialFragment.hideKeyboard();

            }
            case 3 -> {
                DialFragment dialFragment = this.fragment;
        Intrinsics.checkNotNullParameter(dialFragment, "this$0");
        dialFragment.appendDigit("3");
  
            }
            // Every unlisted action lands here, so both 4 and -1 append "7".
            default -> {
                DialFragment dialFragment = this.fragment;
        Intrinsics.checkNotNullParameter(dialFragment, "this$0");
        dialFragment.appendDigit("7");

            }
        }
    }
}
