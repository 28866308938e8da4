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
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.solverio.ilink.server.R;

import java.util.List;
import java.util.Locale;

import app.favorites.FavoritesManager;
import app.idrive.IDriveApplication;
import app.idrive.UiBroadcastReceiver;
import app.listener.MusicListener;
import app.menu.PreferenceStore;
import app.player.MusicTrack;
import q2.c1_2;
import q2.r0_2;
import q2.t0_2;
import q2.u0_2;

/**
 * Screen for the current track. It keeps its play/pause buttons in step with the media session and
 * pushes title, cover, progress and favorite state into its views.
 */
public class MusicFragment extends BaseFragment implements u0_2.b_2, MusicListener {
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
     * Holds 1 after a playback state of 3 and DEFAULT_STATE (0) otherwise.
     */
    public int playbackState;
    public Locale locale;
    public TextView positionView;
    public TextView durationView;
    public DefaultTimeBar timeBar;
    public Bitmap defaultCover;

    public final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public final void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
            // A null state leaves the buttons and playbackState unchanged, and so does any state
            // other than 2 or 3.
            if (playbackState == null)
                return;
            switch (playbackState.d) {
                case 2:
                    MusicFragment.this.playbackState = DEFAULT_STATE;
                    rootView.findViewById(R.id.exo_pause).setVisibility(View.GONE);
                    rootView.findViewById(R.id.exo_play).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    MusicFragment.this.playbackState = 1;
                    rootView.findViewById(R.id.exo_pause).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.exo_play).setVisibility(View.GONE);
                    break;
            }
        }
    };
    public final MediaBrowserCompat.ConnectionCallback browserCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public final void a() {
            // Runs once the browser is connected, because the controller needs the browser's
            // session token.
            mediaController = new MediaControllerCompat(MusicFragment.this.X(), mediaBrowser.c());
            mediaController.d(controllerCallback);
            // With no current state, or any state other than 3, the play button is shown, so a
            // fresh connection defaults to "not playing".
            if (MusicFragment.this.mediaController.b() == null
                    || MusicFragment.this.mediaController.b().d != 3) {
                MusicFragment.this.rootView.findViewById(R.id.exo_pause).setVisibility(View.GONE);
                MusicFragment.this.rootView.findViewById(R.id.exo_play).setVisibility(View.VISIBLE);
                playbackState = MusicFragment.DEFAULT_STATE;

            } else {
                MusicFragment.this.playbackState = 1;
                MusicFragment.this.rootView.findViewById(R.id.exo_pause).setVisibility(View.VISIBLE);
                MusicFragment.this.rootView.findViewById(R.id.exo_play).setVisibility(View.GONE);
            }
            // Registers this fragment on the shared track and pushes the current title and
            // progress straight away, without waiting for the next change.
            MusicTrack musicTrack = BackgroundAudioService.musicTrack;
            musicTrack.fragment = MusicFragment.this;
            if (musicTrack.fragment != null) {
                musicTrack.fragment.updateMusicInfo();
                musicTrack.fragment.updateProgress(musicTrack.position, musicTrack.duration);
            }
            Log.e("sssss","OnConnect");
        }
    };

    @Override
    public void e() {
    }

    @Override
    public void i() {
    }

    @Override
    public void m0(boolean z) {
    }

    @Override
    public void q(int audioSessionId) {
    }

    @Override
    public void I() {
    }

    @Override
    public void y(r0_2 error) {
    }

    @Override
    public void l(boolean z, int i) {
        // Every call sends the refresh broadcast and asks the list screen to reload.
        UiBroadcastReceiver.sendRefresh();
        refreshMusicList();
    }

    @Override
    public void n(int i) {
    }

    @Override
    public void O(int repeatMode) {
    }

    @Override
    public void S(boolean shuffleModeEnabled) {
    }

    @Override
    public void H(boolean z) {
    }

    @Override
    public void o(boolean z, int i) {
    }

    @Override
    public void J(u0_2.d oldPosition, u0_2.d newPosition, int i) {
    }

    @Override
    public void k(int i) {
    }

    @Override
    public void v(q2.i0_2 mediaItem) {
    }

    @Override
    public void r(q2.g0_2 timeline, int i) {
    }

    @Override
    public void E(s3.l0_2 trackGroups, m4.j_2 trackSelectionArray) {
        refreshMusicList();
    }

    @Override
    public void C(List list) {
    }

    @Override
    public void W(u0_2.a_2 commands) {
    }

    @Override
    public void L(t0_2 parameters) {
    }

    @Override
    public void b() {
    }

    @Override
    public void A(u0_2.c_2 events) {
    }

    @Override
    public void x0() {
        super.x0();
        mediaBrowser.b();
    }

    public MediaBrowserCompat mediaBrowser;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only rootView is kept; all later lookups go through it.
        View view = LayoutInflater.from(a0()).inflate(R.layout.fragment_music, container, false);
        rootView = view;
        shuffleButton = rootView.findViewById(R.id.icShuffle);
        repeatButton = rootView.findViewById(R.id.icRepeat);
        favoriteButton = rootView.findViewById(R.id.icFave);
        // The host activity's intent extras go to the browser as its connect hints.
        mediaBrowser = new MediaBrowserCompat(
                X(),
                new ComponentName(X(), BackgroundAudioService.class),
                browserCallback,
                X().getIntent().getExtras()
        );
        // The controller is built later in browserCallback, so mediaController stays null until
        // the connection completes.
        mediaBrowser.a();

        rootView.findViewById(R.id.icMusicList).setOnClickListener(new ShuffleClickListener(MusicFragment.this, 0));
        Intent intent = new Intent("SHUFFLE");
        // The shuffle icon and the "SHUFFLE" broadcast both follow FavoritesManager.isBound.
        if (FavoritesManager.isBound) {
            shuffleButton.setImageResource(R.drawable.ic_shuffle_new_1);
            intent.putExtra("enable", true);
        } else {
            shuffleButton.setImageResource(R.drawable.ic_shuffle_new_1_disable);
            intent.putExtra("enable", false);
        }
        context.sendBroadcast(intent);
        Intent intent1 = new Intent("REPEAT");
        // Only -1, 0 and 1 pick a repeat icon; any other value keeps the icon set by the layout.
        if (FavoritesManager.currentIndex == -1) {
            repeatButton.setImageResource(R.drawable.ic_reapeat_new_1_disable);
        } else if (FavoritesManager.currentIndex == 0) {
            repeatButton.setImageResource(R.drawable.ic_repeat_enable);
        } else if (FavoritesManager.currentIndex == 1) {
            repeatButton.setImageResource(R.drawable.exo_icon_repeat_one);
        }
        context.sendBroadcast(intent1);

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
        // While dragging, only the position text follows the thumb. When a drag ends and is not
        // canceled, the position goes to the shared player; with no player, only the bar moves.
        timeBar.z.add(new n4.f_2() {
            @Override
            public void c() {
            }

            @Override
            public void a(long position) {
                positionView.setText(formatTime(position));
            }

            @Override
            public void b(long position, boolean canceled) {
                if (!canceled) {
                    c1_2 player = BackgroundAudioService.musicTrack.player;
                    if (player != null)
                        player.g(player.l(), position);
                }
            }
        });
        ImageView back = rootView.findViewById(R.id.back);
        back.setOnClickListener(new ControlClickListener(this, 2));
        Activity act = Q0();
        Rect rectgle = new Rect();
        DisplayMetrics dm = new DisplayMetrics();
        Window window = act.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        act.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        // Width left to the right of the visible frame. For example, real width 1920 with a frame
        // at left 0 and width 1800 gives 120, so both buttons change scale type.
        IDriveApplication.initCount = dm.widthPixels - (rectgle.width() + rectgle.left);
        if (IDriveApplication.initCount > 0) {
            back.setScaleType(ImageView.ScaleType.FIT_CENTER);
            voiceCommandButton.setScaleType(ImageView.ScaleType.FIT_START);
        }

        // The voice command button is shown only when isFromPlayStore returns true.
        if (!IDriveApplication.isFromPlayStore(context)) {
            voiceCommandButton.setVisibility(View.GONE);
        }

        musicNameView = rootView.findViewById(R.id.musicName);
        musicDetailView = rootView.findViewById(R.id.musicDetail);
        coverView = rootView.findViewById(R.id.musicCover);
        Bitmap defaultCover = BitmapFactory.decodeResource(j0(), R.drawable.music_back);
        if (defaultCover != null) {
            this.defaultCover = blurBitmap(defaultCover);
            if (defaultCover.isRecycled()) {
                defaultCover.recycle();
            }
        }
        // ENGLISH keeps formatTime's digits ASCII whatever the device language.
        locale = Locale.ENGLISH;
        return rootView;
    }

    public final void updateProgress(long position, long duration) {
        timeBar.setDuration(duration);
        timeBar.setPosition(position);
        positionView.setText(formatTime(position));
        durationView.setText(formatTime(duration));
    }

    /**
     * Turns milliseconds into "MM:SS", or into three fields once the minutes exceed 60. For
     * example, 125000 gives "02:05" and 3900000 (65 minutes) gives "01:05:00". Exactly 3600000
     * still gives "60:00", because the test is > 60.
     */
    public final String formatTime(long i) {
        String formattedTime;
        long second, minute, hour;
        second = (i / 1000) % 60;
        hour = i / 1000 / 60;
        minute = 0;
        if (hour > 60) {
            minute = (hour / 60);
            hour = hour % 60;
        }
        if (minute > 0) {
            formattedTime = String.format(locale, "%02d:%02d:%02d", minute, hour, second);
        } else {
            formattedTime = String.format(locale, "%02d:%02d", hour, second);
        }
        return formattedTime;
    }

    public Bitmap blurBitmap(Bitmap bitmap) {
        // The copy is the output target, so the source bitmap's pixels are not written to.
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap);
        RenderScript renderScript = RenderScript.create(R0());
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, bitmap,
                Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SCRIPT);
        Allocation tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());
        // U8_4 expects four 8-bit channels per pixel (ARGB_8888).
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        intrinsicBlur.setInput(tmpIn);
        // ScriptIntrinsicBlur accepts radii up to 25.
        intrinsicBlur.setRadius(15);
        intrinsicBlur.forEach(tmpOut);
        intrinsicBlur.destroy();
        // Results are copied out before the allocations are destroyed; destroying them first would
        // lose the blurred pixels.
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        return outputBitmap;
    }

    public final void refreshMusicList() {
        // Casts the host to MusicActivity, so this fragment must be hosted there.
        if (this.o0())
            ((MusicActivity) Q0()).sendBroadcast(new Intent("REFRESH_ALL_MUSIC_FRG"));
    }

    public final void updateMusicInfo() {
        if (o0()) {
            Log.e("TAG", "setMusicName:1 ");
            MusicTrack musicTrack = BackgroundAudioService.musicTrack;
            // When the shown title already matches, the views are left alone, but the list refresh
            // below still runs.
            boolean isSettleMusicName = (musicTrack.title == musicNameView.getText());
            if (!isSettleMusicName) {
                musicNameView.setText(musicTrack.title);
                musicNameView.setSelected(true);
                musicDetailView.setText(String.format("%s - %s", musicTrack.artist, musicTrack.album));
                Bitmap bitmap = musicTrack.getCover();
                if (bitmap != null) {
                    coverView.setImageBitmap(blurBitmap(bitmap));
                    if (bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } else {
                    // The blurred default cover is decoded once and reused for every track that
                    // has no cover.
                    if (defaultCover == null) {
                        Bitmap defaultCover = BitmapFactory.decodeResource(j0(), R.drawable.music_back);
                        if (defaultCover != null) {
                            this.defaultCover = blurBitmap(defaultCover);
                            if (defaultCover.isRecycled()) {
                                defaultCover.recycle();
                            }
                        }
                    }
                    coverView.setImageBitmap(defaultCover);
                }
                // The heart icon is selected only when the track id is in the stored selected
                // list.
                if (PreferenceStore.getSelectedList(context).contains(musicTrack.id)) {
                    favoriteButton.setImageResource(R.drawable.ic_add_to_favorite_selected);
                } else
                    favoriteButton.setImageResource(R.drawable.ic_add_to_favorite_1);
            }
            refreshMusicList();
            ((MusicActivity) Q0()).sendBroadcast(new Intent("REFRESH_ALL_MUSIC_FRG"));
        }

    }
}
