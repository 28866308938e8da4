/*
 * Keeps one lazily created manager whose dao comes from the shared DataBase. Deletes run on
 * AsyncTask's executor and reads run through LoadLocationsTask, and both reach into
 * LocationShortcutDaoImpl.
 */
package com.example.idrivemodule.DataBase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public final class LocationShortcutManager {

    public static LocationShortcutManager instance;
    public LocationShortcutDao dao;

    public static LocationShortcutManager getInstance(final Context context) {
        // The first call creates the instance; later calls return it and ignore their context.
        if (instance == null) {
            instance = new LocationShortcutManager(context);
        }
        return instance;
    }

    public LocationShortcutManager(final Context context) {
        // The next line then queries every location once on the calling thread and discards the
        // list.
        dao = DataBase.getInstance(context).getLocationDao();
        ((LocationShortcutDaoImpl) dao).getAllLocations();
    }

    // Removes the given shortcut from the database on a background thread.
    public final void delete(final DataRecord shortcut) {
        // handle() and the commit sit inside try, so endTransaction() runs even if the delete
        // throws; an id that matches no row deletes nothing.
        AsyncTask.execute(() -> {
            final LocationShortcutDaoImpl impl = (LocationShortcutDaoImpl) dao;
            impl.__db.assertNotMainThread();
            impl.__db.beginTransaction();
            try {
                impl.__deleteAdapter.handle(shortcut);
                impl.__db.setTransactionSuccessful();
            } finally {
                impl.__db.endTransaction();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public final class LoadLocationsTask extends AsyncTask<Void, Void, List<DataRecord>> {

        @Override
        public final List<DataRecord> doInBackground(final Void... voids) {
            return ((LocationShortcutDaoImpl) dao).getAllLocations();
        }
    }
}
