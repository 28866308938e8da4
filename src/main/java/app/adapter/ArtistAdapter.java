/*
 * Shows FavoritesManager's artist list as album_item rows, each with a cover, the artist name and
 * a nested track list that is visible only in the row at expandedPosition. A tap on a row goes to
 * ArtistClickListener, which moves expandedPosition and rebinds the affected rows. A tap on a
 * track in the nested list goes to ArtistMusicForwarder, which reports the artist, track index and
 * track to the ArtistSelectionListener and later rebinds the row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solverio.ilink.server.R;

import java.util.ArrayList;
import java.util.List;

import app.favorites.FavoritesManager;
import app.model.ArtistGroup;
import app.model.MusicTrack;

/**
 * One row per artist, with at most one row expanded to show its tracks in a nested list.
 */
public final class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {

    /**
     * Told of every nested track click; ArtistMusicForwarder calls it directly through this field.
     */
    public final ArtistAdapter.ArtistSelectionListener listener;
    /**
     * ArtistClickListener reads its size to bound-check a click, and ArtistMusicForwarder takes
     * the clicked row's artist from it.
     */
    public final ArrayList<ArtistGroup> artists;
    // Position of the expanded artist, -1 when none is expanded
    public int expandedPosition;

    public interface ArtistSelectionListener {
        /**
         * Gets the row's ArtistGroup, the index that the nested MusicTrackAdapter reported, and
         * the clicked track.
         */
        void onArtistMusicSelected(
                ArtistGroup artistGroup,
                int position,
                MusicTrack musicTrack
        );
    }

    /**
     * Keeps no view fields, so every child view is found again with findViewById on each bind.
     */
    public final class ArtistViewHolder extends RecyclerView.ViewHolder {

        public ArtistViewHolder(View view) {
            super(view);
        }
    }

    public ArtistAdapter(ArtistAdapter.ArtistSelectionListener listener) {
        this.listener = listener;
        // Shares FavoritesManager.artists rather than holding its own list, so changes made there
        // need a notify here.
        this.artists = FavoritesManager.artists;
        // No row starts expanded, so every row first binds collapsed.
        this.expandedPosition = -1;
    }

    @Override
    public ArtistAdapter.ArtistViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            ArtistAdapter.ArtistViewHolder holder,
            final int position
    ) {
        // This same list feeds the cover lookup and the nested adapter below.
        List<MusicTrack> list = artists.get(position).tracks;
        // The cover comes from the first track's artwork. No tracks or no artwork falls
        // back to the note icon.
        if (list.isEmpty() || list.get(0).getCover() == null) {
            ((ImageView) holder.itemView.findViewById(R.id.coverImage)).setImageResource(R.drawable.ic_two_tone_music_note);
        } else {
            ((ImageView) holder.itemView.findViewById(R.id.coverImage)).setImageBitmap(list.get(0).getCover());
        }
        ((TextView) holder.itemView.findViewById(R.id.tvAlbum)).setText(artists.get(position).name);
        // Only the expanded row gets a 180° arrow and a visible track list. The other branch
        // resets both, because holders are recycled.
        if (position == expandedPosition) {
            ((ImageView) holder.itemView.findViewById(R.id.imgOpenArrow)).setRotation(180.0F);
            ((RecyclerView) holder.itemView.findViewById(R.id.recyclerMusics)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) holder.itemView.findViewById(R.id.imgOpenArrow)).setRotation(0.0F);
            ((RecyclerView) holder.itemView.findViewById(R.id.recyclerMusics)).setVisibility(View.GONE);
        }
        // Both listeners keep the position given at this bind, so after items move the row must be
        // rebound before its clicks reach the right artist.
        ArtistClickListener clickListener = new ArtistClickListener(this, position);
        holder.itemView.findViewById(R.id.clickHolder).setOnClickListener(clickListener);
        MusicTrackAdapter.OnMusicClickListener forwarder = new ArtistMusicForwarder(this, position);
        // A fresh nested adapter is built on every bind with type 2. Track clicks go through the
        // forwarder, which carries this row's artist position.
        MusicTrackAdapter adapter = new MusicTrackAdapter(list, forwarder, 2);
        Context context = holder.itemView.getContext();
        // Both the adapter and a default vertical LinearLayoutManager are set anew on every bind.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        ((RecyclerView) holder.itemView.findViewById(R.id.recyclerMusics)).setAdapter(adapter);
        ((RecyclerView) holder.itemView.findViewById(R.id.recyclerMusics)).setLayoutManager(manager);
    }

    @Override
    public int getItemCount() {
        // An empty shared list shows no rows.
        return artists.size();
    }
}
