/*
 * Checks the media scan in FavoritesManager against a fake audio provider under the media
 * authority: which rows become playable tracks, their title order, album and artist grouping, that
 * a second scan replaces rather than adds, and the broadcast it sends. Provider rows are static
 * and reset before each test, and the manager's static lists are emptied after it.
 */
package app.favorites;

import testing.ReadOnlyProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.model.AlbumGroup;
import app.model.MusicTrack;

@RunWith(RobolectricTestRunner.class)
public class LibraryScanTest {

    /** Serves the audio rows a test writes, sorted by title when asked to as MediaStore does. */
    public static final class AudioProvider extends ReadOnlyProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<Object[]> sorted = new ArrayList<>(rows);
            // Only the exact sort string "title ASC" sorts; any other order leaves rows as
            // inserted, so the expected title order holds only when the scan asks for this one.
            if ("title ASC".equals(sortOrder)) {
                sorted.sort(Comparator.comparing(row -> (String) row[0]));
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"title", "_data", "duration", "album", "artist"});
            for (Object[] row : sorted) {
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    /**
     * Writes a one-byte file in the app's files directory and returns its path, so a row can point
     * at a file that exists.
     */
    private static String file(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        return file.getPath();
    }

    @Before
    public void setUp() {
        AudioProvider.rows.clear();
        // MediaStore content URIs use the "media" authority, so the scan's queries reach this
        // provider.
        Robolectric.setupContentProvider(AudioProvider.class, "media");
    }

    @After
    public void tearDown() {
        // The manager is a singleton whose lists persist across tests, so they are emptied to keep
        // the next test from seeing these tracks.
        FavoritesManager.INSTANCE.getMediaItems().clear();
        FavoritesManager.INSTANCE.getMediaFiles().clear();
        FavoritesManager.albums.clear();
        FavoritesManager.artists.clear();
    }

    @Test
    public void scanKeepsPlayableMusicSortedByTitleAndRescanReplacesIt() throws IOException {
        AudioProvider.rows.add(new Object[]{"Beta", file("b.mp3"), 2000L, "Road", "Sam"});
        AudioProvider.rows.add(new Object[]{"Alpha", file("a.mp3"), 1000L, "Road", "Kim"});
        // Of the six rows only Alpha and Beta are kept: Silent has zero duration, Gone points at
        // no file, Voice is an .amr file and Chat's album name is filtered out.
        AudioProvider.rows.add(new Object[]{"Silent", file("s.mp3"), 0L, "Road", "Kim"});
        AudioProvider.rows.add(new Object[]{"Gone", "/nowhere/g.mp3", 1000L, "Road", "Kim"});
        AudioProvider.rows.add(new Object[]{"Voice", file("v.amr"), 1000L, "Road", "Kim"});
        AudioProvider.rows.add(new Object[]{"Chat", file("c.mp3"), 1000L, "WhatsApp Audio", "Kim"});
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        FavoritesManager.INSTANCE.bindMedia(activity);
        // The second scan checks replacement: two tracks remain, not four.
        FavoritesManager.INSTANCE.bindMedia(activity);

        List<MusicTrack> tracks = FavoritesManager.INSTANCE.getMediaItems();
        assertEquals(2, tracks.size());
        assertEquals("Alpha", tracks.get(0).title);
        assertEquals("Beta", tracks.get(1).title);
        assertEquals(2, FavoritesManager.INSTANCE.getMediaFiles().size());
        // Both kept tracks share album Road, giving one album of two tracks, while artists Sam and
        // Kim give two artists.
        assertEquals(1, FavoritesManager.albums.size());
        assertEquals(2, ((AlbumGroup) FavoritesManager.albums.get(0)).tracks.size());
        assertEquals(2, FavoritesManager.artists.size());
        Intent change = null;
        // Keeps the last CHANGE_ITEMS broadcast found in the sent intents.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("CHANGE_ITEMS".equals(sent.getAction())) {
                change = sent;
            }
        }
        assertEquals("ALL_MUSIC", change.getStringExtra("Type"));
        assertTrue(change.getBooleanExtra("PLAY", false));
    }
}
