/*
 * The fragment and the index are fixed at construction, and onClick switches on the index, so one
 * class can handle several views.
 */
package app.music;

import android.view.View;
import android.widget.RelativeLayout;

import com.example.idrivemodule.activities.MusicActivity;
import com.solverio.ilink.server.R;

/**
 * A single click handler for AllMusicsFragment, with the action chosen by index.
 */
public final class AllMusicsClickListener implements View.OnClickListener {
    public final int index;
    public final AllMusicsFragment fragment;

    @Override
    public void onClick(View v) {
        switch (this.index) {
            // Index 0 starts voice search and needs a MusicActivity host.
            case 0:
                ((MusicActivity) this.fragment.requireActivity()).startVoiceSearch();
                return;
            // Any other index opens the keyboard on the toolbar and hides the header.
            default:
                // The cast throws ClassCastException if the view cached under relToolbar is not a
                // RelativeLayout.
                this.fragment.showKeyboard(((RelativeLayout) this.fragment.findViewCached(R.id.relToolbar)));
                this.fragment.findViewCached(R.id.toolbar_header).setVisibility(View.GONE);
                return;

        }
    }

    public AllMusicsClickListener(AllMusicsFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }
}
