package com.example.idrivemodule.DataBase;

import android.view.View;
import android.widget.TextView;

import com.solverio.ilink.server.R;

import app.ui.FirstPageFragment;

import kotlin.jvm.internal.Intrinsics;

// Runs one of several deferred actions; opcode selects the action applied to receiver and payload.
public final class DispatchRunnable implements Runnable {
    public final int opcode;
    public final Object receiver;
    public final Object payload;

    /**
     * The receiver and payload types depend on opcode. A pairing that does not match the casts in
     * its case fails with ClassCastException only when run, not here.
     */
    public DispatchRunnable(final Object receiver, final Object payload, final int opcode) {
        this.opcode = opcode;
        this.receiver = receiver;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0:
                final ShortcutStore shortcutStore = (ShortcutStore) this.receiver;
                final ContactShortcut contactShortcut = (ContactShortcut) this.payload;
                final ContactShortcutDaoImpl shortcutDao = (ContactShortcutDaoImpl) shortcutStore.dao;
                // The adapter call and setTransactionSuccessful() sit inside try, so endTransaction() always runs even when the delete
                // throws.
                shortcutDao.__db.assertNotMainThread();
                shortcutDao.__db.beginTransaction();
                try {
                    shortcutDao.deleteAdapter.handle(contactShortcut);
                    shortcutDao.__db.setTransactionSuccessful();
                } finally {
                    shortcutDao.__db.endTransaction();
                }
                break;
            case 1:
                final FirstPageFragment fragment = (FirstPageFragment) this.receiver;
                final String time = (String) this.payload;
                final FirstPageFragment.Companion companion = FirstPageFragment.Companion;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(time, "$time");

                final View rootView = fragment.rootView;
                // If rootView is not set yet, this throws, so the clock text is never set.
                if (rootView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
                ((TextView) rootView.findViewById(R.id.clock)).setText((CharSequence) time);
                break;
        }
    }
}
