/*
 * Shows the now-playing screen for the background audio service and keeps it in step with
 * playback. On view creation it connects a MediaBrowserCompat to BackgroundAudioService. Once
 * connected, it builds a MediaControllerCompat whose callback swaps the play and pause buttons,
 * and it attaches itself to the ExoPlayer and to the shared BackgroundAudioService.currentTrack.
 * Progress and track details arrive through updateProgress and updateMusicInfo, which fill the
 * time bar, labels, blurred cover and favorite icon. Player state and track changes send a
 * "REFRESH_ALL_MUSIC_FRG" broadcast through the host MusicActivity, and onDestroy detaches from
 * the player, controller, shared track and browser.
 */
package app.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.idrivemodule.Services.BackgroundAudioService;
import com.example.idrivemodule.activities.MusicActivity;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;
import com.solverio.ilink.server.R;

import java.util.Locale;

import app.favorites.FavoritesManager;
import app.idrive.IDriveApplication;
import app.idrive.UiBroadcastReceiver;
import app.listeners.PlaybackProgressListener;
import app.menu.PreferenceStore;
import app.model.MusicTrack;

public class MusicFragment extends BaseFragment implements Player.Listener, PlaybackProgressListener {
    /**
     * Value stored in playbackState whenever the controller reports anything other than playing.
     */
    public static final int DEFAULT_STATE = 0;

    public MediaControllerCompat mediaController;
    public View rootView;
    public ImageButton shuffleButton;
    public ImageButton repeatButton;
    public ImageView favoriteButton;
    public TextView musicNameView;
    public ImageView coverView;
    public TextView musicDetailView;
    public ImageButton voiceCommandButton;
    /**
     * Holds 1 after STATE_PLAYING and DEFAULT_STATE (0) otherwise.
     */
    public int playbackState;
    public Locale locale;
    public TextView positionView;
    public TextView durationView;
    public DefaultTimeBar timeBar;
    /**
     * Blurred version of the music_back drawable, used when the current track has no cover. It is
     * built in onCreateView and rebuilt in updateMusicInfo if it is still null.
     */
    public Bitmap defaultCover;

