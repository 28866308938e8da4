package app.music;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FaveAdapter;
import app.favorites.FavoriteMediaGroup;
import app.favorites.FavoriteMediaItem;
import app.favorites.FavoritesManager;
import app.settings.language.ActionClickListener;
import app.settings.language.ActionClickListener2;
import app.ui.CardClickListener;
import app.ui.ClickHandler;
import com.solverio.ilink.server.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Screen for editing one favorite list. The list is picked by the "FAVE_NAME" argument and matched
 * by name against FavoritesManager.faves.
 */
public final class EditFaveFragment extends BaseFragment {

    public static final int REQUEST_NONE = 0;
    public View mView;

    public String faveName;
    public FavoriteMediaGroup fave;
    // Adapter over the paths of the items in this favorite list, created on first use
    public final y7.c_2 songs = (y7.c_2) n6.e_2.R(new e8.a_2() {
        @Override
        public final Object invoke() {
            Iterable faves = EditFaveFragment.this.getFave().faves;
            ArrayList paths = new ArrayList<>(z7.b_2.g0(faves));

            Iterator iterator = faves.iterator();
            FavoriteMediaItem item;
            while (iterator.hasNext()) {
                item = (FavoriteMediaItem) iterator.next();
                paths.add(item.path);
            }

            // The adapter gets its own ArrayList copy of the collected paths, in the list's
            // iteration order.
            return new FaveAdapter(new ArrayList<>(paths));
        }
    });

    public LinkedHashMap viewCache = new LinkedHashMap();

    public final FaveAdapter getSongs() {
        return (FaveAdapter) songs.getValue();
    }

    /**
     * fave is assigned only in v0, when a group name equals faveName. Before that, or when no
     * group matched, it is null and the v.d.z("fave") branch is taken.
     */
    public final FavoriteMediaGroup getFave() {
        FavoriteMediaGroup s = fave;
        if (s == null) {
            v.d.z("fave");
        }

        return s;
    }

    /**
     * mView is set only in w0 from the inflated layout, so calls made before w0 see null.
     */
    public final View getRootView() {
        View s = mView;
        if (s == null) {
            v.d.z("mView");
        }

        return s;
    }

    @Override
    public final void I0(View view) {
        v.d.k(view, "view");
        ((ConstraintLayout) this.getRootView().findViewById(R.id.root)).setOnClickListener(CardClickListener.toggleClick);
        ((CardView) this.getRootView().findViewById(R.id.btnConfirm)).setOnClickListener(new ClickHandler(this, 4));
        R0();
        ((RecyclerView) this.getRootView().findViewById(R.id.recyclerAllMusics)).setLayoutManager(new LinearLayoutManager(1));
        ((RecyclerView) this.getRootView().findViewById(R.id.recyclerAllMusics)).setAdapter(this.getSongs());
        ((ImageView) this.findCachedView(R.id.back)).setOnClickListener(new ActionClickListener(this, 3));
        ((ImageView) this.findCachedView(R.id.imgSearch)).setOnClickListener(new ActionClickListener2(this, 5));
        ((EditText) this.findCachedView(R.id.title)).addTextChangedListener(new FaveTitleWatcher(this));
    }

    // Looks a view up in the fragment's view by id and caches it
    public final View findCachedView(int id) {
        // Only hits are cached. A miss is looked up again on the next call, and null is returned
        // while H is null or the id is absent.
        LinkedHashMap cache = viewCache;
        View view = (View) cache.get(id);
        if (view == null) {
            view = this.H;
            if (view != null) {
                view = view.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                } else {
                    view = null;
                }
            } else {
                view = null;
            }
        }

        return view;
    }

    @Override
    public final void v0(Bundle savedInstanceState) {
        String name = null;
        // With no arguments, name stays null and faveName becomes "".
        BaseBundle arguments = this.i;
        if (arguments != null) {
            name = arguments.getString("FAVE_NAME", "");
        }

        faveName = name != null ? name : "";
        // An empty name shows the error toast and runs a transaction that removes this fragment.
        if (faveName.length() == 0) {
            Toast toast = Toast.makeText(R0(), "خطا در تشخیص نام لیست مورد علاقه", Toast.LENGTH_LONG);
            toast.show();
            androidx.fragment.app.x_2 fragmentManager = Q0().u();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            transaction.n(this);
            transaction.d();
        }

        // Linear search by name. The first equal name wins, so with duplicate names the earliest
        // group in FavoritesManager.faves is used.
        boolean found = false;
        for (FavoriteMediaGroup group : (ArrayList<FavoriteMediaGroup>) FavoritesManager.faves) {
            String groupName = group.name;
            String currentName = faveName;
            if (currentName == null) {
                v.d.z("faveName");
            }

            if (v.d.a(groupName, currentName)) {
                this.fave = group;
                found = true;
                break;
            }
        }

        // With no match, fave stays null, and the same toast and removal as for an empty name
        // follow.
        if (!found) {
            Toast toast = Toast.makeText(R0(), "خطا در تشخیص نام لیست مورد علاقه", Toast.LENGTH_LONG);
            toast.show();
            androidx.fragment.app.x_2 fragmentManager = Q0().u();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            transaction.n(this);
            transaction.d();
        }

        super.v0(savedInstanceState);
    }

    @Override
    public final View w0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v.d.k(inflater, "inflater");
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // framework attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_edit_fave, container, false);
        v.d.j(view, "inflater.inflate(R.layou…t_fave, container, false)");
        mView = view;
        return this.getRootView();
    }

    @Override
    public final void y0() {
        super.y0();
        // Cached views belong to the destroyed view hierarchy. Clearing them keeps findCachedView
        // from returning stale views once the view is recreated.
        viewCache.clear();
    }
}
