/*
 * Keeps the Bluetooth search screen's root, its two buttons and its progress bar as final fields,
 * so the fragment reads them without looking them up. The constructor only stores the views it is
 * given.
 */
package app.databinding;

import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of the fragment_bluetooth_search layout that code reads, built by BluetoothSearchFragment.
 */
public final class SearchLayoutBinding {
    public final ConstraintLayout root;
    public final AppCompatButton exit;
    public final ProgressBar loadingPro;
    public final AppCompatButton reScan;

    public SearchLayoutBinding(ConstraintLayout root, AppCompatButton exit, ProgressBar loadingPro, AppCompatButton reScan) {
        this.root = root;
        this.exit = exit;
        this.loadingPro = loadingPro;
        this.reScan = reScan;
    }
}
