package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.favorites.AppMenuItem;

/**
 * Click handler for a grid item. Kind 0 opens the item; every other kind sends action code 4.
 */
public final class ItemActionClickListener implements View.OnClickListener {
    public final int kind;
    public final GridItemAdapter owner;
    public final AppMenuItem item;

    public ItemActionClickListener(GridItemAdapter owner, AppMenuItem item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                GridItemAdapter gridItemAdapter = this.owner;
                AppMenuItem appMenuItem = this.item;
                Intrinsics.checkNotNullParameter(gridItemAdapter, "this$0");
                Intrinsics.checkNotNullParameter(appMenuItem, "$item");
                gridItemAdapter.itemHandler.onItemClicked(appMenuItem);
                return;
            }
            default: {
                GridItemAdapter gridItemAdapter = this.owner;
                AppMenuItem appMenuItem = this.item;
                Intrinsics.checkNotNullParameter(gridItemAdapter, "this$0");
                Intrinsics.checkNotNullParameter(appMenuItem, "$item");
                // Action codes are shared across listeners: 1 comes from
                // DialogActionClickListener, 2 and 3 from the other listeners, and 4 only from
                // here.
                gridItemAdapter.itemHandler.onItemAction(appMenuItem, 4);
                return;
            }
        }
    }
}
