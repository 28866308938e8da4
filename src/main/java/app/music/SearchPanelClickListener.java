package app.music;

import android.view.View;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

import com.solverio.ilink.server.R;

/**
 * Kind 0 opens page 2. Kind 1 commits a transaction that removes this fragment. Any other
 * kind empties the title box.
 */
public final class SearchPanelClickListener implements android.view.View.OnClickListener {

    public final MusicSettingsFragment fragment;
    public final int kind;

    public SearchPanelClickListener(MusicSettingsFragment fragment, int kind) {
        super();
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MusicSettingsFragment fragment;
        switch (this.kind) {
            case 0: {
                fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.showPage(2, "خواننده ها");
                return;
            }

            case 1: {
                fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                androidx.fragment.app.FragmentManager fragmentManager = fragment.requireActivity().getSupportFragmentManager();
                // A fresh transaction is built on every click. requireActivity() must return the hosting
                // activity, so the fragment must be attached.
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
                return;
            }

            default: {
                fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ((EditText)fragment.findCachedView(R.id.title)).setText("");
            }
        }
    }
}
