/*
 * Exercises small platform helpers on their own under Robolectric with a bare Application:
 * keyboard hiding through the legacy insets controller, animator and invalidate adapters,
 * attribute and font-callback helpers, a Paint with a blend mode, a cursor filter, a sign-in
 * account parcel reader and cached system-feature checks. Each test builds its own inputs and
 * shares nothing with the others except the static feature caches, which that test clears before
 * use.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.auth.parcel.GoogleSignInAccountCreator;
import app.cursor.CursorFilter;
import app.paint.XfermodePaint;
import app.view.ContainerHost;
import device.features.SystemFeatures;
import ui.res.ResultCodeRunnable;
import ui.res.TypedArrayCompat;
import ui.res.TypefaceRunnable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformHelpersTest {

    @Test
    public void hidesTheSoftKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first through the shadow so that hiding has an effect to observe.
        imm.showSoftInput(decor, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // The legacy implementation is built directly; the plain constructor picks the API 30
        // implementation at the SDK this test runs on, as the last assertion checks.
        new WindowInsetsControllerCompat.LegacyImpl(activity.getWindow()).hide();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertTrue(new WindowInsetsControllerCompat(activity.getWindow(), decor).impl instanceof WindowInsetsControllerCompat.Api30Impl);
    }

    @Test
    public void adaptersForwardAnimatorEventsAndRedraw() {
        List<String> events = new ArrayList<>();
        View view = new View(RuntimeEnvironment.getApplication());
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        // The adapter turns Animator callbacks into AnimationCallback calls and hands onCancel the
        // view it was built with.
        animator.addListener(new AnimatorCallbackAdapter(new AnimationCallback() {
            @Override
            public void onCancel(View cancelled) {
                events.add(cancelled == view ? "cancel" : "cancel?");
            }

            @Override
            public void onEnd() {
                events.add("end");
            }

            @Override
            public void onStart() {
                events.add("start");
            }
        }, view));
        animator.start();
        // Cancelling a started ValueAnimator calls onAnimationCancel and then onAnimationEnd,
        // hence cancel before end.
        animator.cancel();
        assertEquals(List.of("start", "cancel", "end"), events);

        int[] redraws = new int[1];
        // Counts invalidate calls on the parent view.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication()) {
            @Override
            public void invalidate() {
                redraws[0]++;
            }
        };
        View container = new View(RuntimeEnvironment.getApplication());
        parent.addView(container);
        // The counter is reset after addView, since adding a child can itself invalidate the
        // parent.
        redraws[0] = 0;
        // One animation update must redraw exactly once, seen as one invalidate of the container's
        // parent.
        new InvalidateUpdateListener(new ContainerHost.Impl(new ContainerHost(container)), container).onAnimationUpdate(animator);
        assertEquals(1, redraws[0]);
    }

    @Test
    public void resourceHelpersReadAttributesAndDeliverFonts() throws Exception {
        XmlPullParser parser = android.util.Xml.newPullParser();
        // Namespace processing is on so each attribute carries its namespace; alpha is found in
        // the Android namespace, tint is not, since it sits in another one.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new java.io.StringReader("<View xmlns:android=\"http://schemas.android.com/apk/res/android\" xmlns:app=\"http://x\" android:alpha=\"0.5\" app:tint=\"1\"/>"));
        parser.next();
        assertTrue(TypedArrayCompat.hasAttribute(parser, "alpha"));
        assertFalse(TypedArrayCompat.hasAttribute(parser, "tint"));

        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "hello").build();
        android.content.res.TypedArray array = RuntimeEnvironment.getApplication().obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.text});
        // Index 0 (hint) is unset, so the string comes from index 1, the text attribute.
        assertEquals("hello", TypedArrayCompat.getStringOrFallback(array, 0, 1));
        // With the hint attribute unset the call returns true.
        assertTrue(TypedArrayCompat.getBooleanAttr(array, 0, 0, true));
        array.recycle();

        Object[] delivered = new Object[2];
        ResourcesCompat.FontCallback callback = new ResourcesCompat.FontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface) {
                delivered[0] = typeface;
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                delivered[1] = reason;
            }
        };
        // Each runnable hands its value to the matching callback method when run, here on the test
        // thread.
        new TypefaceRunnable(callback, Typeface.MONOSPACE).run();
        new ResultCodeRunnable(callback, -3).run();
        assertEquals(Typeface.MONOSPACE, delivered[0]);
        assertEquals(-3, delivered[1]);
    }

    @Test
    public void xfermodePaintBlendsWithItsMode() {
        XfermodePaint paint = new XfermodePaint(Paint.ANTI_ALIAS_FLAG, PorterDuff.Mode.SRC_IN);
        // The mode given becomes a PorterDuffXfermode on the paint.
        assertTrue(paint.getXfermode() instanceof PorterDuffXfermode);
        assertTrue(paint.isAntiAlias());
        // the flags given are the flags used
        assertFalse(new XfermodePaint(0, PorterDuff.Mode.SRC_IN).isAntiAlias());
    }

    @Test
    public void cursorFilterQueriesAndSwapsTheClientCursor() {
        Cursor[] current = new Cursor[1];
        CursorFilter.CursorFilterClient client = new CursorFilter.CursorFilterClient() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                return cursor.getString(1);
            }

            @Override
            public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
                // This constraint makes the query throw, to test how the filter handles a failing
                // query.
                if ("boom".contentEquals(constraint)) {
                    throw new IllegalStateException();
                }
                MatrixCursor rows = new MatrixCursor(new String[]{"_id", "name"});
                for (String name : new String[]{"anna", "bob", "andy"}) {
                    if (name.startsWith(constraint.toString())) {
                        // Row ids count up from 0 in match order.
                        rows.addRow(new Object[]{rows.getCount(), name});
                    }
                }
                return rows;
            }

            @Override
            public Cursor getCursor() {
                return current[0];
            }

            @Override
            public void changeCursor(Cursor cursor) {
                current[0] = cursor;
            }
        };
        CursorFilter filter = new CursorFilter(client);
        // The prefix "an" matches anna and andy, and the resulting cursor is handed to
        // changeCursor.
        assertEquals(2, FilterRun.filter(filter, "an"));
        Cursor found = current[0];
        found.moveToFirst();
        // The result string comes from the client, which returns column 1, the name.
        assertEquals("anna", filter.convertResultToString(found));

        // a query that throws leaves the client's cursor in place
        assertEquals(0, FilterRun.filter(filter, "boom"));
        assertEquals(found, current[0]);
        found.close();
    }

    /** Runs a filter pass; a Filter subclass may name the protected FilterResults. */
    private abstract static class FilterRun extends android.widget.Filter {
        static int filter(CursorFilter filter, CharSequence constraint) {
            // Runs both halves on the test thread, unlike Filter.filter, which performs the
            // filtering on a worker thread.
            FilterResults results = filter.performFiltering(constraint);
            filter.publishResults(constraint, results);
            return results.count;
        }
    }

    @Test
    public void readsASignInAccountFromAParcel() {
        Parcel parcel = Parcel.obtain();
        // Writes a SafeParcelable object header, then each field under its id; finishObjectHeader
        // fills in the length, and reading starts again at position 0.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 3);
        SafeParcelWriter.writeString(parcel, 2, "id-1", false);
        SafeParcelWriter.writeString(parcel, 4, "ann@example.com", false);
        SafeParcelWriter.writeString(parcel, 5, "Ann Lee", false);
        SafeParcelWriter.writeParcelable(parcel, 6, Uri.parse("content://photo/1"), 0, false);
        SafeParcelWriter.writeString(parcel, 7, "code", false);
        SafeParcelWriter.writeLong(parcel, 8, 4102444800L);
        SafeParcelWriter.writeString(parcel, 9, "obf", false);
        SafeParcelWriter.writeTypedList(parcel, 10, Collections.singletonList(new Scope("email")), false);
        SafeParcelWriter.writeString(parcel, 12, "Lee", false);
        // An id the creator does not read must be skipped without failing the read.
        SafeParcelWriter.writeString(parcel, 40, "unknown", false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);

        GoogleSignInAccount account = (GoogleSignInAccount) new GoogleSignInAccountCreator().createFromParcel(parcel);
        parcel.recycle();
        assertEquals("id-1", account.getId());
        assertEquals("ann@example.com", account.getEmail());
        assertEquals("Ann Lee", account.getDisplayName());
        assertEquals(Uri.parse("content://photo/1"), account.getPhotoUrl());
        assertEquals("code", account.getServerAuthCode());
        assertEquals("Lee", account.getFamilyName());
        // No given name was written, so it stays null.
        assertNull(account.getGivenName());
        assertTrue(account.getGrantedScopes().contains(new Scope("email")));
    }

    @Test
    public void featureFlagsAreReadOnceAndCached() {
        Context context = RuntimeEnvironment.getApplication();
        // Both caches are static, so they are cleared to make this test read the shadow's features
        // afresh.
        SystemFeatures.watchFeatureCache = null;
        SystemFeatures.cnGoogleCache = null;
        shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.type.watch", true);
        shadowOf(context.getPackageManager()).setSystemFeature("cn.google", true);
        assertTrue(SystemFeatures.isWatch(context));
        // from API 26 on a cn.google watch is no longer blocked
        assertFalse(SystemFeatures.isCnGoogleBlocked(context));

        shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.type.watch", false);
        // The watch feature is now off, yet the cached answer still says true until the cache
        // field is nulled.
        assertTrue(SystemFeatures.isWatch(context));
        SystemFeatures.watchFeatureCache = null;
        assertFalse(SystemFeatures.isWatch(context));
    }
}
