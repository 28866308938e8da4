/*
 * Drives GridItemAdapter cards built from the cached page-1 menu items inside a real UiActivity
 * and records what they report through a MenuListener. Each test starts from a reset database and
 * cleared page and menu caches, so saved slots come only from what the test puts in the
 * application's maps. The tests cover slot names and sub-button visibility with and without the
 * store package installed, the order of selection and action callbacks, and how a recycled view
 * holder restores buttons and backgrounds when rebound to another card.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.idrivemodule.DataBase.DataBaseTestSupport;
import com.example.idrivemodule.DataBase.DataRecord;
import com.example.idrivemodule.activities.UiActivity;
import com.solverio.ilink.server.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.favorites.AppMenuItem;
import app.idrive.IDriveApplication;
import app.menu.MenuItemCache;
import app.menu.MenuListener;
import app.model.ContactShortcut;
import app.shortcut.LocationShortcut;
import app.ui.FirstPageFragment;
import app.ui.SecondPageFragment;
import app.ui.ThirdPageFragment;

@RunWith(RobolectricTestRunner.class)
public class GridItemAdapterTest {

    /** Writes down what the cards report, as "selected:TITLE" or "TITLE:code". */
    static final class Recorder implements MenuListener {
        /**
         * Kept in arrival order; the tests compare the whole list, so order counts.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onItemSelected(AppMenuItem item) {
            calls.add("selected:" + item.title);
        }

        @Override
        public void onItemClicked(AppMenuItem item) {
            calls.add("clicked:" + item.title);
        }

        @Override
        public void onItemAction(AppMenuItem item, int order) {
            // In these tests the order reported is the number of the sub-button tapped.
            calls.add(item.title + ":" + order);
        }
    }

    /**
     * JUnit makes a new instance per test method, so each test starts with an empty recorder.
     */
    private final Recorder recorder = new Recorder();
    private UiActivity activity;

    @Before
    public void startHome() {
        // The page fragments and MenuItemCache are static singletons that outlive an activity;
        // they are nulled before the build so the activity creates them afresh, and the looper is
        // idled so posted setup work has run before a test starts.
        DataBaseTestSupport.reset();
        FirstPageFragment.Companion.setInstance(null);
        SecondPageFragment.Companion.setInstance(null);
        ThirdPageFragment.Companion.setInstance(null);
        MenuItemCache.instance = null;
        activity = Robolectric.buildActivity(UiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void installPlayStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = "com.android.vending";
        // The navigation card shows its slot buttons only when this package is present, as the
        // first two tests show.
        shadowOf(activity.getPackageManager()).installPackage(store);
    }

    /** The page-1 cards in a grid adapter, laid out; returns the card views in item order. */
    private List<View> cards() {
        GridItemAdapter adapter = new GridItemAdapter(activity, recorder, 0, true, "VERTICAL");
        for (AppMenuItem item : MenuItemCache.getInstance().getMenuItems(1)) {
            adapter.addItem(item);
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The list is attached and laid out at exactly 1280 by 2000 so every page-1 card gets a
        // view holder; findViewHolderForAdapterPosition returns null for a position that is not
        // laid out.
        activity.addContentView(list, new FrameLayout.LayoutParams(1280, 2000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 2000);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            views.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return views;
    }

    @Test
    public void cardsShowTheSavedSlotsAndReportTheirButtons() {
        installPlayStore();
        IDriveApplication app = (IDriveApplication) activity.getApplication();
        // Entry id 1 lands in the navigation card's first slot and contact id 2 in the call card's
        // second, as the name assertions below check.
        app.entriesById.put(1, new LocationShortcut(new DataRecord(1, "Home", 35.7, 51.4)));
        app.contactsById.put(2, new ContactShortcut("Ann", "5551"));

        List<View> cards = cards();
        View navigation = cards.get(0);
        assertEquals(View.VISIBLE, navigation.findViewById(R.id.cardShortcut1).getVisibility());
        assertEquals("Home", ((TextView) navigation.findViewById(R.id.shortcutName1)).getText().toString());
        // With the store installed, the filled first slot hides subButton1 while subButton2 stays
        // visible.
        assertEquals(View.GONE, navigation.findViewById(R.id.subButton1).getVisibility());
        assertEquals(View.VISIBLE, navigation.findViewById(R.id.subButton2).getVisibility());
        View call = cards.get(2);
        assertEquals("Ann", ((TextView) call.findViewById(R.id.shortcutName2)).getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.subButton1).getVisibility());

        // A tap on the card body reports a selection; each sub-button container reports an action
        // with its own number, even on the first slot whose button is hidden.
        navigation.findViewById(R.id.containerConstraint).performClick();
        navigation.findViewById(R.id.subButton1Container).performClick();
        navigation.findViewById(R.id.subButton2Container).performClick();
        navigation.findViewById(R.id.subButton3Container).performClick();
        navigation.findViewById(R.id.subButton4Container).performClick();
        call.findViewById(R.id.subButton2Container).performClick();
        assertEquals(List.of("selected:NAVIGATION_ITEM_MENU", "NAVIGATION_ITEM_MENU:1", "NAVIGATION_ITEM_MENU:2",
                "NAVIGATION_ITEM_MENU:3", "NAVIGATION_ITEM_MENU:4", "CALL_ITEM_MENU:2"), recorder.calls);
    }

    @Test
    public void withoutThePlayStoreTheNavigationSlotsAreHiddenAndOff() {
        // No store is installed in this test.
        View navigation = cards().get(0);
        for (int id : new int[]{R.id.subButton1, R.id.subButton2, R.id.subButton3, R.id.subButton4}) {
            assertEquals(View.GONE, navigation.findViewById(id).getVisibility());
            assertFalse(navigation.findViewById(id).isEnabled());
        }
        // A disabled slot's container reports nothing when tapped.
        navigation.findViewById(R.id.subButton1Container).performClick();
        assertTrue(recorder.calls.isEmpty());
    }

    @Test
    public void aRecycledCardShowsItsSubButtonsAgain() {
        GridItemAdapter adapter = new GridItemAdapter(activity, recorder, 0, false, "VERTICAL");
        // A directly built AppMenuItem(6, 1) is bound first and hides the sub-item row; rebinding
        // the same holder to the third cached item must turn the row and its first button back on,
        // which a holder keeping stale visibility would fail.
        adapter.addItem(new AppMenuItem(6, 1));
        adapter.addItem(MenuItemCache.getInstance().getMenuItems(1).get(2));
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);

        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.lineralSubItems).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.lineralSubItems).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.subButton1Container).getVisibility());
    }

    @Test
    public void aNavigationCardWithoutTheStoreDropsTheRecycledButtonAndGivesItsBackgroundBack() {
        List<AppMenuItem> page = MenuItemCache.getInstance().getMenuItems(1);
        GridItemAdapter adapter = new GridItemAdapter(activity, recorder, 0, false, "VERTICAL");
        // Position 0 is the second cached item and position 1 the first, the navigation card.
        adapter.addItem(page.get(1));
        adapter.addItem(page.get(0));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        View button = holder.itemView.findViewById(R.id.subButton1Container);

        // the music card's holder takes the navigation card (no store here), then the music card again
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // Bound to the navigation card with no store, the first button reports nothing.
        button.performClick();
        assertTrue(recorder.calls.isEmpty());
        adapter.onBindViewHolder(holder, 0);
        // Rebound to the music card, the button must have a background again, so hiding it for
        // navigation must not leave it cleared.
        assertNotNull(button.getBackground());
    }
}
