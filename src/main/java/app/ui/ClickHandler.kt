/*
 * Routes view clicks to one of several screens according to kind. kind picks the type that target
 * is cast to and the action taken, and any kind outside 0 to 5 is handled as closing a
 * SettingsFragment. The cases cover returning to the music list, saving an edited favorites group
 * and opening the Bluetooth search dialog after scan, location and GPS checks. They also cover
 * flipping the smart-connect toggle and opening the menu or the dial screen. A kind paired with a
 * target of the wrong type throws ClassCastException at click time.
 */
package app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import app.favorites.FavoriteMediaGroup
import app.favorites.FavoriteMediaItem
import app.favorites.FavoritesManager
import app.menu.PreferenceStore
import app.music.AllMusicsFragment
import app.music.EditFaveFragment
import com.example.idrivemodule.activities.MusicActivity
import com.example.idrivemodule.activities.UiActivity
import com.solverio.ilink.server.R
import com.nightonke.jellytogglebutton.JellyToggleButton
import com.skydoves.powerspinner.PowerSpinnerView
import androidx.core.content.ContextCompat

class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // requireActivity throws IllegalStateException if the fragment is detached, and the
            // activity must be a MusicActivity.
            5 -> (target as AllMusicsFragment).also {
                val activity = it.requireActivity()
                (activity as MusicActivity).showMusicList()
            }
            4 -> (target as EditFaveFragment).also {
                // Rewrites the group's favorites in place from the current song selection.
                it.getFave().faves.let { fav ->
                    fav.clear()
                    val adapter = it.getSongs()
                    val ready = arrayListOf<FavoriteMediaItem>()
                    // The result follows the order of getMediaItems, not the order of selection.
                    // Every media item whose path is in selectedPaths is wrapped in a new
                    // FavoriteMediaItem, so a path that appears twice in that list is added twice.
                    FavoritesManager.INSTANCE.getMediaItems().forEach { mi ->
                        if (adapter.selectedPaths.contains(mi.path)) {
                            ready.add(FavoriteMediaItem(mi))
                        }
                    }

                    fav.addAll(ready)
                    // The whole faveList is saved, not only this group, and the favorites are
                    // reloaded only after the save.
                    PreferenceStore.saveFavoriteList(
                        it.requireContext(),
                        FavoritesManager.faveList as List<FavoriteMediaGroup>
                    )
                    FavoritesManager.INSTANCE.loadFavorites(it.requireContext())
                    it.hideKeyboard()
                }
            }
            1 -> (target as BluetoothFragment).also {
                val ctx = it.mContext as UiActivity
                // On Android 12+ scanning needs BLUETOOTH_SCAN. Below 12 this check is skipped and
                // the flow goes straight to the location check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(
                        ctx,
                        Manifest.permission.BLUETOOTH_SCAN
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // This is always true inside this branch. Code 777 tags the result for the
                    // activity's permission callback, and the dialog is not opened on this click.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ctx.requestPermissions(
                            arrayOf(Manifest.permission.BLUETOOTH_SCAN),
                            777
                        )
                    }
                } else if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Reached once the scan permission is settled and fine location is granted.
                    // The dialog also needs the GPS provider to be turned on.
                    val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // Nothing happens if the fragment has no searchHelper. The lookup of the
                        // BTSearch tag keeps a click from showing the dialog again while one with
                        // that tag is already in the fragment manager.
                        it.searchHelper?.let { searchFragment ->
                            synchronized(searchFragment) {
                                val fm = ctx.supportFragmentManager
                                val shownSearch = fm.findFragmentByTag("BTSearch")
                                if (shownSearch == null) {
                                    searchFragment.show(fm, "BTSearch")
                                }
                            }
                        }

                    } else ctx.showGpsDisabledDialog()
                } else {
                    // Below Android M no runtime request is made, so the click does nothing. Code
                    // 888 tags the result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ctx.requestPermissions(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ), 888
                        )
                    }
                }
            }
            0 -> (target as View).also {
                // Inverts the current checked state. The same view is looked up twice, once to
                // read the state and once to write it.
                it.findViewById<JellyToggleButton>(R.id.smartConnectSelector)
                    .setChecked(!it.findViewById<JellyToggleButton>(R.id.smartConnectSelector).isChecked)
            }
            2 -> (target as FirstPageFragment).also {
                val ctx = it.mContext as UiActivity
                // mContext must be a UiActivity.
                ctx.showMenuFragment()
            }
            3 -> (target as UiActivity).also {
                it.addDialFragment()
            }
            else -> {
                // Every other kind lands here, so target must be a SettingsFragment.
                val settings = target as SettingsFragment
                // If the fragment has no view, the spinner step is skipped and only the back stack
                // is popped.
                settings.view?.let {
                    val spinner = it.findViewById<PowerSpinnerView>(R.id.spinnerView)
                    spinner.dismiss()
                }

                // popBackStack is asynchronous and removes the top entry of the activity's
                // fragment manager, whichever fragment that entry holds.
                settings.requireActivity().supportFragmentManager.popBackStack()
            }

        }
    }
}
