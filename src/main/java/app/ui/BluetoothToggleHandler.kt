/*
 * Reacts to the Bluetooth on/off toggle by hiding or showing the subBluetooth panel and switching
 * the adapter. It acts only when the toggle's animation has settled at an end. The left state
 * turns Bluetooth off. Any other state turns it on, or asks for BLUETOOTH_CONNECT first on Android
 * 12+ when that permission is missing. The adapter is reached through
 * BluetoothSearchFragment.bluetoothHelperRef, while the enabled check goes through the fragment's
 * own searchHelper, so the full path needs both to be set. Follow-up work (scanRunnable or a
 * TaskRunnable) is posted to the main handler two seconds later.
 */
package app.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import app.bluetooth.BluetoothSearchFragment
import app.favorites.TaskRunnable
import app.idrive.IDriveApplication
import com.example.idrivemodule.activities.UiActivity
import com.solverio.ilink.server.R
import com.nightonke.jellytogglebutton.JellyToggleButton
import com.nightonke.jellytogglebutton.State

/**
 * rootView is the Bluetooth screen's root View and fragment its BluetoothFragment.
 */
class BluetoothToggleHandler(
    val rootView: Any,
    val fragment: Any,
    val kind: Int
) : JellyToggleButton.OnStateChangeListener {
    /**
     * progress moves between 0 and 1 while the toggle animates. Frames in between fall through and
     * do nothing, so the handler acts only at exactly 0.0 or 1.0.
     */
    override fun onStateChange(progress: Float, state: State?, jtb: JellyToggleButton?) {
        (rootView as View).also {
            // These casts throw ClassCastException if rootView is not a View or fragment is not a
            // BluetoothFragment.
            val bluetoothFragment = fragment as BluetoothFragment
            it.findViewById<LinearLayout>(R.id.subBluetooth).let { v ->
                bluetoothFragment.also {
                    if (progress == 1.0f || progress == 0.0f) {
                        // A null state is handled like the right-hand state.
                        if (state == State.LEFT) {
                            // The panel is hidden straight away, even when the adapter is not
                            // turned off below.
                            v.visibility = View.GONE
                            // Disabling needs three things: the fragment's searchHelper, a helper
                            // present in bluetoothHelperRef, and an adapter that is already
                            // enabled. Otherwise only the panel hides.
                            if (it.searchHelper != null && BluetoothSearchFragment.bluetoothHelperRef.get() != null && BluetoothSearchFragment.bluetoothHelperRef.get()
                                    ?.adapter?.isEnabled == true
                            ) {
                                // Below Android 12 no runtime check is made. On 12+ the permission
                                // is checked against the helper's context, and the !! throws
                                // NullPointerException if that context is null.
                                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                                            ActivityCompat.checkSelfPermission(
                                                BluetoothSearchFragment.bluetoothHelperRef.get()?.context!!,
                                                Manifest.permission.BLUETOOTH_CONNECT
                                            ) == PackageManager.PERMISSION_GRANTED)
                                ) BluetoothSearchFragment.bluetoothHelperRef.get()?.adapter?.disable()

                            }

                        } else {
                            // Here the permission is checked against the fragment's mContext
                            // instead. Before Android 12 this condition is always true, so the
                            // else branch runs only on Android 12+.
                            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(
                                    bluetoothFragment.mContext,
                                    Manifest.permission.BLUETOOTH_CONNECT
                                ) == PackageManager.PERMISSION_GRANTED)
                            ) {
                                // Bluetooth is already on, so only the panel is revealed.
                                if (bluetoothFragment.searchHelper?.isBluetoothEnabled() == true) {
                                    v.visibility = View.VISIBLE
                                } else {
                                    // The enable request goes through the helper in
                                    // bluetoothHelperRef, but only when the fragment has its own
                                    // searchHelper.
                                    if (bluetoothFragment.searchHelper != null) {
                                        BluetoothSearchFragment.bluetoothHelperRef.get()
                                            ?.enableAdapter()
                                    }


                                    // scanRunnable is posted after 2000 ms whether or not
                                    // enableAdapter ran, and the panel stays hidden on this path.
                                    IDriveApplication.getMainHandler()
                                        .postDelayed(bluetoothFragment.scanRunnable, 2000)
                                }
                            } else {
                                // mContext must be a UiActivity, or this cast throws
                                // ClassCastException.
                                val activity = bluetoothFragment.mContext as UiActivity
                                // This is always true here, because the branch is reached only on
                                // Android 12+. Request code 666 identifies the reply in the
                                // activity's permission callback.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    activity.requestPermissions(
                                        arrayOf(
                                            Manifest.permission.BLUETOOTH_CONNECT
                                        ), 666
                                    )
                                }
                                // Posted after 2000 ms with the fragment whatever the permission
                                // outcome, since the request above does not wait for an answer.
                                IDriveApplication.getMainHandler()
                                    .postDelayed(TaskRunnable(bluetoothFragment, 1), 2000)
                            }
                        }
                    }


                }
            }
        }


    }
}
