/*
 * Handles clicks on two settings buttons, chosen by the action fixed at construction. Action 0
 * shows page 4 with its title string. Any other action opens a custom dialog from dialog_new_fave
 * whose accept button gets a DialogActionClickListener with mode 3. That listener carries a
 * FaveAddCallback, which handles the name the user enters.
 */
package app.music;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.adapter.DialogActionClickListener;
import com.solverio.ilink.server.R;
import kotlin.jvm.internal.Intrinsics;

public final class FaveClickListener implements View.OnClickListener {
    public final int action;
    public final MusicSettingsFragment fragment;
       public FaveClickListener(MusicSettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0 -> {
                MusicSettingsFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The page index and title are passed unchanged to showPage.
                fragment.showPage(4, "\u0622\u062e\u0631\u06cc\u0646 \u0622\u0647\u0646\u06af \u0647\u0627");

            }
            default -> {
                       MusicSettingsFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Context context = fragment.mContext;
        Intrinsics.checkNotNullExpressionValue(context, "mContext");
        // The callback is built before the dialog so it can be handed to the accept button's
        // listener.
        final FaveAddCallback listener = new FaveAddCallback(fragment);
        final Dialog dialog = new Dialog(context);
        // It must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_new_fave);
        Window window = dialog.getWindow();
        // checkNotNull throws if the dialog has no window, before any window setting is applied.
        Intrinsics.checkNotNull(window);
        // The transparent window background and the wrap_content size leave the dialog layout to
        // define the visible shape.
        window.setBackgroundDrawableResource(R.color.transparent);
        // With wrap_content on both axes, the dialog takes the size of its layout instead of the
        // default dialog width.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The back key can dismiss the dialog. That path never reaches the accept button, so
        // FaveAddCallback is not called.
        dialog.setCancelable(true);
        dialog.findViewById(R.id.tvBtnAccept2).setOnClickListener(new DialogActionClickListener(dialog, listener, 3));
        dialog.show(); 
            }
        }
    }
}
