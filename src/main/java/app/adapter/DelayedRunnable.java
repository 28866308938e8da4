/*
 * Deferred action, posted to a Handler, that either redraws one album row or jumps a
 * MusicFragment's playback to a queue entry.
 */
package app.adapter;

import app.music.MusicFragment;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 rebinds a row of an AlbumAdapter. Any other kind targets a MusicFragment.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * Row index for kind 0, and the queue item id for every other kind.
     */
    public final int position;

    public DelayedRunnable(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                AlbumAdapter adapter = (AlbumAdapter)this.target;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                adapter.notifyItemChanged(position);
                return;
            }
            default: {
                MusicFragment fragment = (MusicFragment) this.target;
                // With no media controller the skip is dropped silently. Otherwise the position
                // goes to skipToQueueItem as the queue item id.
                if (fragment.mediaController != null) {
                    fragment.mediaController.getTransportControls().skipToQueueItem(position);
                }
            }
        }
    }
}
