/*
 * Looks up the title and list views of a navigation panel and sets the title text in one of four
 * variants, chosen by the mapped AppConfig language index.
 */
package app.settings.language;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.favorites.AppConfig;
import app.util.EnumMapper;

import com.solverio.ilink.server.R;

/**
 * Holds the navigation title and list views; the title text is chosen once, from AppConfig's language
 * at construction.
 */
public final class NavigationHeader {

    /**
     * The fields are public and not final, so callers can replace these views after construction.
     */
    public View rootView;
    public TextView titleView;
    public RecyclerView recyclerView;

    public NavigationHeader(View view) {
        this.rootView = view;
        this.titleView = view.findViewById(R.id.navigation_title);
        this.recyclerView = this.rootView.findViewById(R.id.recyclerNavigation);
        // Index 1 picks the _en title, 2 the _ch one and 3 the _sp one; every other index, 0
        // included, falls through to the _fa title.
        int index = EnumMapper.ordinal(AppConfig.instance.language);
        if (index == 1) {
            this.titleView.setText(R.string.navigation_title_en);
        } else if (index == 2) {
            this.titleView.setText(R.string.navigation_title_ch);
        } else if (index != 3) {
            this.titleView.setText(R.string.navigation_title_fa);
        } else {
            this.titleView.setText(R.string.navigation_title_sp);
        }
    }


}
