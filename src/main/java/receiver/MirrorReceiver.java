/*
 * The constructor wires two sources into one listener list: an OrientationEventListener, enabled
 * only when the device can sense orientation, and this receiver, registered for screen on, screen
 * off and user present. Both paths check paused before fanning out, so setting paused silences
 * events without unregistering anything.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.OrientationEventListener;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import events.ScreenEventListener;

/**
 * Passes screen on/off and orientation changes to its listeners, except while paused (the app's
 * activity is paused). Registers itself with filter on context when built.
 */
public final class MirrorReceiver extends BroadcastReceiver {
    public final Context context;
    public IntentFilter filter;
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a sensor or broadcast callback
     * is iterating over them.
     */
    public final Collection<ScreenEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * AtomicBoolean makes a change from one thread visible to both the sensor callback and the
     * broadcast callback.
     */
    public final AtomicBoolean paused = new AtomicBoolean(false);
    public final OrientationEventListener orientationListener;

    public MirrorReceiver(Context context) {
        this.context = context;
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN (-1, such as when the device lies flat) is dropped, so
                // listeners only see 0..359.
                if (paused.get() || orientation == ORIENTATION_UNKNOWN) return;
                for (ScreenEventListener listener : listeners) {
                    listener.onOrientationChanged(orientation);
                }
            }
        };
        // Without orientation sensing the listener stays disabled, and only screen events arrive.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (paused.get()) return;
        // Any action other than SCREEN_OFF counts as on. SCREEN_ON followed by USER_PRESENT at
        // unlock therefore reports true twice.
        boolean on = !Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
        for (ScreenEventListener listener : listeners) {
            listener.onScreenStateChanged(on);
        }
    }
}
