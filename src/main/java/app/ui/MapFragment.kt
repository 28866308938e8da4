/*
 * Shows a Google Map for choosing a favorite point, with a marker at the application's last known
 * location and labels in the stored language. The caller sets pageType and listener before
 * committing the transaction. The add button and the root view get click listeners that receive
 * this fragment. The child SupportMapFragment loads the map asynchronously, and onMapReady then
 * places the marker and registers a CameraMoveListener for camera movement. The map and view
 * references are dropped in onDestroyView.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import app.adapter.ActionClickListener
import app.favorites.AppConfig
import app.idrive.IDriveApplication
import app.music.BaseFragment
import app.callbacks.LocationSaveListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.solverio.ilink.server.R

class MapFragment : BaseFragment() , OnMapReadyCallback {

    companion object{
        const val DEFAULT_ID = 0
    }

    var rootView: View? = null
    var googleMap: GoogleMap? = null
    @JvmField
    var pageType = 0
    var lastLatitude: Double? = null
    var lastLongitude: Double? = null
    @JvmField
    var listener: LocationSaveListener? = null
    @JvmField var title: String = ""

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.fragment_map, container, false)
        rootView = view
        // If onAttach has not supplied a context, the hosting activity is used as a fallback.
        if (view != null) {
            if (mContext == null) {
                mContext = requireActivity()
            }
            val mapRoot = rootView!!.findViewById<RelativeLayout>(R.id.rootViewMap)
            val clicker = CloseClickListener(this, 0)
            mapRoot.setOnClickListener(clicker)
            rootView!!.findViewById<Button>(R.id.add_btn)
                .setOnClickListener(ActionClickListener(this, view, 2))
            val fragmentManager = childFragmentManager
            // The layout must contain a SupportMapFragment with id map, or this cast throws.
            val mapFragment = fragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            mapFragment.getMapAsync(this)
        }
        return rootView!!
    }

    override fun onViewCreated(view: View) {
        val stored = AppConfig.getInstance().appLanguage
        // stored language values start at 1, 0 means unset
        when ((if (stored != 0) stored else 1) - 1) {
            0 -> {
                // title is read later, when onMapReady creates the marker, so it only appears
                // there if this runs first.
                title = "نام نقطه مورد علاقه"
                view.findViewById<Button>(R.id.add_btn)
                    .setText("ذخیره")
                view.findViewById<EditText>(R.id.shourtCutName)
                    .setHint("نقطه مورد علاقه خود را انتخاب کنید")
            }

            1 -> {
                title = "Select Favorite Points"
                view.findViewById<Button>(R.id.add_btn).setText("Save")
                view.findViewById<EditText>(R.id.shourtCutName)
                    .setHint("Enter Favorite Point Name")
            }

            2 -> {
                title = "选择收藏点"
                view.findViewById<Button>(R.id.add_btn).setText("保存")
                view.findViewById<EditText>(R.id.shourtCutName)
                    .setHint("输入收藏点名称")
            }

            3 -> {
                title = "Seleccionar puntos"
                view.findViewById<Button>(R.id.add_btn)
                    .setText("Ahorrar")
                view.findViewById<EditText>(R.id.shourtCutName)
                    .setHint("Ingrese el nombre del punto favorito")
            }
        }
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        val cameraListener = CameraMoveListener(this)
        map.setOnCameraMoveListener(cameraListener)
        // The map starts centered on the application's last location, without any zoom change.
        val current = LatLng((mContext.applicationContext as IDriveApplication).lastLocation.latitude, (mContext.applicationContext as IDriveApplication).lastLocation.longitude)
        googleMap!!.addMarker(MarkerOptions()
            .position(current).title(title))?.showInfoWindow()

        googleMap!!.moveCamera(CameraUpdateFactory.newLatLng(current))
    }

    override fun onAttach(context: Context) {
        // The context is stored before super.onAttach, so BaseFragment code that runs during
        // attach already sees it.
        this.mContext = context
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both references are cleared, so the destroyed view and map are not retained while the
        // fragment sits on the back stack.
        rootView = null
        googleMap = null
    }
}
