/*
 * Supplies the menu entries shown on each numbered page and keeps them in memory through one
 * shared, lazily created instance. Page 1 always gets three fixed entries. Other pages take six
 * slots each from itemCache and create new entries for ids not held there. Each page list built
 * replaces the previous one in menuCache. clearCachedItem drops an id from itemCache while
 * clearing its stored shortcut in the background.
 */
package app.menu;

import android.content.Context;
import android.os.AsyncTask;

import com.example.idrivemodule.DataBase.PackageShortcut;
import com.example.idrivemodule.DataBase.PackageShortcutManager;
import com.solverio.ilink.server.R;

import app.favorites.AppMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MenuItemCache {

    public static MenuItemCache instance;

    public static final int[] gradientColors = new int[]{
            R.drawable.blue_gradiant,
            R.drawable.red_gradient,
            R.drawable.yellow_gradient,
            R.drawable.green_gradiant,
            R.drawable.color_gradiant_4,
            R.drawable.color_gradiant_5
    };

    public final HashMap<Integer, AppMenuItem> itemCache = new HashMap<>();
    public HashMap<Integer, List<AppMenuItem>> menuCache = new HashMap<>();

    public MenuItemCache() {
    }
    
    public static MenuItemCache getInstance() {
        if (instance == null) {
            instance = new MenuItemCache();
        }
        return instance;
    }

    public void clearCachedItem(int id, Context context) {
        PackageShortcutManager manager = PackageShortcutManager.getInstance(context);
        PackageShortcut shortcut = new PackageShortcut(id, "");
        // The saved shortcut is cleared off the calling thread.
        AsyncTask.execute(() -> manager.clearSavedItem(shortcut));
        // The entry leaves itemCache at once, before the background clear has necessarily run.
        if (itemCache.get(id) != null) {
            itemCache.remove(id);
        }
    }

    public List<AppMenuItem> getMenuItems(int pageNumber) {
        if (pageNumber == 1) {
            List<AppMenuItem> items = new ArrayList<>();
            items.add(new AppMenuItem(0, "NAVIGATION_ITEM_MENU", gradientColors[0], R.drawable.ic_navigation_icon, R.color.tint1));
            items.add(new AppMenuItem(1, "MUSIC_ITEM_MENU", gradientColors[1], R.drawable.ic_musical_note, R.color.tint2));
            // Ids and gradientColors indexes 0, 1 and 3 are used, so id 2 never appears on page 1.
            items.add(new AppMenuItem(3, "CALL_ITEM_MENU", gradientColors[3], R.drawable.ic_phone_call, R.color.tint4));
            menuCache.put(pageNumber, items);
        } else {
            List<AppMenuItem> items = new ArrayList<>();

            for (int i = 0; i < 6; i++) {
                // Page p covers ids (p - 1) * 6 through (p - 1) * 6 + 5, so page 3 gives ids 12 to
                // 17.
                int index = ((pageNumber - 1) * 6) + i;
                if(itemCache.get(index) == null){
                    items.add(new AppMenuItem(index, 1));
                }else{
                    items.add(itemCache.get(index));
                }
            }
            menuCache.put(pageNumber, items);
        }
        
        return menuCache.get(pageNumber);
    }
}
