/*
 * Forwards the position picked in the settings fragment's list to the host MusicActivity's
 * playItem.
 */
package app.music;

import com.example.idrivemodule.activities.MusicActivity;

import app.listener.OnItemClickListener;
import kotlin.jvm.internal.Intrinsics;

public final class MusicPositionListener implements OnItemClickListener {
    public final MusicSettingsFragment fragment;
       public MusicPositionListener(MusicSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelected(int position) {
        MusicSettingsFragment fragment = this.fragment;
        // The next line's requireActivity throws when the fragment is not attached, and the cast
        // throws ClassCastException under any host other than MusicActivity.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ((MusicActivity) fragment.requireActivity()).playItem(position);

    }
}
