/*
 * Keeps a single shared ContactShortcutManager that holds the contact-shortcut DAO taken from
 * DataBase. getInstance creates it on the first call. The constructor fetches the DAO and runs one
 * full query on the calling thread. LoadContactsTask repeats the same query on the AsyncTask
 * background thread when it is executed.
 */
package com.example.idrivemodule.DataBase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public final class ContactShortcutManager {

    public static ContactShortcutManager instance;
    public ContactShortcutDao dao;

    /**
     * Created lazily on the first call; later calls ignore their context argument.
     */
    public static ContactShortcutManager getInstance(final Context context) {
        // The check and the assignment are not synchronized.
        if (instance == null) {
            instance = new ContactShortcutManager(context);
        }
        return instance;
    }

    public ContactShortcutManager(final Context context) {
        // The query result is discarded and runs on the calling thread.
        dao = DataBase.getInstance(context).getContactDao();
        ((ContactShortcutDaoImpl) dao).getAllContacts();
    }

    /**
     * As an inner class, each task keeps a reference to the enclosing store.
     */
    @SuppressLint("StaticFieldLeak")
    public final class LoadContactsTask extends AsyncTask<Void, Void, List<ContactShortcut>> {

        @Override
        public final List<ContactShortcut> doInBackground(final Void... voids) {
            // The DAO is cast to ContactShortcutDaoImpl, so a DAO of any other class throws
            // ClassCastException here.
            return ((ContactShortcutDaoImpl) dao).getAllContacts();
        }
    }
}
