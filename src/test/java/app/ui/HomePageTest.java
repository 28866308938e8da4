/*
 * Exercises the home screen of UiActivity under Robolectric: the pager pages and their menu cards,
 * settings, the navigation chooser, voice commands and the call flow. Every test clears the static
 * page instances, the call screen instance and the menu cache, then builds a new activity with
 * startHome. Tests drive it by clicks, by direct onItemAction calls or by broadcasts, and drain
 * the main looper after each step. Package-manager entries, granted permissions and stored
 * preferences are set per test to pick branches such as a stored default navigation app or a
 * missing permission.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.TestSteps.awaitContactsSorted;
import static testing.TestSteps.card;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media.MediaBrowserServiceCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.example.idrivemodule.Services.BackgroundAudioService;
import com.example.idrivemodule.activities.MusicActivity;
import com.example.idrivemodule.activities.UiActivity;
import com.solverio.ilink.server.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.Calendar;
import java.util.Locale;

import app.favorites.AppMenuItem;
import app.idrive.IDriveApplication;
import app.idrive.UiBroadcastReceiver;
import app.menu.MenuItemCache;
import app.menu.PreferenceStore;
import app.model.ContactShortcut;
import app.music.CallFragment;
import app.music.OtherApplicationsFragment;
import app.shortcut.LocationShortcut;
import com.example.idrivemodule.DataBase.DataRecord;
import testing.PhoneContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Runs every task queued on the main looper, so posted UI work and fragment transactions are
     * done before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void resetSharedState() {
        // pages and the menu cache are shared through statics; each test starts the app anew
        FirstPageFragment.Companion.setInstance(null);
        SecondPageFragment.Companion.setInstance(null);
        ThirdPageFragment.Companion.setInstance(null);
        CallFragment.Companion.setInstance(null);
        MenuItemCache.instance = null;
    }

    /**
     * setup takes the activity through create, start, resume and visible; idle then runs the work
     * those steps posted.
     */
    private static UiActivity startHome() {
        UiActivity activity = Robolectric.buildActivity(UiActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Registers a MAIN/LAUNCHER activity for pkg, so the package manager can resolve a launch
     * intent for that package.
     */
    private static void addLauncher(UiActivity activity, String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Gives the list a fixed 1280 by 720 size; without measure and layout
     * findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 720);
        return list;
    }

    /**
     * Searches the activity's fragments and throws an AssertionError with a message rather than
     * returning null, so a missing page fails clearly.
     */
    private static FirstPageFragment firstPage(UiActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FirstPageFragment) return (FirstPageFragment) fragment;
        }
        throw new AssertionError("page 1 not shown");
    }

    /**
     * Current time as zero-padded 24-hour hours and minutes, for example 9:05 gives "09:05".
     */
    private static String now() {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void firstPageShowsTheTickingClockAndTheMenuCards() {
        UiActivity activity = startHome();
        TextView clock = activity.findViewById(R.id.clock);
        assertEquals(now(), clock.getText().toString());

        // Moves the main looper two minutes on, running any clock updates posted in that time; the
        // text must still match now().
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MINUTES);
        assertEquals(now(), clock.getText().toString());

        RecyclerView grid = activity.findViewById(R.id.recyclerPage1);
        // The grid shows exactly the page 1 items held by the menu cache, and there are at least
        // three of them.
        assertEquals(MenuItemCache.getInstance().getMenuItems(1).size(), grid.getAdapter().getItemCount());
        assertTrue(grid.getAdapter().getItemCount() >= 3);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void aLandscapeCarScreenShowsTheThreeCardsWhole() {
        // Each card's bounds are relative to the grid, so they must lie inside the rectangle from
        // 0,0 to the grid's size for the card to show whole.
        RecyclerView grid = startHome().findViewById(R.id.recyclerPage1);
        Rect list = new Rect(0, 0, grid.getWidth(), grid.getHeight());
        for (int i = 0; i < 3; i++) {
            View card = grid.findViewHolderForAdapterPosition(i).itemView;
            assertTrue(list.contains(new Rect(card.getLeft(), card.getTop(), card.getRight(), card.getBottom())));
        }
    }

    @Test
    public void cardTapsOpenTheirScreens() {
        UiActivity activity = startHome();
        ShadowActivity shadow = shadowOf(activity);

        // navigation without a stored default app: the chooser
        card(activity, "NAVIGATION_ITEM_MENU").findViewById(R.id.containerConstraint).performClick();
        idle();
        // The chooser is shown as a dialog fragment under the tag "dialog".
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof NavigationFragment);

        // music: the music screen
        card(activity, "MUSIC_ITEM_MENU").findViewById(R.id.containerConstraint).performClick();
        // getNextStartedActivity takes a recorded start off the list, so each check uses up one
        // intent.
        Intent music = shadow.getNextStartedActivity();
        assertEquals(new ComponentName(activity, MusicActivity.class), music.getComponent());

        // call without the phone permissions: they are asked for, nothing opens
        card(activity, "CALL_ITEM_MENU").findViewById(R.id.containerConstraint).performClick();
        idle();
        // The request uses REQUEST_PHONE, and no CALL_TAG fragment is added while the permissions
        // are missing.
        assertEquals(UiActivity.REQUEST_PHONE, shadow.getLastRequestedPermission().requestCode);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CALL_TAG"));

        // granted: the call screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // The same tap again once all four phone and contacts permissions are held.
        card(activity, "CALL_ITEM_MENU").findViewById(R.id.containerConstraint).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CALL_TAG") instanceof CallFragment);
    }

    @Test
    public void navigationWithADefaultAppLaunchesIt() {
        UiActivity activity = startHome();
        addLauncher(activity, "com.example.nav");
        // The stored package has a launcher registered, so the card launches it instead of showing
        // the chooser.
        PreferenceStore.getPreferences(activity).edit().putString("PREF_DEFAULT_NAVIGATION", "com.example.nav").commit();

        card(activity, "NAVIGATION_ITEM_MENU").findViewById(R.id.containerConstraint).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.nav", started.getComponent().getPackageName());
    }

    @Test
    public void callSlotCallsTheSavedNumberOrOpensTheContactPicker() throws InterruptedException {
        // rows is static and outlives a test, so it is cleared before the single contact row is
        // added.
        PhoneContactsProvider.rows.clear();
        PhoneContactsProvider.rows.add(new Object[]{7L, "Zoe", "5559"});
        // Registered under ContactsContract.AUTHORITY, so the app's contact queries reach this
        // provider.
        Robolectric.buildContentProvider(PhoneContactsProvider.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        UiActivity activity = startHome();
        // Waits for the start-up contact load to finish; the test declares InterruptedException
        // for this wait.
        awaitContactsSorted();
        IDriveApplication app = (IDriveApplication) activity.getApplication();
        // Only slot 1 is given a saved contact.
        app.contactsById.put(1, new ContactShortcut("Ann", "5551"));
        FirstPageFragment page = firstPage(activity);
        AppMenuItem call = MenuItemCache.getInstance().getMenuItems(1).stream()
                .filter(i -> i.title.equals("CALL_ITEM_MENU")).findFirst().get();

        // Slot 1 has a saved number, so an ACTION_CALL intent is started with that number as a
        // tel: URI, 5551 giving "tel:5551".
        page.onItemAction(call, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:5551", intent.getDataString());

        // Slot 2 has no saved contact, so the picker opens with the slot number in
        // PREF_POSITION_ID.
        page.onItemAction(call, 2);
        idle();
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("SELECTOR_TAG");
        assertTrue(picker instanceof OtherApplicationsFragment);
        assertEquals(2, picker.getArguments().getInt("PREF_POSITION_ID"));
        // the phone's contacts, read at the start
        assertEquals(1, laidOut(picker.requireView().findViewById(R.id.recycler_app)).getAdapter().getItemCount());
    }

    @Test
    public void musicCardSubButtonsPlayMuteAndUnmute() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        UiActivity activity = startHome();
        // The service is created here and the shadow application is told to answer a bindService
        // for its component with the binder from onBind, so the home page's media browser connects
        // to this instance.
        ServiceController<BackgroundAudioService> service = Robolectric.buildService(BackgroundAudioService.class).create();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, BackgroundAudioService.class),
                service.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));

        // play: the first tap connects the home page to the music service's session
        card(activity, "MUSIC_ITEM_MENU").findViewById(R.id.subButton1Container).performClick();
        idle();
        // The activity's controller must hold the service's session token.
        assertEquals(service.get().getSessionToken(), activity.getMediaController().getSessionToken());
        // Robolectric's session binder drops the controller's play command: hand it to the service as the platform does;
        // the session's new state then reaches the card, whose play button turns into pause
        service.get().mediaCallback.onPlay();
        idle();
        // The activity reports STATE_PLAYING once the session's new state has come through.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, activity.getPlaybackState());
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) card(activity, "MUSIC_ITEM_MENU")
                .findViewById(R.id.subButton1)).getDrawable()).getCreatedFromResId());

        AudioManager audio = activity.getSystemService(AudioManager.class);
        // subButton2 mutes STREAM_MUSIC before any idle; only the icon change waits for the
        // looper.
        card(activity, "MUSIC_ITEM_MENU").findViewById(R.id.subButton2Container).performClick();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        idle();
        assertEquals(R.drawable.ic_mute, shadowOf(((ImageView) card(activity, "MUSIC_ITEM_MENU")
                .findViewById(R.id.subButton2)).getDrawable()).getCreatedFromResId());
        // A second tap unmutes the stream.
        card(activity, "MUSIC_ITEM_MENU").findViewById(R.id.subButton2Container).performClick();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        service.destroy();
    }

    @Test
    public void navigationSlotSendsTheSavedPointToTheDefaultApp() {
        UiActivity activity = startHome();
        IDriveApplication app = (IDriveApplication) activity.getApplication();
        // Slot 2 gets a saved place; its two coordinates appear in the geo query in the order
        // given, 35.7 then 51.4.
        app.entriesById.put(2, new LocationShortcut(new DataRecord(2, "Home", 35.7, 51.4)));
        PreferenceStore.getPreferences(activity).edit().putString("PREF_DEFAULT_NAVIGATION", "com.example.nav").commit();
        // Index 0 of page 1 is used as the navigation item.
        AppMenuItem navigation = MenuItemCache.getInstance().getMenuItems(1).get(0);

        firstPage(activity).onItemAction(navigation, 2);
        Intent geo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:?q=35.7,51.4", geo.getDataString());
        // The VIEW intent is aimed at the stored package through its package field; no launcher is
        // registered for that package in this test.
        assertEquals("com.example.nav", geo.getPackage());
    }

    @Test
    public void appPagesLaunchPinnedAppsPickForEmptySlotsAndDelete() {
        UiActivity activity = startHome();
        // a pinned app in slot 6 (page 2's first), as the start-up load puts stored shortcuts
        AppMenuItem pinned = new AppMenuItem(6, 2);
        pinned.packageName = "com.example.pinned";
        // Put straight into the cache, so the page reads the pinned item without any stored data.
        MenuItemCache.getInstance().itemCache.put(6, pinned);
        addLauncher(activity, "com.example.pinned");
        ((ViewPager2) activity.findViewById(R.id.homePager)).setCurrentItem(1, false);
        // The pager's switch to page 2 takes effect.
        idle();
        SecondPageFragment page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The last SecondPageFragment found is kept; page stays null if none is shown.
            if (fragment instanceof SecondPageFragment) page = (SecondPageFragment) fragment;
        }
        RecyclerView grid = page.requireView().findViewById(R.id.recyclerPage2);

        // The pinned slot launches its package.
        laidOut(grid).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.containerConstraint).performClick();
        assertEquals("com.example.pinned", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // The page's second slot is slot 7, which is empty, so the picker opens for position 7.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.containerConstraint).performClick();
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("SELECTOR_TAG");
        assertTrue(picker instanceof OtherApplicationsFragment);
        assertEquals(7, picker.getArguments().getInt("PREF_POSITION_ID"));

        // deleting clears the slot, and the refresh rebuilds the page with an empty slot there
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        idle();
        // The delete removes slot 6 from the cache.
        assertNull(MenuItemCache.getInstance().itemCache.get(6));
        // Looked up again after the refresh instead of reusing grid.
        RecyclerView rebuilt = page.requireView().findViewById(R.id.recyclerPage2);
        assertEquals(1, ((app.adapter.GridItemAdapter) rebuilt.getAdapter()).getItems().get(0).type);
    }

    @Test
    public void settingsIconOpensSettingsAndBackCloses() {
        UiActivity activity = startHome();
        activity.findViewById(R.id.settingImg).performClick();
        idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The settings icon adds SettingsFragment under MENU_TAG, and its version view is in the
        // hierarchy.
        assertTrue(fm.findFragmentByTag("MENU_TAG") instanceof SettingsFragment);
        assertNotNull(activity.findViewById(R.id.version));

        activity.findViewById(R.id.back).performClick();
        idle();
        // The back button removes that fragment again.
        assertNull(fm.findFragmentByTag("MENU_TAG"));
    }

    @Test
    public void refreshBroadcastReachesThePages() {
        UiActivity activity = startHome();
        // Theme 1 is set before the refresh, and the page background must then be the light
        // background color.
        app.favorites.AppConfig.getInstance().setAppColorTheme(1);
        // The refresh is a broadcast, so it reaches the pages only after the looper runs.
        UiBroadcastReceiver.sendRefresh();
        idle();
        int light = androidx.core.content.ContextCompat.getColor(activity, R.color.background_color_light);
        View background = firstPage(activity).rootView.findViewById(R.id.pageBackground);
        assertEquals(light, ((android.graphics.drawable.ColorDrawable) background.getBackground()).getColor());
        // Set to 2 afterwards, since the AppConfig instance is shared with later tests.
        app.favorites.AppConfig.getInstance().setAppColorTheme(2);
    }

    @Test
    public void navigationChooserListsGeoAppsAndStoresThePick() {
        UiActivity activity = startHome();
        // The first package gets a VIEW activity for geo: URIs plus a launcher, and the second
        // only a launcher, so the chooser lists one app.
        ComponentName nav = new ComponentName("com.waze", "com.waze.Main");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(nav);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(nav, geo);
        addLauncher(activity, "com.waze");
        addLauncher(activity, "com.spotify.music");

        // run mode (the navigation card): the pick is stored and launched, and the chooser closes
        activity.showDialogFragment();
        idle();
        NavigationFragment chooser = (NavigationFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        RecyclerView list = laidOut(chooser.viewHolder.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // One tap stores the pick, launches it and closes the chooser.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("com.waze", PreferenceStore.getDefaultNavigation(activity));
        assertEquals("com.waze", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));

        // select mode: stored and the menu refreshed, nothing launched
        PreferenceStore.getPreferences(activity).edit().remove("PREF_DEFAULT_NAVIGATION").commit();
        // newInstance(true) opens the chooser in select mode.
        NavigationFragment.newInstance(true).show(activity.getSupportFragmentManager(), "dialog");
        idle();
        chooser = (NavigationFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        laidOut(chooser.viewHolder.recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("com.waze", PreferenceStore.getDefaultNavigation(activity));
        // Null, because the only earlier start was already taken at the run-mode check.
        assertNull(shadowOf(activity).getNextStartedActivity());
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast the application sent is RefreshMenu.
        assertEquals("RefreshMenu", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void voiceButtonShowsWithTheStoreAndARecognisedPhraseTapsItsCard() {
        android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new android.content.pm.ApplicationInfo();
        store.applicationInfo.packageName = "com.android.vending";
        store.applicationInfo.nonLocalizedLabel = "Store";
        // The voice button is shown once this package is installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        UiActivity activity = startHome();
        View voice = activity.findViewById(R.id.voiceCommand);
        assertEquals(View.VISIBLE, voice.getVisibility());

        voice.performClick();
        // The tap starts a speech recognition intent for a result.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // "hello" comes first and "play Music" second, so a later entry in the results list is
        // used when it names a card; it opens MusicActivity.
        Intent heard = new Intent().putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS,
                new java.util.ArrayList<>(java.util.Arrays.asList("hello", "play Music")));
        shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_OK, heard);
        idle();
        assertEquals(new ComponentName(activity, MusicActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());

        // the recogniser is asked for the app's language by its language tag
        app.favorites.AppConfig.getInstance().setAppLanguage(4);
        voice.performClick();
        assertEquals("es", shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void homeStartsOnceTheEarlierPagesWereCollected() {
        // pages of an earlier activity, since collected, leave their references behind
        FirstPageFragment.Companion.setInstance(new WeakReference<>(null));
        SecondPageFragment.Companion.setInstance(new WeakReference<>(null));
        ThirdPageFragment.Companion.setInstance(new WeakReference<>(null));
        ViewPager2 pager = startHome().findViewById(R.id.homePager);
        assertEquals(3, pager.getAdapter().getItemCount());
    }

    @Test
    public void callCardAsksForTheMissingContactsPermissionAndOpensTheCallScreenOnceGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        // READ_CONTACTS is denied explicitly, so it is the only phone-related permission missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        // The controller is kept so that the activity can be destroyed at the end.
        org.robolectric.android.controller.ActivityController<UiActivity> home = Robolectric.buildActivity(UiActivity.class).setup();
        idle();
        UiActivity activity = home.get();

        // the phone permissions alone: only the contacts one is asked for, and the dial pad opens
        card(activity, "CALL_ITEM_MENU").findViewById(R.id.containerConstraint).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(UiActivity.REQUEST_PHONE, asked.requestCode);
        // Only READ_CONTACTS is requested, and the dial pad is added under DIAL_TAG in the
        // meantime.
        assertEquals(java.util.Arrays.asList(Manifest.permission.READ_CONTACTS), java.util.Arrays.asList(asked.requestedPermissions));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DIAL_TAG"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission is granted in the shadow, then the result callback is called directly
        // with one GRANTED entry for the one permission requested.
        activity.onRequestPermissionsResult(UiActivity.REQUEST_PHONE, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        idle();
        // The granted result opens the call screen under CALL_TAG.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CALL_TAG") instanceof CallFragment);
        // the dial pad is kept in a static: let it leave this activity
        home.pause().stop().destroy();
        // Runs the work posted during teardown before the test ends.
        idle();
    }
}
