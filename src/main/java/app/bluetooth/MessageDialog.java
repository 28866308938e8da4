/*
 * Shows a titleless message dialog with message, title, accept and cancel labels and an optional
 * second button row, wiring two cards to click listeners that receive the dialog and an optional
 * Listener. showDialogWithDefaults lets callers pass a bitmask that swaps chosen arguments for
 * defaults before it delegates to the shared INSTANCE.
 */
package app.bluetooth;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.adapter.SecondaryActionClickListener;
import app.adapter.ActionClickListener;

import com.solverio.ilink.server.R;

public final class MessageDialog {

    /**
     * The instance keeps no fields, so one object serves every call.
     */
    public static final MessageDialog INSTANCE = new MessageDialog();

    /**
     * Bits 4, 8, 16, 32 and 64 replace title, listener, cancelable, acceptText and cancelText with
     * defaults, and bit 128 alone decides whether the second row shows; bits 1 and 2 have no
     * effect. For example, mask 36 (32 + 4) blanks the title and uses the default accept label,
     * leaving the rest as passed and the second row hidden.
     */
    public static void showDialogWithDefaults(Context context, String message, String title, Listener listener, boolean cancelable, String acceptText, String cancelText, int mask) {
        if ((mask & 4) != 0) {
            title = "";
        }
        if ((mask & 8) != 0) {
            listener = null;
        }
        if ((mask & 16) != 0) {
            cancelable = false;
        }
        if ((mask & 32) != 0) {
            acceptText = "تایید";
        }
        if ((mask & 64) != 0) {
            cancelText = "بازگشت";
        }
        boolean showSecondButton = (mask & 128) != 0;
        INSTANCE.showDialog(context, message, title, listener, cancelable, acceptText, cancelText, showSecondButton);
    }



    public final void showDialog(Context context, String message, String title, Listener listener, boolean cancelable, String acceptText, String cancelText, boolean showSecondButton) {

        // These checks fail fast with a Kotlin exception that names the parameter; listener is not
        // checked and may be null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(acceptText, "acceptText");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cancelText, "cancelText");

        final Dialog dialog = new Dialog(context);
        // FEATURE_NO_TITLE must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_dialog);

        Window dialogWindow = dialog.getWindow();
        kotlin.jvm.internal.Intrinsics.checkNotNull(dialogWindow);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);

        // WRAP_CONTENT for both width and height, so the layout sets the card size.
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((TextView) dialog.findViewById(R.id.tvMessage)).setText(message);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        // cancelable controls whether back presses and outside taps close the dialog without going
        // through a card.
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.tvBtnAccept)).setText(acceptText);
        ((TextView) dialog.findViewById(R.id.tvBtnCancel)).setText(cancelText);
        ((RelativeLayout) dialog.findViewById(R.id.secondBtnHolder)).setVisibility(showSecondButton ? View.VISIBLE : View.GONE);

        ((CardView) dialog.findViewById(R.id.btnAccept2)).setOnClickListener(new SecondaryActionClickListener(dialog, listener, 2));
        ((CardView) dialog.findViewById(R.id.btnCancel)).setOnClickListener(new ActionClickListener(dialog, listener, 1));
        dialog.show();
    }

    /**
     * onAccept receives a string input and onCancel receives nothing.
     */
    public interface Listener {

        void onAccept(String input);

        void onCancel();
    }
}
