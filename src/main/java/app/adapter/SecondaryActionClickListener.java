/*
 * Handles clicks for grid items and dialogs, chosen by kind. Kind 0 reports a selection to
 * GridItemAdapter's handler and kind 1 reports action 3. Any other kind dismisses the target
 * Dialog and then calls MessageDialog.Listener.onAccept with null, unlike the default of
 * DialogActionClickListener, which passes the typed text.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.view.View;

import app.bluetooth.MessageDialog;
import app.favorites.AppMenuItem;

public final class SecondaryActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public SecondaryActionClickListener(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                GridItemAdapter selectAdapter = (GridItemAdapter) this.target;
                AppMenuItem selectedItem = (AppMenuItem) this.payload;

                Intrinsics.checkNotNullParameter(selectAdapter, "this$0");
                Intrinsics.checkNotNullParameter(selectedItem, "$item");
                selectAdapter.itemHandler.onItemSelected(selectedItem);
                return;
            case 1:
                GridItemAdapter actionAdapter = (GridItemAdapter) this.target;
                AppMenuItem actionItem = (AppMenuItem) this.payload;

                Intrinsics.checkNotNullParameter(actionAdapter, "this$0");
                Intrinsics.checkNotNullParameter(actionItem, "$item");
                actionAdapter.itemHandler.onItemAction(actionItem, 3);
                return;
            default:
                Dialog dialog = (Dialog) this.target;
                MessageDialog.Listener listener = (MessageDialog.Listener) this.payload;

                Intrinsics.checkNotNullParameter(dialog, "$this_apply");
                // The dialog is always dismissed first, even when no listener is set.
                dialog.dismiss();
                if (listener != null) {
                    listener.onAccept(null);
                    return;
                }
                return;
        }
    }
}
