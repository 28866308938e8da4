/*
 * Reads and writes app settings in the default shared preferences under fixed string keys.
 * Favorite groups and selected paths are wrapped in holder objects and stored as Gson JSON
 * strings. Flags and recent tracks use boolean and string-set values, and every write goes through
 * apply. getSelectedList reverses saveSelectedList by parsing the same key back into a
 * SelectedPathsModel.
 */
package app.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.favorites.FavoriteListHolder;
import app.favorites.FavoriteMediaGroup;
import app.favorites.SelectedPathsModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.Gson;

public final class PreferenceStore {


    /**
     * Gives null for a null context; otherwise it returns that context's default preferences.
     */
    public static SharedPreferences getPreferences(Context context) {

        SharedPreferences preferences = null;

        if (context != null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        return preferences;
    }



    public static void saveFavoriteList(Context context, List<FavoriteMediaGroup> favoriteMediaGroups) {

        // The list is serialized inside a FavoriteListHolder, so the stored JSON is that holder's
        // object rather than a bare array.
        FavoriteListHolder instanceHolder = new FavoriteListHolder(favoriteMediaGroups);

        Gson converter = new Gson();

        String favoriteListJson = converter.toJson(instanceHolder);

        SharedPreferences prefs = getPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("PREF_FAVE_LIST", favoriteListJson);

        // apply updates the in-memory preferences at once and writes to disk asynchronously,
        // reporting no failure to the caller.
        editor.apply();

    }

    public static void saveSelectedList(Context context, List<String> selectedPaths) {

        SelectedPathsModel selectedPathsModel = new SelectedPathsModel(selectedPaths);

        Gson converter = new Gson();

        String selectedListJson = converter.toJson(selectedPathsModel);

        SharedPreferences prefs = getPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("PREF_SELECTED_LIST", selectedListJson);

        editor.apply();
    }

    public static String getDefaultNavigation(Context context){
        SharedPreferences prefs = getPreferences(context);
        // Null when no default navigation has been stored.
        return prefs.getString("PREF_DEFAULT_NAVIGATION", null);
    }

    public static void setSmartConnect(Context context, Boolean state){
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PREF_SMART_CONNECT", state);
        editor.apply();
    }

    public static void setRequestNotificationManager(Context context, Boolean state){
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PREF_REQUEST_NOTIFICATION_MANAGER", state);
        editor.apply();
    }

    // Remembers a track that played; the recent list shows the tracks whose paths are in this set.
    public static void addRecentMusic(Context context, String path) {
        SharedPreferences prefs = getPreferences(context);
        // The set from getStringSet is copied before adding, since the stored instance must not be
        // modified in place; a path already present leaves the set unchanged.
        Set<String> recent = new HashSet<>(prefs.getStringSet("PREF_RECENT_MUSIC", new HashSet<>()));
        recent.add(path);
        prefs.edit().putStringSet("PREF_RECENT_MUSIC", recent).apply();
    }

    public static List<String> getSelectedList(Context context) {

        SharedPreferences prefs = getPreferences(context);

        String selectedPathsJson = prefs.getString("PREF_SELECTED_LIST", null);

        if (selectedPathsJson == null) {

            // No stored selection gives an empty list instead of null.
            return new ArrayList<>();

        }

        Gson converter = new Gson();

        SelectedPathsModel selectedPathsModel = converter.fromJson(selectedPathsJson, SelectedPathsModel.class);

        // The paths field of the parsed model is returned as is.
        return selectedPathsModel.paths;

    }

}
