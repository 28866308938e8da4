/*
 * Holds mutable static mirroring settings and helpers. videoSize starts at the 1280x720 defaults
 * and, being public and non-final, can be replaced with the result of computeVideoSize. The
 * remaining helpers query the system settings for write permission and for accessibility access.
 */
package app.network;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Mirroring settings and the video size derived from the head unit's screen.
 */
public final class AppConstants {
    public static int defaultWidth = 1280;
    public static int defaultHeight = 720;
    public static VideoSize videoSize = new VideoSize(defaultWidth, defaultHeight);
    /**
     * Whether the head unit's STOP_CAPTURE message stops the encoder.
     */
    public static boolean stopCaptureEnabled = true;

    private AppConstants() {
    }

    public static final class VideoSize {
        public final float width;
        public final float height;

        public VideoSize(float width, float height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            // The casts drop fractions, so a size of 1279.9 by 720 prints as 1279x720.
            return String.format(Locale.US, "%dx%d", (int) width, (int) height);
        }
    }

    /**
     * Scales the sink size so that its longer side is at most max, keeping the aspect ratio, and
     * rounds both sides down to a multiple of 16 as the AVC encoder wants.
     */
    public static VideoSize computeVideoSize(int width, int height, int max) {
        float scale = 1f;
        int longer = Math.max(width, height);
        if (longer > max) {
            // For example, 1920x1080 with max 1280 gives a scale of 0.6667 and a size of 1280x720,
            // which stays 1280x720 after rounding. 1000x600 is under the max, so the scale stays 1
            // and rounding gives 992x592.
            scale = (float) max / longer;
        }
        int w = ((int) (width * scale)) & ~15;
        int h = ((int) (height * scale)) & ~15;
        return new VideoSize(w, h);
    }

    public static boolean isStopCaptureEnabled() {
        return stopCaptureEnabled;
    }

    public static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 (API 23) on, writing system settings needs a user grant; earlier
            // versions grant it at install, so this returns true.
            return Settings.System.canWrite(context);
        }
        return true;
    }

    /**
     * True when one of this app's accessibility services is enabled in the system settings.
     */
    public static boolean isAccessibilityServiceOn(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting may be absent, which counts as no service being enabled.
        if (enabled == null) return false;
        // The setting lists services as package/class entries separated by ':'; matching the
        // "package/" prefix accepts any service of this app.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        String prefix = context.getPackageName() + "/";
        for (String service : splitter) {
            if (service.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
