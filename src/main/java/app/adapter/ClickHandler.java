package app.adapter;

import android.view.View;

import app.bluetooth.ExitDialog;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 expects an AlbumAdapter as target. Any other kind expects a
 * ShortcutAdapter.ShortcutViewHolder, and a mismatched target fails the cast.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int position;

    public ClickHandler(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                AlbumAdapter this$0 = (AlbumAdapter)this.target;
                int i = this.position;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                int oldExpanded = this$0.expandedPosition;
                // Tapping the expanded album collapses it.
                if (oldExpanded == i) {
                    if (oldExpanded != -1) {
                        this$0.expandedPosition = -1;
                        this$0.notifyItemChanged(oldExpanded);
                        return;
                    }
                    return;
                }
                // Tapping a different album first collapses the old one.
                if (oldExpanded != -1) {
                    this$0.expandedPosition = -1;
                    this$0.notifyItemChanged(oldExpanded);
                }
                // An out-of-range position leaves nothing expanded.
                if (i >= 0 && i < this$0.albums.size()) {
                    this$0.expandedPosition = i;
                    this$0.notifyItemChanged(i);
                }
                return;
            }
            // Shows the exit dialog, handing the row position to ItemSelectionCallback.
            default: {
               ShortcutAdapter.ShortcutViewHolder this$0 = (ShortcutAdapter.ShortcutViewHolder)this.target;
                int i = this.position;
                ExitDialog.showExitDialog(this$0.adapter.context, new ItemSelectionCallback(this$0, i));
                return;
            }
        }
    }
}
