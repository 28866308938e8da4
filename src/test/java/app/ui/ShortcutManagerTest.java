/*
 * Drives the shortcut manager screen through its slots: the default navigation app, contact slots,
 * app shortcuts and location slots. Setup resets the shared statics and the database, then loads
 * the slots into the application as at start. It also serves the phone's contacts from a test
 * provider with read permission granted, and installs the store app so the location section shows.
 * Only then does it build the activity and open the screen through settings. Picking, confirming
 * and deleting are checked against the application's maps, the database managers and the on-screen
 * labels.
 */
package app.ui;

import static testing.TestSteps.awaitContactsSorted;
import static testing.TestSteps.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.idrivemodule.DataBase.DataBaseTestSupport;

import com.example.idrivemodule.DataBase.DataRecord;
import com.example.idrivemodule.DataBase.PackageDispatchRunnable;
import com.example.idrivemodule.DataBase.PackageShortcut;
import com.example.idrivemodule.DataBase.PackageShortcutManager;
import com.example.idrivemodule.activities.UiActivity;
import com.solverio.ilink.server.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.adapter.ContactsLoadTest;
import app.favorites.AppMenuItem;
import app.idrive.IDriveApplication;
import app.idrive.UiBroadcastReceiver;
import app.menu.MenuItemCache;
import app.menu.PreferenceStore;
import app.music.OtherApplicationsFragment;
import app.shortcut.LocationShortcut;
import testing.PhoneContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ShortcutManagerTest {

    private UiActivity activity;
    private ShortcutFragment screen;

    /**
     * Drains the main looper so fragment transactions, dialogs and posted refreshes finish before
     * asserting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a package with a fixed label in the shadow package manager, so the screens can
     * show that label as the app's name, as with "Pinned" and "Nav".
     */
    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void openShortcutManager() {
        FirstPageFragment.Companion.setInstance(null);
        SecondPageFragment.Companion.setInstance(null);
        ThirdPageFragment.Companion.setInstance(null);
        ShortcutFragment.Companion.setInstance(null);
        MenuItemCache.instance = null;
        // the shortcut database is shared through statics: open this test's own, and load the slots from it as at start
        DataBaseTestSupport.reset();
        IDriveApplication app = (IDriveApplication) RuntimeEnvironment.getApplication();
        // Fills entriesById and contactsById from the just-reset database, so the slots start
        // empty.
        app.loadEntries();
        app.loadContacts();
        // the phone's contacts, which the screen loads when it may read them
        PhoneContactsProvider.rows.clear();
        // The rows are cleared before they are added, so rows from an earlier test do not pile up
        // in the static list.
        PhoneContactsProvider.rows.addAll(java.util.List.of(ContactsLoadTest.ROWS));
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        // Permission is granted before the activity is built, so the screen may load the contacts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // the location section is shown only where the store app is installed
        install("com.android.vending", "Store");
        activity = Robolectric.buildActivity(UiActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.settingImg).performClick();
        idle();
        activity.findViewById(R.id.card_shortcutManager).performClick();
        idle();
        // The screen is looked up by the tag it is added under and is shared by every test below.
        screen = (ShortcutFragment) activity.getSupportFragmentManager().findFragmentByTag("SHORT_CUT_TAG");
    }

    private String text(int id) {
        return ((TextView) screen.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void screenShowsTheSlotsInTheCurrentLanguage() {
        // With no stored slots, the labels show the English not-set and no-name strings.
        assertEquals(activity.getString(R.string.shortcut_manager_en), text(R.id.txt_title));
        assertEquals(activity.getString(R.string.not_set_en), text(R.id.defaultAppName));
        assertEquals(View.VISIBLE, screen.requireView().findViewById(R.id.locationSH).getVisibility());
        assertEquals(activity.getString(R.string.no_name_en), text(R.id.locationShortcutName4));
        assertEquals(activity.getString(R.string.no_name_en), text(R.id.contactShortcutName1));
    }

    @Test
    public void chooserClosingShowsTheChosenNavigationApp() {
        // The default-navigation card opens NavigationFragment as a child dialog, with
        // selectDefault set.
        screen.requireView().findViewById(R.id.card_navi_default).performClick();
        idle();
        NavigationFragment chooser = (NavigationFragment) screen.getChildFragmentManager().findFragmentByTag("dialog");
        assertTrue(chooser.selectDefault);

        // The app, its icon and the preference are set while the chooser is open. Dismissing the
        // chooser is what makes the screen read them again and show the label "Nav".
        install("com.example.nav", "Nav");
        shadowOf(activity.getPackageManager()).setApplicationIcon("com.example.nav", new ColorDrawable(0xFF43A047));
        PreferenceStore.getPreferences(activity).edit().putString("PREF_DEFAULT_NAVIGATION", "com.example.nav").commit();
        chooser.dismiss();
        idle();
        assertEquals("Nav", text(R.id.defaultAppName));
    }

    @Test
    public void emptyContactSlotOpensThePickerAndClosingItRestoresTheScreen() {
        // This is an empty contact slot, so the click opens the picker with slot 2 and the
        // contacts flag in its arguments, and hides the screen's top bar while it shows.
        screen.requireView().findViewById(R.id.cardAddContact2).performClick();
        Fragment picker = screen.getChildFragmentManager().findFragmentByTag("app_frg");
        assertTrue(picker instanceof OtherApplicationsFragment);
        assertEquals(2, picker.getArguments().getInt("PREF_POSITION_ID"));
        assertTrue(picker.getArguments().getBoolean("PREF_CONTACTS"));
        assertEquals(View.GONE, screen.requireView().findViewById(R.id.topBar).getVisibility());

        ((OtherApplicationsFragment) picker).close();
        idle();
        assertNull(screen.getChildFragmentManager().findFragmentByTag("app_frg"));
        assertEquals(View.VISIBLE, screen.requireView().findViewById(R.id.topBar).getVisibility());
    }

    @Test
    public void contactSlotStoresThePickedPhoneContactAndDeletesItAfterConfirmation() throws InterruptedException {
        // Waits until the contacts loaded from the provider are ready before the picker's list is
        // read.
        awaitContactsSorted();
        IDriveApplication app = (IDriveApplication) activity.getApplication();
        screen.requireView().findViewById(R.id.cardAddContact3).performClick();
        Fragment picker = screen.getChildFragmentManager().findFragmentByTag("app_frg");
        // laidOut lays out the list, so view holders exist for findViewHolderForAdapterPosition.
        RecyclerView contacts = laidOut(picker.requireView().findViewById(R.id.recycler_app));
        // the phone's rows without the repeated one, by name
        assertEquals(4, contacts.getAdapter().getItemCount());
        // Picking the first row stores that contact in slot 3, here Ann with 5552, and closes the
        // picker.
        contacts.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        assertNull(screen.getChildFragmentManager().findFragmentByTag("app_frg"));
        assertEquals("5552", app.contactsById.get(3).number);
        assertEquals("Ann", text(R.id.contactShortcutName3));

        // Clicking a slot that is now filled asks to delete instead of opening the picker. "Yes"
        // removes the contact and puts back the no-name label.
        screen.requireView().findViewById(R.id.cardAddContact3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.card_yes).performClick();
        idle();
        assertNull(app.contactsById.get(3));
        assertEquals(activity.getString(R.string.no_name_en), text(R.id.contactShortcutName3));
    }

    @Test
    public void appShortcutIsDeletedFromTheListAfterConfirmation() {
        install("com.example.pinned", "Pinned");
        PackageShortcutManager manager = PackageShortcutManager.getInstance(activity);
        // an app pinned to slot 7, as the app picker stores it
        new PackageDispatchRunnable(manager, new PackageShortcut(7, "com.example.pinned"), 0).run();
        MenuItemCache.getInstance().itemCache.put(7, new AppMenuItem(7, 2));
        // The refresh broadcast makes the screen reload its list from the stored pins and the menu
        // cache.
        UiBroadcastReceiver.sendRefreshItems();
        idle();
        RecyclerView list = laidOut(screen.requireView().findViewById(R.id.recycler));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pinned", ((TextView) row.findViewById(R.id.packageName)).getText().toString());

        // Confirming removes the pin in three places: the list, the database and the menu cache
        // entry for slot 7.
        row.findViewById(R.id.rootShortcut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.card_yes).performClick();
        idle();

        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(manager.getAllRecords().isEmpty());
        assertNull(MenuItemCache.getInstance().itemCache.get(7));
    }

    @Test
    public void filledLocationSlotIsResetAfterConfirmation() {
        IDriveApplication app = (IDriveApplication) activity.getApplication();
        // The map is changed directly, and refreshShortcutViews redraws the slot labels from it.
        app.entriesById.put(3, new LocationShortcut(new DataRecord(3, "Work", 35.7, 51.4)));
        screen.refreshShortcutViews();
        assertEquals("Work", text(R.id.locationShortcutName3));

        screen.requireView().findViewById(R.id.cardAddLocation3).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation reuses the exit dialog's text view, filled with the delete string.
        assertEquals(activity.getString(R.string.delete_en), ((TextView) confirm.findViewById(R.id.exit_text)).getText().toString());
        confirm.findViewById(R.id.card_yes).performClick();
        idle();

        assertFalse(confirm.isShowing());
        assertNull(app.entriesById.get(3));
        assertEquals(activity.getString(R.string.no_name_en), text(R.id.locationShortcutName3));
    }

    @Test
    public void backLeavesTheScreen() {
        // The screen's own back button removes it from the activity's fragment manager.
        screen.requireView().findViewById(R.id.back).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SHORT_CUT_TAG"));
    }
}
