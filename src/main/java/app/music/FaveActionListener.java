/*
 * Handles the three actions the favorites list raises for a group. Edit opens an EditFaveFragment
 * inside the settings fragment. Delete asks for confirmation through MessageDialog and leaves the
 * removal to FaveDeleteCallback. Selecting a track broadcasts CHANGE_ITEMS with the favorite name,
 * the position and the type FAVE, then posts a DispatchRunnable with mode 2 after 500 ms, the same
 * pattern the album and artist listeners use.
 */
package app.music;

import android.content.Intent;
import android.os.Bundle;

import app.adapter.DispatchRunnable;
import app.adapter.FavoritesAdapter;
import app.bluetooth.MessageDialog;
import app.favorites.FavoriteMediaGroup;
import app.idrive.IDriveApplication;
import com.example.idrivemodule.activities.MusicActivity;
import com.solverio.ilink.server.R;
import app.model.MusicTrack;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class FaveActionListener implements FavoritesAdapter.FaveListener {
    public final MusicSettingsFragment fragment;
    public FaveActionListener(MusicSettingsFragment fragment) {
        this.fragment = fragment;
    }
            @Override
    public void onEdit(FavoriteMediaGroup group) {
        // Shows EditFaveFragment in musicSettingPlaceHolder with tag "EDIT_FRG". The group name
        // travels as the "FAVE_NAME" argument.
        androidx.fragment.app.FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        EditFaveFragment editor = new EditFaveFragment();
        // The editor gets a ListRefreshListener, so an event from the editor toggles the header
        // back and redraws the favorites list.
        editor.listeners.add(new ListRefreshListener(fragment));
        Bundle args = new Bundle();
        args.putString("FAVE_NAME", group.name);
        editor.setArguments(args);
        transaction.add(R.id.musicSettingPlaceHolder, editor, "EDIT_FRG");
        transaction.addToBackStack("EDIT_FRG");
        transaction.commit();
        // The editor's confirm and back pop the activity's back stack (hideKeyboard); with the
        // browser as the activity's primary navigation fragment, that pop takes the entry above.
        fragment.getParentFragmentManager().beginTransaction().setPrimaryNavigationFragment(fragment).commit();
        // The header is toggled here when the editor opens. ListRefreshListener toggles it again
        // when the editor notifies its listeners.
        MusicSettingsFragment.toggleHeader(fragment);

    }
      @Override
    public void onDelete(FavoriteMediaGroup group) {
        // Nothing is removed here. The group leaves the list only when the dialog calls
        // FaveDeleteCallback.onAccept.
        MessageDialog.INSTANCE.showDialog(fragment.mContext, "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u06a9\u0631\u062f\u0646 \u0644\u06cc\u0633\u062a \u062f\u0644\u062e\u0648\u0627\u0647 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f", "\u062d\u0630\u0641 \u0644\u06cc\u0633\u062a ", new FaveDeleteCallback(group, fragment), true, "\u0628\u0644\u0647", "\u062e\u06cc\u0631", true);
    }
        @Override
    public void onTrackSelected(FavoriteMediaGroup fave, int position, MusicTrack track) {
        Intrinsics.checkNotNullParameter(fave, "fave");
        MusicFragment controller = ((MusicActivity) fragment.requireActivity()).getController();
        // A missing controller throws NullPointerException before the broadcast is sent.
        Objects.requireNonNull(controller);
        Intent intent = new Intent("CHANGE_ITEMS");
        intent.putExtra("FaveName", fave.name);
        intent.putExtra("musicPosition", position);
        intent.putExtra("Type", "FAVE");
        controller.mContext.sendBroadcast(intent);
        // The runnable runs on the main handler at least 500 ms after the broadcast, with the same
        // position.
        IDriveApplication.getMainHandler().postDelayed(new DispatchRunnable(controller, position, 2), 500L);
    }
}
