package app.ui;

import android.app.Dialog;
import android.view.View;

import com.solverio.ilink.server.R;

import app.bluetooth.ExitDialog;
import app.data.DeviceAppRegistry;
import app.util.Assertions;

/**
 * Click handler for shortcut slot 4. Index 0 shows the app list dialog, 1 edits the slot, and any
 * other index launches it.
 */
public final class TabFourClickListener implements View.OnClickListener {
    public final int index;
    public final ShortcutFragment owner;

    @Override
    public final void onClick(final View view) {
        switch (this.index) {
            case 0: {
                final ShortcutFragment fragment = this.owner;
                final ShortcutFragment.Companion companion = ShortcutFragment.lock;
                Assertions.checkNotNullParameter(fragment, "this$0");
                final androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragment.Z());
                // Replace any dialog that is already shown before showing the picker
                final androidx.fragment.app.m_2 previous = fragment.Z().G("dialog");
                if (previous != null) {
                    transaction.n(previous);
                }
                // With selectDefault true, the app list reads its flag as true.
                final NavigationFragment navigationFragment = NavigationFragment.newInstance(true);
                // The owner becomes the dismiss listener, so it is called back when the dialog
                // fragment is torn down.
                navigationFragment.dialog = fragment;
                navigationFragment.a0 = true;
                final Dialog dialog = navigationFragment.f0;
                // Cancelable is set only when a dialog object already exists; otherwise this step
                // is skipped.
                if (dialog != null) {
                    dialog.setCancelable(true);
                }
                navigationFragment.h0 = false;
                navigationFragment.i0 = true;
                transaction.f(0, navigationFragment, "dialog", 1);
                navigationFragment.g0 = false;
                navigationFragment.c0 = transaction.j(false);
                return;
            }
            case 1: {
                final ShortcutFragment fragment = this.owner;
                final ShortcutFragment.Companion companion = ShortcutFragment.lock;
                Assertions.checkNotNullParameter(fragment, "this$0");
                DeviceAppRegistry registry = fragment.app;
                Assertions.checkNotNull(registry);
                // An empty slot opens the map picker. A filled slot offers a dialog to reset it.
                if (registry.entriesById.get(4) == null) {
                    // No entry yet: open the map picker for this slot
                    MapFragment mapFragment = new MapFragment();
                    mapFragment.pageType = 4;
                    mapFragment.listener = fragment;
                    androidx.fragment.app.a_2 mapTransaction = new androidx.fragment.app.a_2(fragment.Z());
                    mapTransaction.g(R.id.placeHolder, mapFragment, "map_frg");
                    mapTransaction.c("map_frg");
                    mapTransaction.d();
                    fragment.Z().C();
                } else {
                    ExitDialog.showExitDialog(fragment.context, new ResetFourListener(fragment));
                }
                // Runs after either branch, including while the picker or dialog is still open.
                fragment.refreshShortcutViews();
                return;
            }
            default: {
                final ShortcutFragment fragment = this.owner;
                ShortcutFragment.Companion companion = ShortcutFragment.lock;
                Assertions.checkNotNullParameter(fragment, "this$0");
                // Every index other than 0 and 1 ends up here.
                fragment.onShortcutTapped(4);
                return;
            }
        }
    }

    public TabFourClickListener(final ShortcutFragment owner, final int index) {
        this.index = index;
        this.owner = owner;
    }
}
