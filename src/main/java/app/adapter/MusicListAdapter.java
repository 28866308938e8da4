/*
 * Shows the media items whose path is in the "PREF_RECENT_MUSIC" preference set, one row per track
 * with title, artist and album, an mm:ss duration, a cover image and alternating stripe colours.
 * The list is built once in the constructor; tracks is public and non-final. A row whose path
 * equals BackgroundAudioService.currentTrack's path is drawn blue while it plays. Each row's click
 * goes to a RowClickListener of kind 1 built with this adapter and the row index.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.OnItemClickListener;
import app.favorites.FavoritesManager;
import app.menu.PreferenceStore;
import app.model.MusicTrack;
import com.example.idrivemodule.Services.BackgroundAudioService;
import com.solverio.ilink.server.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class MusicListAdapter extends RecyclerView.Adapter {
    public final Context context;
    public ArrayList tracks;
    public final OnItemClickListener listener;

    public MusicListAdapter(Context context, OnItemClickListener musicItemListener) {
        this.context = context;
        this.listener = musicItemListener;
        this.tracks = new ArrayList();
        this.tracks.addAll(loadRecentTracks());
    }

    /**
     * Rows keep the order of getMediaItems. The preference set is read again for each track, and
     * when it is missing it defaults to empty, so no track is recent.
     */
    public final List<MusicTrack> loadRecentTracks() {
        Iterable<MusicTrack> mediaItems = FavoritesManager.INSTANCE.getMediaItems();
        ArrayList recent = new ArrayList();
        for (Object track : mediaItems) {
            if (PreferenceStore.getPreferences(this.context).getStringSet("PREF_RECENT_MUSIC", new HashSet()).contains(((MusicTrack) track).path)) {
                recent.add(track);
            }
        }
        return recent;
    }

    public final class MusicViewHolder extends RecyclerView.ViewHolder {
        public static final int viewType = 0;
        public final View view;

        public MusicViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the track's own id instead of the position.
        return ((MusicTrack) tracks.get(position)).id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_music, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(context).inflate(R.\u2026tem_music, parent, false)");
        return new MusicViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MusicViewHolder viewHolder = (MusicViewHolder) holder;
        // The index from getAdapterPosition(), not the position argument, selects the track, the stripe colour and
        // the click target.
        int index = viewHolder.getAdapterPosition();
        MusicTrack track = (MusicTrack) tracks.get(index);
        View view = viewHolder.view;
        // With a null title the name view keeps whatever text the recycled row held before.
        if (track.title != null) {
            ((TextView) view.findViewById(R.id.txtMusicName)).setText(track.title);
        }

        ((TextView) view.findViewById(R.id.txtMusicDetail)).setText(track.artist + " - " + track.album);
        // Duration is in milliseconds and uses whole-number division: 185000 becomes 185 s, that
        // is 3 min 5 s, shown as "03:05". Minutes are not capped, so 6000000 shows as "100:00".
        long totalSeconds = track.duration / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        ((ImageView) view.findViewById(R.id.imgSelected)).setVisibility(View.GONE);

        // Pad minutes and seconds to two digits
        String minuteText = "" + minutes;
        if (minutes < 10L) {
            minuteText = "0" + minuteText;
        }
        String secondText = "" + seconds;
        if (seconds < 10L) {
            secondText = "0" + secondText;
        }
        ((TextView) view.findViewById(R.id.txtMusicDuration)).setText(minuteText + ":" + secondText);

        // The currently playing track is highlighted
        int textColor;
        if (Intrinsics.areEqual(track.path, BackgroundAudioService.currentTrack.path)) {
            // isPlaying returns a boxed Boolean that is unboxed here, so the current track is blue
            // only while it plays and white when paused.
            Boolean playing = track.isPlaying();
            Intrinsics.checkNotNullExpressionValue(playing, "info.isPlaying");
            textColor = playing ? R.color.blue : R.color.white;
        } else {
            textColor = R.color.white;
        }
        Context rowContext = view.getContext();
        Intrinsics.checkNotNullExpressionValue(rowContext, "context");
        ((TextView) view.findViewById(R.id.txtMusicName)).setTextColor(ContextCompat.getColor(rowContext, textColor));
        ((TextView) view.findViewById(R.id.txtMusicDetail)).setTextColor(ContextCompat.getColor(rowContext, textColor));
        ((TextView) view.findViewById(R.id.txtMusicDuration)).setTextColor(ContextCompat.getColor(rowContext, textColor));

        // Even indexes use music_item_1 and odd ones music_item_2, so neighbouring rows alternate.
        int backgroundColor = index % 2 == 0 ? R.color.music_item_1 : R.color.music_item_2;
        ((ConstraintLayout) view.findViewById(R.id.root)).setBackgroundColor(ContextCompat.getColor(rowContext, backgroundColor));

        // Any exception from loading the cover is swallowed, leaving the image the recycled row
        // last showed.
        try {
            Bitmap cover = track.getCover();
            if (cover != null) {
                ((ImageView) view.findViewById(R.id.coverImage)).setImageBitmap(cover);
            } else {
                ((ImageView) view.findViewById(R.id.coverImage)).setImageResource(R.drawable.ic_two_tone_music_note);
            }
        } catch (Exception ignored) {
        }

        // The listener captures the index at bind time, so a later change to tracks without a
        // rebind points it at a different track.
        viewHolder.itemView.setOnClickListener(new RowClickListener(this, index, 1));
    }
}