    /**
     * Keeps playbackState and the exo_play/exo_pause visibility in step with the media session, so
     * exactly one of the two buttons shows after a paused or playing update.
     */
    public final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public final void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
            // A null state leaves the buttons and playbackState unchanged, and so does any state
            // other than STATE_PAUSED or STATE_PLAYING.
            if (playbackState == null)
                return;
            switch (playbackState.getState()) {
                case PlaybackStateCompat.STATE_PAUSED:
                    MusicFragment.this.playbackState = DEFAULT_STATE;
                    rootView.findViewById(R.id.exo_pause).setVisibility(View.GONE);
                    rootView.findViewById(R.id.exo_play).setVisibility(View.VISIBLE);
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    MusicFragment.this.playbackState = 1;
                    rootView.findViewById(R.id.exo_pause).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.exo_play).setVisibility(View.GONE);
                    break;
            }
        }
    };
    public final MediaBrowserCompat.ConnectionCallback browserCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public final void onConnected() {
            // The controller can only be created here, because the session token exists only after
            // the browser has connected.
            mediaController = new MediaControllerCompat(MusicFragment.this.getActivity(), mediaBrowser.getSessionToken());
            mediaController.registerCallback(controllerCallback);
            // With no current state, or any state other than STATE_PLAYING, the play button is
            // shown, so a fresh connection defaults to "not playing".
            if (MusicFragment.this.mediaController.getPlaybackState() == null
                    || MusicFragment.this.mediaController.getPlaybackState().getState() != PlaybackStateCompat.STATE_PLAYING) {
                MusicFragment.this.rootView.findViewById(R.id.exo_pause).setVisibility(View.GONE);
                MusicFragment.this.rootView.findViewById(R.id.exo_play).setVisibility(View.VISIBLE);
                playbackState = MusicFragment.DEFAULT_STATE;

            } else {
                MusicFragment.this.playbackState = 1;
                MusicFragment.this.rootView.findViewById(R.id.exo_pause).setVisibility(View.VISIBLE);
                MusicFragment.this.rootView.findViewById(R.id.exo_play).setVisibility(View.GONE);
            }
            // Registers this fragment on the shared current track, then pushes the track's title
            // and last known position into the views at once, so the screen does not stay blank
            // until the next progress update.
            MusicTrack musicTrack = BackgroundAudioService.currentTrack;
            musicTrack.fragment = MusicFragment.this;
            // A track with no player yet gets no listener, so player events reach this fragment
            // only after a later connection.
            if (musicTrack.player != null)
                musicTrack.player.addListener(MusicFragment.this);
            if (musicTrack.fragment != null) {
                musicTrack.fragment.updateMusicInfo();
                musicTrack.fragment.updateProgress(musicTrack.position, musicTrack.duration);
            }
            Log.e("sssss","OnConnect");
        }
    };

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override
    public void onPlayerError(PlaybackException error) {
    }

    /**
     * Every player state change, such as buffering, ready or ended, triggers both a UI refresh
     * broadcast and the music-list refresh.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        UiBroadcastReceiver.sendRefresh();
        refreshMusicList();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }

    /**
     * A change of tracks can mean a different song, so the list is asked to refresh its
     * highlighted entry.
     */
    @Override
    public void onTracksChanged(Tracks tracks) {
        refreshMusicList();
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup order: player listener, controller callback, shared-track link, then the browser
        // connection.
        ExoPlayer player = BackgroundAudioService.currentTrack.player;
        if (player != null)
            player.removeListener(this);
        if (mediaController != null)
            mediaController.unregisterCallback(controllerCallback);
        // The link is cleared only when it still points to this instance, so a newer MusicFragment
        // that already took the slot keeps it.
        if (BackgroundAudioService.currentTrack.fragment == this)
            BackgroundAudioService.currentTrack.fragment = null;
        mediaBrowser.disconnect();
    }

    /**
     * Created and connected in onCreateView and disconnected in onDestroy; browserCallback reads
     * its session token.
     */
    public MediaBrowserCompat mediaBrowser;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_music, container, false);
        rootView = view;
        shuffleButton = rootView.findViewById(R.id.icShuffle);
        repeatButton = rootView.findViewById(R.id.icRepeat);
        favoriteButton = rootView.findViewById(R.id.icFave);
        // The activity's intent extras are passed as connection hints to the service. The
        // connection completes asynchronously, so onConnected runs after this method has looked up
        // the views it touches.
        mediaBrowser = new MediaBrowserCompat(
                getActivity(),
                new ComponentName(getActivity(), BackgroundAudioService.class),
                browserCallback,
                getActivity().getIntent().getExtras()
        );
        mediaBrowser.connect();

        rootView.findViewById(R.id.icMusicList).setOnClickListener(new ShuffleClickListener(MusicFragment.this, 0));
        Intent intent = new Intent("SHUFFLE");
        // The shuffle icon and the "SHUFFLE" broadcast both follow FavoritesManager.shuffle.
        if (FavoritesManager.shuffle) {
            shuffleButton.setImageResource(R.drawable.ic_shuffle_new_1);
            intent.putExtra("enable", true);
        } else {
            shuffleButton.setImageResource(R.drawable.ic_shuffle_new_1_disable);
            intent.putExtra("enable", false);
        }
        context.sendBroadcast(intent);
        Intent repeatIntent = new Intent("REPEAT");
        // Repeat mode -1 shows the disabled icon, 0 shows repeat-all and 1 shows repeat-one. Any
        // other value leaves the layout's own icon in place.
        if (FavoritesManager.repeatMode == -1) {
            repeatButton.setImageResource(R.drawable.ic_reapeat_new_1_disable);
        } else if (FavoritesManager.repeatMode == 0) {
            repeatButton.setImageResource(R.drawable.ic_repeat_enable);
        } else if (FavoritesManager.repeatMode == 1) {
            repeatButton.setImageResource(R.drawable.exo_icon_repeat_one);
        }
        context.sendBroadcast(repeatIntent);

        rootView.findViewById(R.id.musicList).setOnClickListener(new ControlClickListener(MusicFragment.this, 0));
        rootView.findViewById(R.id.icFave).setOnClickListener(new RepeatClickListener(MusicFragment.this, 0));
        VoiceClickListener playPauseListener = new VoiceClickListener(MusicFragment.this, 0);
        rootView.findViewById(R.id.exo_play).setOnClickListener(playPauseListener);
        rootView.findViewById(R.id.exo_pause).setOnClickListener(playPauseListener);
        rootView.findViewById(R.id.exo_prev).setOnClickListener(new ShuffleClickListener(MusicFragment.this, 1));
        rootView.findViewById(R.id.exo_next).setOnClickListener(new ControlClickListener(MusicFragment.this, 1));
        positionView = rootView.findViewById(R.id.exo_position);
        durationView = rootView.findViewById(R.id.exo_duration);
        voiceCommandButton = rootView.findViewById(R.id.icVoiceCommand);
        repeatButton.setOnClickListener(new RepeatClickListener(MusicFragment.this, 1));
        voiceCommandButton.setOnClickListener(new VoiceClickListener(MusicFragment.this, 1));
        shuffleButton.setOnClickListener(new ShuffleClickListener(MusicFragment.this, 2));
        timeBar = rootView.findViewById(R.id.exo_progress);
        timeBar.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar bar, long position) {
            }

            @Override
            public void onScrubMove(TimeBar bar, long position) {
                // While dragging, only the position label follows the thumb; the player is not
                // moved until the scrub stops.
                positionView.setText(formatTime(position));
            }

            @Override
            public void onScrubStop(TimeBar bar, long position, boolean canceled) {
                // A cancelled scrub leaves playback where it was. Otherwise the seek stays within
                // the current media item, at the dropped position in milliseconds.
                if (!canceled) {
                    ExoPlayer player = BackgroundAudioService.currentTrack.player;
                    if (player != null)
                        player.seekTo(player.getCurrentMediaItemIndex(), position);
                }
            }
        });
        ImageView back = rootView.findViewById(R.id.back);
        back.setOnClickListener(new ControlClickListener(this, 2));
        Activity activity = requireActivity();
        Rect visibleFrame = new Rect();
        DisplayMetrics metrics = new DisplayMetrics();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        // Width of the screen strip to the right of the visible frame, such as a navigation bar.
        // For example, a 2400 px wide display with a frame starting at 0 and 2280 px wide gives
        // 120.
        IDriveApplication.rightInsetWidth = metrics.widthPixels - (visibleFrame.width() + visibleFrame.left);
        // When such a right inset exists, the back and voice icons are re-aligned so they are not
        // pushed under it.
        if (IDriveApplication.rightInsetWidth > 0) {
            back.setScaleType(ImageView.ScaleType.FIT_CENTER);
            voiceCommandButton.setScaleType(ImageView.ScaleType.FIT_START);
        }

        if (!IDriveApplication.isFromPlayStore(context)) {
            voiceCommandButton.setVisibility(View.GONE);
        }

        musicNameView = rootView.findViewById(R.id.musicName);
        musicDetailView = rootView.findViewById(R.id.musicDetail);
        coverView = rootView.findViewById(R.id.musicCover);
        Bitmap defaultCover = BitmapFactory.decodeResource(getResources(), R.drawable.music_back);
        if (defaultCover != null) {
            this.defaultCover = blurBitmap(defaultCover);
            if (defaultCover.isRecycled()) {
                defaultCover.recycle();
            }
        }
        // formatTime formats with this locale, so the time labels use ASCII digits whatever the
        // device language is.
        locale = Locale.ENGLISH;
        return rootView;
    }

    /**
     * The duration is set before the position, so the bar has its new range when the position
     * arrives. Both labels use formatTime, for example 125000 ms shows as 02:05.
     */
    @Override
    public final void updateProgress(long position, long duration) {
        timeBar.setDuration(duration);
        timeBar.setPosition(position);
        positionView.setText(formatTime(position));
        durationView.setText(formatTime(duration));
    }

    /**
     * Splits milliseconds into whole seconds and minutes, and moves minutes into hours only above
     * 60. For example, 3725000 ms gives 3725 s, so 5 seconds and 62 minutes, which become 1 hour
     * and 2 minutes, shown as "01:02:05". Without hours, only "mm:ss" is printed. Fractions of a
     * second are dropped.
     */
    public final String formatTime(long millis) {
        String formattedTime;
        long seconds, hours, minutes;
        seconds = (millis / 1000) % 60;
        minutes = millis / 1000 / 60;
        hours = 0;
        if (minutes > 60) {
            hours = (minutes / 60);
            minutes = minutes % 60;
        }
        if (hours > 0) {
            formattedTime = String.format(locale, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            formattedTime = String.format(locale, "%02d:%02d", minutes, seconds);
        }
        return formattedTime;
    }

    /**
     * Blurs the image with RenderScript's intrinsic blur at radius 15, within the intrinsic's 25
     * limit. The result is written into outputBitmap through tmpOut. The script and both
     * allocations are destroyed before returning, but the RenderScript context created here is
     * not.
     */
    public Bitmap blurBitmap(Bitmap bitmap) {
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap);
        RenderScript renderScript = RenderScript.create(requireContext());
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, bitmap,
                Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SCRIPT);
        Allocation tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());
        // U8_4 matches 8-bit RGBA pixels, so the input bitmap is expected in ARGB_8888 layout.
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        intrinsicBlur.setInput(tmpIn);
        intrinsicBlur.setRadius(15);
        intrinsicBlur.forEach(tmpOut);
        intrinsicBlur.destroy();
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        return outputBitmap;
    }

    /**
     * Does nothing while the fragment is detached, since requireActivity would throw. The host
     * must be a MusicActivity, or the cast fails.
     */
    public final void refreshMusicList() {
        if (this.isAdded())
            ((MusicActivity) requireActivity()).sendBroadcast(new Intent("REFRESH_ALL_MUSIC_FRG"));
    }

    @Override
    public final void updateMusicInfo() {
        if (isAdded()) {
            Log.e("TAG", "setMusicName:1 ");
            MusicTrack musicTrack = BackgroundAudioService.currentTrack;
            // The labels, cover and heart icon are rewritten only when this check finds the title
            // differs from the one displayed. The refresh broadcasts at the end are sent either
            // way.
            boolean sameTitle = (musicTrack.title == musicNameView.getText());
            if (!sameTitle) {
                musicNameView.setText(musicTrack.title);
                musicNameView.setSelected(true);
                // The detail line reads "artist - album", for example "Artist - Album".
                musicDetailView.setText(String.format("%s - %s", musicTrack.artist, musicTrack.album));
                // A track cover is blurred before display. With no cover, the shared blurred
                // default is shown instead, and it is rebuilt first if onCreateView could not
                // decode it.
                Bitmap bitmap = musicTrack.getCover();
                if (bitmap != null) {
                    coverView.setImageBitmap(blurBitmap(bitmap));
                    if (bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } else {
                    if (defaultCover == null) {
                        Bitmap defaultCover = BitmapFactory.decodeResource(getResources(), R.drawable.music_back);
                        if (defaultCover != null) {
                            this.defaultCover = blurBitmap(defaultCover);
                            if (defaultCover.isRecycled()) {
                                defaultCover.recycle();
                            }
                        }
                    }
                    coverView.setImageBitmap(defaultCover);
                }
                // The heart icon is selected only when the track path is in the stored selected
                // list.
                if (PreferenceStore.getSelectedList(mContext).contains(musicTrack.path)) {
                    favoriteButton.setImageResource(R.drawable.ic_add_to_favorite_selected);
                } else
                    favoriteButton.setImageResource(R.drawable.ic_add_to_favorite_1);
            }
            refreshMusicList();
            ((MusicActivity) requireActivity()).sendBroadcast(new Intent("REFRESH_ALL_MUSIC_FRG"));
        }

    }
}
