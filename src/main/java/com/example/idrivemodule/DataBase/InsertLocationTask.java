package com.example.idrivemodule.DataBase;

public final class InsertLocationTask implements Runnable {
    public final LocationShortcutManager manager;
    public final DataRecord shortcut;

    /**
     * whichField is the manager whose dao receives the insert.
     */
    public InsertLocationTask(final LocationShortcutManager whichField, final DataRecord shortcut) {
        this.manager = whichField;
        this.shortcut = shortcut;
    }

    @Override
    public final void run() {
        final LocationShortcutDaoImpl dao = (LocationShortcutDaoImpl) this.manager.dao;
        dao.__db.assertNotMainThread();
        dao.__db.beginTransaction();
        // The insert and setTransactionSuccessful() sit inside try, so endTransaction() runs even when the insert throws, for example
        // on a duplicate id.
        try {
            dao.__insertAdapter.insert(this.shortcut);
            dao.__db.setTransactionSuccessful();
        } finally {
            dao.__db.endTransaction();
        }
    }
}
