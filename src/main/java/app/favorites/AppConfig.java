package app.favorites;

import android.Manifest;

import java.util.ArrayList;

public final class AppConfig {

    public static final String[] phonePermissions = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_PHONE_STATE};

    public static final String[] contactsPermissions = {
            Manifest.permission.READ_CONTACTS};

    /**
     * Shared instance read by other classes. For example, TaskRunnable picks no_media_fa over
     * no_media when mode is 1.
     */
    public static AppConfig instance = new AppConfig();

    public Boolean enabled = false, locked = false;
    public int mode = 1;
    public int sortOrder = 2;
    public int viewType = 1;

    public AppConfig() {
        new ArrayList<>();
    }

}
