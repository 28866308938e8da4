/*
 * Wraps the PackageShortcut DAO in a lazily created singleton. Reads go to an AsyncTask while the
 * caller waits for the result, and clearing hands the shortcut to an EventRunnable that runs on
 * the calling thread.
 */
package com.example.idrivemodule.DataBase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;
import java.util.concurrent.ExecutionException;

public final class PackageShortcutManager {

    public static PackageShortcutManager instance;
    public final PackageShortcutDao dao;

    public PackageShortcutManager(final Context context) {
        // The next line reads every package once on the calling thread and discards the list.
        dao = DataBase.getInstance(context).getPackageDao();
        ((PackageShortcutDaoImpl) dao).getAllPackages();
    }

    public static PackageShortcutManager getInstance(final Context context) {
        // The first call creates the instance; later calls return it and ignore their context.
        if (instance == null) {
            instance = new PackageShortcutManager(context);
        }
        return instance;
    }

    // Loads all package shortcuts on a background thread and waits for the result.
    public final List<PackageShortcut> getAllRecords() {
        try {
            // get() blocks the caller until doInBackground finishes; if the task fails or the wait
            // is interrupted, the trace is printed and null is returned.
            return new LoadPackagesTask().execute().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Removes the given shortcut's row (matched by itemId) on the calling thread.
    public final void clearSavedItem(final PackageShortcut shortcut) {
        new EventRunnable(this, shortcut, 1).run();
    }

    @SuppressLint("StaticFieldLeak")
    public final class LoadPackagesTask extends AsyncTask<Void, Void, List<PackageShortcut>> {

        @Override
        public final List<PackageShortcut> doInBackground(final Void... voids) {
            return ((PackageShortcutDaoImpl) dao).getAllPackages();
        }
    }
}
