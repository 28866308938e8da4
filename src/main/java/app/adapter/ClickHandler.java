/*
 * Handles row taps for two adapters, chosen by kind: 0 toggles which AlbumAdapter row is open, and
 * any other kind opens the exit dialog for a ShortcutAdapter row.
 */
package app.adapter;

import android.view.View;

import app.bluetooth.ExitDialog;
import kotlin.jvm.internal.Intrinsics;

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
                AlbumAdapter adapter = (AlbumAdapter)this.target;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                int oldExpanded = adapter.expandedPosition;
                // Tapping the row that is already open closes it, and no row is opened.
                if (oldExpanded == position) {
                    if (oldExpanded != -1) {
                        adapter.expandedPosition = -1;
                        adapter.notifyItemChanged(oldExpanded);
                        return;
                    }
                    return;
                }
                // Otherwise the old row is closed first and then the tapped row opens. Example:
                // with row 2 open, a tap on row 5 rebinds rows 2 and 5 and leaves expandedPosition
                // at 5. A position outside the album list only closes the old row.
                if (oldExpanded != -1) {
                    adapter.expandedPosition = -1;
                    adapter.notifyItemChanged(oldExpanded);
                }
                if (position >= 0 && position < adapter.albums.size()) {
                    adapter.expandedPosition = position;
                    adapter.notifyItemChanged(position);
                }
                return;
            }
            default: {
                ShortcutAdapter.ShortcutViewHolder holder = (ShortcutAdapter.ShortcutViewHolder)this.target;
                ExitDialog.showExitDialog(holder.adapter.context, new ItemSelectionCallback(holder, position));
                return;
            }
        }
    }
}
