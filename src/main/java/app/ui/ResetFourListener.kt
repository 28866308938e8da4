package app.ui

import app.callback.ConfirmCallback
import app.idrive.IDriveApplication
import app.idrive.UiBroadcastReceiver
import com.example.idrivemodule.DataBase.DataRecord
import com.example.idrivemodule.DataBase.LocationShortcutManager

internal class ResetFourListener(private val owner: ShortcutFragment) : ConfirmCallback {
    /**
     * Deletes shortcut slot 4 (the record is matched by its id). Entries are reloaded before the
     * refresh broadcast so listeners read the new data.
     */
    override fun onConfirm() {
        LocationShortcutManager.getInstance(owner.mContext).delete(DataRecord(4, "", 0.0, 0.0))
        (owner.mContext.applicationContext as IDriveApplication).loadEntries()
        UiBroadcastReceiver.sendRefresh()
        owner.refreshShortcutViews()
    }

    /**
     * Nothing was written before confirmation, so there is nothing to undo.
     */
    override fun cancel() {

    }
}
