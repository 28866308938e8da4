// Stand-in for play-services-maps (com.google.android.gms:play-services-maps): its map is drawn by Google Play
// services, which is not on these machines, so the map picker runs through this plain stand-in instead.
// A marker on the map; its title shows above it once its info window is shown.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final Runnable redraw;
    private boolean infoWindowShown;

    /** redraw repaints the map that holds the marker. */
    public Marker(LatLng position, String title, Runnable redraw) {
        this.position = position;
        this.title = title;
        this.redraw = redraw;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        redraw.run();
    }
}
