/*
 * Checks that reloading phone contacts through the application drops repeated name and number
 * pairs and orders the rest by name. A fake provider under the contacts authority serves a static
 * row list, the reload is triggered, and the test waits for the sorted result before reading the
 * application's list.
 */
package app.adapter;

import testing.PhoneContactsProvider;

import static testing.TestSteps.awaitContactsSorted;
import static org.junit.Assert.assertEquals;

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

    /** Phone rows (contact id, name, number) with a repeat and names out of order. */
    public static final Object[][] ROWS = {
            {1L, "Bob", "555 1"},
            {2L, "Ann", "5552"},
            {3L, "Bob", "5551"},
            {4L, "Carl", "5553"},
            {5L, "B ob", "5554"},
    };

    @Test
    public void phoneContactsLoadWithoutDuplicatesSortedByName() throws InterruptedException {
        // The row list is static and shared, so rows left by other tests are cleared first.
        PhoneContactsProvider.rows.clear();
        PhoneContactsProvider.rows.addAll(List.of(ROWS));
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        IDriveApplication app = (IDriveApplication) RuntimeEnvironment.getApplication();

        app.reloadPhoneContacts();
        awaitContactsSorted();

        // "Bob"/"5551" repeats "Bob"/"555 1" once spaces are dropped; "B ob"/"5554" is another number
        List<String> loaded = new ArrayList<>();
        for (Object contact : app.phoneContacts) {
            loaded.add(((ContactShortcut) contact).name + "/" + ((ContactShortcut) contact).number);
        }
        // Names compare character by character and a space sorts below any letter, so "B ob" comes
        // before "Bob"; of the two Bob rows, the first one, id 1, is kept.
        assertEquals(List.of("Ann/5552", "B ob/5554", "Bob/555 1", "Carl/5553"), loaded);
    }
}
