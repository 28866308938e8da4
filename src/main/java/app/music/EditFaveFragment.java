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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FaveAdapter;
import app.favorites.FavoriteMediaGroup;
import app.favorites.FavoriteMediaItem;
import app.favorites.FavoritesManager;
import app.settings.language.ActionClickListener;
import app.settings.language.ScreenActionClickListener;
import app.ui.CardClickListener;
import app.ui.ClickHandler;
import com.solverio.ilink.server.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Screen for editing one favorite list. The list is picked by the "FAVE_NAME" argument and matched
 * by name against FavoritesManager.faveList.
 */
public final class EditFaveFragment extends BaseFragment {

    public static final int REQUEST_NONE = 0;
    public View mView;

    public String faveName;
    public FavoriteMediaGroup fave;
    // Adapter over the paths of the items in this favorite list, created on first use
    public final Lazy songs = LazyKt.lazy(new Function0() {
        @Override
        public final Object invoke() {
            Iterable faves = EditFaveFragment.this.getFave().faves;
            ArrayList paths = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(faves, 10));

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
     * fave is assigned only in onCreate, when a group name equals faveName. Before that, or when no
     * group matched, it is null and the uninitialized-property exception is thrown.
     */
    public final FavoriteMediaGroup getFave() {
        FavoriteMediaGroup group = fave;
        if (group == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fave");
        }

        return group;
    }

    /**
     * mView is set only in onCreateView from the inflated layout, so calls made before it see null.
     */
    public final View getRootView() {
        View view = mView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mView");
        }

        return view;
    }

    @Override
    public final void onViewCreated(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // No list was found: the removal from onCreate is pending, so nothing is wired.
        if (this.fave == null) {
            return;
        }
        this.getRootView().findViewById(R.id.root).setOnClickListener(CardClickListener.EDIT_FAVE);
        ((CardView) this.getRootView().findViewById(R.id.btnConfirm)).setOnClickListener(new ClickHandler(this, 4));
        ((RecyclerView) this.getRootView().findViewById(R.id.recyclerAllMusics)).setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) this.getRootView().findViewById(R.id.recyclerAllMusics)).setAdapter(this.getSongs());
        ((ImageView) this.findCachedView(R.id.back)).setOnClickListener(new ActionClickListener(this, 3));
        ((ImageView) this.findCachedView(R.id.imgSearch)).setOnClickListener(new ScreenActionClickListener(this, 5));
        ((EditText) this.findCachedView(R.id.title)).addTextChangedListener(new FaveTitleWatcher(this));
    }

    // Looks a view up in the fragment's view by id and caches it
    public final View findCachedView(int id) {
        // Only hits are cached. A miss is looked up again on the next call, and null is returned
        // while there is no view or the id is absent.
        LinkedHashMap cache = viewCache;
        View view = (View) cache.get(id);
        if (view == null) {
            view = this.getView();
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
    public final void onCreate(Bundle savedInstanceState) {
        String name = null;
        // With no arguments, name stays null and faveName becomes "".
        BaseBundle arguments = this.getArguments();
        if (arguments != null) {
            name = arguments.getString("FAVE_NAME", "");
        }

        faveName = name != null ? name : "";
        // An empty name shows the error toast once and pops this fragment's back-stack entry
        // (added in FaveActionListener.onEdit) from the manager that holds it.
        if (faveName.length() == 0) {
            Toast toast = Toast.makeText(requireContext(), "خطا در تشخیص نام لیست مورد علاقه", Toast.LENGTH_LONG);
            toast.show();
            androidx.fragment.app.FragmentManager fragmentManager = getParentFragmentManager();
            fragmentManager.popBackStack();
            super.onCreate(savedInstanceState);
            return;
        }

        // Linear search by name. The first equal name wins, so with duplicate names the earliest
        // group in FavoritesManager.faveList is used.
        boolean found = false;
        for (FavoriteMediaGroup group : (ArrayList<FavoriteMediaGroup>) FavoritesManager.faveList) {
            String groupName = group.name;
            String currentName = faveName;
            if (currentName == null) {
                Intrinsics.throwUninitializedPropertyAccessException("faveName");
            }

            if (Intrinsics.areEqual(groupName, currentName)) {
                this.fave = group;
                found = true;
                break;
            }
        }

        // With no match, fave stays null, and the same toast and removal as for an empty name
        // follow.
        if (!found) {
            Toast toast = Toast.makeText(requireContext(), "خطا در تشخیص نام لیست مورد علاقه", Toast.LENGTH_LONG);
            toast.show();
            androidx.fragment.app.FragmentManager fragmentManager = getParentFragmentManager();
            fragmentManager.popBackStack();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // framework attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_edit_fave, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…t_fave, container, false)");
        mView = view;
        return this.getRootView();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view hierarchy. Clearing them keeps findCachedView
        // from returning stale views once the view is recreated.
        viewCache.clear();
    }
}
