package app.music;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dispatches dial pad actions by the number chosen at construction. Action 0 appends "8", 1 places
 * a call to the current input, 2 sets keyboardPending, 3 appends "2", and any other value appends
 * "6".
 */
public final class DialPadClickListener implements View.OnClickListener {
    public final int action;
    public final DialFragment fragment;
       public DialPadClickListener(DialFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        boolean forward = true;
        switch (action) {
            case 0 -> {
                DialFragment dialFragment = fragment;
        Intrinsics.checkNotNullParameter(dialFragment, "this$0");
        dialFragment.appendDigit("8");

            }
            case 1 -> {
                DialFragment dialFragment = fragment;
        Intrinsics.checkNotNullParameter(dialFragment, "this$0");
        // With empty input the flag turns false and no call intent is built, so a call never
        // starts with a blank number.
        if (dialFragment.input.length() <= 0) {
            forward = false;
        }
        if (forward) {
            Intent intent = new Intent("android.intent.action.CALL");
            // Uri.fromParts encodes the number as the scheme-specific part, so a typed "#" is
            // escaped rather than read as a URI fragment.
            intent.setData(Uri.fromParts("tel", dialFragment.input, null));
            // ACTION_CALL starts the call at once. Without the CALL_PHONE permission, Android
            // throws SecurityException.
            dialFragment.mContext.startActivity(intent);
        }

            }
            case 2 -> {
       DialFragment dialFragment = fragment;
        Intrinsics.checkNotNullParameter(dialFragment, "this$0");
        // The key only raises the flag and does nothing to the keyboard directly.
        dialFragment.keyboardPending = true;
 
            }
            case 3 -> {
 DialFragment dialFragment = fragment;
        Intrinsics.checkNotNullParameter(dialFragment, "this$0");
        dialFragment.appendDigit("2");


            }
            default -> {
                                DialFragment dialFragment = fragment;
        Intrinsics.checkNotNullParameter(dialFragment, "this$0");
        dialFragment.appendDigit("6");
        
            }
        }
    }
}
