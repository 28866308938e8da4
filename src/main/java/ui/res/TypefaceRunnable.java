/*
 * Delivers a loaded Typeface to a FontCallback when run, so it can be posted to a Handler's
 * thread. It is the success counterpart to ResultCodeRunnable.
 */
package ui.res;

import androidx.core.content.res.ResourcesCompat;

import android.graphics.Typeface;

public final class TypefaceRunnable implements Runnable {
    public final ResourcesCompat.FontCallback mFontCallback;
    public final Typeface mTypeface;

    public TypefaceRunnable(final ResourcesCompat.FontCallback fontCallback, final Typeface typeface) {
        this.mFontCallback = fontCallback;
        this.mTypeface = typeface;
    }

    @Override
    public void run() {
        this.mFontCallback.onFontRetrieved(this.mTypeface);
    }
}
