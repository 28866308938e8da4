/*
 * Dialog fragment that shows an app list. newInstance stores the select-default flag in the
 * arguments, and onCreateView reads it back, inflates the layout, wraps it in a NavigationHeader
 * and hands list setup to FragmentSetupTask. When the fragment is destroyed, an optional
 * DismissListener is notified.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solverio.ilink.server.R;

import app.adapter.AppListAdapter;
import app.callback.DismissListener;
import app.settings.language.NavigationHeader;

public class NavigationFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Starts as false and is replaced in onCreateView from the arguments; the key there must match
     * the one newInstance writes.
     */
    public Boolean selectDefault = Boolean.FALSE;
    public DismissListener dialog;

    public NavigationHeader viewHolder;
    public AppListAdapter adapter;
    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_navigation,
                container, false);

        selectDefault = requireArguments().getBoolean("PREF_SELECT_DEFAULT", false);

        // requireDialog throws if the fragment is shown without a dialog; the transparent window
        // background leaves only the inflated layout visible.
        requireDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        viewHolder = new NavigationHeader(rootView);

        // runOnUiThread runs the task at once when called on the main thread, as onCreateView is,
        // so the adapter is in place before the view is returned.
        requireActivity().runOnUiThread(new FragmentSetupTask(this));

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The listener is never set in this class, so callers assign it after creating the
        // fragment; without one, destruction notifies nobody.
        if (dialog != null) {
            dialog.onDismissed();
        }
    }

    public static NavigationFragment newInstance(Boolean selectDefault) {
        NavigationFragment fragment = new NavigationFragment();

        Bundle args = new Bundle();
        args.putBoolean("PREF_SELECT_DEFAULT", selectDefault);

        fragment.setArguments(args);

        return fragment;
    }
}
