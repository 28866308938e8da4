package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.view.View;

import app.bluetooth.MessageDialog;
import app.favorites.AppMenuItem;

/**
 * Click handler for grid item actions and for the cancel side of a message dialog.
 */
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
                GridItemAdapter gridItemAdapter = (GridItemAdapter) this.target;
                AppMenuItem appMenuItem = (AppMenuItem) this.payload;

                Intrinsics.checkNotNullParameter(gridItemAdapter, "this$0");
                Intrinsics.checkNotNullParameter(appMenuItem, "$item");
                gridItemAdapter.itemHandler.onItemSelected(appMenuItem);
                return;
            case 1:
                GridItemAdapter gridItemAdapter2 = (GridItemAdapter) this.target;
                AppMenuItem appMenuItem2 = (AppMenuItem) this.payload;

                Intrinsics.checkNotNullParameter(gridItemAdapter2, "this$0");
                Intrinsics.checkNotNullParameter(appMenuItem2, "$item");
                // Action code 3 for the grid item.
                gridItemAdapter2.itemHandler.onItemAction(appMenuItem2, 3);
                return;
            default:
                Dialog dialog2 = (Dialog) this.target;
                MessageDialog.Listener listener = (MessageDialog.Listener) this.payload;

                Intrinsics.checkNotNullParameter(dialog2, "$this_apply");
                dialog2.dismiss();
                if (listener != null) {
                    // Unlike the accept button in DialogActionClickListener, this passes null
                    // instead of entered text.
                    listener.onAccept(null);
                    return;
                }
                return;
        }
    }
}
