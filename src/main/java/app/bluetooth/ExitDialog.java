/*
 * Builds and shows a titleless, cancelable yes/no dialog whose three labels follow the configured
 * language, and reports the choice to a ConfirmCallback. Either card dismisses the dialog before
 * calling the callback: no calls cancel and yes calls onConfirm. Closing it with back or an
 * outside tap calls neither, since no cancel listener is set.
 */
package app.bluetooth;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.callback.ConfirmCallback;
import app.favorites.AppConfig;
import app.util.EnumMapper;

import com.solverio.ilink.server.R;

public final class ExitDialog {
    /**
     * callback must be non-null, because both click handlers call it without a check.
     */
    public static void showExitDialog(Context context, final ConfirmCallback callback) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        // The transparent window background and wrap-content size leave the card_root drawable,
        // set below, as the visible shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        TextView yes = dialog.findViewById(R.id.yes);
        TextView no = dialog.findViewById(R.id.no);
        TextView exitText = dialog.findViewById(R.id.exit_text);
        CardView cardNo = dialog.findViewById(R.id.card_no);
        CardView cardYes = dialog.findViewById(R.id.card_yes);
        // EnumMapper.ordinal maps the stored language value to a case: 1, 2 and 3 pick the _en,
        // _ch and _sp strings, and any other result falls back to the _fa strings.
        switch (EnumMapper.ordinal(AppConfig.instance.language)) {
            case 1:
                yes.setText(R.string.yes_en);
                no.setText(R.string.no_en);
                exitText.setText(R.string.delete_en);
                break;
            case 2:
                yes.setText(R.string.yes_ch);
                no.setText(R.string.no_ch);
                exitText.setText(R.string.delete_ch);
                break;
            case 3:
                yes.setText(R.string.yes_sp);
                no.setText(R.string.no_sp);
                exitText.setText(R.string.delete_sp);
                break;
            default:
                yes.setText(R.string.yes_fa);
                no.setText(R.string.no_fa);
                exitText.setText(R.string.delete_fa);
                break;
        }
        cardNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                callback.cancel();
            }
        });
        cardYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                callback.onConfirm();
            }
        });
        CardView cardRoot = dialog.findViewById(R.id.card_root);
        cardRoot.setBackgroundResource(R.drawable.card_dialog);
        dialog.show();
    }
}
