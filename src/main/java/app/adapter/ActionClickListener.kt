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
import app.idrive.IDriveApplication as IApplication
import com.example.idrivemodule.activities.UiActivity
import com.solverio.ilink.server.R
import com.solverio.ilink.server.activity.ServerActivity

/**
 * One listener shared by several screens. kind decides what t and arg are cast to, so each kind
 * must be given its matching pair, or onClick throws ClassCastException.
 */
class ActionClickListener(
    val t: Any,
    val arg: Any?,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            KIND_A -> {
                t as FavoritesAdapter
                t.listener.onFaveClicked(arg as FavoriteMediaGroup)
            }

            // The dialog is dismissed before the listener runs. A null listener just closes the
            // dialog.
            KIND_B -> {
                t as Dialog
                val listener = arg as MessageDialog.Listener?
                t.dismiss()
                listener?.onCancel()
            }

            KIND_C -> {
                t as MapFragment
                val itemView = arg as View

                // Both coordinates must be known. If either is null, nothing is saved and the name
                // field shows t.title as its error.
                if (t.lastLatitude != null && t.lastLongitude != null) {
                    val listener = t.listener
                    if (listener != null) {
                        listener.addShortcut(t.lastLatitude!!, t.lastLongitude!!, itemView.findViewById<EditText>(R.id.shourtCutName).text.toString(), t.pageType)
                    } else {
                        // Handle default shortcut insertion
                        val activity = t.mContext as UiActivity
                        val latitude = t.lastLatitude!!
                        val longitude = t.lastLongitude!!
                        val editText =
                            itemView.findViewById<EditText>(R.id.shourtCutName)
                        // An empty name falls back to "Fav" plus the page type; page type 3 gives
                        // "Fav3".
                        val displayName =
                            editText.text.toString().takeIf { editText.length() > 0 } ?: "Fav${t.pageType}"
                        val pageType = t.pageType

                        activity.supportFragmentManager.popBackStack()
                        // an empty record for this page is inserted first
                        val clearDataRecord = DataRecord(pageType, "", 0.0, 0.0)
                        // The empty record is inserted on the calling thread, before the named
                        // record is handed to AsyncTask.execute.
                        LocationShortcutManager.getInstance(activity).delete(clearDataRecord)
                        val locationShortcutManager = LocationShortcutManager.getInstance(activity)
                        // Create a new DataRecord
                        val dataRecord = DataRecord(pageType, displayName, latitude, longitude)
                        // Insert the shortcut asynchronously
                        AsyncTask.execute(InsertLocationTask(locationShortcutManager, dataRecord))
                        (activity.applicationContext as IApplication).loadEntries()
                        UiBroadcastReceiver.sendRefresh()
                    }
                } else {
                    itemView.findViewById<EditText>(R.id.shourtCutName).setError(t.title)
                }
            }

            else -> {
                // Every kind other than 0, 1 and 2 ends here. t must be an AlertDialog and arg a
                // ServerActivity. The dialog is cancelled before the system Accessibility settings
                // screen opens.
                t as AlertDialog
                val context = arg as ServerActivity

                t.cancel()
                context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            }
        }
    }

    companion object {
        const val KIND_A = 0
        const val KIND_B = 1
        private const val KIND_C = 2
    }
}
