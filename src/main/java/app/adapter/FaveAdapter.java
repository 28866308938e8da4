/*
 * Shows the scanned music library as a checklist for choosing favourites: each row shows a track's
 * title, artist and album, its cover, and a check box that is ticked when the track's path is in
 * selectedPaths. Rows are filled from FavoritesManager's media items at construction and on
 * reload(), and FaveCheckListener edits selectedPaths when a box is toggled, then redraws every
 * row. The track whose path matches the background service's current track is shown in blue while
 * it is playing and playSource is 4, and rows alternate between two background colours.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import app.favorites.FavoritesManager;
import app.model.MusicTrack;
import kotlin.jvm.internal.Intrinsics;

import com.example.idrivemodule.Services.BackgroundAudioService;
import com.solverio.ilink.server.R;

import java.util.ArrayList;
import java.util.List;

public final class FaveAdapter extends RecyclerView.Adapter<FaveAdapter.FaveViewHolder> {

    /**
     * Holds the file paths of the ticked tracks; it starts as a copy of the list passed in and is
     * changed only through FaveCheckListener.
     */
    public final ArrayList<String> selectedPaths;
    public ArrayList<MusicTrack> items;

    @Override
    public final void onBindViewHolder(FaveViewHolder holder, int position) {
        // The holder's adapter position is used for all lookups instead of the position argument.
        int pos = holder.getAdapterPosition();
        MusicTrack item = this.items.get(pos);
        View itemView = holder.itemView;
        TextView textView = itemView.findViewById(R.id.txtMusicName);
        String title = item.title;
        // A track with no title shows "Unknown"; a null artist or album appears as the text "null"
        // in the detail line.
        if (title == null) {
            title = "Unknown";
        }
        textView.setText(title);
        String detail = item.artist + " -  " + item.album;
        ((TextView) itemView.findViewById(R.id.txtMusicDetail)).setText(detail);
        ((CheckBox) itemView.findViewById(R.id.faveChecked)).setOnCheckedChangeListener(null);
        ((CheckBox) itemView.findViewById(R.id.faveChecked)).setChecked(this.selectedPaths.contains(this.items.get(pos).path));
        ((CheckBox) itemView.findViewById(R.id.faveChecked)).setOnCheckedChangeListener(new FaveCheckListener(this, item));
        // highlight the track that is currently playing
        boolean playing = false;
        // A row is blue only when its path equals the current track's path, the track reports
        // playing and playSource is 4; every other row is white.
        if (Intrinsics.areEqual(item.path, BackgroundAudioService.currentTrack.path)) {
            Boolean isPlaying = item.isPlaying();
            Intrinsics.checkNotNullExpressionValue(isPlaying, "info.isPlaying");
            playing = isPlaying.booleanValue() && BackgroundAudioService.playSource == 4;
        }
        int textColor = playing ? R.color.blue : R.color.white;
        ((TextView) itemView.findViewById(R.id.txtMusicName)).setTextColor(ContextCompat.getColor(itemView.getContext(), textColor));
        ((TextView) itemView.findViewById(R.id.txtMusicDetail)).setTextColor(ContextCompat.getColor(itemView.getContext(), textColor));
        // Even positions (0, 2, 4 and so on) get music_item_1 and odd ones get music_item_2.
        if (pos % 2 == 0) {
            ((ConstraintLayout) itemView.findViewById(R.id.root)).setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.music_item_1));
        } else {
            ((ConstraintLayout) itemView.findViewById(R.id.root)).setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.music_item_2));
        }
        // If reading the cover throws, the image view keeps whatever image the recycled view
        // showed before.
        try {
            Bitmap cover = item.getCover();
            if (cover != null) {
                ((ImageView) itemView.findViewById(R.id.coverImage)).setImageBitmap(cover);
            } else {
                ((ImageView) itemView.findViewById(R.id.coverImage)).setImageResource(R.drawable.ic_two_tone_music_note);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids come from each track's id, which the library scan makes unique.
        return this.items.get(position).id;
    }

    @Override
    public final FaveViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.edit_fave_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf\u2026fave_item, parent, false)");
        return new FaveViewHolder(inflate);
    }

    /**
     * Copies the given paths and the current library into the adapter's own lists.
     */
    public FaveAdapter(List<String> selectedPaths) { this.selectedPaths = new ArrayList<>(); this.items = new ArrayList<>(); this.selectedPaths.addAll(selectedPaths); this.items.addAll(FavoritesManager.INSTANCE.getMediaItems()); notifyDataSetChanged(); }

    /**
     * The list is rebuilt from the current contents of FavoritesManager, so it reflects the latest
     * library scan.
     */
    public final void reload() {
        this.items.clear();
        this.items.addAll(FavoritesManager.INSTANCE.getMediaItems());
        notifyDataSetChanged();
    }

    public static final class FaveViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public FaveViewHolder(View view) { super(view); this.itemView = view; }
    }
}
