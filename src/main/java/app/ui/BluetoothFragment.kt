/*
 * Shows a Bluetooth settings screen and keeps it in step with the Bluetooth connection.
 * onCreateView inflates the layout, checks that fifteen required views exist, and wraps four of
 * them in a binding. onViewCreated then mirrors the layout and picks label strings by the
 * configured language, sets both toggles from the adapter state and a stored preference, and
 * attaches the click and toggle handlers. Earlier, onAttach fetches or creates the shared
 * BluetoothSearchFragment and BluetoothA2dpManager through weak references and makes this fragment
 * the manager's connection listener. Connection callbacks then write a localized status line and
 * enable or disable the scan card.
 */
package app.ui

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.BackgroundTask
import app.bluetooth.BluetoothSearchFragment
import app.databinding.BluetoothBinding
import app.favorites.AppConfig
import app.idrive.IDriveApplication
import listener.ConnectionListener
import app.menu.PreferenceStore
import app.music.BaseFragment
import app.settings.language.ActionClickListener
import app.settings.language.ScreenActionClickListener
import app.settings.language.NoOpClickListener
import app.util.EnumMapper
import bluetooth.BluetoothA2dpManager
import com.solverio.ilink.server.R
import com.nightonke.jellytogglebutton.JellyToggleButton
import java.lang.ref.WeakReference

/**
 * As a ConnectionListener it receives the connect, disconnect, failure and Bluetooth on/off calls,
 * but only once onAttach has set it as the manager's connectionListener.
 */
