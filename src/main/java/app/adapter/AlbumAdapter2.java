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
 * One row per album, with at most one row expanded to show its tracks in a nested list.
 */
public final class AlbumAdapter2 extends RecyclerView.Adapter<AlbumAdapter2.AlbumViewHolder> {

    public final AlbumAdapter2.AlbumSelectionListener listener;
    public final ArrayList<ArtistGroup> albums;
    // Position of the expanded album, -1 when none is expanded
    public int expandedPosition;

    public interface AlbumSelectionListener {
        void onAlbumMusicSelected(
                ArtistGroup artistGroup,
                int position,
                MusicTrack musicTrack
        );
    }

    public final class AlbumViewHolder extends RecyclerView.ViewHolder {

        public AlbumViewHolder(View view) {
            super(view);
        }
    }

    public AlbumAdapter2(AlbumAdapter2.AlbumSelectionListener listener) {
        this.listener = listener;
        // Shares FavoritesManager.pending (the artists), not a list of its own, so changes made there
        // need a notify here.
        this.albums = FavoritesManager.pending;
        this.expandedPosition = -1;
    }

    @Override
    public AlbumAdapter2.AlbumViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            AlbumAdapter2.AlbumViewHolder holder,
            final int position
    ) {
        List<MusicTrack> list = albums.get(position).tracks;
        // The cover comes from the first track's artwork. An empty album or missing artwork falls
        // back to the note icon.
        if (list.isEmpty() || list.get(0).getCover() == null) {
            ((ImageView) holder.itemView.findViewById(R.id.coverImage)).setImageResource(R.drawable.ic_two_tone_music_note);
        } else {
            ((ImageView) holder.itemView.findViewById(R.id.coverImage)).setImageBitmap(list.get(0).getCover());
        }
        ((TextView) holder.itemView.findViewById(R.id.tvAlbum)).setText(albums.get(position).name);
        // Only the expanded row gets a 180° arrow and a visible track list. The other branch
        // resets both, because holders are recycled.
        if (position == expandedPosition) {
            ((ImageView) holder.itemView.findViewById(R.id.imgOpenArrow)).setRotation(180.0F);
            ((RecyclerView) holder.itemView.findViewById(R.id.recyclerMusics)).setVisibility(0);
        } else {
            ((ImageView) holder.itemView.findViewById(R.id.imgOpenArrow)).setRotation(0.0F);
            ((RecyclerView) holder.itemView.findViewById(R.id.recyclerMusics)).setVisibility(8);
        }
        AlbumClickListener clickListener = new AlbumClickListener(this, position);
        holder.itemView.findViewById(R.id.clickHolder).setOnClickListener(clickListener);
        MusicTrackAdapter.OnMusicClickListener forwarder = new AlbumMusicForwarder(this, position);
        // A fresh nested adapter is built on every bind with type 2. Track clicks go through the
        // forwarder, which carries this row's album position.
        MusicTrackAdapter adapter = new MusicTrackAdapter(list, forwarder, 2);
        Context context = holder.itemView.getContext();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        ((RecyclerView) holder.itemView.findViewById(R.id.recyclerMusics)).setAdapter(adapter);
        ((RecyclerView) holder.itemView.findViewById(R.id.recyclerMusics)).setLayoutManager(manager);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }
}
