/*
 * Runs one of three database or activity jobs, chosen by kind. owner and payload are plain Objects
 * cast inside each branch, so the constructor's arguments must match the kind: a contact manager
 * and a contact for 0, a package manager and a package shortcut for 1, and a
 * ProjectionHolder.Callback and an Intent for any other value. A mismatched pair fails at run time
 * with a ClassCastException. The database branches run on the calling thread, each inside its own
 * transaction.
 */
package com.example.idrivemodule.DataBase;

import android.content.Intent;

import java.util.Objects;

import log.Logger;
import projection.ProjectionHolder;

import org.jetbrains.annotations.NotNull;

public final class EventRunnable implements Runnable {

    @Override
    public final void run() {
        switch(this.kind) {
            // Kind 0 needs the manager's dao to be a ContactShortcutDaoImpl; a duplicate id makes
            // the insert throw, and the transaction is then rolled back.
            case 0: {
                ContactShortcutManager contactManager = (ContactShortcutManager) this.owner;
                ContactShortcut contact = (ContactShortcut) this.payload;
                ContactShortcutDaoImpl contactDao = (ContactShortcutDaoImpl) contactManager.dao;
                // Insert runs in a transaction; setTransactionSuccessful() is reached only when the insert returns, and
                // endTransaction() closes the transaction even when it throws.
                contactDao.__db.assertNotMainThread();
                contactDao.__db.beginTransaction();
                try {
                    contactDao.insertAdapter.insert(contact);
                    contactDao.__db.setTransactionSuccessful();
                } finally {
                    contactDao.__db.endTransaction();
                }
                return;
            }
            // Kind 1 follows the same transaction pattern as kind 0, but passes the shortcut to
            // the package DAO's delete adapter.
            case 1: {
                PackageShortcutManager manager = (PackageShortcutManager) this.owner;
                PackageShortcut shortcut = (PackageShortcut) this.payload;
                PackageShortcutDaoImpl packageDao = (PackageShortcutDaoImpl) manager.dao;
                packageDao.__db.assertNotMainThread();
                packageDao.__db.beginTransaction();
                try {
                    packageDao.__deleteAdapter.handle(shortcut);
                    packageDao.__db.setTransactionSuccessful();
                } finally {
                    packageDao.__db.endTransaction();
                }
                return;
            }
            // Every other kind lands here.
            default: {
                ProjectionHolder.Callback requester = (ProjectionHolder.Callback) this.owner;
                Intent intent = (Intent) this.payload;
                // A null owner fails here with a NullPointerException before the payload is read.
                Objects.requireNonNull(requester);
                // The intent to start is nested in the payload's EXTRA_INTENT; it is started with
                // request code 1 by the requester's activity.
                Intent projectionIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                Logger.info("MediaProjectIntent:%s", projectionIntent);
                requester.activity.startActivityForResult(projectionIntent, 1);
                return;
            }
        }
    }

    public EventRunnable( @NotNull Object owner, @NotNull Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Fixed at construction; its value selects the branch in run, and every value other than 0 and
     * 1 starts an activity.
     */
    public final int kind;
    @NotNull
    public final Object owner;
    @NotNull
    public final Object payload;
}
