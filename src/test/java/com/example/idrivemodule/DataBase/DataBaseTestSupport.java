/*
 * Used by tests before and after they touch the shortcut database. It closes the shared handle if
 * one is open, then nulls it together with the contact, location and package manager singletons,
 * so none of them outlives the database it was opened with.
 */
package com.example.idrivemodule.DataBase;

/**
 * Tests share the shortcut database through statics; this closes it and forgets the managers so
 * the next use opens the database of the current test's application.
 */
public final class DataBaseTestSupport {

    private DataBaseTestSupport() {
    }

    public static void reset() {
        // The database may never have been opened, so close is called only on an existing
        // instance.
        if (DataBase.instance != null) {
            DataBase.instance.close();
        }
        DataBase.instance = null;
        ContactShortcutManager.instance = null;
        LocationShortcutManager.instance = null;
        PackageShortcutManager.instance = null;
    }
}