class BluetoothFragment : BaseFragment() ,
    ConnectionListener {

    companion object{
        /**
         * Weak, so the companion does not keep a destroyed fragment alive; onDestroy clears and
         * drops it.
         */
        var instance: WeakReference<BluetoothFragment>? =null
    }
    /**
     * It is passed to IDriveApplication.mainHandler.removeCallbacks in onBluetoothOn, so any
     * pending post of it on that handler is cancelled once Bluetooth turns on.
     */
    val scanRunnable= BackgroundTask(this,2)
    /**
     * Built in onCreateView and set back to null in onDestroy; every use goes through ?. or let,
     * so calls after onDestroy do nothing.
     */
    var binding: BluetoothBinding? = null
    /**
     * Read from AppConfig in onViewCreated; until then it is 0, so a status line built earlier
     * takes the non-fa strings.
     */
    private  var language: Int=0
    @JvmField var searchHelper: BluetoothSearchFragment? = null





    override fun onViewCreated(view:  View, savedInstanceState: Bundle?) {

        language  = AppConfig.instance.language
        var context = mContext

        // Language 1 mirrors the rows: labels are aligned right and both toggles move to the
        // parent's left edge. Every other value restores left-aligned labels with the toggles on
        // the right.
        when (language) {
            // first language option: labels aligned right, toggles on the left
            1 -> {
                requireView().findViewById<TextView>(R.id.bluetooth).gravity=Gravity.RIGHT or Gravity.CENTER_VERTICAL
                requireView().findViewById<TextView>(R.id.txt_smartConnect).gravity=Gravity.RIGHT or Gravity.CENTER_VERTICAL
                requireView().findViewById<TextView>(R.id.txt_scan).gravity=Gravity.CENTER
                val bluetoothParams =  requireView().findViewById<JellyToggleButton>(R.id.bluetoothSelector).layoutParams as RelativeLayout.LayoutParams
                // The opposite rule is removed first, because a RelativeLayout child that aligns
                // to both parent edges is stretched across the row instead of sitting on one side.
                bluetoothParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                bluetoothParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                // Assigning the params back through setLayoutParams makes the view request a new
                // layout, so the moved rule takes effect.
                requireView().findViewById<JellyToggleButton>(R.id.bluetoothSelector).layoutParams = bluetoothParams

                val smartConnectParams =  requireView().findViewById<JellyToggleButton>(R.id.smartConnectSelector).layoutParams as RelativeLayout.LayoutParams
                smartConnectParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                smartConnectParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                requireView().findViewById<JellyToggleButton>(R.id.smartConnectSelector).layoutParams = smartConnectParams

            }
            else -> binding?.let { binding ->
                binding.bluetooth.gravity=Gravity.LEFT or Gravity.CENTER_VERTICAL
                requireView().findViewById<TextView>(R.id.txt_smartConnect).gravity=Gravity.LEFT or Gravity.CENTER_VERTICAL
                requireView().findViewById<TextView>(R.id.txt_scan).gravity=Gravity.CENTER
                val bluetoothParams = binding.bluetoothSelector.layoutParams as RelativeLayout.LayoutParams
                bluetoothParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                bluetoothParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                binding.bluetoothSelector.layoutParams = bluetoothParams

              val smartConnectParams = binding.smartConnectSelector.layoutParams as RelativeLayout.LayoutParams
              smartConnectParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
              smartConnectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
               binding.smartConnectSelector.layoutParams = smartConnectParams

            }
        }

        // Language 0 maps to -1, which matches no branch and falls to the _fa strings. For
        // example, ordinal 2 gives indexMap[2] = 4, which selects the _ch strings.
        binding?.let { binding ->
        when (
            if (language == 0)
                -1
            else
                LanguageIndexMap.indexMap[EnumMapper.ordinal(language)]) {

            // Ordinal 1 maps to 2 (_en strings) and ordinal 3 maps to 3 (_sp strings). Ordinal 0
            // maps to 1, which has no branch of its own, so like -1 it gets the _fa strings.
            4 -> {
                binding.bluetooth.text=context.getString(R.string.bluetooth_ch)
                requireView().findViewById<TextView>(R.id.txt_title).text=context.getString(R.string.bluetooth_ch)
                requireView().findViewById<TextView>(R.id.txt_smartConnect).text=context.getString(R.string.smartConnect_ch)
                requireView().findViewById<TextView>(R.id.txt_scan).text=context.getString(R.string.search2_ch)
                requireView().findViewById<TextView>(R.id.txt_hint).text=context.getString(R.string.hint_ch)

            }
            3 ->{
                binding.bluetooth.text=context.getString(R.string.bluetooth_sp)
                requireView().findViewById<TextView>(R.id.txt_title).text=context.getString(R.string.bluetooth_sp)
                requireView().findViewById<TextView>(R.id.txt_smartConnect).text=context.getString(R.string.smartConnect_sp)
                requireView().findViewById<TextView>(R.id.txt_scan).text=context.getString(R.string.search2_sp)
                requireView().findViewById<TextView>(R.id.txt_hint).text=context.getString(R.string.hint_sp)


            }

            2 ->{
                binding.bluetooth.text=context.getString(R.string.bluetooth_en)
                requireView().findViewById<TextView>(R.id.txt_title).text=context.getString(R.string.bluetooth_en)
                requireView().findViewById<TextView>(R.id.txt_smartConnect).text=context.getString(R.string.smartConnect_en)
                requireView().findViewById<TextView>(R.id.txt_scan).text=context.getString(R.string.search2_en)
                requireView().findViewById<TextView>(R.id.txt_hint).text=context.getString(R.string.hint_en)

            }


            else -> {
                binding.bluetooth.text=context.getString(R.string.bluetooth_fa)
                requireView().findViewById<TextView>(R.id.txt_title).text=context.getString(R.string.bluetooth_fa)
                requireView().findViewById<TextView>(R.id.txt_smartConnect).text=context.getString(R.string.smartConnect_fa)
                requireView().findViewById<TextView>(R.id.txt_scan).text=context.getString(R.string.search2_fa)
                requireView().findViewById<TextView>(R.id.txt_hint).text=context.getString(R.string.hint_fa)

            }
        }
        }



        // Setting any click listener makes the root clickable, so taps on empty parts of the
        // screen are consumed here rather than passed to views beneath it.
        view.findViewById<ConstraintLayout>(R.id.rootViewBluetooth).setOnClickListener(NoOpClickListener.DEFAULT)



        // Check Bluetooth state and update UI accordingly
        if (searchHelper?.isBluetoothEnabled() == true) {
            // Both toggles get their starting state before their state-change listeners are
            // attached further down, so these writes cannot trigger BluetoothToggleHandler or
            // CallbackAdapter.
            view.findViewById<JellyToggleButton>(R.id.bluetoothSelector).setChecked(true, false)
            // The sub-section under the Bluetooth toggle is shown only while the adapter reports
            // Bluetooth enabled. When searchHelper is null the check is not true, so the toggle
            // starts off.
            view.findViewById<LinearLayout>(R.id.subBluetooth).visibility = View.VISIBLE
        } else {
            view.findViewById<JellyToggleButton>(R.id.bluetoothSelector).setChecked(false, false)
            view.findViewById<LinearLayout>(R.id.subBluetooth).visibility = View.GONE
        }
        var prefs = PreferenceStore.getPreferences(context)
        var smartConnect: Boolean? =
            prefs.getBoolean("PREF_SMART_CONNECT", false)
        // A missing PREF_SMART_CONNECT key reads as false, so the toggle starts unchecked on first
        // run.
        view.findViewById<JellyToggleButton>(R.id.smartConnectSelector).isChecked = smartConnect!!

        view.findViewById<JellyToggleButton>(R.id.smartConnectSelector).setOnStateChangeListener(CallbackAdapter(this))


        view.findViewById<CardView>(R.id.card2).setOnClickListener(ClickHandler(view,0))
        view.findViewById<CardView>(R.id.card1).setOnClickListener(ActionClickListener(view,1))
        view.findViewById<ImageView>(R.id.back).setOnClickListener(ScreenActionClickListener(this,1))
        view.findViewById<JellyToggleButton>(R.id.bluetoothSelector).setOnStateChangeListener(
            BluetoothToggleHandler(view,this,0)
        )
        view.findViewById<CardView>(R.id.cardScan).setOnClickListener(
            ClickHandler(this,1)
        )

        }


    /**
     * Each connection callback guards with view?.let, so a call that arrives while no view exists
     * only restarts the scan. The views are looked up as nullable, so a missing one is skipped.
     */
    @SuppressLint("MissingPermission")
    override fun onConnectFailed(device: BluetoothDevice?) {
        view?.let { view ->
            val context = view.context
            // State 3 selects the generic error string in buildStatusText.
            val statusText = buildStatusText(context, device?.name, 3)

            view.findViewById<TextView?>(R.id.bluetooth_name)?.apply {
                text = statusText
            }
            view.findViewById<CardView?>(R.id.cardScan) ?.apply {
                // After a failed attempt, the scan card is enabled again so another search can be
                // started.
                isEnabled = true
            }
        }
        searchHelper?.restartScan()

    }


    @SuppressLint("MissingPermission")
    override fun onConnected(device: BluetoothDevice) {
        view?.let { view ->
            val context = view.context
            // onConnected is the only callback that disables the scan card. The card stays
            // disabled until a disconnect or failure re-enables it.
            val statusText = buildStatusText(context, device.name, 1)

            view.findViewById<TextView?>(R.id.bluetooth_name)?.apply {
                text = statusText
            }
            view.findViewById<CardView?>(R.id.cardScan) ?.apply {
                isEnabled = false
            }
        }
        // All three connection callbacks end with restartScan, whatever the outcome.
        searchHelper?.restartScan()




    }



    @SuppressLint("MissingPermission")
    override fun onDisconnected(device: BluetoothDevice?) {
        view?.let { view ->
            val context = view.context
            val statusText = buildStatusText(context, device?.name, 2)

            view.findViewById<TextView?>(R.id.bluetooth_name)?.apply {
                text = statusText
            }
            view.findViewById<CardView?>(R.id.cardScan) ?.apply {
               isEnabled = true
            }
        }
        searchHelper?.restartScan()

    }

    override fun onBluetoothOff() {

        // The toggle is set from this callback with true as the second argument, unlike the false
        // used for the initial state in onViewCreated.
        binding?.bluetoothSelector?.setChecked(false, true)

    }

    override fun onBluetoothOn() {
        // The pending task is cancelled before the toggle is checked.
        IDriveApplication.mainHandler.removeCallbacks(scanRunnable)
        binding?.bluetoothSelector?.setChecked(true, true)
    }



    /**
     * Builds the status text based on connection state
     */
    fun buildStatusText(context: Context, deviceName: String?, state: Int): String {

        // This uses the same mapping as the labels, but language 0 gives -1 here and so the _en
        // strings. Only ordinal 0 (index 1) gives fa.
        val isFa = (if (language == 0) -1 else LanguageIndexMap.indexMap[EnumMapper.ordinal(language)]) == 1




        // State 1 is connected and 2 is disconnected, each in fa or en. Any other state, such as
        // the 3 from onConnectFailed, uses the single error string whatever the language. A null
        // deviceName is appended as the text "null", giving for example "null : " followed by the
        // string.
        return when (
            state
        ) {
            1 -> if (isFa){
                buildString {
                    append(deviceName).append(" : ")
                    append(context.getString(R.string.connected_fa))
                }
            } else{
                buildString {
                    append(deviceName).append(" : ")
                    append(context.getString(R.string.connected_en))
                }

            }
            2 -> if (isFa){
                buildString {
                    append(deviceName).append(" : ")
                    append(context.getString(R.string.disconnected_fa))
                }
            } else{
                buildString {
                    append(deviceName).append(" : ")
                    append(context.getString(R.string.disconnected_en))
                }

            }
            else -> {
                buildString {
                    append(deviceName).append(" : ")
                    append(context.getString(R.string.error))
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onDetach sets searchHelper to null, so each attach fetches the shared helper again.
        if (searchHelper == null) {
            val helperContext = mContext
            // Locking BluetoothSearchFragment.Companion makes this check-and-create one step
            // against any other code that synchronizes on the same object.
            searchHelper = synchronized(BluetoothSearchFragment.Companion) {
                // shared search fragment and bluetooth helper are created once
                if (BluetoothSearchFragment.fragmentRef?.get() == null) {
                    // These objects are held only weakly here. get() may return null later, which
                    // counts as unset, so both are created again.
                    BluetoothSearchFragment.fragmentRef = WeakReference(BluetoothSearchFragment())
                    // The manager is built with mContext from BaseFragment, taken before the lock.
                    BluetoothSearchFragment.bluetoothHelperRef = WeakReference(BluetoothA2dpManager(helperContext))
                    Log.e("BTSearch", "createInstance new Instance ... ")
                }
                // This runs on every attach, even when the shared objects already exist, so the
                // most recently attached fragment becomes the one that receives callbacks.
                BluetoothSearchFragment.bluetoothHelperRef.get()?.connectionListener = this
                // This is the block's result. If the referent was collected between creation and
                // this read, searchHelper stays null and the registration below is skipped.
                BluetoothSearchFragment.fragmentRef?.get()
            }
        }
        if (searchHelper!= null)
            // onResume registers again through the same manager call after onAttach has done so.
            BluetoothSearchFragment.bluetoothHelperRef.get()?.registerConnectionReceiver()

    }


    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false, so the fragment manager adds the returned view to the container
        // itself.
        val rootView = inflater.inflate(R.layout.fragment_bluetooth, parent, false)

        val setting = rootView.findViewById<LinearLayout>(R.id.Setting)
        val back = rootView.findViewById<ImageView>(R.id.back)
        val bluetooth = rootView.findViewById<TextView>(R.id.bluetooth)
        val bluetoothName = rootView.findViewById<TextView>(R.id.bluetooth_name)
        val bluetoothSelector = rootView.findViewById<JellyToggleButton>(R.id.bluetoothSelector)
        val card1 = rootView.findViewById<CardView>(R.id.card1)
        val card2 = rootView.findViewById<CardView>(R.id.card2)
        val cardScan = rootView.findViewById<CardView>(R.id.cardScan)
        val smartConnectSelector = rootView.findViewById<JellyToggleButton>(R.id.smartConnectSelector)
        val subBluetooth = rootView.findViewById<LinearLayout>(R.id.subBluetooth)
        val topBar = rootView.findViewById<ConstraintLayout>(R.id.topBar)
        val txtHint = rootView.findViewById<TextView>(R.id.txt_hint)
        val txtScan = rootView.findViewById<TextView>(R.id.txt_scan)
        val txtSmartConnect = rootView.findViewById<TextView>(R.id.txt_smartConnect)
        val txtTitle = rootView.findViewById<TextView>(R.id.txt_title)

        // بررسی null بودن ویوی‌های اساسی
        val missingId = listOf(
            if (setting == null) "Setting" else null,
            if (back == null) "back" else null,
            if (bluetooth == null) "bluetooth" else null,
            if (bluetoothName == null) "bluetooth_name" else null,
            if (bluetoothSelector == null) "bluetoothSelector" else null,
            if (card1 == null) "card1" else null,
            if (card2 == null) "card2" else null,
            if (cardScan == null) "cardScan" else null,
            if (smartConnectSelector == null) "smartConnectSelector" else null,
            if (subBluetooth == null) "subBluetooth" else null,
            if (topBar == null) "topBar" else null,
            if (txtHint == null) "txt_hint" else null,
            if (txtScan == null) "txt_scan" else null,
            if (txtSmartConnect == null) "txt_smartConnect" else null,
            if (txtTitle == null) "txt_title" else null
        ).firstOrNull { it != null }

        // missingId is the first absent view in the listed order. It is mapped back to its id only
        // so the exception can carry the full resource name. For example, a layout without
        // txt_hint throws with that id's qualified name.
        if (missingId != null) {
            val resName = rootView.resources.getResourceName(
                when (missingId) {
                    "Setting" -> R.id.Setting
                    "back" -> R.id.back
                    "bluetooth" -> R.id.bluetooth
                    "bluetooth_name" -> R.id.bluetooth_name
                    "bluetoothSelector" -> R.id.bluetoothSelector
                    "card1" -> R.id.card1
                    "card2" -> R.id.card2
                    "cardScan" -> R.id.cardScan
                    "smartConnectSelector" -> R.id.smartConnectSelector
                    "subBluetooth" -> R.id.subBluetooth
                    "topBar" -> R.id.topBar
                    "txt_hint" -> R.id.txt_hint
                    "txt_scan" -> R.id.txt_scan
                    "txt_smartConnect" -> R.id.txt_smartConnect
                    "txt_title" -> R.id.txt_title
                    else -> 0
                }
            )
            // Failing here stops the screen at inflation instead of later, in onViewCreated or a
            // callback, where the same lookups assume the views exist.
            throw NullPointerException("Missing required view with ID: $resName")
        }

        // مقداردهی binding با پارامترهای مشخص
        binding = BluetoothBinding(
            rootLayout = rootView as ConstraintLayout,
            bluetooth = bluetooth!!,
            bluetoothSelector = bluetoothSelector!!,
            smartConnectSelector = smartConnectSelector!!
        )

        // The binding wraps only the root, bluetooth and the two toggles; the other views are
        // found by id where used. The root cast requires the layout's top element to be a
        // ConstraintLayout.
        return rootView
    }
    override fun onDetach() {
        // Only onAttach sets this again, so it is kept while the view alone is recreated.
        searchHelper = null
        super.onDetach()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Connection callbacks can still arrive after this, but the binding-based ones then do
        // nothing.
        binding =null

        // The referent is cleared as well as the field, so any holder of the same WeakReference
        // sees null too.
        instance?.clear()
        instance = null
    }


    // maps a language ordinal to the branch used for its strings
    private object LanguageIndexMap {
        /**
         * The array needs at least four slots for these writes. Any slot not written stays 0,
         * which matches no branch in onViewCreated and so also gives the _fa strings.
         */
        val indexMap = IntArray(EnumMapper.values(4).size).apply {
            this[0] = 1
            this[1] = 2
            this[3] = 3
            this[2] = 4

        }
    }

    override fun onPause() {
        super.onPause()
        // searchHelper is null after onDetach, so a pause after detach calls nothing.
        searchHelper?.stopReceiver()

    }

    override fun onResume() {
        super.onResume()
        // What onPause stopped is registered again.
        if (searchHelper != null)
            // Registration goes through the shared BluetoothA2dpManager, not through searchHelper,
            // and is skipped when onAttach left searchHelper null.
            BluetoothSearchFragment.bluetoothHelperRef.get()?.registerConnectionReceiver()
    }



}
