/*
 * Reacts to an event from an EditFaveFragment, as registered by FaveActionListener.onEdit. It
 * toggles the settings header and redraws the favorites list so the edits show.
 */
package app.music;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ListRefreshListener implements BaseFragment.LifecycleListener {
    public final MusicSettingsFragment fragment;
    public ListRefreshListener(MusicSettingsFragment fragment) {
        this.fragment = fragment;
    }
                @Override
    public void notifyEvent() {
        MusicSettingsFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        MusicSettingsFragment.toggleHeader(fragment);
        // The adapter can be null when the list has not been built; the header is still toggled.
        RecyclerView.Adapter adapter = fragment.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
