// Stand-in for play-services-maps (com.google.android.gms:play-services-maps): its map is drawn by Google Play
// services, which is not on these machines, so the map picker runs through this plain stand-in instead.
// Where the camera looks: the point at the centre of the map.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    /**
     * Target only; no zoom, tilt or bearing.
     */
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
