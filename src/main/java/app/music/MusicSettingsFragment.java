/*
 * Hosts a music browser with five tabs that share one RecyclerView. showPage puts a new adapter on
 * it for the chosen page, sets the page title and restyles the tab strip so only the shown tab is
 * highlighted. onCreateView must run first, since it stores the inflated layout in mView, which
 * onViewCreated and showPage read directly. onViewCreated attaches click listeners to the tabs and
 * toolbar controls and opens page 4. Other views are reached through findCachedView, whose
 * id-to-view cache is emptied in onDestroyView, and toggleHeader switches the header and footer
 * between shown and gone as a pair.
 */
package app.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solverio.ilink.server.R;

import app.adapter.AlbumAdapter;
import app.adapter.ArtistAdapter;
import app.adapter.FavoritesAdapter;
import app.adapter.MusicAdapter;
import app.adapter.MusicListAdapter;
import app.idrive.IDriveApplication;

import java.util.LinkedHashMap;

import kotlin.NoWhenBranchMatchedException;

public final class MusicSettingsFragment extends BaseFragment {
    /**
     * Adapter currently on the recycler; showPage builds a new instance on every call rather than
     * reusing this one.
     */
    public RecyclerView.Adapter<?> adapter;
    /**
     * Maps a boxed view id to the view found for it. Only findCachedView fills it, and
     * onDestroyView empties it.
     */
    public LinkedHashMap<Object, Object> viewCache;
    /**
     * Root view set in onCreateView. Lookups through it are not cached and, unlike findCachedView,
     * do not depend on getView().
     */
    public View mView;

    public MusicSettingsFragment() {
        super();
        this.viewCache = new LinkedHashMap<>();
    }

