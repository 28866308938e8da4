/*
 * On every camera move, copies the map camera's target into the fragment's lastLatitude and
 * lastLongitude, and does nothing while googleMap or its camera data is null.
 */
package app.ui

import com.google.android.gms.maps.GoogleMap

/**
 * Keeps the map page's last point (the camera's centre) current while the map moves; Save stores
 * that point.
 */
class CameraMoveListener(private val fragment: MapFragment) : GoogleMap.OnCameraMoveListener {
    override fun onCameraMove() {
        val target = fragment.googleMap?.cameraPosition?.target ?: return
        fragment.lastLatitude = target.latitude
        fragment.lastLongitude = target.longitude
    }
}
