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
        FaveAdapter this$0 = this.owner;
        MusicTrack $info = this.info;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($info, "$info");
        if (isChecked) {
            ArrayList<String> arrayList = this$0.selectedPaths;
            String str = $info.path;
            Intrinsics.checkNotNullExpressionValue(str, "info.path");
            arrayList.add(str);
        } else {
            this$0.selectedPaths.remove($info.path);
        }
        this$0.notifyDataSetChanged();
    }

    public FaveCheckListener(FaveAdapter thisVal, MusicTrack musicTrackVal) { this.owner = thisVal; this.info = musicTrackVal; }
}
