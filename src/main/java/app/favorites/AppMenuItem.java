package app.favorites;

import android.graphics.drawable.Drawable;

import com.solverio.ilink.server.R;

public final class AppMenuItem {

    public int color = 0;
    public int itemId;
    public int background;
    public int iconRes;
    public String title;
    public String packageName;
    public Drawable icon;
    public final int type;

    /**
     * A built-in entry: background is its drawable and the last argument its colour resource (read
     * as item.color); type stays 0, so the grid draws iconRes.
     */
    public AppMenuItem(int itemId, String title, int background, int iconRes, int color) {
        this.itemId = itemId;
        this.color = color;
        this.title = title;
        this.type = 0;
        this.background = background;
        this.iconRes = iconRes;
    }

    /**
     * Builds an added menu entry with the placeholder title ADDITIONAL_ITEM_MENU, the ic_plus icon
     * and background 0. Callers such as TaskRunnable then overwrite title, icon and background.
     */
    public AppMenuItem(int itemId, int type) {
        this.itemId = itemId;
        this.type = type;
        this.title = "ADDITIONAL_ITEM_MENU";
        iconRes = R.drawable.ic_plus;
        this.background = 0;
    }

    public final String toString() {
        return this.title;
    }
}
