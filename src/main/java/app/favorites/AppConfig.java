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
    /** True while a phone call is active; GridItemAdapter shows the call indicator on the call card. */
    public boolean onCall;

    public AppConfig() {
        new ArrayList<>();
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /** The language: the same value as mode. */
    public int getAppLanguage() {
        return mode;
    }

    public void setAppLanguage(int language) {
        mode = language;
    }

    /** The colour theme (2 = dark): the same value as sortOrder. */
    public int getAppColorTheme() {
        return sortOrder;
    }

    public void setAppColorTheme(int colorTheme) {
        sortOrder = colorTheme;
    }

    /** The theme: the same value as viewType. */
    public int getAppTheme() {
        return viewType;
    }

    public void setAppTheme(int theme) {
        viewType = theme;
    }

}
