/*
 * Every call carries the card's AppMenuItem, so listeners need no position lookup.
 */
package app.menu;

import app.favorites.AppMenuItem;

/**
 * Taps on a GridItemAdapter card: the card itself, its delete icon, and its sub-buttons (1 to 4).
 */
public interface MenuListener {
    void onItemSelected(AppMenuItem item);

    void onItemClicked(AppMenuItem item);

    void onItemAction(AppMenuItem item, int action);
}
