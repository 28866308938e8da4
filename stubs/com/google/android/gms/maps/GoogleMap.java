// Stand-in for play-services-maps (com.google.android.gms:play-services-maps): its map is drawn by Google Play
// services, which is not on these machines, so the map picker runs through this plain stand-in instead.
// The map's state: the camera's centre and the markers; moving the camera tells the camera-move listener.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    final List<Marker> markers = new ArrayList<>();
    /** The view that draws this map (set by SupportMapFragment while it has a view). */
    View surface;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0));
    private OnCameraMoveListener cameraMoveListener;

    GoogleMap() {
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle(), this::redraw);
        markers.add(marker);
        redraw();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target);
        redraw();
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
    }

    private void redraw() {
        if (surface != null) {
            surface.invalidate();
        }
    }
}
