package app.adapter;

import testing.ReadOnlyProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.idrive.IDriveApplication;
import app.model.ContactShortcut;

@RunWith(RobolectricTestRunner.class)
public class ContactsLoadTest {

    /** Serves phone rows (contact id, name, number) as the contacts provider does. */
    public static final class PhoneProvider extends ReadOnlyProvider {
        static final Object[][] ROWS = {
                {1L, "Bob", "555 1"},
                {2L, "Ann", "5552"},
                {3L, "Bob", "5551"},
                {4L, "Carl", "5553"},
                {5L, "B ob", "5554"},
        };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    @Test
    public void phoneContactsLoadWithoutDuplicatesSortedByName() throws InterruptedException {
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        IDriveApplication app = (IDriveApplication) RuntimeEnvironment.getApplication();

        app.clearPending();
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("sortContacts")) {
                thread.join(5000);
            }
        }

        // "Bob"/"5551" repeats "Bob"/"555 1" once spaces are dropped; "B ob"/"5554" is another number
        List<String> loaded = new ArrayList<>();
        for (Object contact : app.pendingTasks) {
            loaded.add(((ContactShortcut) contact).name + "/" + ((ContactShortcut) contact).number);
        }
        assertEquals(List.of("Ann/5552", "B ob/5554", "Bob/555 1", "Carl/5553"), loaded);
    }
}
