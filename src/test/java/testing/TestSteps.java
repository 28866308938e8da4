/*
 * Helpers for Robolectric tests: they advance the paused main looper's virtual clock, poll for
 * work done on real threads, wait for contact sorting, and lay out the home grid to reach one
 * card's view.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solverio.ilink.server.R;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.favorites.AppMenuItem;
import app.menu.MenuItemCache;

/** Steps the screen and service tests share. */
public final class TestSteps {

    private TestSteps() {
    }

    public static void idleFor(long ms) {
        // Runs every main-looper task due within ms of virtual time; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (messages arrive from other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round runs 10 ms of virtual time and then sleeps 10 ms of real time so that
        // background threads can progress; after 500 rounds, about 5 s, the assertion fails
        // without a message.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idleFor(10);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper, then waits for the thread that sorts the phone's contacts once they are read. */
    public static void awaitContactsSorted() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Only threads alive at this scan are joined, each for up to 5 s; if sorting has not
        // started yet, nothing is waited for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("sortContacts")) {
                thread.join(5000);
            }
        }
    }

    /** The card view of the home page-1 item with this title. */
    public static View card(Activity activity, String title) {
        RecyclerView grid = laidOut(activity.findViewById(R.id.recyclerPage1));
        List<AppMenuItem> items = MenuItemCache.getInstance().getMenuItems(1);
        // Relies on the grid's adapter positions matching the order of the cache's page-1 items.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).title.equals(title)) {
                return grid.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(title);
    }

    /** Lays a list out on an 800 x 1200 screen, so that it binds its rows. */
    public static RecyclerView laidOut(RecyclerView list) {
        // Exact 800 x 1200 specs force a full layout, so the rows that fit get view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        return list;
    }
}
