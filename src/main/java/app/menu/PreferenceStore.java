package app.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.favorites.FavoriteListHolder;
import app.favorites.FavoriteMediaGroup;
import app.favorites.SelectedPathsModel;

import java.util.ArrayList;
import java.util.List;

import y6.h;

public final class PreferenceStore {


    public static SharedPreferences getPreferences(Context context) {

        SharedPreferences preferences = null;

        // A null context gives null preferences.
        if (context != null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        return preferences;
    }



    public static void saveFavoriteList(Context context, List<FavoriteMediaGroup> favoriteMediaGroups) {

        FavoriteListHolder instanceHolder = new FavoriteListHolder(favoriteMediaGroups);

        h converter = new h();

        String favoriteListJson = converter.f(instanceHolder);

        SharedPreferences prefs = getPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();

        // The whole list is stored as one string under this key, replacing any earlier value.
        editor.putString("PREF_FAVE_LIST", favoriteListJson);

        // apply updates the in-memory preferences now and writes to disk in the background without
        // reporting failure.
        editor.apply();

    }

    public static void saveSelectedList(Context context, List<String> selectedPaths) {

        SelectedPathsModel selectedPathsModel = new SelectedPathsModel(selectedPaths);

        h converter = new h();

        String selectedListJson = converter.f(selectedPathsModel);

        SharedPreferences prefs = getPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();

        // getSelectedList reads this key back as SelectedPathsModel, so the key and type must stay
        // in step with it.
        editor.putString("PREF_SELECTED_LIST", selectedListJson);

        editor.apply();
    }

    public static String getDefaultNavigation(Context context){
        SharedPreferences prefs = getPreferences(context);
        // Returns null if no default navigation was ever saved.
        return prefs.getString("PREF_DEFAULT_NAVIGATION", null);
    }

    public static void setSmartConnect(Context context, Boolean state){
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // state must be non-null, because it is unboxed here. The same holds for the setter below.
        editor.putBoolean("PREF_SMART_CONNECT", state);
        editor.apply();
    }

    public static void setRequestNotificationManager(Context context, Boolean state){
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PREF_REQUEST_NOTIFICATION_MANAGER", state);
        editor.apply();
    }

    public static List<String> getSelectedList(Context context) {

        SharedPreferences prefs = getPreferences(context);

        String selectedPathsJson = prefs.getString("PREF_SELECTED_LIST", null);

        if (selectedPathsJson == null) {

            // A list that was never saved reads as a new empty list.
            return new ArrayList<>();

        }

        h converter = new h();

        // Uses the same class and key that saveSelectedList writes.
        SelectedPathsModel selectedPathsModel = converter.b(selectedPathsJson, SelectedPathsModel.class);

        return selectedPathsModel.paths;

    }

}
