/*
 * Handles a tap on an artist row's clickHolder by toggling which row of ArtistAdapter is expanded.
 * It keeps the adapter and the row position fixed at bind time, writes expandedPosition directly
 * and has the affected rows rebound with notifyItemChanged.
 */
package app.adapter;

import android.view.View;

public final class ArtistClickListener implements View.OnClickListener {

    public final ArtistAdapter adapter;
    public final int position;

    public ArtistClickListener(ArtistAdapter adapter, int pos) {
        this.adapter = adapter;
        this.position = pos;
    }

    // Collapses the open artist and expands the clicked one, or collapses it if it was open
    @Override
    public void onClick(View v) {
        // The old row is collapsed and notified first so it redraws closed. A position outside the
        // list leaves nothing expanded. For example, if row 2 is open and row 5 is clicked, both
        // rows 2 and 5 are rebound.
        int expanded = adapter.expandedPosition;
        if (expanded != position) {
            if (expanded != -1) {
                adapter.expandedPosition = -1;
                adapter.notifyItemChanged(expanded);
            }
            if (position >= 0 && position < adapter.artists.size()) {
                adapter.expandedPosition = position;
                adapter.notifyItemChanged(position);
            }
        } else if (expanded != -1) {
            adapter.expandedPosition = -1;
            adapter.notifyItemChanged(expanded);
        }
    }
}
