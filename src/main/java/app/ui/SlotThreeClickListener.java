/*
 * Handles taps on shortcut slot 3 for a ShortcutFragment, using the index given at construction.
 * Index 0 only hides the keyboard through the owner's BaseFragment side. Index 1 checks the
 * application registry for id 3. When the id is missing, it pushes a MapFragment with a back-stack
 * entry into the owner's child container. When it is present, it opens the reset dialog with
 * ResetThreeListener. Any other index reports a tap on slot 3.
 */
package app.ui;

import android.view.View;

import com.solverio.ilink.server.R;

import app.bluetooth.ExitDialog;
import app.idrive.IDriveApplication;
import app.music.BaseFragment;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for shortcut slot 3. Index 0 only hides the keyboard, 1 edits the slot, and any
 * other index launches it.
 */
public final class SlotThreeClickListener implements View.OnClickListener {
    public final int index;
    public final ShortcutFragment owner;

    @Override
    public final void onClick(final View view) {
        switch (this.index) {
            case 0: {
                // Only BaseFragment behaviour is needed, so the owner is used through its base
                // type.
                final BaseFragment baseFragment = this.owner;
                Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                // This branch leaves slot 3's entry and views untouched, and no refresh follows
                // it.
                baseFragment.hideKeyboard();
                return;
            }
            case 1: {
                final ShortcutFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                IDriveApplication registry = fragment.app;
                // Throws when the owner's app field has not been set yet.
                Intrinsics.checkNotNull(registry);
                // An empty slot opens the map picker. A filled slot offers a dialog to reset it.
                if (registry.entriesById.get(3) == null) {
                    // No entry yet: open the map picker for this slot
                    MapFragment mapFragment = new MapFragment();
                    // Slot number 3 is shared by the lookup, the picker's pageType and
                    // onShortcutTapped, so they must change together.
                    mapFragment.pageType = 3;
                    mapFragment.listener = fragment;
                    androidx.fragment.app.FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
                    transaction.replace(R.id.placeHolder, mapFragment, "map_frg");
                    transaction.addToBackStack("map_frg");
                    transaction.commit();
                    // Runs the committed transaction at once, so the picker is attached before
                    // refreshShortcutViews runs.
                    fragment.getChildFragmentManager().executePendingTransactions();
                } else {
                    ExitDialog.showExitDialog(fragment.context, new ResetThreeListener(fragment));
                }
                // Runs after either branch, including while the picker or dialog is still open.
                fragment.refreshShortcutViews();
                return;
            }
            default: {
                final ShortcutFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Every index other than 0 and 1 ends up here.
                fragment.onShortcutTapped(3);
                return;
            }
        }
    }

    public SlotThreeClickListener(final ShortcutFragment owner, final int index) {
        this.index = index;
        this.owner = owner;
    }
}
