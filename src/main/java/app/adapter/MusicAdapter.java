/*
 * Lists music tracks with title, artist and album, duration, cover and favorite mark. It shows
 * either all media items or only those whose path is in the saved favorites list, as chosen at
 * construction. The favorites list is read from PreferenceStore on each use, not cached, and
 * FavoriteClickListener writes it back when a row's button is tapped. The track that matches
 * BackgroundAudioService.currentTrack and reports playing is drawn in blue. refresh rebuilds the
 * rows from the same source after outside changes.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.idrivemodule.Services.BackgroundAudioService;
import com.solverio.ilink.server.R;

import java.util.ArrayList;
import java.util.List;

import app.favorites.FavoritesManager;
import app.listener.OnItemClickListener;
import app.menu.PreferenceStore;
import app.model.MusicTrack;
import androidx.core.content.ContextCompat;

public final class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnItemClickListener callback;
    public Context context;
    public ArrayList<MusicTrack> songs = new ArrayList<>();
    /**
     * Chooses the source list in the constructor and in refresh.
     */
    public boolean showFavoritesOnly;

    public MusicAdapter(Context context, boolean showFavoritesOnly, OnItemClickListener callback) {
        this.callback = callback;
        this.context = context;
        this.showFavoritesOnly = showFavoritesOnly;
        this.songs.addAll(showFavoritesOnly ? getFavoriteSongs() : FavoritesManager.INSTANCE.getMediaItems());
    }

    @Override
    public int getItemCount() {
        return this.songs.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the track's own id as the row id.
        return this.songs.get(position).id;
    }

   @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_music, viewGroup, false);
        return new MusicAdapter.MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MusicAdapter.MusicViewHolder holder = ((MusicAdapter.MusicViewHolder)viewHolder);
        // Rows are indexed by holder.getAdapterPosition() rather than the passed position, including for the click
        // listeners created below.
        int index = holder.getAdapterPosition();

        MusicTrack track = this.songs.get(index);
        String title = track.title;

        // A null title leaves the view's current text unchanged.
        if(title != null) {
            holder.titleView.setText(title);
        }

        holder.detailView.setText(String.format("%s - %s", track.artist, track.album));
        // Duration is in milliseconds. Example: 185000 gives 185 s, which is 3 min 5 s, shown as
        // 03:05. Minutes are not capped, so 6000000 shows as 100:00.
        long durationSec = track.duration / 1000;
        long minutes = durationSec / 60;
        long seconds = durationSec % 60;

        // In favorites-only mode this code never sets the button's visibility, so it stays as the
        // layout defines it.
        if (!this.showFavoritesOnly) {
            holder.favoriteButton.setVisibility(View.VISIBLE);
        }
        // The icon follows the stored favorites list, which is read again for this row.
        if (this.getFavoriteIds().contains(track.path)) {
            holder.favoriteButton.setImageResource(R.drawable.ic_add_to_favorite_selected);
        } else {
            holder.favoriteButton.setImageResource(R.drawable.ic_add_to_favorite_1);
        }

        // The listener gets this row's index so it can redraw only this row after toggling.
        holder.favoriteButton.setOnClickListener(new FavoriteClickListener(this, track, index));
        String minuteText;
        // Minutes and seconds below 10 get a leading "0".
        if (minutes < 10) {
            minuteText = "0" + String.valueOf(minutes);
        } else {
            minuteText = String.valueOf(minutes);
        }

        String secondText;
        if (seconds < 10) {
            secondText = "0" + String.valueOf(seconds);
        } else {
            secondText = String.valueOf(seconds);
        }

        holder.durationView.setText(String.format("%s:%s", minuteText, secondText));

        // The path must match the service's current track and this track must report playing.
        // Otherwise all three texts are set to white, which also clears blue left on a recycled
        // view.
        if(track.path.equals(BackgroundAudioService.currentTrack.path) && track.isPlaying()) {
            holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.blue));
            holder.detailView.setTextColor(ContextCompat.getColor(this.context, R.color.blue));
            holder.durationView.setTextColor(ContextCompat.getColor(this.context, R.color.blue));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            holder.detailView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            holder.durationView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        }

        holder.titleView.setSelected(true);
        holder.detailView.setSelected(true);

        if (index % 2 == 0) {
            //List item with even position (item 0, 2, 4 etc.) as background
            holder.rootLayout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.music_item_1));
        } else {
            //List item with odd position (item 1, 3, 5 etc.) as background
            holder.rootLayout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.music_item_2));
        }

        // Any exception while loading the cover is ignored, and the image view keeps what it had.
        try {
            Bitmap bitmap = track.getCover();
            if (bitmap != null) {
                holder.coverView.setImageBitmap(bitmap);
            } else {
                holder.coverView.setImageResource(R.drawable.ic_two_tone_music_note);
            }
        } catch (Exception ignored) {
        }

        holder.itemView.setOnClickListener(new RowClickListener(this, index, 0));
    }

    /**
     * Rebuilds from the same source the constructor used, then redraws the list.
     */
    public final void refresh() {
        // Cleared first so the list is replaced rather than appended to.
        this.songs.clear();
        if (showFavoritesOnly) {
            this.songs.addAll(this.getFavoriteSongs());
        } else {
            this.songs.addAll(FavoritesManager.INSTANCE.getMediaItems());
        }

        // Redraws every row, since any number of rows may have changed.
        this.notifyDataSetChanged();
    }

    public final List<String> getFavoriteIds() {
        return PreferenceStore.getSelectedList(context);
    }

    /**
     * Keeps the media-item order and keeps only paths found in the stored favorites list, which is
     * read once per track.
     */
    public final List<MusicTrack> getFavoriteSongs() {
        ArrayList<MusicTrack> favs = new ArrayList<>();
        for (MusicTrack song : FavoritesManager.INSTANCE.getMediaItems()) {
            if (this.getFavoriteIds().contains(song.path)) favs.add(song);
        }
        return favs;
    }

    /**
     * Looks up its child views once at creation, so binds don't search the view tree.
     */
    public static final class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView durationView;
        public TextView titleView;
        public TextView detailView;
        public ConstraintLayout rootLayout;
        public ImageView coverView;
        public ImageView favoriteButton;

        public MusicViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtMusicName);
            detailView = itemView.findViewById(R.id.txtMusicDetail);
            durationView = itemView.findViewById(R.id.txtMusicDuration);
            favoriteButton = itemView.findViewById(R.id.imgSelected);
            rootLayout = itemView.findViewById(R.id.root);
            coverView = itemView.findViewById(R.id.coverImage);
        }
    }
}
