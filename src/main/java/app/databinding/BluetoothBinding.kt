package app.databinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.nightonke.jellytogglebutton.JellyToggleButton

/**
 * Views of the fragment_bluetooth layout that code reads, built by BluetoothFragment itself.
 */
class BluetoothBinding(
    @JvmField val rootLayout: ConstraintLayout,
    @JvmField val bluetooth: TextView,
    @JvmField val bluetoothSelector: JellyToggleButton,
    @JvmField val smartConnectSelector: JellyToggleButton
)
