/*
 * Launches the app the way the launcher would and checks the first screen and the two-step exit on
 * back. Both tests resolve the launcher activity from the package manager and build it with its
 * launch intent. They then idle the main looper for two seconds before looking at the screen.
 * print dumps the visible view tree as indented lines, and the assertions search that text.
 */
package com.solverio.ilink.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.menu.MenuItemCache;
import app.ui.FirstPageFragment;
import app.ui.SecondPageFragment;
import app.ui.ThirdPageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.solverio.ilink.server.activity.ServerActivity;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the platform does (the manifest's application, then the launcher activity
 * through its launch intent), lets the main looper run past the delayed start message and prints
 * what the screen shows. README: {@code mvn -B test -Dtest=AppStartTest}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void resetSharedState() {
        // the pages and the menu cards are cached in statics, which other tests in this JVM filled
        FirstPageFragment.Companion.setInstance(null);
        SecondPageFragment.Companion.setInstance(null);
        ThirdPageFragment.Companion.setInstance(null);
        MenuItemCache.instance = null;
    }

    @Test
    public void startsToTheHomePage() {
        // The launch intent comes from the manifest's launcher entry, so the test follows
        // whichever activity the manifest declares.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(launchedClass(launch), launch).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        StringBuilder screen = new StringBuilder();
        print(activity.getWindow().getDecorView(), "", screen);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":\n" + screen);

        String shown = screen.toString();
        // (?s) lets . cross line breaks, so the two-digit, colon, two-digit clock text may sit on
        // any line; each assertion's message is the whole dump, so a failure prints the screen.
        assertTrue(shown, shown.matches("(?s).*text \"\\d\\d:\\d\\d\".*"));
        assertTrue(shown, shown.contains("#settingImg"));
        assertTrue(shown, shown.contains("#recyclerPage1"));
        assertTrue(shown, shown.contains("text \"Navigation\"") && shown.contains("text \"Music\""));
    }

    @Test
    public void backPopsAPushedScreenThenAsksOnceAndExitsOnASecondBack() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ServerActivity activity = (ServerActivity) Robolectric.buildActivity(launchedClass(launch), launch).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        activity.showMenuFragment();
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The first back pops the pushed menu fragment and shows no toast.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MENU_TAG"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // With no fragment left, a back only shows the toast and arms the exit without finishing.
        activity.onBackPressed();
        assertEquals("Press Back Again To Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // after 2.5 s the first back is forgotten
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three seconds is past the window, so this back counts as a first one again and only the
        // back right after it finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launchedClass(Intent launch) {
        try {
            // A missing class fails the test as an AssertionError instead of a checked exception.
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** One line a visible view: its class, id name and text. */
    private static void print(View view, String indent, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        // Views with NO_ID get no name; the others get their resource entry name after #, which is
        // what the assertions match, such as #settingImg.
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        // Empty text is left out, so only views that show text get a text part.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" text \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are printed depth-first, each level indented two more spaces than its
            // parent.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ", out);
        }
    }
}
