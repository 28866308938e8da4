package app.favorites;

import android.Manifest;

public final class AppConfig {

    public static final String[] phonePermissions = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_PHONE_STATE};

    public static final String[] contactsPermissions = {
            Manifest.permission.READ_CONTACTS};

    /**
     * Shared instance read by other classes. For example, TaskRunnable picks no_media_fa over
     * no_media when language is 1.
     */
    public static AppConfig instance = new AppConfig();

    public Boolean enabled = false, locked = false;
    public int language = 1;
    public int colorTheme = 2;
    public int theme = 1;
    /** True while a phone call is active; GridItemAdapter shows the call indicator on the call card. */
    public boolean onCall;

    public AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public int getAppLanguage() {
        return language;
    }

    public void setAppLanguage(int language) {
        this.language = language;
    }

    /** The colour theme (2 = dark). */
    public int getAppColorTheme() {
        return colorTheme;
    }

    public void setAppColorTheme(int colorTheme) {
        this.colorTheme = colorTheme;
    }

    public int getAppTheme() {
        return theme;
    }

    public void setAppTheme(int theme) {
        this.theme = theme;
    }

}
