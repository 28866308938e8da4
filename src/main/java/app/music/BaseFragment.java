package app.music;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.compat.WindowInsetsControllerCompat;
import app.compat.WindowInsetsHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base fragment that keeps the attached context and input method manager. It records whether
 * showKeyboard opened the keyboard and notifies lifecycle listeners from onDetach.
 */
public abstract class BaseFragment extends Fragment {

    public Context context;
    /** The same attached context, under the name the Kotlin screens read. */
    public Context mContext;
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
     * If showKeyboard opened the keyboard, this hides it and clears the flag. Otherwise it pops the
     * activity's back stack, falling back to the parent manager when that throws IllegalStateException.
     */
    public final void hideKeyboard() {
        boolean isKeyboardPending = this.keyboardPending;
        if (isKeyboardPending) {
            WindowInsetsControllerCompat windowController;
            WindowInsetsControllerCompat insetsController;
            View view = this.requireView();
            int sdk = Build.VERSION.SDK_INT;
            // Below API 30 the controller is built from the hosting activity's window. From 30 on
            // it comes from the view's own controller.
            if (sdk < Build.VERSION_CODES.R) {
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
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    windowController = WindowInsetsHelper.fromWindow(window);
                                } else {
                                    windowController = new WindowInsetsControllerCompat(window, view);
                                }
                                insetsController = windowController;
                            } else {
                                insetsController = null;
                            }
                        }
                    } else {
                        // A context that is not a wrapper means no activity was reached. The
                        // keyboard is then left as it is, but the flag below is still cleared.
                        insetsController = null;
                    }
                    break;
                }
            } else {
                WindowInsetsController controller = view.getWindowInsetsController();
                insetsController = controller != null ? new WindowInsetsControllerCompat(controller) : null;
            }
            if (insetsController != null) {
                WindowInsetsControllerCompat.BaseImpl impl = insetsController.impl;
                impl.hide();
            }
            // Cleared even when no controller was found, so the next call takes the back branch.
            this.keyboardPending = false;
        } else {
            try {
                this.requireActivity().getSupportFragmentManager().popBackStack();
            } catch (IllegalStateException e) {
                this.getParentFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, showKeyboard must not run: inputMethodManager is null until onAttach runs again.
        this.context = null;
        this.mContext = null;
        this.inputMethodManager = null;
        Log.e("BaseFragment","onDestroy " + this.getClass().getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("BaseFragment","onDestroyView " + this.getClass().getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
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

    public Context getUiContext() {
        return requireContext();
    }

    /**
     * Wires the views after inflation; subclasses override this one-argument form.
     */
    public void onViewCreated(View view) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    /**
     * Makes the container visible, focuses its title view if present, then toggles the soft input.
     * Requires onAttach to have set inputMethodManager.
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
        // keyboardPending records that a toggle was requested, not the keyboard's resulting state.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        keyboardPending = true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
        Object service = context.getSystemService("input_method");
        inputMethodManager = (InputMethodManager) service;
    }
}
