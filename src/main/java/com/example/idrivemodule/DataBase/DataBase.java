package com.example.idrivemodule.DataBase;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

abstract class DataBase extends y0.g_2 {
    public abstract PackageShortcutDao getPackageDao();
    public abstract LocationShortcutDao getLocationDao();
    public abstract ShortcutDao getShortcutDao();

    public static DataBase instance;
    /**
     * Builds the shared instance on first call; synchronized so concurrent first calls create only
     * one.
     */
    public static synchronized DataBase getInstance(final Context context) {
        if (instance == null) {
            y0.g_2.a_2 builder = new y0.g_2.a_2<>(context, DataBase.class);
            y0.g_2.b_2 callback = creationCallback;
            // A fresh builder may have no callback list yet, so it is created before adding.
            if (builder.d == null) {
                builder.d = new ArrayList<>();
            }
            builder.d.add(callback);
            builder.i = false;
            builder.j = true;
            builder.h = true;
            instance = (DataBase) builder.a();
        }
        return instance;
    }

    public static final y0.g_2.b_2 creationCallback = new y0.g_2.b_2() {
        @Override
        public final void a() {
            new WarmUpTask(instance).execute();
        }
    };

    public DataBase() {}

    public static final class WarmUpTask extends AsyncTask<Void, Void, Void> {
        /**
         * The DAO is fetched here on the calling thread; doInBackground does nothing.
         */
        public WarmUpTask(DataBase db) {
            // Only touches the package DAO; the result is not kept.
            db.getPackageDao();
        }

        @Override
        public final Void doInBackground(Void... params) {
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
