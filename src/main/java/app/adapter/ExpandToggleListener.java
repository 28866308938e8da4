/*
 * Toggles which row of the FavoritesAdapter is expanded, keeping at most one row open through the
 * adapter's shared expandedPosition field, where -1 means no row is open.
 */
package app.adapter;

import android.view.View;

public final class ExpandToggleListener implements View.OnClickListener {
    public final FavoritesAdapter adapter;
    public final int position;

    public ExpandToggleListener(FavoritesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Example: with row 2 open, a click on row 5 collapses and refreshes row 2, then opens and
        // refreshes row 5; a second click on row 5 only collapses it.
        int old = adapter.expandedPosition;
        if (old == position) {
            if (old != -1) {
                adapter.expandedPosition = -1;
                adapter.notifyItemChanged(old);
            }
        } else {
            if (old != -1) {
                adapter.expandedPosition = -1;
                adapter.notifyItemChanged(old);
            }
            // A position outside the list leaves every row collapsed once the old one is closed.
            if (position >= 0 && position < adapter.items.size()) {
                adapter.expandedPosition = position;
                adapter.notifyItemChanged(position);
            }
        }
    }
}
