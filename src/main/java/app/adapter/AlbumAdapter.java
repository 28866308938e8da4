/*
 * Shows albums as expandable rows, each with its first track's cover and the album name. At most
 * one row is open at a time, and expandedPosition records which one, with -1 meaning none. A tap
 * on a row's click area reaches ClickHandler kind 0, which updates expandedPosition and asks for
 * the affected rows to be rebound. An open row shows a nested track list. Taps in that list pass
 * through AlbumSongListener to the AlbumSelectionListener, and a DelayedRunnable then rebinds that
 * row one second later.
 */
package app.adapter;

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
import app.model.AlbumGroup;
import app.model.MusicTrack;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final AlbumSelectionListener listener;
    public final java.util.ArrayList albums;
    /**
     * Index of the one open row, or -1 when every row is closed. ClickHandler writes it and each
     * bind reads it.
     */
    public int expandedPosition;

    public interface AlbumSelectionListener {
        /**
         * Receives the album, the tapped track's index within that album, and the track itself.
         */
        void onSongSelected(AlbumGroup album, int songIndex, MusicTrack song);
    }

    public AlbumAdapter(AlbumSelectionListener listener) {
        this.listener = listener;
        // Holds the same list object as FavoritesManager.albums, so changes made
        // there show here.
        this.albums = FavoritesManager.albums;
        this.expandedPosition = -1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Throws at once if the parent passed in is null.
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(item, "from(parent.context).inf\u2026, parent, false\n        )");
        return new AlbumViewHolder(item);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        List<MusicTrack> tracks = ((AlbumGroup) albums.get(position)).tracks;
        // An album with no tracks, or whose first track has no cover, falls back to the note icon.
        if (!tracks.isEmpty() && tracks.get(0).getCover() != null) {
            ((ImageView)holder.itemView.findViewById(R.id.coverImage)).setImageBitmap(tracks.get(0).getCover());
        } else {
           ((ImageView)holder.itemView.findViewById(R.id.coverImage)).setImageResource(R.drawable.ic_two_tone_music_note);
        }
        ((TextView)holder.itemView.findViewById(R.id.tvAlbum)).setText(((AlbumGroup) albums.get(position)).name);
        ((TextView)holder.itemView.findViewById(R.id.tvAlbum)).setSelected(true);
        // An open row turns the arrow half a turn and shows the track list. A closed row hides the
        // list with GONE so it takes no space.
        if (position == expandedPosition) {
            ((ImageView)holder.itemView.findViewById(R.id.imgOpenArrow)).setRotation(180.0f);
            ((RecyclerView)holder.itemView.findViewById(R.id.recyclerMusics)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView)holder.itemView.findViewById(R.id.imgOpenArrow)).setRotation(0.0f);
           ((RecyclerView)holder.itemView.findViewById(R.id.recyclerMusics)).setVisibility(View.GONE);
        }

        // The handler keeps this bind's position, so a tap toggles exactly this row.
        holder.itemView.findViewById(R.id.clickHolder).setOnClickListener(new ClickHandler(this, position, 0));

        AlbumSongListener songListener = new AlbumSongListener(this, position);
        // A new track adapter is made on every bind, so the nested list shows the current tracks
        // of the album at this position.
        MusicTrackAdapter trackAdapter = new MusicTrackAdapter(tracks, songListener, 1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(holder.itemView.getContext());

        ((RecyclerView)holder.itemView.findViewById(R.id.recyclerMusics)).setAdapter(trackAdapter);
        ((RecyclerView)holder.itemView.findViewById(R.id.recyclerMusics)).setLayoutManager(layoutManager);
    }


    @Override
    public final int getItemCount() {
        return albums.size();
    }

    public final class AlbumViewHolder extends RecyclerView.ViewHolder {
        public AlbumViewHolder(View viewItem) {
            super(viewItem);
        }
    }
}
