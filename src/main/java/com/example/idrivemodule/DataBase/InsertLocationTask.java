package com.example.idrivemodule.DataBase;

public final class InsertLocationTask implements Runnable {
    public final LocationShortcutManager manager;
    public final DataRecord shortcut;

    /**
     * The insert goes to the dao of manager.
     */
    public InsertLocationTask(final LocationShortcutManager manager, final DataRecord shortcut) {
        this.manager = manager;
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
