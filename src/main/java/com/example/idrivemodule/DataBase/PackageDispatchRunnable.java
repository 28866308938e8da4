package com.example.idrivemodule.DataBase;

// Runs one of several deferred actions; opcode selects the action applied to receiver and payload.
public final class PackageDispatchRunnable implements Runnable {
    public final int opcode;
    public final Object receiver;
    public final Object payload;

    /**
     * The receiver and payload types depend on opcode. A mismatch fails with ClassCastException
     * when run.
     */
    public PackageDispatchRunnable(final Object receiver, final Object payload, final int opcode) {
        this.opcode = opcode;
        this.receiver = receiver;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0:
                final PackageShortcutManager packageShortcutManager = (PackageShortcutManager) this.receiver;
                final PackageShortcut packageShortcut = (PackageShortcut) this.payload;
                final PackageShortcutDaoImpl dao = (PackageShortcutDaoImpl) packageShortcutManager.dao;
                dao.__db.assertNotMainThread();
                dao.__db.beginTransaction();
                // endTransaction() runs in finally even if the insert throws, for example on a duplicate
                // itemId.
                try {
                    dao.__insertAdapter.insert(packageShortcut);
                    dao.__db.setTransactionSuccessful();
                } finally {
                    dao.__db.endTransaction();
                }
                break;
        }
    }
}
