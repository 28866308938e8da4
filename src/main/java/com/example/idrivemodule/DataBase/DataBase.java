/*
 * Declares the Room database that exposes the package, location and contact DAOs. getInstance
 * lazily builds one shared DataBase_Impl and attaches creationCallback, which starts a WarmUpTask
 * when the database file is first created.
 */
package com.example.idrivemodule.DataBase;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

abstract class DataBase extends RoomDatabase {
    public abstract PackageShortcutDao getPackageDao();
    public abstract LocationShortcutDao getLocationDao();
    public abstract ContactShortcutDao getContactDao();

    public static DataBase instance;
    /**
     * Synchronized, so two threads can't build two instances; only the first caller's context is
     * used, and later context arguments are ignored.
     */
    public static synchronized DataBase getInstance(final Context context) {
        if (instance == null) {
            RoomDatabase.Builder<DataBase> builder = Room.databaseBuilder(context, DataBase.class, "DataBase");
            builder.addCallback(creationCallback);
            // The managers query on the calling thread, which may be the main thread.
            builder.allowMainThreadQueries();
            instance = builder.build();
        }
        return instance;
    }

    /**
     * Room calls onCreate only when the database file is created, not on every open.
     */
    public static final RoomDatabase.Callback creationCallback = new RoomDatabase.Callback() {
        @Override
        public final void onCreate(@NonNull SupportSQLiteDatabase db) {
            new WarmUpTask(instance).execute();
        }
    };

    public DataBase() {}

    /**
     * All of its work runs in the constructor, on the thread that creates it; doInBackground and
     * onPostExecute add nothing.
     */
    public static final class WarmUpTask extends AsyncTask<Void, Void, Void> {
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
