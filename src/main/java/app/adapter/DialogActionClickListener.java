/*
 * Handles clicks for several screens; kind decides how target and payload are cast and what
 * happens. Kind 0 handles a package row from AppListAdapter. Kind 1 asks the FavoritesAdapter
 * listener to delete a favourite group. Kind 2 sends a grid item to GridItemAdapter's handler with
 * action 1. Any other kind dismisses a dialog and passes the text of its etFaveName field to a
 * MessageDialog.Listener. A kind paired with the wrong objects fails with ClassCastException when
 * clicked.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import app.bluetooth.MessageDialog;
import app.dialog.PickerDialog;
import app.favorites.AppMenuItem;
import app.favorites.FavoriteMediaGroup;
import app.idrive.IDriveApplication;
import app.idrive.UiBroadcastReceiver;
import app.menu.MenuItemCache;
import app.menu.PreferenceStore;
import com.example.idrivemodule.DataBase.PackageDispatchRunnable;
import com.example.idrivemodule.DataBase.EventRunnable;
import com.example.idrivemodule.DataBase.PackageShortcut;
import com.example.idrivemodule.DataBase.PackageShortcutManager;
import com.solverio.ilink.server.R;
import java.lang.ref.Reference;
import java.util.Objects;

public final class DialogActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DialogActionClickListener(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                AppListAdapter appListAdapter = (AppListAdapter) this.target;
                PackageInfo packageInfo = (PackageInfo) this.payload;
                PickerDialog pickerDialog;

                int mode = appListAdapter.mode;
                // Modes other than 1 and 2, such as the contacts mode 3, ignore the click.
                if (mode != 1) {
                    if (mode != 2) {
                        return;
                    }
                    IDriveApplication iDriveApplication = appListAdapter.application;
                    String packageName = packageInfo.packageName;
                    // Mode 2 saves the chosen package as the default navigation app for every
                    // choice, whether adding or running; apply writes in the background.
                    SharedPreferences.Editor edit = PreferenceStore.getPreferences(iDriveApplication).edit();
                    edit.putString("PREF_DEFAULT_NAVIGATION", packageName);
                    edit.apply();
                    // In add mode the menu is told to refresh through the stored context; when
                    // contextRef is null, no broadcast is sent.
                    if (appListAdapter.addMode.booleanValue()) {
                        Reference contextReference = UiBroadcastReceiver.contextRef;
                        if (contextReference != null) {
                            ((Context) contextReference.get()).sendBroadcast(UiBroadcastReceiver.refreshMenuIntent);
                        }
                    } else {
                        appListAdapter.activity.openApp(packageInfo.packageName);
                    }
                    pickerDialog = appListAdapter.dialog;
                    if (pickerDialog == null) {
                        return;
                    }
                } else if (!appListAdapter.addMode.booleanValue()) {
                    // Running in mode 1 opens the app and returns at once, so the picker dialog is
                    // left open.
                    appListAdapter.activity.openApp(packageInfo.packageName);
                    return;
                } else {
                    // The new menu item takes the adapter's source, and its title and icon are
                    // loaded from PackageManager.
                    AppMenuItem appMenuItem = new AppMenuItem(appListAdapter.source, 2);
                    appMenuItem.packageName = packageInfo.packageName;
                    appMenuItem.title = packageInfo.applicationInfo.loadLabel(appListAdapter.packageManager).toString();
                    appMenuItem.icon = packageInfo.applicationInfo.loadIcon(appListAdapter.packageManager);
                    MenuItemCache menuItemCache = MenuItemCache.getInstance();
                    IDriveApplication iDriveApplication = appListAdapter.application;
                    Objects.requireNonNull(menuItemCache);
                    // The database record pairs the menu item's id with the package name.
                    PackageShortcut packageShortcut = new PackageShortcut(appMenuItem.itemId, appMenuItem.packageName);
                    PackageShortcutManager shortcutManager = PackageShortcutManager.getInstance(iDriveApplication);
                    Objects.requireNonNull(shortcutManager);
                    // Two background tasks get the same shortcut; AsyncTask's serial executor runs
                    // the delete before the insert.
                    AsyncTask.execute(new EventRunnable(shortcutManager, packageShortcut, 1));
                    PackageShortcutManager insertManager = PackageShortcutManager.getInstance(iDriveApplication);
                    Objects.requireNonNull(insertManager);
                    AsyncTask.execute(new PackageDispatchRunnable(insertManager, packageShortcut, 0));
                    // The in-memory cache is updated at once on the UI thread while the database
                    // work runs in the background, so the refresh below already sees the new item.
                    menuItemCache.itemCache.put(appMenuItem.itemId, appMenuItem);
                    UiBroadcastReceiver.sendRefreshItems();
                    pickerDialog = appListAdapter.dialog;
                    if (pickerDialog == null) {
                        return;
                    }
                }
                // Reached by mode 2 and by mode 1 in add mode, and only when a dialog is set.
                pickerDialog.close();
                return;
            }
            case 1: {
                FavoritesAdapter favoritesAdapter = (FavoritesAdapter) this.target;
                FavoriteMediaGroup favoriteMediaGroup = (FavoriteMediaGroup) this.payload;

                // These Kotlin checks fail fast if target or payload is null.
                Intrinsics.checkNotNullParameter(favoritesAdapter, "this$0");
                Intrinsics.checkNotNullParameter(favoriteMediaGroup, "$fave");
                favoritesAdapter.listener.onDelete(favoriteMediaGroup);
                return;
            }
            case 2: {
                GridItemAdapter gridItemAdapter = (GridItemAdapter) this.target;
                AppMenuItem gridItem = (AppMenuItem) this.payload;

                Intrinsics.checkNotNullParameter(gridItemAdapter, "this$0");
                Intrinsics.checkNotNullParameter(gridItem, "$item");
                gridItemAdapter.itemHandler.onItemAction(gridItem, 1);
                return;
            }
            default: {
                Dialog dialog = (Dialog) this.target;
                MessageDialog.Listener listener = (MessageDialog.Listener) this.payload;

                Intrinsics.checkNotNullParameter(dialog, "$this_apply");
                // The dialog is dismissed before the listener runs; with no listener the click
                // only closes it.
                dialog.dismiss();
                if (listener != null) {
                    // The text is read from the dismissed dialog's etFaveName view and passed on
                    // as a plain string.
                    listener.onAccept(((EditText) dialog.findViewById(R.id.etFaveName)).getText().toString());
                    return;
                }
                return;
            }
        }
    }
}
