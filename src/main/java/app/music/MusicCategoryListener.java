/*
 * Click listener for MusicSettingsFragment's category buttons. Kind 0 shows page 1 and kind 1
 * shows page 5, each with its own title text, and any other kind starts voice search in the
 * hosting MusicActivity.
 */
package app.music;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.idrivemodule.activities.MusicActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MusicCategoryListener implements android.view.View.OnClickListener {

    public final MusicSettingsFragment fragment;
    public final int kind;

    public MusicCategoryListener(MusicSettingsFragment fragment, int kind) {
        super();
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Each branch reads the same fragment field; only the page number and title differ between
        // cases 0 and 1.
        switch (this.kind) {
            case 0: {
                MusicSettingsFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The page number and title are passed together, so changing one case means
                // changing both values here.
                fragment.showPage(1, "آلبوم ها");
                break;
            }

            case 1: {
                MusicSettingsFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.showPage(5, "آهنگ های منتخب");
                break;
            }

            default: {
                // requireActivity() must return a MusicActivity, or the cast fails before startVoiceSearch.
                Fragment fragment = this.fragment;
                // Fails at once if the constructor was given a null fragment, before any activity
                // lookup.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ((MusicActivity) fragment.requireActivity()).startVoiceSearch();
            }
        }
    }
}
