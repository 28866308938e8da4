/*
 * Fills a RecyclerView with one of three kinds of rows, chosen by mode at construction: mode 2
 * shows installed apps that can view a geo link and loosely match the known-app list, mode 1 shows
 * favourite packages not yet saved as shortcuts, and mode 3 shows phone contacts. The lists are
 * loaded once in the constructor. Changing filter does nothing until loadPackages or
 * filterContacts runs again, and neither of them calls notifyDataSetChanged. Each bound row gets a
 * click listener that carries this adapter, and that listener later reads source, activity, dialog
 * and addMode from it.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.PickerDialog;
import app.favorites.AppConfig;
import app.favorites.AppPackageLists;
import app.favorites.FavoritesManager;
import app.idrive.IDriveApplication;
import app.model.ContactShortcut;
import app.util.EnumMapper;
import com.example.idrivemodule.activities.UiActivity;
import com.solverio.ilink.server.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public final class AppListAdapter extends RecyclerView.Adapter {
    /**
     * ContactShortcut rows, filled and read only when mode is 3.
     */
    public final ArrayList contacts;
    public final IDriveApplication application;
    /**
     * PackageInfo rows for modes 1 and 2; in mode 3 it stays empty.
     */
    public final ArrayList packages;
    /**
     * Copied into the AppMenuItem or stored contact that the click listeners create; nothing in
     * this class assigns it, so it stays 0 unless set from outside.
     */
    public int source;
    /**
     * An empty filter means no filtering; a non-empty one has its first character upper-cased
     * before matching.
     */
    public String filter;
    /**
     * The constructing context cast to UiActivity; the click listeners call openApp on it in run
     * mode.
     */
    public UiActivity activity;
    /**
     * Only 1, 2 and 3 load anything; any other value leaves both lists empty.
     */
    public final int mode;
    public final PackageManager packageManager;
    /**
     * Boxed Boolean that onBindViewHolder and the listeners unbox, so a null value throws a
     * NullPointerException on the first bind.
     */
    public final Boolean addMode;
    /**
     * May stay null; the listeners close it after a choice only when it is set.
     */
    public PickerDialog dialog;

    /**
     * Throws ClassCastException unless context is a UiActivity whose application is an
     * IDriveApplication.
     */
    public AppListAdapter(int mode, Context context, Boolean addMode) {
        IDriveApplication application = (IDriveApplication) context.getApplicationContext();
        this.application = application;
        packages = new ArrayList();
        contacts = new ArrayList();
        filter = "";
        activity = (UiActivity) context;
        this.mode = mode;
        this.addMode = addMode;
        packageManager = application.getPackageManager();
        if (mode == 2) {
            loadMapApps();
        } else if (mode == 1) {
            loadPackages();
        } else if (mode == 3) {
            filterContacts();
        }
    }

    public final void loadMapApps() {
        // Used only to ask which activities accept a VIEW of a geo URI; no activity is started
        // with it.
        Uri geoUri = Uri.parse("geo:37.7749,-122.4194");
        Intent intent = new Intent("android.intent.action.VIEW", geoUri);
        // MATCH_DEFAULT_ONLY keeps only activities in the DEFAULT category, the ones a plain
        // implicit intent could start.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            try {
                // If the package disappears between the query and this lookup,
                // NameNotFoundException is caught below and that entry is skipped.
                PackageInfo packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_PERMISSIONS);
                boolean listed = false;
                Iterator<String> it = AppPackageLists.knownAppPackages.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String next = it.next();
                    // A package is listed if either name contains the other, so a known entry
                    // "maps" matches "com.sample.maps.lite". A package with two matching
                    // activities is added twice.
                    if (next.contains(packageInfo.packageName) || packageInfo.packageName.contains(next) || packageInfo.packageName.startsWith(next) || packageInfo.packageName.endsWith(next)) {
                        listed = true;
                    }
                }
                if (listed) {
                    packages.add(packageInfo);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects the package names already saved as shortcuts, so that favourites which are already
     * saved are not offered again.
     */
    public final void loadPackages() {
        List<com.example.idrivemodule.DataBase.PackageShortcut> shortcuts = com.example.idrivemodule.DataBase.PackageShortcutManager.getInstance(this.application).getAllRecords();
        ArrayList savedPackages = new ArrayList();
        for (int i = 0; i < shortcuts.size(); i++) {
            savedPackages.add(shortcuts.get(i).packageName);
        }
        ArrayList offered = new ArrayList();
        for (int i = 0; i < FavoritesManager.INSTANCE.getPackageInfos().size(); i++) {
            if (!savedPackages.contains(FavoritesManager.INSTANCE.getPackageInfos().get(i).packageName)) {
                // Once the application is ready, only packages exactly matching an entry in
                // knownAppPackages are offered. Before that, every remaining package is offered.
                if (this.application.isReady()) {
                    Iterator<String> it = AppPackageLists.knownAppPackages.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (FavoritesManager.INSTANCE.getPackageInfos().get(i).packageName.equals(it.next())) {
                            offered.add(FavoritesManager.INSTANCE.getPackageInfos().get(i));
                            break;
                        }
                    }
                } else {
                    offered.add(FavoritesManager.INSTANCE.getPackageInfos().get(i));
                }
            }
        }
        // The list is cleared only after the offered list is built, so an exception thrown above
        // leaves the previous rows in place.
        packages.clear();
        if (this.filter.equals("")) {
            packages.addAll(offered);
            return;
        }
        for (int i = 0; i < offered.size(); i++) {
            String label = ((PackageInfo) offered.get(i)).applicationInfo.loadLabel(packageManager).toString();
            // The match is a case-sensitive prefix test against the filter with its first letter
            // upper-cased: "mus" becomes "Mus", which matches "Music Player" but not "music" or
            // "MUSIC".
            if (label.startsWith(this.filter.substring(0, 1).toUpperCase() + this.filter.substring(1))) {
                packages.add((PackageInfo) offered.get(i));
            }
        }
    }

    public final void filterContacts() {
        contacts.clear();
        if (this.filter.equals("")) {
            // Contacts come from application.phoneContacts, whose elements must be ContactShortcut.
            contacts.addAll(this.application.phoneContacts);
            return;
        }
        for (int i = 0; i < this.application.phoneContacts.size(); i++) {
            String name = ((ContactShortcut) this.application.phoneContacts.get(i)).name;
            String filterWord = this.filter.substring(0, 1).toUpperCase() + this.filter.substring(1);
            // The contains test already covers the startsWith test, so in effect this is a
            // case-insensitive substring match: "an" matches both "Andrew" and "Dan".
            if (name.startsWith(filterWord) || name.toLowerCase().contains(filterWord.toLowerCase())) {
                contacts.add((ContactShortcut) this.application.phoneContacts.get(i));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Mode 3 counts contacts; every other mode counts packages.
        return (mode == 3 ? contacts : packages).size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // One view type; the layout is inflated with the application context and not attached to
        // the parent yet.
        return new AppViewHolder(LayoutInflater.from(application).inflate(R.layout.item_app_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
        if (mode == 3) {
            ContactShortcut contactShortcut = (ContactShortcut) contacts.get(position);
            ImageView imageView = appViewHolder.iconView;
            Drawable drawable = ContextCompat.getDrawable(application, R.drawable.ic_contact_3);
            imageView.setImageDrawable(drawable);
            appViewHolder.nameView.setText(contactShortcut.name);
            appViewHolder.descriptionView.setText(contactShortcut.number);
            appViewHolder.itemView.setOnClickListener(new MultiActionClickListener(this, contactShortcut, 0));
        } else {
            // The icon and label are loaded from PackageManager on each bind; versionName can be
            // null, which leaves the description empty.
            PackageInfo packageInfo = (PackageInfo) packages.get(position);
            appViewHolder.iconView.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
            appViewHolder.nameView.setText(packageInfo.applicationInfo.loadLabel(packageManager));
            appViewHolder.descriptionView.setText(packageInfo.versionName);
            appViewHolder.itemView.setOnClickListener(new DialogActionClickListener(this, packageInfo, 0));
        }
        int label = 0;
        // EnumMapper's ordinal minus one selects the strings: ordinal 1 gives the "en" strings, 2
        // gives "ch", 3 gives "sp", and any other value gives "fa".
        int language = EnumMapper.ordinal(AppConfig.instance.language) - 1;
        if (language == 0) {
            if (addMode) {
                label = R.string.add_en;
            } else {
                label = R.string.run_en;
            }
            appViewHolder.buttonView.setText(label);
        } else if (language == 1) {
            if (addMode) {
                label = R.string.add_ch;
            } else {
                label = R.string.run_ch;
            }
            appViewHolder.buttonView.setText(label);
        } else if (language != 2) {
            if (addMode) {
                label = R.string.add_fa;
            } else {
                label = R.string.run_fa;
            }
            appViewHolder.buttonView.setText(label);
        } else {
            if (addMode) {
                label = R.string.add_sp;
            } else {
                label = R.string.run_sp;
            }
            appViewHolder.buttonView.setText(label);
        }
    }

    /**
     * Looks up its four child views once, when the holder is created, so that binding does not
     * search the row again.
     */
    public static final class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView descriptionView;
        public TextView nameView;
        public ImageView iconView;
        public TextView buttonView;

        public AppViewHolder(View view) {
            super(view);
            descriptionView = view.findViewById(R.id.txt_des);
            nameView = view.findViewById(R.id.txt_name);
            iconView = view.findViewById(R.id.img_app_icon);
            buttonView = view.findViewById(R.id.txtButton);
        }
    }
}
