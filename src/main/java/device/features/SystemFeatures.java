package device.features;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.common.util.PlatformVersion;

public final class SystemFeatures {
    public static Boolean googleServicesCache;


    public static Boolean watchFeatureCache;
    public static Boolean cnGoogleCache;
    public static Boolean secondaryFeatureCache;

    /**
     * Returns true only on watches: below API 24 always, otherwise when the "cn.google" feature is
     * present and the platform is below API 26 (O).
     */
    @TargetApi(26)
    public static boolean isCnGoogleBlocked(Context context) {
        if (isWatch(context)) {
            // Watches below API 24 always count as blocked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return true;
            }
            // Queried once per process; the unsynchronized cache lets concurrent first calls each
            // query, which only repeats the lookup.
            if (cnGoogleCache == null) {
                cnGoogleCache = context.getPackageManager().hasSystemFeature("cn.google");
            }
            if (cnGoogleCache && !PlatformVersion.isAtLeastO()) {
                return true;
            }

        }
        return false;
    }

    @TargetApi(20)
    public static boolean isWatch(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Same once-per-process caching as cnGoogleCache.
        if (watchFeatureCache == null) {
            watchFeatureCache = packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH);
        }

        return watchFeatureCache;
    }
}
