/*
 * Exercises the settings screen, which is opened by clicking settingImg on a freshly built
 * activity. It checks language and theme choices against both AppConfig and the stored
 * preferences. It also checks which cards are hidden, which screens the Bluetooth and shortcut
 * cards open, the exit confirmation and the back button. Static screen holders and the menu cache
 * are reset first so no state carries over from an earlier test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.example.idrivemodule.activities.UiActivity;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.solverio.ilink.server.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;

import app.favorites.AppConfig;
import app.menu.MenuItemCache;
import app.menu.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private UiActivity activity;

    /**
     * Drains the main looper so posted fragment transactions and UI updates have run before the
     * next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openSettings() {
        FirstPageFragment.Companion.setInstance(null);
        SecondPageFragment.Companion.setInstance(null);
        ThirdPageFragment.Companion.setInstance(null);
        ShortcutFragment.Companion.setInstance(null);
        BluetoothFragment.Companion.setInstance(null);
        MenuItemCache.instance = null;
        // Language 2 is set before the activity is built, and the first test expects English
        // titles under it.
        AppConfig.getInstance().setAppLanguage(2);
        activity = Robolectric.buildActivity(UiActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.settingImg).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void languageChoiceIsStoredAndShown() {
        assertEquals(activity.getString(R.string.setting_en), text(R.id.title));
        assertTrue(text(R.id.version).startsWith("Version: "));

        PowerSpinnerView spinner = activity.findViewById(R.id.spinnerView);
        // Spinner index 0 sets language 1 with the Farsi title, and index 2 sets language 3 with
        // the Chinese title. The stored preference is read with a default of -1, so a missing
        // write cannot pass.
        spinner.selectItemByIndex(0);
        idle();

        assertEquals(1, AppConfig.getInstance().getAppLanguage());
        assertEquals(0, PreferenceStore.getPreferences(activity).getInt("PREF_APP_LANGUAGE", -1));
        assertEquals(activity.getString(R.string.setting_fa), text(R.id.title));

        spinner.selectItemByIndex(2);
        idle();
        assertEquals(3, AppConfig.getInstance().getAppLanguage());
        assertEquals(3, PreferenceStore.getPreferences(activity).getInt("PREF_APP_LANGUAGE", -1));
        assertEquals(activity.getString(R.string.setting_ch), text(R.id.title));
    }

    @Test
    public void themeChoiceIsAppliedAndKept() {
        SharedPreferences prefs = PreferenceStore.getPreferences(activity);
        // The theme clicks take effect without idling the looper. Each boolean is read with the
        // opposite default, so the assert holds only if the value was written: Normal gives theme
        // 2 and false, Fancy gives theme 1 and true.
        activity.findViewById(R.id.rootNormal).performClick();
        assertEquals(2, AppConfig.getInstance().getAppTheme());
        assertFalse(prefs.getBoolean("PREF_APP_THEME", true));

        activity.findViewById(R.id.rootFancy).performClick();
        assertEquals(1, AppConfig.getInstance().getAppTheme());
        assertTrue(prefs.getBoolean("PREF_APP_THEME", false));
    }

    @Test
    public void notificationCardIsHiddenFromApi30() {
        // Both the notification card and its divider must be hidden under the SDK level this test
        // runs on.
        assertEquals(View.GONE, activity.findViewById(R.id.card_notification_permission).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.divider_notification).getVisibility());
    }

    @Test
    public void bluetoothAndShortcutCardsOpenTheirScreens() {
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.findViewById(R.id.card_bluetooth).performClick();
        idle();
        assertTrue(fm.findFragmentByTag("BLUETOOTH_TAG") instanceof BluetoothFragment);

        // Back pops the Bluetooth screen before the shortcut card is tried.
        activity.onBackPressed();
        idle();
        // screens made earlier and since collected leave their references behind
        ShortcutFragment.Companion.setInstance(new WeakReference<>(null));
        activity.findViewById(R.id.card_shortcutManager).performClick();
        idle();
        assertTrue(fm.findFragmentByTag("SHORT_CUT_TAG") instanceof ShortcutFragment);

        activity.onBackPressed();
        idle();
        BluetoothFragment.Companion.setInstance(new WeakReference<>(null));
        activity.findViewById(R.id.card_bluetooth).performClick();
        idle();
        assertTrue(fm.findFragmentByTag("BLUETOOTH_TAG") instanceof BluetoothFragment);
    }

    @Test
    public void exitCardAsksAndExitsOnYes() {
        // The exit card opens a confirmation dialog. "No" dismisses it and leaves the activity
        // running, while "Yes" finishes the activity.
        activity.findViewById(R.id.card_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.exit_en), ((TextView) dialog.findViewById(R.id.exit_text)).getText().toString());

        dialog.findViewById(R.id.card_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.card_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.card_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheScreen() {
        // The settings screen sits under MENU_TAG, so its absence shows the back button removed
        // it.
        activity.findViewById(R.id.back).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MENU_TAG"));
    }
}
