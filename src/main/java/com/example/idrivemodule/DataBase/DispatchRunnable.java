package com.example.idrivemodule.DataBase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.solverio.ilink.server.R;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import log.Logger;
import p4.d0_2;
import projection.ProjectionHolder;
import q2.b0_2;
import q2.e1_2;
import q2.s0_2;
import q2.w0;
import q2.y;
import app.ui.FirstPageFragment;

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
                final ShortcutDaoImpl shortcutDao = (ShortcutDaoImpl) shortcutStore.dao;
                // The adapter call and i() sit inside try, so f() always runs even when the delete
                // throws.
                shortcutDao.__db.b();
                shortcutDao.__db.c();
                try {
                    shortcutDao.__deleteAdapter.f(contactShortcut);
                    shortcutDao.__db.i();
                } finally {
                    shortcutDao.__db.f();
                }
                break;
            case 1:
                final FirstPageFragment fragment = (FirstPageFragment) this.receiver;
                final String time = (String) this.payload;
                final FirstPageFragment.Companion companion = FirstPageFragment.Companion;
                v.d.k(fragment, "this$0");
                v.d.k(time, "$time");

                final View rootView = fragment.mView;
                // If mView is null, the throw null below raises NullPointerException should v.d.z
                // return, so the clock text is never set.
                if (rootView == null) {
                    v.d.z("mView");
                    throw null;
                }
                ((TextView) rootView.findViewById(R.id.clock)).setText((CharSequence) time);
                break;
            case 2:
                final y player = (y) this.receiver;
                final b0_2.d update = (b0_2.d) this.payload;

                // u is reduced by each update's c before anything else. With u at 3 and c at 2,
                // pending is 1: only the d and f flag copies apply, and the rest waits.
                final int pending = player.u -= update.c;

                if (update.d) {
                    player.v = update.e;
                    player.w = true;
                }
                if (update.f) {
                    player.x = update.g;
                }
                // The timeline, position and M() work runs only once the counter reaches exactly
                // zero.
                if (pending == 0) {
                    final e1_2 timeline = update.b.a;
                    // Only a change from a non-empty to an empty timeline resets C to -1 and D to
                    // 0. An update that is empty on both sides leaves them alone.
                    if (!player.B.a.q() && timeline.q()) {
                        player.C = -1;
                        player.D = 0L;
                    }
                    if (!timeline.q()) {
                        final List list = Arrays.asList(((w0) timeline).i);
                        // The loop indexes player.l by positions in list, so both must have the
                        // same size.
                        p4.a_2.g(list.size() == player.l.size());
                        for (int i = 0; i < list.size(); ++i) {
                            ((y.a_2) player.l.get(i)).b = (e1_2) list.get(i);
                        }
                    }
                    // This start position is kept whenever no discontinuity position is worked out
                    // below.
                    long startPositionUs = -9223372036854775807L;
                    boolean positionDiscontinuity = true;
                    if (player.w) {
                        // Unless update.d was seen, w stays false and no discontinuity is
                        // reported. When it was seen, the flag drops only if both the period id
                        // and the position match the current B.
                        if (update.b.b.equals(player.B.b) && update.b.d == player.B.s) {
                            positionDiscontinuity = false;
                        }
                        if (positionDiscontinuity) {
                            if (!timeline.q() && !update.b.b.a()) {
                                final s0_2 periodInfo = update.b;
                                final s3.p_2 periodId = periodInfo.b;
                                final long positionUs = periodInfo.d;
                                timeline.h(periodId.a, player.k);
                                // h fills player.k first; its e is then added. With d at 5000 and
                                // k.e at 200, the start is 5200.
                                startPositionUs = positionUs + player.k.e;
                            } else {
                                startPositionUs = update.b.d;
                            }
                        }
                    } else {
                        startPositionUs = -9223372036854775807L;
                        positionDiscontinuity = false;
                    }
                    // w is cleared on every applied update, so a later update must set d again to
                    // report another discontinuity.
                    player.w = false;
                    player.M(update.b, 1, player.x, false, positionDiscontinuity, player.v, startPositionUs, -1);
                    break;
                }
                break;
            case 3:
                final s2.n.a_2 audioDispatcher = (s2.n.a_2) this.receiver;
                final String s = (String) this.payload;
                final s2.n audioListener = audioDispatcher.b;
                final int sdkInt = d0_2.a;
                audioListener.F(s);
                break;
            case 4:
                final s2.n.a_2 audioDispatcher2 = (s2.n.a_2) this.receiver;
                final t2.d counters = (t2.d) this.payload;
                Objects.requireNonNull(audioDispatcher2);
                synchronized (counters) {
                }
                final s2.n audioListener2 = audioDispatcher2.b;
                final int sdkInt2 = d0_2.a;
                audioListener2.X(counters);
                break;
            case 5:
                final s2.n.a_2 audioDispatcher3 = (s2.n.a_2) this.receiver;
                final Exception ex = (Exception) this.payload;
                final s2.n audioListener3 = audioDispatcher3.b;
                final int sdkInt3 = d0_2.a;
                audioListener3.l0(ex);
                break;
            case 6:
                final v2.i_2.a_2 dispatcher = (v2.i_2.a_2) this.receiver;
                ((v2.i_2) this.payload).p(dispatcher.a, dispatcher.b);
                break;
            case 7:
                final y3.b_2.b_3 target = (y3.b_2.b_3) this.receiver;
                final Uri uri = (Uri) this.payload;
                target.l = false;
                target.c(uri);
                break;
            case 8:
                final q4.n.a_2 videoDispatcher = (q4.n.a_2) this.receiver;
                final t2.d counters2 = (t2.d) this.payload;
                final q4.n videoListener = videoDispatcher.b;
                final int sdkInt4 = d0_2.a;
                videoListener.M(counters2);
                break;
            // Every opcode not listed, including negative ones, lands here, and receiver must then
            // be a ProjectionHolder.Callback.
            default:
                final ProjectionHolder.Callback callback2 = (ProjectionHolder.Callback) this.receiver;
                final Intent intent = (Intent) this.payload;
                Objects.requireNonNull(callback2);
                // If the extra is absent, intent2 is null, and that null is logged and passed on.
                final Intent intent2 = (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
                Logger.log("MediaProjectIntent:%s", intent2);
                ((Activity) callback2.activity).startActivityForResult(intent2, 1);
                break;
        }
    }
}
