package app.adapter;

import app.music.MusicFragment;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 rebinds a row of an AlbumAdapter. Any other kind targets a MusicFragment.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object target;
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
                AlbumAdapter this$0 = (AlbumAdapter)this.target;
                int i = this.position;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.notifyItemChanged(i);
                return;
            }
            default: {
                MusicFragment this$0 = (MusicFragment) this.target;
                int i = this.position;
                // Does nothing while the fragment has no media controller.
                if (this$0.mediaController != null) {
                    this$0.mediaController.getTransportControls().skipToQueueItem(i);
                }
            }
        }
    }
}
