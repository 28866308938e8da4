/*
 * Handles a click from a LanguageSettingsCard in one of two ways. One way pushes a shared
 * BluetoothFragment into the activity's fragment placeholder and records the swap on the back
 * stack. The other way builds a fresh title-less dialog, fills its labels from the configured
 * language and gives its two cards their listeners. The first way needs the host's context to be a
 * UiActivity.
 */
package app.settings.language

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.bluetooth.DismissOrExitListener
import app.bluetooth.ExitClickListener
import app.favorites.AppConfig
import app.ui.BluetoothFragment
import app.util.EnumMapper
import com.example.idrivemodule.activities.UiActivity
import com.solverio.ilink.server.R
import java.lang.ref.WeakReference

// kind: 0 = open BluetoothFragment, else = show exit confirmation dialog.
class NavigationClickListener(
    private val host: LanguageSettingsCard,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if the host card's context is not a
                // UiActivity.
                val activity = host.context as UiActivity
                val tx = activity.supportFragmentManager.beginTransaction()
                // Shared instance kept behind a weak reference
                val bluetooth = synchronized(BluetoothFragment) {
                    // A reference whose fragment was collected counts as none.
                    if (BluetoothFragment.instance?.get() == null) BluetoothFragment.instance = null
                    if (BluetoothFragment.instance == null) {
                        BluetoothFragment.instance = WeakReference(BluetoothFragment())
                    }
                    // The result is held in a local variable, a strong reference, so the fragment
                    // stays reachable through the transaction below.
                    BluetoothFragment.instance?.get() as BluetoothFragment
                }
                // replace removes whatever fragment is in the placeholder.
                tx.replace(R.id.fragmentPlaceHolder, bluetooth, "BLUETOOTH_TAG")
                // Because the transaction is on the back stack, pressing back restores the
                // previous fragment.
                tx.addToBackStack("BLUETOOTH_TAG")
                // commit is asynchronous, so the swap runs on a later main-thread pass, not inside
                // this click.
                tx.commit()
            }
            else -> {
                val context = host.context
                val dialog = Dialog(context).also {
                    // Android requires window features to be requested before setContentView.
                    it.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    it.setContentView(R.layout.exit_dialog)
                    // Clearing the window background leaves only the layout's own card_root
                    // drawable visible.
                    it.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                    it.window!!.setLayout(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Back press or a touch outside dismisses the dialog.
                    it.setCancelable(true)
                }
                val yes = dialog.findViewById<TextView>(R.id.yes)
                val no = dialog.findViewById<TextView>(R.id.no)
                val exitText = dialog.findViewById<TextView>(R.id.exit_text)
                val cardNo = dialog.findViewById<CardView>(R.id.card_no)
                val cardYes = dialog.findViewById<CardView>(R.id.card_yes)
                // Ordinals 1 to 3 each pick their own string set. Any other ordinal, including 0,
                // falls to the fa strings.
                when (EnumMapper.ordinal(AppConfig.instance.language)) {
                    1 -> {
                        yes.setText(R.string.yes_en)
                        no.setText(R.string.no_en)
                        exitText.setText(R.string.exit_en)
                    }
                    2 -> {
                        yes.setText(R.string.yes_ch)
                        no.setText(R.string.no_ch)
                        exitText.setText(R.string.exit_ch)
                    }
                    3 -> {
                        yes.setText(R.string.yes_sp)
                        no.setText(R.string.no_sp)
                        exitText.setText(R.string.exit_sp)
                    }
                    else -> {
                        yes.setText(R.string.no_fa)
                        no.setText(R.string.yes_fa)
                        exitText.setText(R.string.exit_fa)
                    }
                }
                // Both listeners receive the dialog so they can close it.
                cardNo.setOnClickListener(ExitClickListener(context, dialog))
                cardYes.setOnClickListener(DismissOrExitListener(dialog, context))

                dialog.findViewById<CardView>(R.id.card_root).setBackgroundResource(R.drawable.card_dialog)
                dialog.show()
            }
        }
    }
}
