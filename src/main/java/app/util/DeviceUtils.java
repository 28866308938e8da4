/*
 * Groups static checks of what the current device and its granted permissions allow.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * What this device lets the app do.
 */
public final class DeviceUtils {

    /**
     * Private, so the class serves only as a holder of static methods.
     */
    private DeviceUtils() {
    }

    /** True when the phone's contacts may be read (the contact picker lists them). */
    public static boolean canReadContacts(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
