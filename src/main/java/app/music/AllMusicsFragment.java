package app.music;

import android.content.Context;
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
import app.idrive.IDriveApplication;
import app.listener.OnItemClickListener;
import app.settings.language.ActionClickListener2;
import app.ui.ClickHandler;
import app.util.Assertions;

import com.solverio.ilink.server.R;

import java.util.LinkedHashMap;

/**
 * Song list screen with a search box. Views are looked up through viewCache, which lives until y0
 * clears it.
 */
public final class AllMusicsFragment extends BaseFragment {

    /**
     * Each of these three fields comes from a factory below and is read through getValue().
     */
    public final y7.c_2 adapter;
    public boolean layoutReady;
    public final y7.c_2 layoutManager;
    public final y7.c_2 selectionListener;
    public LinkedHashMap viewCache;
    public static final int DEFAULT_TYPE;

    static {
        DEFAULT_TYPE = 0;
    }

    public AllMusicsFragment() {
        super();
        viewCache = new LinkedHashMap();
        final class AdapterFactory extends f8.f_2 implements e8.a_2 {
            @Override
            public final Object invoke() {
                // Building the adapter reads selectionListener's value, so reading the adapter
                // also builds the listener. R0() must have a context to give.
                return new MusicAdapter(AllMusicsFragment.this.R0(), false, (OnItemClickListener)AllMusicsFragment.this.selectionListener.getValue());
            }
            public AdapterFactory() {
                super(0);
            }
        }
        adapter = (y7.c_2) n6.e_2.R(new AdapterFactory());
        final class LayoutManagerFactory extends f8.f_2 implements e8.a_2 {
            public LayoutManagerFactory() {
                super(0);
            }
            @Override
            public final Object invoke() {
                final Context ctx = AllMusicsFragment.this.R0();
                return new LinearLayoutManager(ctx);
            }
        }
        layoutManager = (y7.c_2) n6.e_2.R(new LayoutManagerFactory());
        final class SelectionListenerFactory extends f8.f_2 implements e8.a_2 {
            public SelectionListenerFactory() {
                super(0);
            }
            @Override
            public final Object invoke() {
                final AllMusicsFragment owner = AllMusicsFragment.this;
                // Kind 0 makes item clicks play the item through the hosting MusicActivity.
                return new MusicSelectionListener(owner, 0x0);
            }
        }
        selectionListener = (y7.c_2) n6.e_2.R(new SelectionListenerFactory());
    }

    @Override
    public final View w0(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Assertions.checkNotNullParameter(inflater, "inflater");
        View inflated = inflater.inflate(R.layout.fragment_all_musics, container, false);
        Assertions.checkNotNullExpressionValue(inflated, "inflater.inflate(R.layou\u2026musics, container, false)");
        return inflated;
    }

    @Override
    public final void x0() {
        // Only x0 resets layoutReady. y0 clears the view cache but leaves this flag set.
        super.x0();
        this.layoutReady = false;
    }

    @Override
    public final void y0() {
        super.y0();
        // Cached views belong to the destroyed view tree. Keeping them would make findViewCached
        // return detached views.
        this.viewCache.clear();
    }

        /**
         * Wires the list and every button on each new view. The adapter and layout manager are
         * attached only while layoutReady is false.
         */
        @Override
        public final void I0(final View view) {
            Assertions.checkNotNullParameter(view, "view");
            if (!this.layoutReady) {
                ((RecyclerView) findViewCached(R.id.recyclerAllMusics))
                        .setAdapter((MusicAdapter) adapter.getValue());

                ((RecyclerView) findViewCached(R.id.recyclerAllMusics))
                        .setLayoutManager((LinearLayoutManager) layoutManager.getValue());

                layoutReady = true;
            }

            // search command
            ((ImageButton) findViewCached(R.id.searchCommand))
                    .setOnClickListener(new ClickListenerWrapper(this, 0));

            // clear search
            ((ImageView) findViewCached(R.id.imgClear)).setOnClickListener(
                    new ActionClickListener2(this, 6)
            );

            ((EditText) findViewCached(R.id.title))
                    .addTextChangedListener(new SearchTextWatcher(this));

            ((EditText) findViewCached(R.id.title))
                    .setOnEditorActionListener(new SearchActionListener(this));

            ((ImageView) findViewCached(R.id.back))
                    .setOnClickListener(new ClickHandler(this, 5));

            ((ImageView) findViewCached(R.id.imgSearch))
                    .setOnClickListener(new ClickListenerWrapper(this, 1));

            ((TextView) findViewCached(R.id.tvPageTitle))
                    .setText("\u0647\u0645\u0647 \u0622\u0647\u0646\u06af \u0647\u0627");

            // INVISIBLE keeps the button's space in the layout. The button stays usable only when
            // isFromPlayStore returns true.
            if (!IDriveApplication.isFromPlayStore(context)) {
                ((ImageButton) findViewCached(R.id.searchCommand))
                        .setVisibility(View.INVISIBLE);
            }

            // The back icon switches to FIT_CENTER scaling only when initCount is positive.
            if (IDriveApplication.initCount > 0) {
                ((ImageView) findViewCached(R.id.back))
                        .setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }

    /**
     * Looks the id up under H and caches hits only. A miss is retried on the next call. Returns
     * null when H is null or the id is absent.
     */
    public final View findViewCached(final int n) {
        final LinkedHashMap<Integer, View> viewMap = this.viewCache;
        View view = viewMap.get(n);
        if (view == null) {
            final View root = this.H;
            if (root != null) {
                view = root.findViewById(n);
                if (view != null) {
                    viewMap.put(n, view);
                } else {
                    view = null;
                }
            }
            else {
                view = null;
            }
        }
        return view;
    }
}
