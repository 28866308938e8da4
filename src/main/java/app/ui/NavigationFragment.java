package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solverio.ilink.server.R;

import app.adapter.AppListAdapter;
import app.callback.DismissListener;
import app.settings.language.NavigationHeader;

/**
 * Dialog fragment listing apps. Create it through newInstance so the PREF_SELECT_DEFAULT argument
 * is present.
 */
public class NavigationFragment extends androidx.fragment.app.l_2 {

    public Boolean selectDefault = Boolean.FALSE;
    public DismissListener dialog;

    public NavigationHeader viewHolder;
    public AppListAdapter adapter;
    public View rootView;

    @Override
    public final View w0(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_navigation,
                container, false);

        // Reads the flag newInstance stored under the same key; false when it is absent.
        selectDefault = i.getBoolean("PREF_SELECT_DEFAULT", false);

        f0.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        X();
        // viewHolder must be assigned before the setup task runs, because that task reads its
        // recycler.
        viewHolder = new NavigationHeader(rootView);

        X().runOnUiThread(new FragmentSetupTask(this));

        return rootView;
    }

    @Override
    public final void x0() {
        F = true;
        if (dialog != null) {
            dialog.onDismissed();
        }
    }

    /**
     * putBoolean takes a primitive, so a null selectDefault throws NullPointerException when
     * unboxed.
     */
    public static NavigationFragment newInstance(Boolean selectDefault) {
        NavigationFragment fragment = new NavigationFragment();

        Bundle args = new Bundle();
        args.putBoolean("PREF_SELECT_DEFAULT", selectDefault);

        fragment.V0(args);

        return fragment;
    }
}
