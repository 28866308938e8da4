/*
 * Shows each favorite group as a row with its name, a track count, edit and delete buttons, and an
 * inner list of tracks that is visible only for the row at expandedPosition. Taps on a row's
 * clickHolder go to ExpandToggleListener, which changes expandedPosition and refreshes the
 * affected rows. Taps on an inner track go to TrackClickHandler, which reports the pick to
 * FaveListener and later refreshes the group's row through DispatchRunnable.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.favorites.FavoriteMediaGroup;
import app.favorites.FavoritesManager;
import app.model.MusicTrack;

import com.solverio.ilink.server.R;

import java.util.ArrayList;

public final class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FaveViewHolder> {

    /**
     * Receives edit, delete and track-pick events; all three are called with the group bound to
     * the row that was tapped.
     */
    public final FaveListener listener;
    /**
     * Holds the same list object as FavoritesManager.faveList, so the row count and the data read
     * on binding follow that shared list.
     */
    public final ArrayList<FavoriteMediaGroup> items;
    /**
     * Read and written by ExpandToggleListener; -1 means every row is collapsed.
     */
    public int expandedPosition = -1;

    public interface FaveListener {
        void onEdit(FavoriteMediaGroup fave);

        void onDelete(FavoriteMediaGroup fave);

        void onTrackSelected(FavoriteMediaGroup fave, int trackIndex, MusicTrack track);
    }

    public FavoritesAdapter(FaveListener listener) {
        this.listener = listener;
        this.items = FavoritesManager.faveList;
    }

    /**
     * The itemView field declared here hides RecyclerView.ViewHolder.itemView, but both refer to
     * the same inflated view because the constructor also passes it to super.
     */
    public final class FaveViewHolder extends RecyclerView.ViewHolder {

        public FaveViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public final View itemView;
    }

    @NonNull
    @Override
    public FaveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row take the parent's layout
        // params while RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fave_item, parent, false);
        return new FaveViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FaveViewHolder holder, int position) {

        // Rows are bound by position, so a position beyond the current items size throws.
        FavoriteMediaGroup fave = items.get(position);
        // A group whose tracks were never loaded is shown as an empty one.
        if (fave.mediaItems == null) fave.mediaItems = new ArrayList();
        View v = holder.itemView;

        // نام گروه
        ((TextView) v.findViewById(R.id.tvFaveName)).setText(fave.name);

        // وضعیت باز / بسته
        boolean isOpen = (position == expandedPosition);
        // The row is open only when its position equals expandedPosition; the arrow is then turned
        // 180 degrees.
        v.findViewById(R.id.recyclerMusics).setVisibility(isOpen ? View.VISIBLE : View.GONE);
        ((ImageView) v.findViewById(R.id.imgOpenArrow)).setRotation(isOpen ? 180f : 0f);

        // نمایش یا عدم نمایش فلش
        v.findViewById(R.id.imgOpenArrow)
                .setVisibility((fave.mediaItems == null || fave.mediaItems.isEmpty())
                        ? View.GONE : View.VISIBLE);

        // تعداد آهنگ‌ها
        ((TextView) v.findViewById(R.id.tvCount))
                .setText(fave.mediaItems.isEmpty() ? "خالی" : v.getContext().getString(R.string.fave_count, fave.mediaItems.size()));

        // Click ها
        ((ImageView) v.findViewById(R.id.imgEdit))
                .setOnClickListener(x -> listener.onEdit(fave));
        ((ImageView) v.findViewById(R.id.imgDelete))
                .setOnClickListener(x -> listener.onDelete(fave));

        // باز و بسته کردن
        v.findViewById(R.id.clickHolder).setOnClickListener(new ExpandToggleListener(this, position));

        // RecyclerView داخلی
        RecyclerView rvMusics = holder.itemView.findViewById(R.id.recyclerMusics);

        // A new inner adapter and layout manager are made on every bind, and TrackClickHandler
        // receives this row's position so that a track pick can be traced back to its group.
        MusicTrackAdapter adapter = new MusicTrackAdapter(fave.mediaItems,
                new TrackClickHandler(this, position), 4);
        LinearLayoutManager lm = new LinearLayoutManager(holder.itemView.getContext());
        rvMusics.setAdapter(adapter);
        rvMusics.setLayoutManager(lm);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
