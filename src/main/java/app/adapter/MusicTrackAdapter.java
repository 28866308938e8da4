/*
 * Binds MusicTrack rows from a list supplied by the caller. Each row shows the title, an artist
 * and album line, and an mm:ss duration, and its colours come from the static playback state in
 * BackgroundAudioService. Each row gets a MusicClickListener that reports taps through this
 * adapter's listener field. The highlight is decided at bind time, so rows change colour only when
 * the owner has them rebound after playback changes.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.idrivemodule.Services.BackgroundAudioService;
import com.solverio.ilink.server.R;

import java.util.List;
import java.util.Objects;

import app.model.MusicTrack;

/**
 * Lists tracks for one source. The type is compared with BackgroundAudioService.playSource so
 * that the playing track is highlighted only in the kind of list that started it.
 */
public final class MusicTrackAdapter extends RecyclerView.Adapter<MusicTrackAdapter.MusicViewHolder> {

    /**
     * May be null, in which case MusicClickListener ignores taps.
     */
    public final OnMusicClickListener listener;
    /**
     * Stored by reference, not copied, so the caller's later edits show up here once the adapter
     * is notified.
     */
    public final List<MusicTrack> musicList;
    public final int type;

    public interface OnMusicClickListener {
        void onMusicSelected(int position, MusicTrack musicTrack);
    }

    public final class MusicViewHolder extends RecyclerView.ViewHolder {

        public MusicViewHolder(View view) {
            super(view);
        }
    }

    public MusicTrackAdapter(List<MusicTrack> musicList, OnMusicClickListener listener, int type) {
        this.musicList = musicList;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return this.musicList.size();
    }

    @Override
    public MusicTrackAdapter.MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating from the parent's context means rows use the theme of the screen that hosts
        // the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_music_layout, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MusicTrackAdapter.MusicViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        // BackgroundAudioService.currentTrack is read without a null check below, so it must be
        // set before any row binds.
        final MusicTrack music = musicList.get(position);
        View view = holder.itemView;
        String title = music.title;
        // A null title is shown as "Unknown".
        if (title == null) {
            title = "Unknown";
        }
        ((TextView) view.findViewById(R.id.txtMusicName)).setText(title);
        ((TextView) holder.itemView.findViewById(R.id.txtMusicDetail)).setText(music.artist + " - " + music.album);
        ((TextView) holder.itemView.findViewById(R.id.txtMusicName)).setSelected(true);
        ((TextView) holder.itemView.findViewById(R.id.txtMusicDetail)).setSelected(true);
        // Duration is in milliseconds, and the fraction of a second is dropped. For example,
        // 185400 ms gives 185 s, which is 3 min and 5 s, shown as "03:05".
        long msec = music.duration;
        long seconds = msec / 1000;
        // Minutes are not wrapped into hours, so 3725000 ms is 3725 s and shows as "62:05".
        long min = seconds / 60;
        long rem = seconds % 60;
        // Two-digit minutes and seconds
        String mint = min < 10 ? "0" + min : "" + min;
        String sec = rem < 10 ? "0" + rem : "" + rem;
        ((TextView) holder.itemView.findViewById(R.id.txtMusicDuration)).setText(mint + ":" + sec);
        // Highlight the track that is currently playing from this kind of list
        if (Objects.equals(music.id, BackgroundAudioService.currentTrack.id)) {
            // Every branch sets all three text colours and the animation visibility, because a
            // recycled holder may still carry the highlight from the row it showed before.
            if (type == BackgroundAudioService.playSource) {
                ((TextView) holder.itemView.findViewById(R.id.txtMusicName)).setTextColor(ContextCompat.getColor(context, R.color.blue));
                ((TextView) holder.itemView.findViewById(R.id.txtMusicDetail)).setTextColor(ContextCompat.getColor(context, R.color.blue));
                ((TextView) holder.itemView.findViewById(R.id.txtMusicDuration)).setTextColor(ContextCompat.getColor(context, R.color.blue));
                ((LottieAnimationView) holder.itemView.findViewById(R.id.anim)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) holder.itemView.findViewById(R.id.txtMusicName)).setTextColor(ContextCompat.getColor(context, R.color.white));
                ((TextView) holder.itemView.findViewById(R.id.txtMusicDetail)).setTextColor(ContextCompat.getColor(context, R.color.white));
                ((TextView) holder.itemView.findViewById(R.id.txtMusicDuration)).setTextColor(ContextCompat.getColor(context, R.color.white));
                ((LottieAnimationView) holder.itemView.findViewById(R.id.anim)).setVisibility(View.GONE);
            }
        } else {
            ((TextView) holder.itemView.findViewById(R.id.txtMusicName)).setTextColor(ContextCompat.getColor(context, R.color.white));
            ((TextView) holder.itemView.findViewById(R.id.txtMusicDetail)).setTextColor(ContextCompat.getColor(context, R.color.white));
            ((TextView) holder.itemView.findViewById(R.id.txtMusicDuration)).setTextColor(ContextCompat.getColor(context, R.color.white));
            ((LottieAnimationView) holder.itemView.findViewById(R.id.anim)).setVisibility(View.GONE);
        }
        // Stripes come from the adapter position: even positions use music_item_1 and odd ones
        // music_item_2. After an insert or removal, the stripes are only right again once the
        // later rows rebind.
        if (position % 2 == 0) {
            ((ConstraintLayout) holder.itemView.findViewById(R.id.root)).setBackgroundColor(ContextCompat.getColor(context, R.color.music_item_1));
        } else {
            ((ConstraintLayout) holder.itemView.findViewById(R.id.root)).setBackgroundColor(ContextCompat.getColor(context, R.color.music_item_2));
        }
        ConstraintLayout layout = holder.itemView.findViewById(R.id.root);
        // The position is captured at this bind. If rows move without being rebound, a tap reports
        // the old index.
        layout.setOnClickListener(new MusicClickListener(this, position, music));
    }
}
