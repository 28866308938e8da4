/*
 * Groups the call screen's views so code can reach them through named final fields instead of
 * repeated findViewById calls. It only holds references and does no inflating or lookup; the
 * constructor stores each argument unchanged, so the caller decides which views go in.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the fragment_call layout that the call screen reads, built by the fragment itself.
 */
public final class CallFragmentBinding {
    public final ConstraintLayout root;
    public final ImageView back;
    public final ConstraintLayout layoutRoot;
    public final ImageView imgSh1;
    public final ImageView imgSh2;
    public final ImageView imgSh3;
    public final ImageView imgSh4;
    /**
     * Typed as an ImageView, so it holds no text; callers can only set an image or listeners on
     * it.
     */
    public final ImageView inputNumber;
    public final ProgressBar loadingProgress;
    public final TextView pageTitle;
    /**
     * A RecyclerView shows no rows until the fragment gives it an adapter and a layout manager.
     */
    public final RecyclerView recyclerCallHistory;
    /**
     * sh1 to sh4 are ConstraintLayouts, and each of those numbers also has an imgSh, a txtSh and a
     * txtShContact field.
     */
    public final ConstraintLayout sh1;
    public final ConstraintLayout sh2;
    public final ConstraintLayout sh3;
    public final ConstraintLayout sh4;
    public final TextView txtSh1;
    public final TextView txtSh2;
    public final TextView txtSh3;
    public final TextView txtSh4;
    public final TextView txtShContact1;
    public final TextView txtShContact2;
    public final TextView txtShContact3;
    public final TextView txtShContact4;

    /**
     * Takes the 23 views in field order, so arguments of the same type, such as the four TextView
     * groups, can be swapped without any compile error.
     */
    public CallFragmentBinding(ConstraintLayout root, ImageView back, ConstraintLayout layoutRoot,
                               ImageView imgSh1, ImageView imgSh2, ImageView imgSh3, ImageView imgSh4,
                               ImageView inputNumber, ProgressBar loadingProgress, TextView pageTitle,
                               RecyclerView recyclerCallHistory, ConstraintLayout sh1, ConstraintLayout sh2,
                               ConstraintLayout sh3, ConstraintLayout sh4, TextView txtSh1, TextView txtSh2,
                               TextView txtSh3, TextView txtSh4, TextView txtShContact1, TextView txtShContact2,
                               TextView txtShContact3, TextView txtShContact4) {
        this.root = root;
        this.back = back;
        this.layoutRoot = layoutRoot;
        this.imgSh1 = imgSh1;
        this.imgSh2 = imgSh2;
        this.imgSh3 = imgSh3;
        this.imgSh4 = imgSh4;
        this.inputNumber = inputNumber;
        this.loadingProgress = loadingProgress;
        this.pageTitle = pageTitle;
        this.recyclerCallHistory = recyclerCallHistory;
        this.sh1 = sh1;
        this.sh2 = sh2;
        this.sh3 = sh3;
        this.sh4 = sh4;
        this.txtSh1 = txtSh1;
        this.txtSh2 = txtSh2;
        this.txtSh3 = txtSh3;
        this.txtSh4 = txtSh4;
        this.txtShContact1 = txtShContact1;
        this.txtShContact2 = txtShContact2;
        this.txtShContact3 = txtShContact3;
        this.txtShContact4 = txtShContact4;
    }
}
