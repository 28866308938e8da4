/*
 * Robolectric tests that drive the music screen through its views. A stub provider registered
 * under the MediaStore authority serves three one-second silent WAV tracks. The background audio
 * service is built by hand and its binder registered, so the activity's bind reaches that same
 * instance. Each test clicks views, idles the main looper so posted work runs, then checks the
 * fragments, the service's player, the static FavoritesManager fields, the stored preferences and
 * the broadcasts sent. Setup order matters: the rows and provider come first, then the service
 * binding, then the activity.
 */
package app.music;

import testing.ReadOnlyProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.C;
import com.example.idrivemodule.Services.BackgroundAudioService;
import com.example.idrivemodule.activities.MusicActivity;
import com.solverio.ilink.server.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import app.adapter.AlbumAdapter;
import app.adapter.ArtistAdapter;
import app.adapter.FavoritesAdapter;
import app.adapter.MusicAdapter;
import app.adapter.MusicListAdapter;
import app.favorites.AppConfig;
import app.favorites.FavoriteMediaGroup;
import app.favorites.FavoritesManager;
import app.favorites.StringListModel;
import app.menu.PreferenceStore;

/**
 * Robolectric supplies the Android framework, the main looper and the shadows used to inspect
 * broadcasts, dialogs, toasts and started activities.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicScreenTest {

    /** Serves the audio rows a test adds, as MediaStore would. */
    public static final class AudioProvider extends ReadOnlyProvider {
        /**
         * Holds one row per track, in column order title, file path, duration in ms, album and
         * artist. It is static because the provider instance is created by Robolectric, so
         * addTrack cannot reach it directly.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and arguments are ignored, so every query returns all rows
            // with these five columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{"title", "_data", "duration", "album", "artist"});
            List<Object[]> sorted = new ArrayList<>(rows);
            // Rows are copied and sorted by title whatever sortOrder asks: Kashmir, Purple Rain,
            // Rain Song. The tests that expect Kashmir to play first, or that index into the media
            // items, depend on this order.
            sorted.sort((a, b) -> ((String) a[0]).compareTo((String) b[0]));
            for (Object[] row : sorted) {
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    private MusicActivity activity;
    private BackgroundAudioService service;

    /**
     * Runs every task queued on the main looper, so click handlers' posted work and delivered
     * broadcasts finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void addTrack(String title, String album, String artist) throws IOException {
        // one second of 8 kHz 16-bit mono silence as a WAV file
        int samples = 8000;
        // The 44-byte header plus 2 bytes per sample gives 44 + 16000 = 16044 bytes. The
        // allocation is zero-filled, so the samples are silence. Little-endian order is what the
        // WAV format requires.
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8 (36 + 16000). The header then has a 16-byte fmt
        // chunk: PCM format 1, one channel, 8000 Hz, a byte rate of 8000 × 2 = 16000, a block
        // align of 2 and 16 bits per sample. It ends with the data chunk size of 16000.
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        // The file goes in the app's files directory so the player can open the path stored in the
        // _data column.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), title + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        // A duration of 1000 ms matches the 8000 samples at 8000 Hz.
        AudioProvider.rows.add(new Object[]{title, file.getPath(), 1000L, album, artist});
    }

    @Before
    public void openMusicScreen() throws IOException {
        // The list is static, so it is emptied first; otherwise tracks added by earlier tests
        // would be served again.
        AudioProvider.rows.clear();
        addTrack("Rain Song", "Houses", "Zep");
        addTrack("Purple Rain", "Purple", "Prince");
        addTrack("Kashmir", "Physical", "Zep");
        // Registered under MediaStore.AUTHORITY before the activity starts, so the app's media
        // queries resolve to AudioProvider.
        Robolectric.buildContentProvider(AudioProvider.class).create(MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // The service is built directly so the test keeps the instance and can read its player and
        // album group.
        service = Robolectric.buildService(BackgroundAudioService.class).create().get();
        // The media-browser action makes onBind return the browser binder. Registering it with the
        // shadow application makes a bindService call for this component connect to this same
        // instance.
        IBinder binder = service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundAudioService.class), binder);
        activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        FavoritesManager.INSTANCE.bindMedia(activity);
        // This first idle lets the library load and the media connection finish; the tests expect
        // a track to be playing afterwards.
        idle();
    }

    /**
     * requireView throws when the fragment has no view, so a fragment that is not shown fails the
     * test at once.
     */
    private View view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    /**
     * RecyclerView creates no view holders until it is measured and laid out, and
     * findViewHolderForAdapterPosition returns null before then. The 800×2000 size fits every row
     * of these short lists. Call it again after the adapter or a row changes to rebind.
     */
    private static RecyclerView laidOut(View view) {
        RecyclerView list = (RecyclerView) view;
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        return list;
    }

    /**
     * Scans every broadcast sent through the application since the test began; callers take the
     * last match as the most recent.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void nowPlayingShowsTheTrackAndItsControlsActAndBackLeaves() throws InterruptedException {
        MusicFragment music = activity.getController();
        // Kashmir is the first title in the provider's sorted order.
        assertEquals("Kashmir", music.musicNameView.getText().toString());
        // The detail line is the artist and album joined by " - ".
        assertEquals("Zep - Physical", music.musicDetailView.getText().toString());

        View play = music.rootView.findViewById(R.id.exo_play);
        View pause = music.rootView.findViewById(R.id.exo_pause);
        // the finished scan starts playback; the buttons swap on each tap
        assertEquals(View.VISIBLE, pause.getVisibility());
        pause.performClick();
        idle();
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        idle();
        assertEquals(View.VISIBLE, pause.getVisibility());

        // once the track's length is known (the next progress update), dragging the progress bar
        // to its middle seeks the player to the middle of the 1 s track
        for (int i = 0; i < 500 && service.player.getDuration() == C.TIME_UNSET; i++) {
            // The player prepares the file off the main thread, so real time has to pass. The loop
            // waits at most 500 × 10 ms = 5 s before going on.
            Thread.sleep(10);
            idle();
        }
        // Pushes the now-known duration to the progress bar before it is dragged.
        BackgroundAudioService.currentTrack.update();
        View bar = music.timeBar;
        // A 1000 px wide bar makes x = 500 its middle, so the drag should seek to 500 of the 1000
        // ms. The assertion allows 10 ms either way.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 50, 0));
        assertEquals(500, service.player.getCurrentPosition(), 10);

        // The flag is static and may start either way, so the test checks that it flips rather
        // than a fixed value.
        boolean shuffle = FavoritesManager.shuffle;

        music.shuffleButton.performClick();
        idle();
        assertEquals(!shuffle, FavoritesManager.shuffle);
        List<Intent> sent = broadcasts("SHUFFLE");
        // The fallback passed is the old value, so a broadcast that lacks the extra fails the
        // check.
        assertEquals(!shuffle, sent.get(sent.size() - 1).getBooleanExtra("enable", shuffle));
        assertEquals(!shuffle, service.player.getShuffleModeEnabled());

        // off -> all -> one -> off, as the player's repeat modes 0 -> 2 -> 1 -> 0
        FavoritesManager.repeatMode = -1;
        // Three clicks run the full cycle, which is why the library mode is back at -1 afterwards.
        int[] playerModes = {2, 1, 0};
        for (int mode : playerModes) {
            music.repeatButton.performClick();
            idle();
            assertEquals(mode, service.player.getRepeatMode());
        }
        assertEquals(-1, FavoritesManager.repeatMode);

        // The selected list stores track paths, so the current track's path is what the check
        // looks for.
        String path = BackgroundAudioService.currentTrack.path;
        music.favoriteButton.performClick();
        // There is no idle here: the click writes the selected list synchronously.
        assertTrue(PreferenceStore.getSelectedList(activity).contains(path));
        // a later track update keeps the heart of a selected track (the stored list holds paths)
        BackgroundAudioService.currentTrack.update();
        assertEquals(R.drawable.ic_add_to_favorite_selected,
                shadowOf(music.favoriteButton.getDrawable()).getCreatedFromResId());
        music.favoriteButton.performClick();
        assertFalse(PreferenceStore.getSelectedList(activity).contains(path));

        // The back button finishes the whole activity, not just the fragment.
        music.rootView.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allSongsListsFiltersAndPlaysTheTappedSong() {
        // The list icon adds AllMusicsFragment under the tag ALL_MUSIC.
        activity.getController().rootView.findViewById(R.id.icMusicList).performClick();
        idle();
        AllMusicsFragment all = (AllMusicsFragment) activity.getSupportFragmentManager().findFragmentByTag("ALL_MUSIC");
        assertNotNull(all);
        RecyclerView list = laidOut(view(all, R.id.recyclerAllMusics));
        assertEquals(3, list.getAdapter().getItemCount());
        // a new view of the same fragment (detached, then attached again) lists the songs again
        activity.getSupportFragmentManager().beginTransaction().detach(all).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(all).commitNow();
        list = laidOut(view(all, R.id.recyclerAllMusics));
        assertEquals(3, list.getAdapter().getItemCount());

        ((EditText) view(all, R.id.title)).setText("Rain");
        assertEquals(2, ((MusicAdapter) list.getAdapter()).songs.size());
        assertEquals(View.VISIBLE, view(all, R.id.imgClear).getVisibility());
        ((EditText) view(all, R.id.title)).setText("");
        assertEquals(3, list.getAdapter().getItemCount());

        // Tapping a row broadcasts CHANGE_ITEMS, whose Type extra names the list it came from.
        laidOut(list).findViewHolderForAdapterPosition(1).itemView.performClick();
        List<Intent> change = broadcasts("CHANGE_ITEMS");
        assertEquals("ALL_MUSIC", change.get(change.size() - 1).getStringExtra("Type"));

        // The first recognised phrase fills the search field, and the list is filtered to the one
        // song that matches it.
        Intent voice = new Intent("VOICE_RESULT");
        voice.putExtra("RESULT", new StringListModel(new ArrayList<>(java.util.Collections.singletonList("Kashmir"))));
        activity.sendBroadcast(voice);
        idle();
        assertEquals("Kashmir", ((EditText) view(all, R.id.title)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());

        // Back removes the list and shows the music fragment again.
        view(all, R.id.back).performClick();
        idle();
        assertTrue(activity.getController().isAdded());
    }

    @Test
    public void libraryBrowserTabsShowAlbumsArtistsFavesRecentAndSelected() {
        // Opens MusicSettingsFragment under the tag settingTag; its adapter and page title change
        // with each tab.
        activity.showSettings();
        idle();
        MusicSettingsFragment browser = (MusicSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("settingTag");
        TextView title = (TextView) view(browser, R.id.tvPageTitle);
        // it opens on the recent tracks: the one the finished scan started
        assertTrue(browser.adapter instanceof MusicListAdapter);
        // Only one track has been played since setup, so the recent list holds one entry.
        assertEquals(1, browser.adapter.getItemCount());
        // The title text is compared as the exact resource string.
        assertEquals("آخرین آهنگ ها", title.getText().toString());
        // a tapped recent track is marked as the chosen one
        laidOut(view(browser, R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(((app.model.MusicTrack) ((MusicListAdapter) browser.adapter).tracks.get(0)).selected);

        view(browser, R.id.albums).performClick();
        assertTrue(browser.adapter instanceof AlbumAdapter);
        // The three tracks carry three different album names.
        assertEquals(3, browser.adapter.getItemCount());
        assertEquals("آلبوم ها", title.getText().toString());
        // a track tapped in an opened album makes that album the player's queue
        RecyclerView albums = laidOut(view(browser, R.id.recycler));
        // Clicking the row's clickHolder expands the album. The list is laid out again so the
        // nested track list gets view holders.
        albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clickHolder).performClick();
        RecyclerView tracks = laidOut(laidOut(albums).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerMusics));
        tracks.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        String album = ((app.model.AlbumGroup) ((AlbumAdapter) browser.adapter).albums.get(0)).name;
        assertEquals(album, service.albumGroup.name);
        // Each album has one track, so the queue the tap builds holds one item.
        assertEquals(1, service.player.getMediaItemCount());

        view(browser, R.id.artists).performClick();
        assertTrue(browser.adapter instanceof ArtistAdapter);
        // The tracks have two artists, Zep (twice) and Prince.
        assertEquals(2, browser.adapter.getItemCount());

        // a list whose tracks were never loaded shows as empty, closed and open
        FavoriteMediaGroup bare = new FavoriteMediaGroup("Bare", new ArrayList<>());
        // A null track list, not an empty one, is the case under test.
        bare.mediaItems = null;
        FavoritesManager.faveList.add(bare);
        view(browser, R.id.faves).performClick();
        assertTrue(browser.adapter instanceof FavoritesAdapter);
        assertEquals(View.VISIBLE, view(browser, R.id.imgAddFave).getVisibility());
        View row = laidOut(view(browser, R.id.recycler)).findViewHolderForAdapterPosition(0).itemView;
        // The count column shows the empty label instead of a number.
        assertEquals("خالی", ((TextView) row.findViewById(R.id.tvCount)).getText().toString());
        row.findViewById(R.id.clickHolder).performClick();
        // Opening the bare list and laying it out again must not throw.
        laidOut(view(browser, R.id.recycler));

        // Only the path of media item 2 is stored, so the selected tab lists exactly one track.
        PreferenceStore.saveSelectedList(activity, new ArrayList<>(java.util.Collections.singletonList(
                FavoritesManager.INSTANCE.getMediaItems().get(2).path)));
        view(browser, R.id.selected).performClick();
        assertTrue(browser.adapter instanceof MusicAdapter);
        assertEquals(1, browser.adapter.getItemCount());
        assertEquals("آهنگ های منتخب", title.getText().toString());
        // The add-list button shows only on the favourites tab.
        assertEquals(View.GONE, view(browser, R.id.imgAddFave).getVisibility());
    }

    @Test
    public void favouriteListsAreCreatedOnceByNameAndEditedInTheEditor() {
        activity.showSettings();
        idle();
        MusicSettingsFragment browser = (MusicSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("settingTag");
        view(browser, R.id.faves).performClick();
        // faveList is static and may hold lists from earlier tests, so counts are taken relative
        // to this value.
        int before = FavoritesManager.faveList.size();

        // The same name is accepted twice; the check below expects only one new list.
        for (int i = 0; i < 2; i++) {
            view(browser, R.id.imgAddFave).performClick();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.etFaveName)).setText("Road");
            dialog.findViewById(R.id.tvBtnAccept2).performClick();
            idle();
        }
        assertEquals(before + 1, FavoritesManager.faveList.size());

        // The new list is appended, so it sits at index before.
        FavoriteMediaGroup road = (FavoriteMediaGroup) FavoritesManager.faveList.get(before);
        RecyclerView faves = laidOut(view(browser, R.id.recycler));
        // The edit icon adds EditFaveFragment as a child under the tag EDIT_FRG and hides the
        // browser's header while it is shown.
        faves.findViewHolderForAdapterPosition(before).itemView.findViewById(R.id.imgEdit).performClick();
        idle();
        EditFaveFragment editor = (EditFaveFragment) browser.getChildFragmentManager().findFragmentByTag("EDIT_FRG");
        assertEquals(road, editor.getFave());
        assertEquals(View.GONE, view(browser, R.id.header).getVisibility());

        RecyclerView songs = laidOut(view(editor, R.id.recyclerAllMusics));
        assertEquals(3, songs.getAdapter().getItemCount());
        ((android.widget.CheckBox) songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.faveChecked)).setChecked(true);
        view(editor, R.id.btnConfirm).performClick();
        idle();
        assertEquals(1, road.faves.size());
        assertEquals(FavoritesManager.INSTANCE.getMediaItems().get(1).path, road.faves.get(0).path);
        // The list's name must appear in the stored preferences, so the edit is persisted and not
        // only kept in memory.
        assertTrue(PreferenceStore.getPreferences(activity).getAll().toString().contains("Road"));
        assertEquals(null, browser.getChildFragmentManager().findFragmentByTag("EDIT_FRG"));
        assertEquals(View.VISIBLE, view(browser, R.id.header).getVisibility());

        // Reopening the editor and pressing back must close it the same way confirm does.
        laidOut(faves).findViewHolderForAdapterPosition(before).itemView.findViewById(R.id.imgEdit).performClick();
        idle();
        view(browser.getChildFragmentManager().findFragmentByTag("EDIT_FRG"), R.id.back).performClick();
        idle();
        assertEquals(null, browser.getChildFragmentManager().findFragmentByTag("EDIT_FRG"));
        assertEquals(View.VISIBLE, view(browser, R.id.header).getVisibility());

        laidOut(faves).findViewHolderForAdapterPosition(before).itemView.findViewById(R.id.imgDelete).performClick();
        // Deleting asks for confirmation in a dialog; only the accept button removes the list.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept2).performClick();
        idle();
        assertEquals(before, FavoritesManager.faveList.size());
    }

    @Test
    public void theEditorOfAListThatIsGoneShowsOneErrorAndCloses() {
        activity.showSettings();
        idle();
        MusicSettingsFragment browser = (MusicSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("settingTag");
        view(browser, R.id.faves).performClick();

        // The group is never added to faveList, so the editor has nothing to open.
        new FaveActionListener(browser).onEdit(new FavoriteMediaGroup("Gone", new ArrayList<>()));
        idle();

        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount());
        assertEquals(null, browser.getChildFragmentManager().findFragmentByTag("EDIT_FRG"));
        assertEquals(View.VISIBLE, view(browser, R.id.header).getVisibility());
    }

    @Test
    public void voiceSearchAsksForTheAppLanguage() {
        // Expected recognizer language tags, one for each language mode tried below.
        String[] tags = {"zh", "es"};
        for (int i = 0; i < tags.length; i++) {
            // the app's language modes 3 and 4 are Chinese and Spanish
            AppConfig.instance.language = 3 + i;
            // Both entry points, the button and startVoiceSearch, must pass the same language to
            // the recognizer.
            activity.getController().voiceCommandButton.performClick();
            assertEquals(tags[i], shadowOf(activity).getNextStartedActivity().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
            activity.startVoiceSearch();
            assertEquals(tags[i], shadowOf(activity).getNextStartedActivity().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        }
    }

    @Test
    public void voiceCommandsActOnTheMusicScreen() {
        MusicFragment music = activity.getController();
        // The button starts the speech recognizer; its result is delivered back with
        // receiveResult.
        music.voiceCommandButton.performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());

        boolean shuffle = FavoritesManager.shuffle;
        FavoritesManager.repeatMode = -1;
        Intent heard = new Intent();
        // Both phrases act although they differ in case, so one result list can carry several
        // commands.
        heard.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(java.util.Arrays.asList("Shuffle", "repeat")));
        shadowOf(activity).receiveResult(ask, android.app.Activity.RESULT_OK, heard);
        idle();

        assertEquals(!shuffle, FavoritesManager.shuffle);
        assertEquals(0, FavoritesManager.repeatMode);
        // both reach the service's player (the library's repeat 0 is the player's repeat all)
        assertEquals(!shuffle, service.player.getShuffleModeEnabled());
        assertEquals(2, service.player.getRepeatMode());
    }
}
