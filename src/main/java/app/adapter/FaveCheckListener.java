package app.adapter;

import android.widget.CompoundButton;

import app.model.MusicTrack;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FaveCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final FaveAdapter owner;
    public final MusicTrack info;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FaveAdapter adapter = this.owner;
        MusicTrack track = this.info;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(track, "$info");
        if (isChecked) {
            ArrayList<String> selectedPaths = adapter.selectedPaths;
            String path = track.path;
            Intrinsics.checkNotNullExpressionValue(path, "info.path");
            selectedPaths.add(path);
        } else {
            adapter.selectedPaths.remove(track.path);
        }
        adapter.notifyDataSetChanged();
    }

    public FaveCheckListener(FaveAdapter owner, MusicTrack info) { this.owner = owner; this.info = info; }
}
