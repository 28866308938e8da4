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
import m4.j_2
import p4.l_2
import q2.s0_2
import q2.u0_2
import r2.d0_2

/**
 * What primary and secondary hold depends on the callback: in e they are a View and a
 * BluetoothFragment, and in c they are used only for kind 1.
 */
class BluetoothToggleHandler(
    val primary: Any,
    val secondary: Any,
    val kind: Int
) : l_2.a_2, JellyToggleButton.c_2 {
    override fun c(t: Any?) {
        when (kind) {
            5 -> (t as d0_2).also {
                it.D()
                it.q0()
            }
            4 -> (t as d0_2).A()
            3 -> (t as d0_2).w()
            2 -> (t as d0_2).U()
            1 -> (t as u0_2.b_2).also {
                it.E((primary as s0_2).h, secondary as j_2)
            }
            else -> (t as d0_2).q()
        }
    }

    override fun e(progress: Float, state: p7.c_2?) {
        (primary as View).also {
            val bl = secondary as BluetoothFragment
            it.findViewById<LinearLayout>(R.id.subBluetooth).let { v ->
                bl.also {
                    // Acts only when the toggle settles at exactly 0 or 1; intermediate animation
                    // values are ignored.
                    if (progress == 1.0f || progress == 0.0f) {
                        if (state == p7.c_2.LEFT) {
                            v.visibility = View.GONE
                            // The adapter is turned off only if a helper exists, the adapter is
                            // on, and, on Android 12+, BLUETOOTH_CONNECT is granted; otherwise it
                            // stays on.
                            if (it.searchHelper != null && BluetoothSearchFragment.bluetoothHelper.get() != null && BluetoothSearchFragment.bluetoothHelper.get()
                                    ?.adapter?.isEnabled == true
                            ) {
                                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                                            ActivityCompat.checkSelfPermission(
                                                BluetoothSearchFragment.bluetoothHelper.get()?.context!!,
                                                Manifest.permission.BLUETOOTH_CONNECT
                                            ) == PackageManager.PERMISSION_GRANTED)
                                ) BluetoothSearchFragment.bluetoothHelper.get()?.adapter?.disable()

                            }

                        } else {
                            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(
                                    bl.mContext,
                                    Manifest.permission.BLUETOOTH_CONNECT
                                ) == PackageManager.PERMISSION_GRANTED)
                            ) {
                                // The panel shows at once only when Bluetooth is already on;
                                // otherwise the scan is posted after 2000 ms whether or not
                                // enableAdapter was called.
                                if (bl.searchHelper?.isBluetoothEnabled() == true) {
                                    v.visibility = View.VISIBLE
                                } else {
                                    if (bl.searchHelper != null) {
                                        BluetoothSearchFragment.bluetoothHelper.get()
                                            ?.enableAdapter()
                                    }


                                    IDriveApplication.getMainHandler()
                                        .postDelayed(bl.scanRunnable, 2000)
                                }
                            } else {
                                // Reached only on Android 12+, since the check above is true on
                                // older versions; the retry runs after 2000 ms, whatever the user
                                // answers.
                                val activity = bl.mContext as UiActivity
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    activity.requestPermissions(
                                        arrayOf(
                                            Manifest.permission.BLUETOOTH_CONNECT
                                        ), 666
                                    )
                                }
                                IDriveApplication.getMainHandler()
                                    .postDelayed(TaskRunnable(bl, 1), 2000)
                            }
                        }
                    }


                }
            }
        }


    }
}
