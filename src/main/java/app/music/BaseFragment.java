package app.music;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.m_2;

import app.compat.ViewAnimationCompat;
import app.compat.WindowInsetsControllerCompat;
import app.compat.WindowInsetsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Base fragment that keeps the attached context and input method manager. It records whether
 * showKeyboard opened the keyboard and notifies lifecycle listeners from z0.
 */
public abstract class BaseFragment extends m_2 {

    public Context context;
    public boolean keyboardPending;
    public final ArrayList listeners;
    public InputMethodManager inputMethodManager;

    public interface LifecycleListener {
        void notifyEvent();
    }

    public BaseFragment() {
        this.keyboardPending = false;
        this.listeners = new ArrayList();
    }

    /**
     * If showKeyboard opened the keyboard, this hides it and clears the flag. Otherwise it calls T
     * on Q0().u(), falling back to e0().T() when that throws IllegalStateException.
     */
    public final void hideKeyboard() {
        boolean isKeyboardPending = this.keyboardPending;
        if (isKeyboardPending) {
            WindowInsetsControllerCompat controllerCompat2;
            WindowInsetsControllerCompat controllerCompat3;
            View view = this.S0();
            WeakHashMap<View, ViewAnimationCompat> weakHashMap = j0.q_2.a;
            int i = Build.VERSION.SDK_INT;
            // Below API 30 the controller is built from the hosting activity's window. From 30 on
            // it comes from j0.q_2.f_2.a(view).
            if (i < 30) {
                Context context = view.getContext();
                // unwrap the context until the hosting activity is found
                while (true) {
                    if (context instanceof ContextWrapper) {
                        if (!(context instanceof Activity)) {
                            context = ((ContextWrapper)context).getBaseContext();
                            continue;
                        } else {
                            Window window = ((Activity)context).getWindow();
                            if (window != null) {
                                if (Build.VERSION.SDK_INT >= 30) {
                                    controllerCompat2 = WindowInsetsHelper.fromWindow(window);
                                } else {
                                    controllerCompat2 = new WindowInsetsControllerCompat(window, view);
                                }
                                controllerCompat3 = controllerCompat2;
                            } else {
                                controllerCompat3 = null;
                            }
                        }
                    } else {
                        // A context that is not a wrapper means no activity was reached. The
                        // keyboard is then left as it is, but the flag below is still cleared.
                        controllerCompat3 = null;
                    }
                    break;
                }
            } else {
                controllerCompat3 = j0.q_2.f_2.a(view);
            }
            if (controllerCompat3 != null) {
                WindowInsetsControllerCompat.BaseImpl impl = controllerCompat3.impl;
                impl.hide();
            }
            // Cleared even when no controller was found, so the next call takes the back branch.
            this.keyboardPending = false;
        } else {
            try {
                this.Q0().u().T();
            } catch (IllegalStateException e) {
                this.e0().T();
            }
        }
    }

    @Override
    public void x0() {
        this.F = true;
        // After this, showKeyboard must not run: inputMethodManager is null until u0 runs again.
        this.context = null;
        this.inputMethodManager = null;
        Log.e("BaseFragment","onDestroy " + this.getClass().getName());
    }

    @Override
    public void y0() {
        this.F = true;
        Log.e("BaseFragment","onDestroyView " + this.getClass().getName());
    }

    @Override
    public void z0() {
        this.F = true;
        // Listeners are notified in insertion order. The list must not change while this loop
        // runs.
        ArrayList list = this.listeners;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object listener = iterator.next();
            ((BaseFragment.LifecycleListener)listener).notifyEvent();
        }
    }

    public void setTitle(String title) {
    }

    /**
     * Makes the container visible, focuses its title view if present, then toggles the soft input.
     * Requires u0 to have set inputMethodManager.
     */
    public final void showKeyboard(ViewGroup container) {
        if (container.getVisibility() == View.VISIBLE) {
            // already visible
        } else {
            container.setVisibility(View.VISIBLE);
        }
        // A container without a title view throws here. The exception is swallowed so the keyboard
        // is still toggled.
        try {
            View titleView =  container.findViewById(com.solverio.ilink.server.R.id.title);
            titleView.requestFocus();
        } catch (Exception e) {}
        // 1 is SHOW_IMPLICIT. keyboardPending records that a toggle was requested, not the
        // keyboard's resulting state.
        inputMethodManager.toggleSoftInput(1, 0);
        keyboardPending = true;
    }

    @Override
    public void u0(Context context) {
        super.u0(context);
        this.context = context;
        Object service = context.getSystemService("input_method");
        inputMethodManager = (InputMethodManager) service;
    }
}
