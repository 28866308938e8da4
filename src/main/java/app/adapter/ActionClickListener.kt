package app.adapter

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.AsyncTask
import android.provider.Settings
import android.view.View
import android.widget.EditText

import app.bluetooth.MessageDialog
import app.favorites.FavoriteMediaGroup
import app.idrive.UiBroadcastReceiver
import app.ui.MapFragment
import com.example.idrivemodule.DataBase.DataRecord
import com.example.idrivemodule.DataBase.InsertLocationTask
import com.example.idrivemodule.DataBase.LocationShortcutManager
import app.idrive.IDriveApplication
import com.example.idrivemodule.activities.UiActivity
import com.solverio.ilink.server.R
import com.solverio.ilink.server.activity.ServerActivity

/**
 * One listener shared by several screens. kind decides what target and argument are cast to, so
 * each kind must be given its matching pair, or onClick throws ClassCastException.
 */
class ActionClickListener(
    val target: Any,
    val argument: Any?,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            KIND_EDIT_FAVE -> {
                target as FavoritesAdapter
                target.listener.onEdit(argument as FavoriteMediaGroup)
            }

            // The dialog is dismissed before the listener runs. A null listener just closes the
            // dialog.
            KIND_CANCEL_DIALOG -> {
                target as Dialog
                val listener = argument as MessageDialog.Listener?
                target.dismiss()
                listener?.onCancel()
            }

            KIND_SAVE_LOCATION -> {
                target as MapFragment
                val itemView = argument as View

                // Both coordinates must be known. If either is null, nothing is saved and the name
                // field shows target.title as its error.
                if (target.lastLatitude != null && target.lastLongitude != null) {
                    val listener = target.listener
                    if (listener != null) {
                        listener.saveLocation(target.lastLatitude!!, target.lastLongitude!!, itemView.findViewById<EditText>(R.id.shourtCutName).text.toString(), target.pageType)
                    } else {
                        // Handle default shortcut insertion
                        val activity = target.mContext as UiActivity
                        val latitude = target.lastLatitude!!
                        val longitude = target.lastLongitude!!
                        val editText =
                            itemView.findViewById<EditText>(R.id.shourtCutName)
                        // An empty name falls back to "Fav" plus the page type; page type 3 gives
                        // "Fav3".
                        val displayName =
                            editText.text.toString().takeIf { editText.length() > 0 } ?: "Fav${target.pageType}"
                        val pageType = target.pageType

                        activity.supportFragmentManager.popBackStack()
                        // the record for this page is deleted first
                        val clearDataRecord = DataRecord(pageType, "", 0.0, 0.0)
                        // The delete and the insert below run in this order on AsyncTask's serial
                        // executor.
                        LocationShortcutManager.getInstance(activity).delete(clearDataRecord)
                        val locationShortcutManager = LocationShortcutManager.getInstance(activity)
                        // Create a new DataRecord
                        val dataRecord = DataRecord(pageType, displayName, latitude, longitude)
                        // Insert the shortcut asynchronously
                        AsyncTask.execute(InsertLocationTask(locationShortcutManager, dataRecord))
                        (activity.applicationContext as IDriveApplication).loadEntries()
                        UiBroadcastReceiver.sendRefresh()
                    }
                } else {
                    itemView.findViewById<EditText>(R.id.shourtCutName).setError(target.title)
                }
            }

            else -> {
                // Every kind other than 0, 1 and 2 ends here. target must be an AlertDialog and
                // argument a ServerActivity. The dialog is cancelled before the system Accessibility
                // settings screen opens.
                target as AlertDialog
                val context = argument as ServerActivity

                target.cancel()
                context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            }
        }
    }

    companion object {
        const val KIND_EDIT_FAVE = 0
        const val KIND_CANCEL_DIALOG = 1
        private const val KIND_SAVE_LOCATION = 2
    }
}
