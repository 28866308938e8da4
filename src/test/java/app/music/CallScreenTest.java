/*
 * Drives the home activity's call features end to end under Robolectric with fake call-log and
 * contacts providers: the call history list and calling from a row, saving a contact into a
 * call-card slot through the picker, and the dial pad's typing, filtering, deleting, calling and
 * back. Provider rows live in static lists set per test, screens are cached in static fragment
 * instances cleared before each test, and each started activity is torn down afterwards with the
 * looper idled so pending work does not leak into the next test.
 */
package app.music;

import testing.PhoneContactsProvider;
import testing.ReadOnlyProvider;

import static testing.TestSteps.awaitContactsSorted;
import static testing.TestSteps.card;
import static testing.TestSteps.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.idrivemodule.activities.UiActivity;
import com.solverio.ilink.server.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ContactListAdapter;
import app.adapter.CallHistoryAdapter;
import app.adapter.DispatchTask;
import app.ui.FirstPageFragment;
import app.ui.SecondPageFragment;
import app.ui.ThirdPageFragment;

@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {

    /** Serves the call log rows a test adds, sorted as the query asks. */
    public static final class CallLogProvider extends ReadOnlyProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<Object[]> sorted = new ArrayList<>(rows);
            // Only "date DESC" sorts, newest first by the date column; any other order keeps rows
            // as inserted.
            if ("date DESC".equals(sortOrder)) {
                sorted.sort((a, b) -> Long.compare((Long) b[2], (Long) a[2]));
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"number", "type", "date", "duration", "name"});
            for (Object[] row : sorted) {
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<UiActivity> home;

    /**
     * Granting all four lets the call screen and contact loads proceed without a permission
     * request.
     */
    private static final String[] PHONE_AND_CONTACTS = {Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};

    private UiActivity startHome(String... granted) {
        // Permissions are granted before the build so the activity's first checks already see
        // them; with none granted the activity asks, as in the dial-pad test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        home = Robolectric.buildActivity(UiActivity.class).setup();
        idle();
        return home.get();
    }

    /** The home pages and the call screen are cached in statics that outlive each test's activity. */
    @Before
    public void forgetCachedScreens() {
        CallFragment.Companion.setInstance(null);
        FirstPageFragment.Companion.setInstance(null);
        SecondPageFragment.Companion.setInstance(null);
        ThirdPageFragment.Companion.setInstance(null);
    }

    @After
    public void closeHome() {
        if (home != null) {
            // Walks the activity through pause, stop and destroy, then idles so callbacks posted
            // during teardown run now rather than in the next test.
            home.pause().stop().destroy();
            idle();
        }
    }

    @Test
    public void callScreenListsTheCallLogNewestFirstAndCallsATappedRow() {
        CallLogProvider.rows.clear();
        // Dates 1000, 3000 and 2000 give the order 5552, 5553, 5551; call log types 1, 2 and 3 are
        // incoming, outgoing and missed.
        CallLogProvider.rows.add(new Object[]{"5551", "1", 1000L, "10", "Ann"});
        CallLogProvider.rows.add(new Object[]{"5552", "2", 3000L, "20", null});
        CallLogProvider.rows.add(new Object[]{"5553", "3", 2000L, "0", "Bob"});
        Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY);
        UiActivity activity = startHome(PHONE_AND_CONTACTS);

        activity.showCallScreen();
        idle();

        RecyclerView list = laidOut(activity.findViewById(R.id.recyclerCallHistory));
        CallHistoryAdapter adapter = (CallHistoryAdapter) list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        assertEquals("5552", adapter.items.get(0).phoneNumber);
        assertEquals("OUTGOING", adapter.items.get(0).callType);
        assertEquals("Bob", adapter.items.get(1).contactName);
        assertEquals("MISSED", adapter.items.get(1).callType);
        assertEquals("INCOMING", adapter.items.get(2).callType);
        // The progress view must be hidden once loading has finished.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgress).getVisibility());
        // a row without a name shows its number
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("5552", ((TextView) first.findViewById(R.id.phoneNumber)).getText().toString());

        // CALL_PHONE is granted, so a tapped row starts ACTION_CALL with a tel: URI of its number.
        first.findViewById(R.id.rootCall).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5552", call.getDataString());

        // loaded again over the rows it shows, the list keeps the same three
        new DispatchTask(activity.getSupportFragmentManager().findFragmentByTag("CALL_TAG"), 1).run();
        laidOut(list);
        // Three children, not six, show the reload replaced the rows instead of appending them.
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void aContactPickedForASlotIsSavedThereAndCalledFromIt() throws InterruptedException {
        PhoneContactsProvider.rows.clear();
        PhoneContactsProvider.rows.add(new Object[]{7L, "Zoe", "5559"});
        Robolectric.buildContentProvider(PhoneContactsProvider.class).create(ContactsContract.AUTHORITY);
        UiActivity activity = startHome(PHONE_AND_CONTACTS);
        // Waits for the sorted contacts so the picker has Zoe to list.
        awaitContactsSorted();
        card(activity, "CALL_ITEM_MENU").findViewById(R.id.containerConstraint).performClick();
        idle();

        // an empty slot opens the contact picker for that slot
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtSh3).getVisibility());
        // An empty slot's tap opens the picker rather than calling.
        activity.findViewById(R.id.sh3).performClick();
        idle();
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("SELECTOR_TAG");
        // The picker is told the slot it fills, 3, and that it lists contacts.
        assertEquals(3, picker.getArguments().getInt("PREF_POSITION_ID"));
        assertTrue(picker.getArguments().getBoolean("PREF_CONTACTS"));
        RecyclerView contacts = laidOut(picker.requireView().findViewById(R.id.recycler_app));
        assertEquals(1, contacts.getAdapter().getItemCount());
        // Picking the only contact saves it into slot 3.
        contacts.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        // the picker closes and the slot shows and calls the saved contact
        assertEquals("Zoe", ((TextView) activity.findViewById(R.id.txtShContact3)).getText().toString());
        // With the slot filled, a tap now calls the saved number instead of opening the picker.
        activity.findViewById(R.id.sh3).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:5559", call.getDataString());
    }

    @Test
    public void dialPadTypesFiltersContactsDeletesClearsCallsAndGoesBack() throws InterruptedException {
        PhoneContactsProvider.rows.clear();
        PhoneContactsProvider.rows.add(new Object[]{1L, "Zoe", "5559"});
        PhoneContactsProvider.rows.add(new Object[]{2L, "Max", "+4441"});
        Robolectric.buildContentProvider(PhoneContactsProvider.class).create(ContactsContract.AUTHORITY);
        // No permissions are granted yet, so the call card's tap must ask for them.
        UiActivity activity = startHome();
        // the permissions, asked for by the call card and granted, then the call screen's dial pad
        card(activity, "CALL_ITEM_MENU").findViewById(R.id.containerConstraint).performClick();
        // Anything the card's tap started is cleared so the later call intent is the next one
        // read.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_AND_CONTACTS);
        // Delivers the grant by hand, as the system would after the request.
        activity.onRequestPermissionsResult(UiActivity.REQUEST_PHONE, PHONE_AND_CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitContactsSorted();
        activity.findViewById(R.id.inputNumber).performClick();
        idle();
        View dial = activity.getSupportFragmentManager().findFragmentByTag("DIAL_TAG").requireView();
        TextView shown = dial.findViewById(R.id.pageTitle);
        String hint = shown.getText().toString();
        RecyclerView contacts = dial.findViewById(R.id.recyclerContacts);
        assertEquals(2, contacts.getAdapter().getItemCount());
        assertEquals(View.GONE, dial.findViewById(R.id.loadingProgress).getVisibility());
        // a number searched with its plus sign
        ((ContactListAdapter) contacts.getAdapter()).applyFilter("+44", "dial");
        assertEquals(1, contacts.getAdapter().getItemCount());

        // Typed digits filter as well: of the two numbers only 5559 contains 55.
        dial.findViewById(R.id.number5).performClick();
        dial.findViewById(R.id.number5).performClick();
        assertEquals(1, contacts.getAdapter().getItemCount());
        dial.findViewById(R.id.star).performClick();
        dial.findViewById(R.id.sharp).performClick();
        // Star and sharp append their characters to the typed text.
        assertEquals("55*#", shown.getText().toString());
        dial.findViewById(R.id.deleteDial).performClick();
        // Delete drops only the last character.
        assertEquals("55*", shown.getText().toString());

        dial.findViewById(R.id.call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials the typed text as it stands, star included.
        assertEquals("tel:55*", call.getDataString());

        dial.findViewById(R.id.deleteDial).performLongClick();
        // A long press on delete clears all typing: the title returns to its hint, delete hides
        // and both contacts come back.
        assertEquals(hint, shown.getText().toString());
        assertEquals(View.GONE, dial.findViewById(R.id.deleteDial).getVisibility());
        assertEquals(2, contacts.getAdapter().getItemCount());
        dial.findViewById(R.id.call).performClick();
        // With nothing typed, calling starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        dial.findViewById(R.id.back).performClick();
        idle();
        // Back removes the dial fragment from the fragment manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DIAL_TAG"));
    }
}
