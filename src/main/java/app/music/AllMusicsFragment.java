/*
 * Shows every song in a RecyclerView and filters it from a search box. The adapter, layout manager
 * and item listener are built lazily on first read and kept for the fragment's whole life, so each
 * recreated view reuses them. onViewCreated attaches them to the new list once, registers
 * listReceiver and wires the search controls; onDestroyView unregisters the receiver, detaches the
 * layout manager and clears the view cache. Typing is handled by SearchTextWatcher, which rebuilds
 * the adapter's song list, and a voice result reaches it by being written into the same search
 * box.
 */
package app.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MusicAdapter;
import app.favorites.StringListModel;
import app.idrive.IDriveApplication;
import app.listener.OnItemClickListener;
import app.settings.language.ScreenActionClickListener;
import app.ui.ClickHandler;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.solverio.ilink.server.R;

import java.util.LinkedHashMap;

/**
 * Song list screen with a search box. Views are looked up through viewCache, which lives until onDestroyView
 * clears it.
 */
public final class AllMusicsFragment extends BaseFragment {

    /**
     * Read from onViewCreated, the receiver and SearchTextWatcher; all of them share this one
     * adapter instance.
     */
    public final Lazy adapter;
    /**
     * True once the current view's list has its adapter and layout manager; onDestroyView and
     * onDestroy reset it.
     */
    public boolean layoutReady;
    /**
     * One LinearLayoutManager for the fragment's lifetime; it must be detached from the old list
     * before the next view's list takes it.
     */
    public final Lazy layoutManager;
    /**
     * A kind-0 MusicSelectionListener, which plays the tapped index through MusicActivity.
     */
    public final Lazy selectionListener;
    /**
     * Maps view ids to views found under the current fragment view; only successful lookups are
     * stored.
     */
    public LinkedHashMap viewCache;
    /**
     * Puts a voice search's first phrase ("VOICE_RESULT") into the search box, which filters the
     * list, and redraws the list when the playing track changes ("REFRESH_ALL_MUSIC_FRG").
     */
    public final BroadcastReceiver listReceiver = new BroadcastReceiver() {
        // Runs on the main thread for each broadcast matching the filter registered in
        // onViewCreated.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("VOICE_RESULT".equals(intent.getAction())) {
                // A missing extra or an empty item list leaves the screen unchanged.
                StringListModel result = (StringListModel) intent.getSerializableExtra("RESULT");
                if (result != null && !result.items.isEmpty()) {
                    // The toolbar row is made visible before the text is set, so the search box is
                    // already showing when SearchTextWatcher runs.
                    findViewCached(R.id.relToolbar).setVisibility(View.VISIBLE);
                    ((EditText) findViewCached(R.id.title)).setText(result.items.get(0));
                }
            } else {
                ((MusicAdapter) adapter.getValue()).notifyDataSetChanged();
            }
        }
    };

    /**
     * Only wraps three factories in Lazy. The adapter and layout-manager factories call
     * requireContext, so their first read must come after the fragment is attached.
     */
    public AllMusicsFragment() {
        super();
        viewCache = new LinkedHashMap();
        final class AdapterFactory extends Lambda implements Function0 {
            @Override
            public final Object invoke() {
                // Building the adapter reads selectionListener's value, so reading the adapter
                // also builds the listener. requireContext() must have a context to give.
                return new MusicAdapter(AllMusicsFragment.this.requireContext(), false, (OnItemClickListener)AllMusicsFragment.this.selectionListener.getValue());
            }
            public AdapterFactory() {
                super(0);
            }
        }
        // The adapter's first read also forces selectionListener, through the factory above.
        adapter = LazyKt.lazy(new AdapterFactory());
        final class LayoutManagerFactory extends Lambda implements Function0 {
            public LayoutManagerFactory() {
                super(0);
            }
            @Override
            public final Object invoke() {
                final Context ctx = AllMusicsFragment.this.requireContext();
                return new LinearLayoutManager(ctx);
            }
        }
        // Created on first read in onViewCreated and reused by each later view.
        layoutManager = LazyKt.lazy(new LayoutManagerFactory());
        final class SelectionListenerFactory extends Lambda implements Function0 {
            public SelectionListenerFactory() {
                super(0);
            }
            @Override
            public final Object invoke() {
                final AllMusicsFragment owner = AllMusicsFragment.this;
                return new MusicSelectionListener(owner, 0);
            }
        }
        // Passing kind 0 makes the listener cast its owner to AllMusicsFragment when an item is
        // tapped.
        selectionListener = LazyKt.lazy(new SelectionListenerFactory());
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflated = inflater.inflate(R.layout.fragment_all_musics, container, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflater.inflate(R.layou\u2026musics, container, false)");
        return inflated;
    }

    @Override
    public final void onDestroy() {
        // onDestroyView resets layoutReady too, so each new view gets the list again.
        super.onDestroy();
        this.layoutReady = false;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated; with no matching registration this call
        // throws IllegalArgumentException.
        requireContext().unregisterReceiver(listReceiver);
        // The next view's list takes the layout manager, which can serve one list at a time.
        ((RecyclerView) findViewCached(R.id.recyclerAllMusics)).setLayoutManager(null);
        // Lets the next onViewCreated attach the adapter and layout manager to its new list.
        this.layoutReady = false;
        // Drops references to the old views; lookups made for the next view fill the cache again.
        this.viewCache.clear();
    }

        /**
         * Called from BaseFragment's two-argument onViewCreated once the layout is inflated.
         */
        @Override
        public final void onViewCreated(final View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            // onDestroyView resets the flag, so each new view passes this check; it only stops the
            // same view from being wired twice.
            if (!this.layoutReady) {
                ((RecyclerView) findViewCached(R.id.recyclerAllMusics))
                        .setAdapter((MusicAdapter) adapter.getValue());

                ((RecyclerView) findViewCached(R.id.recyclerAllMusics))
                        .setLayoutManager((LinearLayoutManager) layoutManager.getValue());

                // Set after both calls succeed, so a failure leaves the list to be wired again
                // later.
                layoutReady = true;
            }

            // Both actions go to listReceiver; it is registered once per created view and
            // unregistered in onDestroyView.
            IntentFilter filter = new IntentFilter("VOICE_RESULT");
            filter.addAction("REFRESH_ALL_MUSIC_FRG");
            // From API 33 a dynamically registered receiver must declare whether it is exported;
            // NOT_EXPORTED limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireContext().registerReceiver(listReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                requireContext().registerReceiver(listReceiver, filter);
            }

            // search command
            ((ImageButton) findViewCached(R.id.searchCommand))
                    .setOnClickListener(new AllMusicsClickListener(this, 0));

            // clear search
            ((ImageView) findViewCached(R.id.imgClear)).setOnClickListener(
                    new ScreenActionClickListener(this, 6)
            );

            ((EditText) findViewCached(R.id.title))
                    .addTextChangedListener(new SearchTextWatcher(this));

            ((EditText) findViewCached(R.id.title))
                    .setOnEditorActionListener(new SearchActionListener(this));

            ((ImageView) findViewCached(R.id.back))
                    .setOnClickListener(new ClickHandler(this, 5));

            ((ImageView) findViewCached(R.id.imgSearch))
                    .setOnClickListener(new AllMusicsClickListener(this, 1));

            ((TextView) findViewCached(R.id.tvPageTitle))
                    .setText("\u0647\u0645\u0647 \u0622\u0647\u0646\u06af \u0647\u0627");

            // context is the one BaseFragment stores in onAttach; INVISIBLE hides the voice button
            // but keeps its space in the layout.
            if (!IDriveApplication.isFromPlayStore(context)) {
                ((ImageButton) findViewCached(R.id.searchCommand))
                        .setVisibility(View.INVISIBLE);
            }

            // The back icon switches to FIT_CENTER scaling only when rightInsetWidth is positive.
            if (IDriveApplication.rightInsetWidth > 0) {
                ((ImageView) findViewCached(R.id.back))
                        .setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }

    /**
     * Looks the id up under the fragment's view and caches hits only. A miss is retried on the next
     * call. Returns null when there is no view or the id is absent.
     */
    public final View findViewCached(final int id) {
        // Reads and writes the same map that onDestroyView clears.
        final LinkedHashMap<Integer, View> viewMap = this.viewCache;
        View view = viewMap.get(id);
        // Null means the id is not cached yet, because misses are never stored.
        if (view == null) {
            final View root = this.getView();
            // getView is null before onCreateView returns and after the view is destroyed, so no
            // lookup is tried then.
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    // Only hits are cached, so a view added under this id later can still be
                    // found.
                    viewMap.put(id, view);
                } else {
                    view = null;
                }
            }
            else {
                view = null;
            }
        }
        // For example, the first call for R.id.title searches the tree and caches the result, and
        // later calls return the cached EditText without searching.
        return view;
    }
}
