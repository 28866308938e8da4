/*
 * Delivers a font-load failure code to a FontCallback when run, so the report can be posted to a
 * Handler's thread.
 */
package ui.res;

import androidx.core.content.res.ResourcesCompat;

public final class ResultCodeRunnable implements Runnable {
    public final ResourcesCompat.FontCallback mFontCallback;
    public final int mResultCode;

    public ResultCodeRunnable(final ResourcesCompat.FontCallback fontCallback, final int resultCode) {
        this.mFontCallback = fontCallback;
        this.mResultCode = resultCode;
    }

    @Override
    public void run() {
        this.mFontCallback.onFontRetrievalFailed(this.mResultCode);
    }
}
