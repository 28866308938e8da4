/*
 * Wires a search field, its icon and a result list found in one view, and forwards each edit of
 * the field to the listener as the new query string. The constructor registers the watcher first,
 * then sets the icon's and field's RelativeLayout rules and text gravity from the raw language
 * value, then sets the hint from the mapped language index.
 */
package app.settings.language;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.favorites.AppConfig;
import app.music.OtherApplicationsFragment;
import app.search.SearchListener;
import app.util.EnumMapper;

import com.solverio.ilink.server.R;

/**
 * Binds a search row to a view, mirrors the icon and input sides by AppConfig's language and picks the
 * hint text; each text change is passed to the listener.
 */
public final class SearchPanel {

    /**
     * May be null, and then edits are ignored; otherwise it must be an OtherApplicationsFragment,
     * because afterTextChanged casts it and any other SearchListener would throw
     * ClassCastException.
     */
    public final SearchListener listener;
    public RecyclerView recyclerView;
    public EditText searchInput;
    public ImageView searchIcon;

    /**
     * Field initializers run before the constructor body, so this watcher already exists when the
     * constructor registers it.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable editable) {
            SearchPanel panel = SearchPanel.this;
            if (panel.listener != null) {
                // Non-empty text is sent as typed, so "ab" gives onSearchQueryChanged("ab"); empty
                // text sends "", so clearing the field still produces a call.
                if (panel.searchInput.getText().length() > 0) {
                    SearchListener searchListener = panel.listener;
                    String query = panel.searchInput.getText().toString();
                    OtherApplicationsFragment fragment = (OtherApplicationsFragment) searchListener;
                    fragment.onSearchQueryChanged(query);
                } else {
                    SearchListener searchListener = SearchPanel.this.listener;
                    OtherApplicationsFragment fragment = (OtherApplicationsFragment) searchListener;
                    fragment.onSearchQueryChanged("");
                }
            }
        }

        // Queries are sent only from afterTextChanged; this callback and the next do nothing.
        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    };

    public SearchPanel(View view, SearchListener listener) {
        this.listener = listener;
        this.searchInput = view.findViewById(R.id.title);
        this.searchIcon = view.findViewById(R.id.searchIcon);
        this.recyclerView = view.findViewById(R.id.recycler_app);
        this.searchInput.addTextChangedListener(this.textWatcher);
        int language = AppConfig.instance.language;
        // Reads the language once; a later change to AppConfig does not move the views.
        if (language == 1) {
            // Icon on the right, input right-aligned to its left
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) this.searchIcon.getLayoutParams();
            // The opposite rule is removed first because a RelativeLayout child aligned to both
            // parent edges stretches across the parent instead of sitting on one side.
            iconParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The edited params are set back on the view so that it requests a new layout with
            // them.
            this.searchIcon.setLayoutParams(iconParams);
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) this.searchInput.getLayoutParams();
            // The field must not be both right of and left of the icon, so the stale rule is
            // dropped before the new one is added.
            inputParams.removeRule(RelativeLayout.RIGHT_OF);
            inputParams.addRule(RelativeLayout.LEFT_OF, R.id.searchIcon);
            this.searchInput.setLayoutParams(inputParams);
            this.searchInput.setGravity(Gravity.RIGHT);
        } else {
            // Icon on the left, input left-aligned to its right
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) this.searchIcon.getLayoutParams();
            iconParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            this.searchIcon.setLayoutParams(iconParams);
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) this.searchInput.getLayoutParams();
            inputParams.removeRule(RelativeLayout.LEFT_OF);
            inputParams.addRule(RelativeLayout.RIGHT_OF, R.id.searchIcon);
            this.searchInput.setLayoutParams(inputParams);
            // Gravity.LEFT mirrors the RIGHT used for language 1.
            this.searchInput.setGravity(Gravity.LEFT);
        }
        // The side test above uses the raw value while the hint uses this mapped index, so the two
        // choices are made independently.
        int index = EnumMapper.ordinal(language);
        // Index 1 sets the _en hint and returns, which ends the constructor; 2, 3 and any other
        // index pick the _ch, _sp and _fa hints.
        if (index == 1) {
            this.searchInput.setHint(R.string.search1_en);
            return;
        }
        if (index == 2) {
            this.searchInput.setHint(R.string.search1_ch);
        } else if (index != 3) {
            this.searchInput.setHint(R.string.search1_fa);
        } else {
            this.searchInput.setHint(R.string.search1_sp);
        }
    }


}