    // Shows or hides the header and the footer together.
    public static final void toggleHeader(MusicSettingsFragment fragment) {
        // Any exception is swallowed. A missing header throws before anything changes, while a
        // missing footer throws after the header has already been switched.
        try {
            boolean visible;
            ConstraintLayout header = (ConstraintLayout) fragment.findCachedView(R.id.header);
            // Any state but VISIBLE, INVISIBLE or GONE, counts as hidden, so the next call shows
            // both.
            if (header.getVisibility() == View.VISIBLE) {
                visible = true;
            } else {
                visible = false;
            }

            // A VISIBLE header makes both views GONE, and a GONE or INVISIBLE header makes both
            // VISIBLE. The footer is looked up through mView on each call, not through the cache.
            if (visible) {
                fragment.findCachedView(R.id.header).setVisibility(View.GONE);
                LinearLayout footer = fragment.mView.findViewById(R.id.footer);
                footer.setVisibility(View.GONE);
            } else {
                fragment.findCachedView(R.id.header).setVisibility(View.VISIBLE);
                LinearLayout footer = fragment.mView.findViewById(R.id.footer);
                footer.setVisibility(View.VISIBLE);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Works through mView rather than the view argument, so onCreateView must already have stored
     * the layout. Each listener gets this fragment and a small integer, and one class serves
     * several controls by that integer: MusicCategoryListener takes 0 for the albums tab, 1 for
     * the selected tab and 2 for the search command.
     */
    @Override
    public final void onViewCreated(View view) {
        // requireContext throws IllegalStateException if the fragment is not attached.
        LinearLayoutManager manager = new LinearLayoutManager(requireContext());
        RecyclerView recycler = this.mView.findViewById(R.id.recycler);
        recycler.setLayoutManager(manager);
        LinearLayout albumsBtn = this.mView.findViewById(R.id.albums);
        MusicCategoryListener musicCategoryListener = new MusicCategoryListener(this, 0);
        albumsBtn.setOnClickListener(musicCategoryListener);
        LinearLayout artists = this.mView.findViewById(R.id.artists);
        SearchPanelClickListener artistsListener = new SearchPanelClickListener(this, 0);
        artists.setOnClickListener(artistsListener);
        LinearLayout faves = this.mView.findViewById(R.id.faves);
        ToolbarClickListener favesListener = new ToolbarClickListener(this, 0);
        faves.setOnClickListener(favesListener);
        LinearLayout last = this.mView.findViewById(R.id.last);
        FaveClickListener lastListener = new FaveClickListener(this, 0);
        last.setOnClickListener(lastListener);
        LinearLayout selected = this.mView.findViewById(R.id.selected);
        MusicCategoryListener selectedListener = new MusicCategoryListener(this, 1);
        selected.setOnClickListener(selectedListener);
        SearchPanelClickListener backListener = new SearchPanelClickListener(this, 1);
        this.findCachedView(R.id.back).setOnClickListener(backListener);
        ToolbarClickListener searchListener = new ToolbarClickListener(this, 1);
        this.findCachedView(R.id.imgSearch).setOnClickListener(searchListener);
        // The start page is 4, the music list, shown with this fixed title; it is opened before
        // the add-favorite, search and clear listeners are attached.
        String pageTitle = "آخرین آهنگ ها";
        this.showPage(4, pageTitle);
        FaveClickListener faveListener = new FaveClickListener(this, 1);
        this.findCachedView(R.id.imgAddFave).setOnClickListener(faveListener);
        MusicCategoryListener searchBtnListener = new MusicCategoryListener(this, 2);
        this.findCachedView(R.id.searchCommand).setOnClickListener(searchBtnListener);
        SearchPanelClickListener clearListener = new SearchPanelClickListener(this, 2);
        this.findCachedView(R.id.imgClear).setOnClickListener(clearListener);
        TitleClearWatcher watcher = new TitleClearWatcher(this);
        EditText title = (EditText) this.findCachedView(R.id.title);
        title.addTextChangedListener(watcher);
    }

    /**
     * Looks an id up under the fragment's view once and keeps the result. Only non-null results are
     * cached, so a missing id is searched again on every call. Returns null when there is no view or
     * the id is not found.
     */
    public final View findCachedView(int id) {
        LinkedHashMap cache = this.viewCache;
        View view = (View)cache.get(id);
        View found;
        if (view == null) {
            // Searches getView() rather than mView, so this yields null before the fragment's view
            // is available or after it is destroyed.
            found = this.getView();
            if (found != null) {
                found = found.findViewById(id);
                if (found != null) {
                    cache.put(id, found);
                }
            } else {
                found = null;
            }
        } else {
            found = view;
        }

        return found;
    }

    /**
     * For example, showPage(3, t) gives index 2, a FavoritesAdapter, a visible add-favorite icon,
     * t as the title and the faves tab highlighted. A page outside 1 to 5 throws
     * NoWhenBranchMatchedException before the adapter field or any view changes. The views used
     * must be found both under mView and through findCachedView, because a null result from either
     * makes the following call throw.
     */
    public final void showPage(int page, String title) {
        View view = null;
        RecyclerView.Adapter<?> newAdapter = null;
        // Pages are numbered from 1.
        int index = page - 1;
        // Page 1 shows albums, 2 artists (ArtistAdapter), 3 favorites, 4 the music list and 5 the
        // music selection.
        switch (index) {
            case 0:
                AlbumSelectListener albumSelectListener = new AlbumSelectListener(this);
                newAdapter = new AlbumAdapter(albumSelectListener);
                break;
            case 1:
                ArtistSelectListener artistSelectListener = new ArtistSelectListener(this);
                newAdapter = new ArtistAdapter(artistSelectListener);
                break;
            case 2:
                FaveActionListener actionListener = new FaveActionListener(this);
                newAdapter = new FavoritesAdapter(actionListener);
                break;
            case 3:
                MusicPositionListener positionListener = new MusicPositionListener(this);
                newAdapter = new MusicListAdapter(this.mContext, positionListener);
                break;
            case 4:
                MusicSelectionListener selectionListener = new MusicSelectionListener(this, 1);
                MusicAdapter musicAdapter = new MusicAdapter(this.mContext, true, selectionListener);
                newAdapter = musicAdapter;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        this.adapter = newAdapter;
        ImageView addFaveIcon = (ImageView)this.findCachedView(R.id.imgAddFave);
        // This checks page, not index. Only page 3, the favorites list, shows the add-favorite
        // icon, and every other page hides it.
        if (page == 3) {
            addFaveIcon.setVisibility(View.VISIBLE);
        } else {
            addFaveIcon.setVisibility(View.GONE);
        }

        RecyclerView recycler = this.mView.findViewById(R.id.recycler);
        recycler.setAdapter(this.adapter);
        TextView pageTitle = (TextView)this.findCachedView(R.id.tvPageTitle);
        pageTitle.setText(title);
        // Every tab first gets the base color and full opacity, which clears the highlight left by
        // the previous page. The switch below then marks just one tab.
        int itemColor = ContextCompat.getColor(this.mContext, R.color.music_item_2);
        LinearLayout tab = this.mView.findViewById(R.id.artists);
        tab.setBackgroundColor(itemColor);
        tab = this.mView.findViewById(R.id.faves);
        tab.setBackgroundColor(itemColor);
        tab = this.mView.findViewById(R.id.last);
        tab.setBackgroundColor(itemColor);
        tab = this.mView.findViewById(R.id.selected);
        tab.setBackgroundColor(itemColor);
        tab = this.mView.findViewById(R.id.albums);
        tab.setBackgroundColor(itemColor);
        tab = this.mView.findViewById(R.id.artists);
        tab.setAlpha(1.0F);
        tab = this.mView.findViewById(R.id.faves);
        tab.setAlpha(1.0F);
        tab = this.mView.findViewById(R.id.last);
        tab.setAlpha(1.0F);
        tab = this.mView.findViewById(R.id.selected);
        tab.setAlpha(1.0F);
        tab = this.mView.findViewById(R.id.albums);
        tab.setAlpha(1.0F);
        // The selected tab gets a red_alpha background at 0.7 opacity. Every case also hides
        // imgSearch, and this method never shows it again.
        int selectionColor = ContextCompat.getColor(this.mContext, R.color.red_alpha);
        // Highlight the tab of the shown page.
        switch (index) {
            case 0:
                tab = this.mView.findViewById(R.id.albums);
                tab.setBackgroundColor(selectionColor);
                tab = this.mView.findViewById(R.id.albums);
                tab.setAlpha(0.7F);
                view = this.findCachedView(R.id.imgSearch);
                view.setVisibility(View.GONE);
                break;
            case 1:
                tab = this.mView.findViewById(R.id.artists);
                tab.setBackgroundColor(selectionColor);
                tab = this.mView.findViewById(R.id.artists);
                tab.setAlpha(0.7F);
                view = this.findCachedView(R.id.imgSearch);
                view.setVisibility(View.GONE);
                break;
            case 2:
                tab = this.mView.findViewById(R.id.faves);
                tab.setBackgroundColor(selectionColor);
                tab = this.mView.findViewById(R.id.faves);
                tab.setAlpha(0.7F);
                view = this.findCachedView(R.id.imgSearch);
                view.setVisibility(View.GONE);
                break;
            case 3:
                tab = this.mView.findViewById(R.id.last);
                tab.setBackgroundColor(selectionColor);
                tab = this.mView.findViewById(R.id.last);
                tab.setAlpha(0.7F);
                view = this.findCachedView(R.id.imgSearch);
                view.setVisibility(View.GONE);
                break;
            case 4:
                tab = this.mView.findViewById(R.id.selected);
                tab.setBackgroundColor(selectionColor);
                tab = this.mView.findViewById(R.id.selected);
                tab.setAlpha(0.7F);
                view = this.findCachedView(R.id.imgSearch);
                view.setVisibility(View.GONE);
        }

        // FIT_CENTER is applied only when rightInsetWidth is positive and is never reverted, so it stays
        // for later pages.
        int rightInsetWidth = IDriveApplication.rightInsetWidth;
        if (rightInsetWidth > 0) {
            ImageView backIcon = (ImageView)this.findCachedView(R.id.back);
            backIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment framework adds the
        // returned view. Keeping it in mView is what lets onViewCreated and showPage find their
        // views.
        View view = inflater.inflate(R.layout.music_setting_fragment, container, false);
        this.mView = view;
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Emptied once the view is destroyed, so later lookups search the next layout afresh
        // instead of returning views kept from this one.
        this.viewCache.clear();
    }
}
