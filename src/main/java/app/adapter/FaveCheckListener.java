/*
 * Bound to one row's track, it adds the track's path to the adapter's selectedPaths when the box
 * is checked and removes it when unchecked, then redraws every row.
 */
package app.adapter;

import android.widget.CompoundButton;

import app.model.MusicTrack;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FaveCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final FaveAdapter owner;
    public final MusicTrack track;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(track, "$info");
        if (isChecked) {
            ArrayList<String> selectedPaths = owner.selectedPaths;
            String path = track.path;
            Intrinsics.checkNotNullExpressionValue(path, "info.path");
            // Paths are added without checking whether they are already present.
            selectedPaths.add(path);
        } else {
            // ArrayList.remove drops only the first matching path.
            owner.selectedPaths.remove(track.path);
        }
        owner.notifyDataSetChanged();
    }

    public FaveCheckListener(FaveAdapter owner, MusicTrack track) { this.owner = owner; this.track = track; }
}
