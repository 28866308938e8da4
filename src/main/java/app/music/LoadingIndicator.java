/*
 * Hides the loadingProgress bar inside the view given at construction once a list load ends.
 * Success and failure are handled alike, and each callback looks the bar up again.
 */
package app.music;

import android.view.View;
import android.widget.ProgressBar;

import com.solverio.ilink.server.R;

import app.callback.AppListCallback;

public final class LoadingIndicator implements AppListCallback {
    public final View view;

    public LoadingIndicator(View view) {
        this.view = view;
    }

    @Override
    public final void onLoadFinished() {
        ProgressBar loadingBar = view.findViewById(R.id.loadingProgress);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadFailed() {
        ProgressBar loadingBar = view.findViewById(R.id.loadingProgress);
        loadingBar.setVisibility(View.GONE);
    }
}
