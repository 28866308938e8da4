/*
 * Checks the shortcut database end to end. Each test writes slots through the managers' runnables
 * and tasks, then reads them back into the application's contactsById and entriesById maps through
 * loadContacts and loadEntries. The database and managers are reset before and after each test, so
 * every test opens its own database and leaves none open.
 */
package com.example.idrivemodule.DataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.idrive.IDriveApplication;
import app.menu.MenuItemCache;
import app.shortcut.LocationShortcut;

@RunWith(RobolectricTestRunner.class)
public class ShortcutDatabaseTest {

    private IDriveApplication app;

    @Before
    public void openFreshDatabase() {
        DataBaseTestSupport.reset();
        app = (IDriveApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void closeDatabase() {
        // Resetting after each test closes the database, so it is not left open for the next test.
        DataBaseTestSupport.reset();
    }

    @Test
    public void savedSlotsLoadIntoTheApplicationMaps() {
        // The runnables are run directly on the test thread, so the rows are stored before the
        // maps are loaded.
        new EventRunnable(ContactShortcutManager.getInstance(app), new ContactShortcut(2, "Ann", "0912"), 0).run();
        new InsertLocationTask(LocationShortcutManager.getInstance(app), new DataRecord(1, "Home", 35.7, 51.4)).run();

        app.loadContacts();
        app.loadEntries();

        assertEquals("Ann", app.contactsById.get(2).name);
        assertEquals("0912", app.contactsById.get(2).number);
        // Only slot 2 was written, so slot 1 has no contact, and exactly one location exists.
        assertNull(app.contactsById.get(1));
        LocationShortcut home = app.entriesById.get(1);
        assertEquals("Home", home.name);
        assertEquals(35.7, home.latitude, 0.0);
        assertEquals(51.4, home.longitude, 0.0);
        assertEquals(1, app.entriesById.size());
    }

    @Test
    public void slotsAreReadBackAfterTheDatabaseIsOpenedAgain() {
        new InsertLocationTask(LocationShortcutManager.getInstance(app), new DataRecord(3, "Work", 1.5, 2.5)).run();

        // Closing and forgetting the database makes loadEntries open it again, so the row is read
        // from storage, not from an open handle.
        DataBaseTestSupport.reset();
        app.loadEntries();

        assertEquals("Work", app.entriesById.get(3).name);
    }

    @Test
    public void clearingThenSavingASlotReplacesItsPoint() {
        LocationShortcutManager manager = LocationShortcutManager.getInstance(app);
        new InsertLocationTask(manager, new DataRecord(1, "Old", 1.0, 1.0)).run();

        // as the shortcut screen does: the delete and the insert queue on AsyncTask's serial executor
        manager.delete(new DataRecord(1, "", 0.0, 0.0));
        AsyncTask.execute(new InsertLocationTask(manager, new DataRecord(1, "New", 2.0, 3.0)));
        app.loadEntries();

        assertEquals("New", app.entriesById.get(1).name);
        assertEquals(3.0, app.entriesById.get(1).longitude, 0.0);
    }

    @Test
    public void clearedContactSlotIsGoneAfterReload() {
        ContactShortcutManager store = ContactShortcutManager.getInstance(app);
        new EventRunnable(store, new ContactShortcut(4, "Bob", "0935"), 0).run();

        // A contact with empty name and number, dispatched for slot 4, leaves no contact at all
        // after reload.
        AsyncTask.execute(new DispatchRunnable(store, new ContactShortcut(4, "", ""), 0));
        app.loadContacts();

        assertTrue(app.contactsById.isEmpty());
    }

    @Test
    public void appShortcutIsSavedAndClearedThroughTheMenuCache() {
        PackageShortcutManager manager = PackageShortcutManager.getInstance(app);
        new PackageDispatchRunnable(manager, new PackageShortcut(6, app.getPackageName()), 0).run();
        assertEquals(app.getPackageName(), manager.getAllRecords().get(0).packageName);

        // A fresh menu cache still clears the stored app pin for slot 6 through clearCachedItem.
        MenuItemCache.instance = null;
        MenuItemCache.getInstance().clearCachedItem(6, app);

        assertTrue(manager.getAllRecords().isEmpty());
    }
}
