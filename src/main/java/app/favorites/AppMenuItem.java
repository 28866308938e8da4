package app.favorites;

import android.graphics.drawable.Drawable;

import com.solverio.ilink.server.R;

public final class AppMenuItem {

    public int color = 0;
    public int itemId;
    public int order;
    public int iconRes;
    public String title;
    public String packageName;
    public Drawable icon;
    public final int type;

    /**
     * A built-in entry: the last argument is its colour resource (read as item.color); type stays
     * 0, so the grid draws iconRes.
     */
    public AppMenuItem(int itemId, String title, int order, int iconRes, int type) {
        this.itemId = itemId;
        this.color = type;
        this.title = title;
        this.type = 0;
        this.order = order;
        this.iconRes = iconRes;
    }

    /**
     * Builds an added menu entry with the placeholder title ADDITIONAL_ITEM_MENU, the ic_plus icon
     * and order 0. Callers such as TaskRunnable then overwrite title, icon and order.
     */
    public AppMenuItem(int itemId, int type) {
        this.itemId = itemId;
        this.type = type;
        this.title = "ADDITIONAL_ITEM_MENU";
        iconRes = R.drawable.ic_plus;
        this.order = 0;
    }

    public final String toString() {
        return this.title;
    }
}
