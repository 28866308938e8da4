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

import app.library.MusicLibrary;
import app.model.AlbumGroup;
import app.model.MusicTrack;
import util.Assertions;

/**
 * One row per album. Tapping a row expands a nested track list beneath it.
 */
public final class AlbumAdapter extends RecyclerView.e_2 {
    public final AlbumSelectionListener listener;
    public final java.util.ArrayList albums;
    /**
     * -1 means no album is expanded. At most one album is expanded at a time.
     */
    public int expandedPosition;

    public interface AlbumSelectionListener {
        void onSongSelected(AlbumGroup album, int songIndex, MusicTrack song);
    }

    public AlbumAdapter(AlbumSelectionListener listener) {
        this.listener = listener;
        // Holds the same list object as MusicLibrary.albums, so changes made there show here.
        this.albums = MusicLibrary.albums;
        this.expandedPosition = -1;
    }

    @Override
    public final RecyclerView.b0_2 n(ViewGroup viewGroup, int viewType) {
        Assertions.checkNotNullParameter(viewGroup, "parent");
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_item, viewGroup, false);
        Assertions.checkNotNullExpressionValue(item, "from(parent.context).inf\u2026, parent, false\n        )");
        return new AlbumViewHolder(item);
    }

    @Override
    public final void m(RecyclerView.b0_2 viewHolder, int position) {
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        List<MusicTrack> tracks = ((AlbumGroup) albums.get(position)).tracks;
        // The cover comes from the first track only. Albums with no tracks, or with no first-track
        // cover, get the placeholder note.
        if (!tracks.isEmpty() && tracks.get(0).getCover() != null) {
            ((ImageView)holder.a.findViewById(R.id.coverImage)).setImageBitmap(tracks.get(0).getCover());
        } else {
           ((ImageView)holder.a.findViewById(R.id.coverImage)).setImageResource(R.drawable.ic_two_tone_music_note);
        }
        ((TextView)holder.a.findViewById(R.id.tvAlbum)).setText(((AlbumGroup) albums.get(position)).title);
        ((TextView)holder.a.findViewById(R.id.tvAlbum)).setSelected(true);
        // Both branches set the arrow rotation and list visibility, so a reused row never keeps
        // another album's expanded state.
        if (position == expandedPosition) {
            ((ImageView)holder.a.findViewById(R.id.imgOpenArrow)).setRotation(180.0f);
            ((RecyclerView)holder.a.findViewById(R.id.recyclerMusics)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView)holder.a.findViewById(R.id.imgOpenArrow)).setRotation(0.0f);
           ((RecyclerView)holder.a.findViewById(R.id.recyclerMusics)).setVisibility(View.GONE);
        }

        // A new click handler, track adapter and layout manager are built on every bind, capturing
        // this row's position.
        holder.a.findViewById(R.id.clickHolder).setOnClickListener(new ClickHandler(this, position, 0));

        AlbumSongListener songListener = new AlbumSongListener(this, position);
        TrackAdapter trackAdapter = new TrackAdapter(tracks, songListener, 1);
        holder.a.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(1);

        ((RecyclerView)holder.a.findViewById(R.id.recyclerMusics)).setAdapter(trackAdapter);
        ((RecyclerView)holder.a.findViewById(R.id.recyclerMusics)).setLayoutManager(layoutManager);
    }


    @Override
    public final int f() {
        return albums.size();
    }

    public final class AlbumViewHolder extends RecyclerView.b0_2 {
        public AlbumViewHolder(View viewItem) {
            super(viewItem);
        }
    }
}
