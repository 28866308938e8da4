/*
 * Drives the Bluetooth settings screen of UiActivity under Robolectric, reached through the
 * settings icon and the Bluetooth card. Setup clears the static fragment and helper references,
 * grants the Bluetooth and location permissions and switches the shadow adapter on before the
 * activity is built. Tests then click views, send discovery, bonding and A2DP broadcasts through
 * the application and drain the main looper, and afterwards read views, adapter state and the
 * registered receivers. The screen is found by the tag BLUETOOTH_TAG and the search dialog by
 * BTSearch, and both are looked up again after each step because either can be recreated.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.idrivemodule.activities.UiActivity;
import com.nightonke.jellytogglebutton.JellyToggleButton;
import com.solverio.ilink.server.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.util.concurrent.TimeUnit;

import app.bluetooth.BluetoothSearchFragment;
import app.menu.MenuItemCache;
import app.menu.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class BluetoothScreenTest {

    /**
     * Kept so that a test can pause and resume the activity and check that the screen still tracks
     * connections afterwards.
     */
    private ActivityController<UiActivity> home;
    private UiActivity activity;
    /**
     * The shadowed default adapter: setup sets its state and enabled flag, and test devices are
     * made from it by address.
     */
    private BluetoothAdapter adapter;

    /**
     * Runs every task queued on the main looper, so delivered broadcasts, click handlers and
     * committed fragment transactions have taken effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes to every receiver registered on the application, then drains the looper so those
     * receivers have run before the caller checks anything.
     */
    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    @Before
    public void openBluetoothScreen() {
        // These statics would otherwise carry fragments and the search helper from one test's
        // activity into the next.
        FirstPageFragment.Companion.setInstance(null);
        SecondPageFragment.Companion.setInstance(null);
        ThirdPageFragment.Companion.setInstance(null);
        BluetoothFragment.Companion.setInstance(null);
        BluetoothSearchFragment.fragmentRef = null;
        BluetoothSearchFragment.bluetoothHelperRef = null;
        MenuItemCache.instance = null;
        // Granted before the activity is built, so the whole flow below runs with scan, connect
        // and location already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        // Both the state and the enabled flag are set, so the adapter reads as on whichever of the
        // two is queried; the toggle test expects it checked at the start.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        home = Robolectric.buildActivity(UiActivity.class).setup();
        activity = home.get();
        idle();
        // Each test starts with the Bluetooth screen already showing.
        openFromSettings();
    }

    private void openFromSettings() {
        activity.findViewById(R.id.settingImg).performClick();
        idle();
        activity.findViewById(R.id.card_bluetooth).performClick();
        idle();
    }

    private View screen() {
        // requireView throws when the fragment has no view, so a missing screen fails here at
        // once.
        return activity.getSupportFragmentManager().findFragmentByTag("BLUETOOTH_TAG").requireView();
    }

    /**
     * The adapter hands out the device for the address, and the shadow then sets the name, type
     * and bond state that the search list and the bonding flow read.
     */
    private BluetoothDevice device(String address, String name, int type, int bondState) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    /**
     * An A2DP connection change for one device, with the new state carried in
     * BluetoothProfile.EXTRA_STATE.
     */
    private static Intent a2dpState(BluetoothDevice device, int state) {
        return new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, state);
    }

    /** How often the shared manager's connection receiver is registered. */
    private static long connectionRegistrations() {
        // Matches by identity against the helper's connectionStateReceiver, so only that exact
        // receiver object is counted; bluetoothHelperRef must be set and still hold the helper.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().filter(w ->
                w.broadcastReceiver == BluetoothSearchFragment.bluetoothHelperRef.get().connectionStateReceiver).count();
    }

    private BluetoothSearchFragment openSearch() {
        // The GPS provider is switched on before the scan card is tapped, so the search opens with
        // location enabled.
        LocationManager locations = activity.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        screen().findViewById(R.id.cardScan).performClick();
        idle();
        // Null if no dialog was added under BTSearch.
        return (BluetoothSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("BTSearch");
    }

    @Test
    public void toggleSwitchesTheAdapterOffAndOn() {
        JellyToggleButton toggle = screen().findViewById(R.id.bluetoothSelector);
        assertTrue(toggle.isChecked());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.subBluetooth).getVisibility());

        // card1 turns the adapter off at once and hides the subBluetooth panel in the same click,
        // with no idle needed.
        screen().findViewById(R.id.card1).performClick();
        assertFalse(adapter.isEnabled());
        assertEquals(View.GONE, screen().findViewById(R.id.subBluetooth).getVisibility());

        screen().findViewById(R.id.card1).performClick();
        assertTrue(adapter.isEnabled());
        // the panel comes with the delayed re-check
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, screen().findViewById(R.id.subBluetooth).getVisibility());
    }

    @Test
    public void smartConnectIsStoredAndShownAgain() {
        // card2 turns smart connect on and writes PREF_SMART_CONNECT straight away.
        screen().findViewById(R.id.card2).performClick();
        assertTrue(PreferenceStore.getPreferences(activity).getBoolean("PREF_SMART_CONNECT", false));

        // Leaving and coming back builds the screen anew, so the checked toggle can only come from
        // the stored preference.
        activity.onBackPressed();
        idle();
        activity.findViewById(R.id.card_bluetooth).performClick();
        idle();
        assertTrue(((JellyToggleButton) screen().findViewById(R.id.smartConnectSelector)).isChecked());
    }

    @Test
    public void searchListsNamedClassicDevicesOnly() {
        BluetoothSearchFragment search = openSearch();
        assertTrue(search.getDialog().isShowing());
        assertTrue(adapter.isDiscovering());

        // The discovery start shows the spinner; the three devices that follow are a named classic
        // one, an unnamed classic one and a named LE one.
        send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        assertEquals(View.VISIBLE, search.binding.loadingPro.getVisibility());
        send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
                device("AA:BB:CC:DD:EE:01", "Car", BluetoothDevice.DEVICE_TYPE_CLASSIC, BluetoothDevice.BOND_NONE)));
        send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
                device("AA:BB:CC:DD:EE:02", null, BluetoothDevice.DEVICE_TYPE_CLASSIC, BluetoothDevice.BOND_NONE)));
        send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
                device("AA:BB:CC:DD:EE:03", "Watch", BluetoothDevice.DEVICE_TYPE_LE, BluetoothDevice.BOND_NONE)));
        send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

        // Only one of the three is kept, and it is the named classic device; the finished
        // discovery then hides the spinner and shows the rescan button.
        assertEquals(1, search.getAdapter().devices.size());
        assertEquals("Car", ((BluetoothDevice) search.getAdapter().devices.iterator().next()).getName());
        assertEquals(View.GONE, search.binding.loadingPro.getVisibility());
        assertEquals(View.VISIBLE, search.binding.reScan.getVisibility());
    }

    @Test
    public void pickedDeviceIsPairedThenConnectedAndTheStatusShowsIt() {
        // The A2DP proxy is registered with the shadow adapter before the search opens, so a proxy
        // exists when the connect step asks for one.
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        BluetoothSearchFragment search = openSearch();
        BluetoothDevice car = device("AA:BB:CC:DD:EE:01", "Car", BluetoothDevice.DEVICE_TYPE_CLASSIC, BluetoothDevice.BOND_NONE);
        send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, car));

        // RecyclerView creates no view holders until it is measured and laid out, so the list gets
        // a fixed 600 by 600 size before row 0 is tapped.
        RecyclerView list = search.requireView().findViewById(R.id.bluetooth_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_group).performClick();
        idle();

        // pairing done: the device is connected as an audio device
        shadowOf(car).setBondState(BluetoothDevice.BOND_BONDED);
        // The bond change from BONDING to BONDED is what sets off the audio connect step that
        // follows.
        send(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, car)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        // The connect step has requested the A2DP profile proxy.
        assertTrue(shadowOf(adapter).hasActiveProfileProxy(BluetoothProfile.A2DP));

        TextView status = screen().findViewById(R.id.bluetooth_name);
        // The status reads as the device name, " : ", then the connected string, and the scan card
        // is disabled while a device is connected.
        send(a2dpState(car, BluetoothProfile.STATE_CONNECTED));
        assertEquals("Car : " + activity.getString(R.string.connected_en), status.getText().toString());
        assertFalse(screen().findViewById(R.id.cardScan).isEnabled());
        // the screen, the search and the connect share one registration
        assertEquals(1, connectionRegistrations());
        // another audio device going away leaves the car connected
        send(a2dpState(device("AA:BB:CC:DD:EE:09", "Phone", BluetoothDevice.DEVICE_TYPE_CLASSIC,
                BluetoothDevice.BOND_BONDED), BluetoothProfile.STATE_DISCONNECTED));
        assertEquals("Car : " + activity.getString(R.string.connected_en), status.getText().toString());

        // the screen still follows the car after a pause
        home.pause().resume();
        // Work posted by the resume runs before the next broadcast is sent.
        idle();
        send(a2dpState(car, BluetoothProfile.STATE_DISCONNECTED));
        assertEquals("Car : " + activity.getString(R.string.disconnected_en), status.getText().toString());

        // After this broadcast the shared connection receiver is no longer registered.
        send(new Intent("Action.Abort.Audio.Broadcast"));
        assertEquals(0, connectionRegistrations());
    }

    @Test
    public void theScreenShowsBluetoothOnAndSearchesWhenItComesBack() {
        // opened anew after the unused search was collected
        activity.onBackPressed();
        idle();
        // With the weak reference cleared, the screen that opens next finds no earlier search
        // fragment to reuse.
        BluetoothSearchFragment.fragmentRef.clear();
        activity.findViewById(R.id.card_bluetooth).performClick();
        idle();
        assertEquals(View.VISIBLE, screen().findViewById(R.id.subBluetooth).getVisibility());
        // Dismissed so that the later openSearch has no dialog still showing under BTSearch.
        openSearch().dismiss();
        idle();

        // back from a screen pushed over it: the view is made again on the same attach
        activity.showMenuFragment();
        idle();
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, screen().findViewById(R.id.subBluetooth).getVisibility());
        // The search must still open from the rebuilt view.
        assertTrue(openSearch().getDialog().isShowing());
    }

    @Test
    public void backLeavesAndTheSearchCanBeOpenedAgain() {
        BluetoothSearchFragment search = openSearch();
        // The exit button removes the dialog from the fragment manager.
        search.requireView().findViewById(R.id.exit).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("BTSearch"));

        // the shared search helper survives the closed dialog, so a new search scans again
        adapter.cancelDiscovery();
        BluetoothSearchFragment again = openSearch();
        assertTrue(again.getDialog().isShowing());
        assertTrue(adapter.isDiscovering());
        again.dismiss();
        idle();

        // The back button on the screen removes the Bluetooth fragment itself.
        screen().findViewById(R.id.back).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("BLUETOOTH_TAG"));
    }
}
