package app.callbacks;

/**
 * Receives the point picked on the map (MapFragment's Save) for shortcut slot position.
 */
public interface SettingsListener {
    void saveLocation(double lat, double lng, String name, int position);

    /** saveLocation, under the name the map's Save button calls (addShortcut). */
    default void addShortcut(double lat, double lng, String name, int position) {
        saveLocation(lat, lng, name, position);
    }
}
