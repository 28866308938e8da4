package com.example.idrivemodule.DataBase;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solverio.ilink.server.R;

import java.util.Objects;

import log.Logger;
import projection.ProjectionHolder;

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
                final ContactShortcutManager contactManager = (ContactShortcutManager) this.receiver;
                final ContactShortcut contactShortcut = (ContactShortcut) this.payload;
                final ContactShortcutDaoImpl contactDao = (ContactShortcutDaoImpl) contactManager.dao;
                // The adapter call and setTransactionSuccessful() sit inside try, so endTransaction() always runs even when the delete
                // throws.
                contactDao.__db.assertNotMainThread();
                contactDao.__db.beginTransaction();
                try {
                    contactDao.deleteAdapter.handle(contactShortcut);
                    contactDao.__db.setTransactionSuccessful();
                } finally {
                    contactDao.__db.endTransaction();
                }
                break;
            case 1:
                final FirstPageFragment fragment = (FirstPageFragment) this.receiver;
                final String time = (String) this.payload;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(time, "$time");

                final View rootView = fragment.rootView;
                // If rootView is not set yet, this throws, so the clock text is never set.
                if (rootView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
                ((TextView) rootView.findViewById(R.id.clock)).setText(time);
                break;
            // Every opcode not listed, including negative ones, lands here, and receiver must then
            // be a ProjectionHolder.Callback.
            default:
                final ProjectionHolder.Callback callback = (ProjectionHolder.Callback) this.receiver;
                final Intent intent = (Intent) this.payload;
                Objects.requireNonNull(callback);
                // If the extra is absent, projectionIntent is null, and that null is logged and passed on.
                final Intent projectionIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                Logger.info("MediaProjectIntent:%s", projectionIntent);
                callback.activity.startActivityForResult(projectionIntent, 1);
                break;
        }
    }
}
