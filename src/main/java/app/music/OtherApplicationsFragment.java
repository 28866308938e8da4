/*
 * Shows a searchable list for picking either an app or a contact, chosen by the arguments that
 * newInstance packs. onCreateView reads those arguments into the mode fields, builds an
 * AppListAdapter in contacts or apps mode, sets a title in the configured language and hands the
 * adapter to the SearchPanel's RecyclerView. As SearchListener, it takes each query, stores it on
 * the adapter, calls the adapter's load or filter method for its mode and refreshes the list. As
 * PickerDialog, close hands closing either to a registered listener or to the back stack.
 */
package app.music;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solverio.ilink.server.R;

import app.adapter.AppListAdapter;
import app.callbacks.PickerCloseListener;
import app.dialog.PickerDialog;
import app.favorites.AppConfig;
import app.settings.language.ActionClickListener;
import app.search.SearchListener;
import app.settings.language.SearchPanel;
import app.util.EnumMapper;

public class OtherApplicationsFragment extends BaseFragment implements PickerDialog, SearchListener {
    public AppListAdapter adapter;
    public View rootView;
    /**
     * Arguments are required here. These boxed fields are set only from the bundle and unboxed in
     * onCreateView, so a fragment created without newInstance arguments throws at that unboxing.
     */
    public Boolean selectMode;
    public Boolean contactsMode;
    /**
     * Becomes -1 when the bundle lacks the key, which newInstance omits unless select or contacts
     * is true.
     */
    public Integer positionId;
    public TextView titleView;
    public SearchPanel searchController;
    /**
     * Not assigned anywhere in this class; it must be set from outside before close for close to
     * delegate to it.
     */
    public PickerCloseListener listener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_applications, container, false);
        this.rootView = view;
        Bundle arguments = this.getArguments();
        TextView titleView;
        Context context;
        AppListAdapter adapter;
        int ordinal;
        int titleRes;
        String title;
        RecyclerView appList;

        view.findViewById(R.id.rootVew).setOnClickListener(DialPlaceholderClickListener.PLACEHOLDER_ALT);
        if (arguments != null) {
            this.selectMode = arguments.getBoolean("PREF_SELECT", false);
            this.contactsMode = arguments.getBoolean("PREF_CONTACTS", false);
            this.positionId = arguments.getInt("PREF_POSITION_ID", -1);
        }

        // Built before the adapter, with this fragment registered as its SearchListener. Its
        // recyclerView receives the layout manager and adapter at the end of this method.
        this.searchController = new SearchPanel(this.rootView, this);
        // Adapter mode 3 lists contacts and mode 1 lists apps. onSearchQueryChanged dispatches on these
        // same numbers.
        if (this.contactsMode) {
            adapter = new AppListAdapter(3, this.mContext, this.selectMode);
        } else {
            adapter = new AppListAdapter(1, this.mContext, this.selectMode);
        }

        this.adapter = adapter;
        this.titleView = this.rootView.findViewById(R.id.pageTitle);
        View backButton = this.rootView.findViewById(R.id.back);
        ActionClickListener backListener = new ActionClickListener(this, 4);
        backButton.setOnClickListener(backListener);
        // The title language follows the configured mode.
        ordinal = EnumMapper.ordinal(AppConfig.instance.language);
        // Ordinals 0 to 3 pick the fa, en, ch and sp string pairs, and any other value leaves the
        // layout's title text as it is. For example, ordinal 1 in contacts mode shows
        // select_contact_en.
        switch (ordinal) {
            case 0:
                if (this.contactsMode) {
                    titleView = this.titleView;
                    context = this.mContext;
                    titleRes = R.string.select_contact_fa;
                } else {
                    titleView = this.titleView;
                    context = this.mContext;
                    titleRes = R.string.select_app_fa;
                }

                title = context.getString(titleRes);
                titleView.setText(title);
                break;
            case 1:
                if (this.contactsMode) {
                    titleView = this.titleView;
                    context = this.mContext;
                    titleRes = R.string.select_contact_en;
                } else {
                    titleView = this.titleView;
                    context = this.mContext;
                    titleRes = R.string.select_app_en;
                }

                title = context.getString(titleRes);
                titleView.setText(title);
                break;
            case 2:
                if (this.contactsMode) {
                    titleView = this.titleView;
                    context = this.mContext;
                    titleRes = R.string.select_contact_ch;
                } else {
                    titleView = this.titleView;
                    context = this.mContext;
                    titleRes = R.string.select_app_ch;
                }

                title = context.getString(titleRes);
                titleView.setText(title);
                break;
            case 3:
                if (this.contactsMode) {
                    titleView = this.titleView;
                    context = this.mContext;
                    titleRes = R.string.select_contact_sp;
                } else {
                    titleView = this.titleView;
                    context = this.mContext;
                    titleRes = R.string.select_app_sp;
                }

                title = context.getString(titleRes);
                titleView.setText(title);
                break;
        }

        // The adapter gets the position id as its source only in select mode; otherwise this
        // method leaves source untouched.
        if (this.selectMode) {
            this.adapter.source = this.positionId;
        }

        // The adapter receives this fragment as its PickerDialog.
        this.adapter.dialog = this;
        appList = this.searchController.recyclerView;
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        appList.setLayoutManager(layoutManager);
        this.searchController.recyclerView.setAdapter(this.adapter);
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        SearchPanel panel = this.searchController;
        EditText searchInput = panel.searchInput;
        TextWatcher watcher = panel.textWatcher;
        // The panel's watcher is detached from the search input before rootView is dropped, so
        // text events stop reaching it once the view is gone.
        searchInput.removeTextChangedListener(watcher);
        this.rootView = null;
    }

    /**
     * Contacts mode forces select to true only after PREF_SELECT is written, so the bundle keeps
     * the caller's select value but still gets the position id. For example, (false, 7, true)
     * stores PREF_SELECT false, PREF_CONTACTS true and PREF_POSITION_ID 7, while (false, 7, false)
     * stores no id. The parameters are unboxed, so a null one that gets used throws
     * NullPointerException.
     */
    public static synchronized OtherApplicationsFragment newInstance(Boolean select, Integer positionId, Boolean contacts) {
        OtherApplicationsFragment fragment = new OtherApplicationsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("PREF_SELECT", select);
        bundle.putBoolean("PREF_CONTACTS", contacts);
        if (contacts) {
            select = true;
        }

        if (select) {
            bundle.putInt("PREF_POSITION_ID", positionId);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void close() {
        // A registered listener takes over closing. Without one, the fragment leaves the back stack
        // itself.
        PickerCloseListener listener = this.listener;
        if (listener != null) {
            listener.onPickerClosed();
        } else {
            this.getParentFragmentManager().popBackStack();
        }

    }

    @Override
    public final void onSearchQueryChanged(String query) {
        AppListAdapter adapter = this.adapter;
        // The query is stored before the mode-specific reload and the refresh run. Modes other
        // than 1, 2 and 3 only refresh the list.
        adapter.filter = query;
        int mode = adapter.mode;
        if (mode == 2) {
            adapter.loadMapApps();
        } else if (mode == 1) {
            adapter.loadPackages();
        } else if (mode == 3) {
            adapter.filterContacts();
        }

        adapter.notifyDataSetChanged();
    }
}
