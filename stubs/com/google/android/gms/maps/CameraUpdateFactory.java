// Stand-in for play-services-maps (com.google.android.gms:play-services-maps): its map is drawn by Google Play
// services, which is not on these machines, so the map picker runs through this plain stand-in instead.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres the camera on latLng. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        // Works before map initialization, unlike the real factory.
        return new CameraUpdate(latLng);
    }
}
