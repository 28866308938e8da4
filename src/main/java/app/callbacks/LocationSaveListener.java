/*
 * Coordinates come as doubles, together with the place name and the target slot index.
 */
package app.callbacks;

/**
 * Receives the point picked on the map (MapFragment's Save) for shortcut slot position.
 */
public interface LocationSaveListener {
    void saveLocation(double lat, double lng, String name, int position);
}
