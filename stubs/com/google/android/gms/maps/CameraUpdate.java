// Stand-in for play-services-maps (com.google.android.gms:play-services-maps): its map is drawn by Google Play
// services, which is not on these machines, so the map picker runs through this plain stand-in instead.
// A camera move: the point the camera is to centre on.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
