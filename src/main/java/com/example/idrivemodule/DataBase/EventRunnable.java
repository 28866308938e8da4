package com.example.idrivemodule.DataBase;

import android.app.Activity;
import android.content.Intent;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import p4.d0_2;
import p4.q_2;

import q2.b0_2;
import q2.v0_2;

import s3.c0_2;

import w2.u_2;

/**
 * Dispatches on kind; owner and payload must have the types that case casts to, or run() throws
 * ClassCastException.
 */
public final class EventRunnable implements Runnable {

    @Override
    public final void run() {
        switch(this.kind) {
            case 0: {
                ShortcutStore store = (ShortcutStore) this.owner;
                ContactShortcut contact = (ContactShortcut) this.payload;
                ContactShortcutDaoImpl contactDao = (ContactShortcutDaoImpl) store.dao;
                // Insert runs in a transaction; i() is reached only when the insert returns, and
                // f() closes the transaction even when it throws.
                contactDao.__db.b();
                contactDao.__db.c();
                try {
                    contactDao.insertAdapter.g(contact);
                    contactDao.__db.i();
                } finally {
                    contactDao.__db.f();
                }
                return;
            }
            // Same transaction shape as case 0, deleting one package shortcut.
            case 1: {
                PackageShortcutManager manager = (PackageShortcutManager) this.owner;
                PackageShortcut shortcut = (PackageShortcut) this.payload;
                PackageShortcutDaoImpl packageDao = (PackageShortcutDaoImpl) manager.dao;
                packageDao.__db.b();
                packageDao.__db.c();
                try {
                    packageDao.deleteAdapter.f(shortcut);
                    packageDao.__db.i();
                } finally {
                    packageDao.__db.f();
                }
                return;
            }
            case 2: {
                b0_2 handler = (b0_2) this.owner;
                v0_2 message = (v0_2) this.payload;
                Objects.requireNonNull(handler);
                try {
                    if (false) {
                        throw (q2.l_2) null;
                    }
                    handler.b(message);
                    return;
                } catch (q2.l_2 error) {
                    p4.a_2.j("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", error);
                    throw new RuntimeException(error);
                }
            }
            case 3: {
                s2.n.a_2 holder = (s2.n.a_2) this.owner;
                Exception error = (Exception) this.payload;
                s2.n listener = holder.b;
                int ignored = d0_2.a;
                listener.Z(error);
                return;
            }
            case 4: {
                s3.b0_2 target = (s3.b0_2) this.owner;
                u_2 value = (u_2) this.payload;
                // B keeps value only while u is null; otherwise it becomes a new u_2.b_2 built
                // from the same constant tested below.
                target.B = target.u == null ? value : new u_2.b_2(-9223372036854775807L);
                target.C = value.j();
                boolean flag;
                if (target.I == -1L && value.j() == -9223372036854775807L) {
                    flag = true;
                } else {
                    flag = false;
                }
                target.D = flag;
                target.E = flag ? 7 : 1;
                s3.b0_2.b_2 listener = target.j;
                long length = target.C;
                boolean valueFlag = value.d();
                boolean targetFlag = target.D;
                ((c0_2) listener).z(length, valueFlag, targetFlag);
                if (!target.y) {
                    target.A();
                }
                return;
            }
            case 5: {
                Objects.requireNonNull((t3.b_2.a_2) this.owner);
                throw null;
            }
            case 6: {
                q_2 source = (q_2) this.owner;
                q_2.a_2 listener = (q_2.a_2) this.payload;
                int state;
                // State is read under source.c's lock, but the listener is called after the lock
                // is released.
                synchronized (source.c) {
                    state = source.d;
                }
                listener.a(state);
                return;
            }
            case 7: {
                q4.n.a_2 holder = (q4.n.a_2) this.owner;
                t2.d counters = (t2.d) this.payload;
                Objects.requireNonNull(holder);
                // The empty block only waits for any thread holding the counters lock before the
                // listener reads them.
                synchronized (counters) {
                }
                q4.n listener = holder.b;
                int ignored = d0_2.a;
                listener.B(counters);
                return;
            }
            // Every kind other than 0 to 7 lands here.
            default: {
                i7.c_2 requester = (l7.a_2) this.owner;
                Intent intent = (Intent) this.payload;
                Objects.requireNonNull(requester);
                // The intent to start is nested in the payload's EXTRA_INTENT; it is started with
                // request code 1, and the cast throws if requester.c is not an Activity.
                Intent projectionIntent = (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
                requester.c("MediaProjectIntent:" + projectionIntent);
                ((Activity) requester.c).startActivityForResult(projectionIntent, 1);
                return;
            }
        }
    }

    public EventRunnable( @NotNull Object owner, @NotNull Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    public final int kind;
    @NotNull
    public final Object owner;
    @NotNull
    public final Object payload;
}
