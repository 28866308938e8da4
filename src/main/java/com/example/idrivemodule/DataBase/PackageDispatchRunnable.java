package com.example.idrivemodule.DataBase;

import p4.d0_2;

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
                dao.__db.b();
                dao.__db.c();
                // f() runs in finally even if the insert throws, for example on a duplicate
                // itemId.
                try {
                    dao.__insertAdapter.g(packageShortcut);
                    dao.__db.i();
                } finally {
                    dao.__db.f();
                }
                break;
            case 1:
                final v2.i_2.a_2 dispatcher = (v2.i_2.a_2) this.receiver;
                ((v2.i_2) this.payload).s(dispatcher.a, dispatcher.b);
                break;
            case 2:
                // This case always ends in throw null, so it never completes normally.
                android.support.v4.media.a_2.l(this.receiver);
                throw null;
            // Every opcode other than 0 to 2 lands here and expects a q4.n.a_2 receiver with a
            // q4.o_2 payload.
            default:
                final q4.n.a_2 videoDispatcher = (q4.n.a_2) this.receiver;
                final q4.o_2 value = (q4.o_2) this.payload;
                final q4.n listener = videoDispatcher.b;
                final int sdkInt = d0_2.a;
                listener.a(value);
                break;
        }
    }
}
