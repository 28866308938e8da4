/*
 * Forwards a click on a grid item to the GridItemAdapter's itemHandler. Kind 0 reports a plain
 * item click, and any other kind reports action 4 for the same item. The Kotlin checks make a null
 * owner or item fail when clicked.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.favorites.AppMenuItem;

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
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                owner.itemHandler.onItemClicked(item);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                owner.itemHandler.onItemAction(item, 4);
                return;
            }
        }
    }
}
