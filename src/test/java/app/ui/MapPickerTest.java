/*
 * Checks that the map picker saves the chosen point into a location slot, both from the shortcut
 * manager and from an empty slot on the home page. Each test drives the screens by clicks and
 * drains the main looper after each one, so fragment changes land before the asserts. The point
 * comes from the map camera's target, and the result is read back from the application's
 * entriesById map.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.idrivemodule.DataBase.DataBaseTestSupport;
import com.example.idrivemodule.activities.UiActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.solverio.ilink.server.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.idrive.IDriveApplication;
import app.menu.MenuItemCache;
import app.shortcut.LocationShortcut;

@RunWith(RobolectricTestRunner.class)
public class MapPickerTest {

    private UiActivity activity;

    /**
     * Runs every message queued on the main looper, so posted fragment transactions and click
     * results finish before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void startTheApp() {
        // Static screen holders and the menu cache outlive each test's activity, so they are
        // cleared before a new activity is built.
        FirstPageFragment.Companion.setInstance(null);
        SecondPageFragment.Companion.setInstance(null);
        ThirdPageFragment.Companion.setInstance(null);
        ShortcutFragment.Companion.setInstance(null);
        MenuItemCache.instance = null;
        // Closes and forgets the shared shortcut database, so this test's slots start empty.
        DataBaseTestSupport.reset();
        // the location section is shown only where the store app is installed
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.applicationInfo.nonLocalizedLabel = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test looks them up.
        activity = Robolectric.buildActivity(UiActivity.class).setup().get();
        idle();
    }

    @Test
    public void emptyLocationSlotPicksThePointOnTheMapAndSavesItWithItsName() {
        IDriveApplication app = (IDriveApplication) activity.getApplication();
        // Path to the picker: settings, then the shortcut manager, then location slot 2, whose
        // picker is a child fragment of the shortcut screen.
        activity.findViewById(R.id.settingImg).performClick();
        idle();
        activity.findViewById(R.id.card_shortcutManager).performClick();
        idle();
        ShortcutFragment screen = (ShortcutFragment) activity.getSupportFragmentManager().findFragmentByTag("SHORT_CUT_TAG");
        screen.requireView().findViewById(R.id.cardAddLocation2).performClick();
        idle();
        MapFragment picker = (MapFragment) screen.getChildFragmentManager().findFragmentByTag("map_frg");
        // The picker's pageType carries the slot number it was opened for, here 2.
        assertEquals(2, picker.pageType);
        // the picker opens at the last location
        assertEquals(app.lastLocation.getLatitude(), picker.getLastLatitude(), 0);
        assertEquals(app.lastLocation.getLongitude(), picker.getLastLongitude(), 0);

        // The saved point is the camera target, so moving the camera to 35.75, 51.41 is what the
        // asserts below expect back.
        picker.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(35.75, 51.41)));
        ((EditText) picker.requireView().findViewById(R.id.shourtCutName)).setText("Gym");
        picker.requireView().findViewById(R.id.add_btn).performClick();
        idle();

        // Saving closes the picker as well as storing the point.
        assertNull(screen.getChildFragmentManager().findFragmentByTag("map_frg"));
        // The entry is keyed by slot number, and the slot's label on the shortcut screen shows the
        // typed name.
        LocationShortcut saved = app.entriesById.get(2);
        assertEquals("Gym", saved.name);
        assertEquals(35.75, saved.latitude, 0);
        assertEquals(51.41, saved.longitude, 0);
        assertEquals("Gym", ((TextView) screen.requireView().findViewById(R.id.locationShortcutName2)).getText().toString());
    }

    @Test
    public void emptyNavigationSlotOnTheHomePageSavesThePickedPointThere() {
        // On the home page the picker is opened through onItemAction for slot 3 and is added to
        // the activity's fragment manager under MAP_TAG, not as a child fragment.
        FirstPageFragment home = FirstPageFragment.Companion.getInstance().get();
        home.onItemAction(MenuItemCache.getInstance().getMenuItems(1).get(0), 3);
        idle();
        MapFragment picker = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("MAP_TAG");
        assertEquals(3, picker.pageType);

        picker.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(35.6, 51.3)));
        // No name is typed here, so the saved name is built from the slot number: slot 3 gives
        // "Fav3".
        picker.requireView().findViewById(R.id.add_btn).performClick();
        idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MAP_TAG"));
        LocationShortcut saved = ((IDriveApplication) activity.getApplication()).entriesById.get(3);
        assertEquals("Fav3", saved.name);
        assertEquals(35.6, saved.latitude, 0);
        assertEquals(51.3, saved.longitude, 0);
    }
}
