/*
 * Handles taps on the views of shortcut slot 4 for a ShortcutFragment, and the index fixed at
 * construction picks the action. Index 0 opens the app-list dialog in the owner's child fragment
 * manager. Index 1 looks up id 4 in the application registry: it pushes a MapFragment into
 * R.id.placeHolder when the id is absent, or shows the reset dialog when it is present. Any other
 * index reports a tap on slot 4 to the owner, which also serves as the listener of the dialog and
 * the picker.
 */
package app.ui;

import android.view.View;

import com.solverio.ilink.server.R;

import app.bluetooth.ExitDialog;
import app.idrive.IDriveApplication;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for shortcut slot 4. Index 0 shows the app list dialog, 1 edits the slot, and any
 * other index launches it.
 */
public final class SlotFourClickListener implements View.OnClickListener {
    /**
     * Set only by the constructor, so each view that should behave differently needs its own
     * listener instance.
     */
    public final int index;
    public final ShortcutFragment owner;

    @Override
    public final void onClick(final View view) {
        switch (this.index) {
            case 0: {
                final ShortcutFragment fragment = this.owner;
                // Throws at once when the listener was built with a null owner, before any
                // transaction is started.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                final androidx.fragment.app.FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
                // Replace any dialog that is already shown before showing the picker
                final androidx.fragment.app.Fragment previous = fragment.getChildFragmentManager().findFragmentByTag("dialog");
                if (previous != null) {
                    transaction.remove(previous);
                }
                // With selectDefault true, the app list reads its flag as true.
                final NavigationFragment navigationFragment = NavigationFragment.newInstance(true);
                // The owner becomes the dismiss listener, so it is called back when the dialog
                // fragment is torn down.
                navigationFragment.dialog = fragment;
                navigationFragment.setCancelable(true);
                // DialogFragment.show with a transaction adds the dialog to that transaction and
                // commits it, so removing the old dialog and adding the new one happen in a single
                // commit.
                navigationFragment.show(transaction, "dialog");
                return;
            }
            case 1: {
                final ShortcutFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                IDriveApplication registry = fragment.app;
                // Throws when the owner's app field has not been set yet.
                Intrinsics.checkNotNull(registry);
                // An empty slot opens the map picker. A filled slot offers a dialog to reset it.
                if (registry.entriesById.get(4) == null) {
                    // No entry yet: open the map picker for this slot
                    MapFragment mapFragment = new MapFragment();
                    // Slot number 4 is used for the registry lookup, the picker's pageType and
                    // onShortcutTapped, so all three must change together.
                    mapFragment.pageType = 4;
                    mapFragment.listener = fragment;
                    androidx.fragment.app.FragmentTransaction mapTransaction = fragment.getChildFragmentManager().beginTransaction();
                    mapTransaction.replace(R.id.placeHolder, mapFragment, "map_frg");
                    // The back-stack entry lets Back pop the picker and restore what
                    // R.id.placeHolder showed before.
                    mapTransaction.addToBackStack("map_frg");
                    mapTransaction.commit();
                    // Runs the committed transaction now instead of on a later main-loop pass, so
                    // the picker is attached before refreshShortcutViews below.
                    fragment.getChildFragmentManager().executePendingTransactions();
                } else {
                    ExitDialog.showExitDialog(fragment.context, new ResetFourListener(fragment));
                }
                // Runs after either branch, including while the picker or dialog is still open.
                fragment.refreshShortcutViews();
                return;
            }
            default: {
                final ShortcutFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Every index other than 0 and 1 ends up here.
                fragment.onShortcutTapped(4);
                return;
            }
        }
    }

    public SlotFourClickListener(final ShortcutFragment owner, final int index) {
        this.index = index;
        this.owner = owner;
    }
}
