/*
 * Item-tap listener that plays the tapped index through the hosting MusicActivity. Kind 0 treats
 * the owner as AllMusicsFragment and any other kind treats it as MusicSettingsFragment; both paths
 * end in the same playItem call.
 */
package app.music;

import androidx.fragment.app.Fragment;

import com.example.idrivemodule.activities.MusicActivity;

import app.listener.OnItemClickListener;
import kotlin.jvm.internal.Intrinsics;

public final class MusicSelectionListener implements OnItemClickListener {

    public final int kind;
    public final BaseFragment fragment;

    /**
     * The owner must match the kind, AllMusicsFragment for 0 and MusicSettingsFragment otherwise,
     * or the cast fails when an item is tapped.
     */
    public MusicSelectionListener(BaseFragment owner, int kind) {
        super();
        this.kind = kind;
        this.fragment = owner;
    }

    @Override
    public final void onSelected(int index) {
        switch (this.kind) {
            case 0: {
                // The cast throws ClassCastException if a kind-0 listener was given some other
                // BaseFragment.
                Fragment fragment = (AllMusicsFragment) this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // requireActivity() must return a MusicActivity. The clicked index is passed unchanged to
                // playItem.
                MusicActivity musicActivity = (MusicActivity) fragment.requireActivity();
                musicActivity.playItem(index);
                break;
            }
            default: {
                // Same play path as kind 0, reached through the settings screen's fragment.
                Fragment fragment = (MusicSettingsFragment) this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                MusicActivity musicActivity = (MusicActivity) fragment.requireActivity();
                musicActivity.playItem(index);
                break;
            }
        }
    }
}
