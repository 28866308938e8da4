/*
 * Drives screen mirroring to a USB accessory or over Wi‑Fi, and coordinates the projection
 * consent, the bound MediaProjectionService3 and the Wi‑Fi cast service. onCreate installs a
 * shared Handler whose callback is this activity, then posts message 0 with the saved state;
 * handleMessage restores consent and starts the services, or asks for write-settings access.
 * Binding the projection service registers it as a sink on the accessory transport and sends it a
 * query and the screen size. Message 100 stores Wi‑Fi video info and then asks for capture, which
 * needs resultCode and resultData from the consent launcher. The mirroring flags pick how
 * stopMirroring and onDestroy tear the session down.
 */
package com.solverio.ilink.server.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.hardware.usb.UsbManager
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.PersistableBundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Surface
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import app.adapter.ActionClickListener
import app.bluetooth.MessageDialog
import log.Logger
import app.mirror.MirrorCallbacks
import app.network.AppConstants
import app.settings.SettingsResultCallback
import app.transport.AccessoryTransport
import app.transport.Transport
import app.ui.CallbackAdapter
import app.usb.UsbAccessoryManager
import com.example.idrivemodule.activities.UiActivity
import com.solverio.ilink.server.R
import com.solverio.ilink.server.ServerApp
import com.solverio.ilink.server.services.MediaProjectionService3
import com.solverio.ilink.server.services.ScreenCastServiceWifi
import kotlin.system.exitProcess

class ServerActivity : UiActivity(), MirrorCallbacks,
    MediaProjectionService3.ServiceListener,
    Application.ActivityLifecycleCallbacks, Handler.Callback {
    /**
     * Projection consent data; startCastService copies it into videoInfo under "RESULT_DATA", and
     * it is saved and restored under "result_data".
     */
    @JvmField
    var resultData: Intent? = null
    private var mediaProjectionManager: MediaProjectionManager? = null
    /**
     * True while mirroring goes over USB; it makes message 100 skip Wi‑Fi capture and makes
     * stopMirroring take its USB branch.
     */
    @JvmField
    var usbMirroring: Boolean = false
    /**
     * Set only after startCastService succeeds in requestWifiCapture; cleared by message 101 and
     * onDestroy.
     */
    private var wifiMirroring: Boolean = false
    /**
     * Wi‑Fi stream parameters from message 100. While it is null, requestWifiCapture does nothing
     * and onUsbSinkStopped goes straight to stopMirroring.
     */
    private var videoInfo: Bundle? = null
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; initializeService does
     * nothing while it is null.
     */
    @JvmField
    var mediaProjectionService: MediaProjectionService3? = null
    private lateinit var usbManager: UsbManager

    /**
     * Built in onCreate from the launching intent; it stays null if building throws, which turns
     * the USB paths into no-ops.
     */
    private var usbAccessoryManager: UsbAccessoryManager? = null

    /**
     * Guards startUsbService against a second bind, and lets onDestroy unbind only a live
     * connection.
     */
    private var serviceBound = false
    private var serviceInitialized = false
    /**
     * Starts at 1, which is neither Activity.RESULT_OK (-1) nor RESULT_CANCELED (0).
     * requestConfirmation therefore prompts, and requestWifiCapture prompts while resultData is
     * still null.
     */
    @JvmField
    var resultCode = 1
    /**
     * Launches the system screen-capture consent screen, and its result goes to CallbackAdapter.
     */
    private val captureLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CallbackAdapter(this)
    )
    /**
     * Launches the write-settings permission screen, and its result goes to
     * SettingsResultCallback.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SettingsResultCallback(this)
    )

    override fun setupContent() {
    }

    override fun refreshContent() {
    }

    override fun onError() {
        // Re-prompts for consent only if the current resultCode is not RESULT_OK.
        requestConfirmation("Screen Cast Permission")
    }

    /*
    * Request Cast Permission Confirmation .
    * */
    fun requestConfirmation(type: String) {
        Logger.info("Requesting confirmation [$type] --> $resultCode")
        // With resultCode 1 or 0 the consent screen opens; with RESULT_OK (-1) nothing happens. If
        // the projection manager is null, nothing is launched either.
        if (resultCode != Activity.RESULT_OK) {
            mediaProjectionManager?.createScreenCaptureIntent()?.let { captureIntent ->
                captureLauncher.launch(captureIntent)
            }
        }
    }


    /*Transport ready to start mirroring we can setup to service*/
    override fun onUsbTransportReady(transport: AccessoryTransport) {
        Logger.info("startMediaProjectionService %s", transport.label)
        // Set before the service is set up. It is reset only when there is no accessory manager,
        // so it stays true if no transport can be opened.
        usbMirroring = true
        usbAccessoryManager?.let {
            // Reuses an open transport, or else opens one and reads it again. If both are null,
            // nothing is initialized.
            val existing = it.transport
            if (existing != null) {
                initializeService(existing)
            } else {
                it.ensureTransport()
                val opened = it.transport
                if (opened != null) {
                    initializeService(opened)
                }
            }
        } ?: run {
            usbMirroring = false
            Logger.info("startMediaProjectionService mUsbAccessoryManager is  null")
        }
    }
    /*
    * This Method Should Ready To Start Streaming
    * */
    private fun initializeService(transport: Transport) {
        // Both onUsbTransportReady and onServiceConnected call this, so whichever of them runs
        // once the service and transport both exist performs the setup.
        mediaProjectionService?.let {
            it.transport = transport
            // Fixed sink id 2. It is registered in transport.sinks under transport.lock, and
            // onServiceDisconnected removes the same id.
            val sinkId = 2
            it.sinkId = sinkId
            Transport.setCurrentId(sinkId)
            synchronized(transport.lock) {
                transport.sinks.put(sinkId, it)
            }

            Logger.info(" Sending MSG_QUERY To Start.")
            it.sinkAvailable = false
            // configBuffer is shared with the service. clear, putInt and flip leave 4 bytes (the
            // sink id) between position 0 and the limit for send.
            synchronized(it) {
                it.configBuffer.clear()
                it.configBuffer.putInt(sinkId)
                it.configBuffer.flip()
                // 5: query message
                it.transport?.send(5, it.configBuffer)
            }

            if (it.transport != null) {
                // getRealMetrics gives the full display size. The buffer then holds 8 bytes, width
                // then height, for example 1080 and 2400.
                val screenInfo = DisplayMetrics()
                if (it.windowManager == null) {
                    it.windowManager = it.getSystemService(WINDOW_SERVICE) as WindowManager
                }
                it.windowManager!!.defaultDisplay.getRealMetrics(screenInfo)
                it.configBuffer.clear()
                it.configBuffer.putInt(screenInfo.widthPixels)
                it.configBuffer.putInt(screenInfo.heightPixels)
                it.configBuffer.flip()
                // 1: screen size message
                val result = it.transport!!.send(1, it.configBuffer)
                // A failed send is not logged or retried, and setup carries on.
                if (result) {
                    Logger.info(
                        " Sending MSG_QUERY To Start Is Success. %s,%s",
                        screenInfo.widthPixels,
                        screenInfo.heightPixels
                    )
                }
            }
            // Set whenever a bound service exists, whatever the two sends returned.
            serviceInitialized = true

        }
        Logger.info("initializeService --> $serviceInitialized ,$transport")
    }

    override fun stopMirroring() {
        Logger.info(
            "Stop Media Projection Service :: USB Mode %s / Wifi Mode %s",
            usbMirroring,
            wifiMirroring
        )
        // The USB branch stops the encoder and marks the sink unavailable, then exits through
        // onBackPressed. The Wi‑Fi branch removes the whole task. If neither flag is set, nothing
        // happens.
        if (usbMirroring) {
            usbMirroring = false
            mediaProjectionService?.let {
                it.stopEncoder()
                it.clearSinkAvailable()
            }
            if (!exitOnBack) {
                // With exitOnBack true, onBackPressed finishes at once instead of showing the
                // press-again toast.
                exitOnBack = true
            }
            onBackPressed()
        } else if (wifiMirroring) {
            finishAndRemoveTask()
        }
    }




    /*Call Aga activity result launcher to Request Settings Permission .*/
    private fun requestWriteSettingsPermission() {
        // The write-settings screen is opened only from API 23; on older versions nothing is
        // launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val settingsIntent = Intent(
                Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:$packageName")
            )
            settingsLauncher.launch(settingsIntent)
        }
    }

    /*
    * Called To Start Service only. Start Rely on Bundler Object
    * contain Video info Param. Also Media Projection Result and Code.*/
    private fun startCastService(): Boolean {
        // Returns true only when secondaryHandler exists and accepted message 239. Consent is
        // written into the stored videoInfo bundle itself, and a null videoInfo sends a message
        // with no data.
        var started = false
        ServerApp.instance.secondaryHandler?.let { secondaryHandler ->
            val msg = Message()
            Logger.info("Starting Cast Service Video Info $videoInfo")
            videoInfo?.let { vInfo ->
                vInfo.putInt("RESULT_CODE", resultCode)
                vInfo.putParcelable("RESULT_DATA", resultData)
            }
            msg.data = videoInfo
            // 239: start cast service
            msg.what = 239
            started = secondaryHandler.sendMessage(msg)
        } ?: run {
            Logger.info("Handler Is Null...")
            // With no handler, consent is reset to RESULT_CANCELED and null, so the next
            // requestWifiCapture prompts again.
            resultCode = Activity.RESULT_CANCELED
            resultData = null
        }
        return started
    }
    /*
    * Starts The USB Service And The Wifi Cast Service In Foreground.
    * */
    @Suppress("DEPRECATION")
    private fun startWifiService() {
        // The steps run in order: open the transport, start and bind the projection service, then
        // start the Wi‑Fi service. An exception is printed and swallowed, so the remaining steps
        // are skipped.
        try {
            usbAccessoryManager?.ensureTransport()
            startUsbService()
            val wifiIntent = Intent(this, ScreenCastServiceWifi::class.java)

            wifiIntent.action = "START_FOREGROUND_ACTION"
            startService(wifiIntent)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
  * Request Project Capture If Has Mandatory Param . */
    fun requestWifiCapture() {
        // Without video info from message 100 there is nothing to capture.
        videoInfo ?: return

        // For example, resultCode 1 with resultData null prompts for consent; resultCode -1 with
        // data present starts the cast.
        if (resultCode == Activity.RESULT_CANCELED || resultData == null) {
            requestConfirmation("startCaptureScreenWifi")
        } else {
            Logger.info("startServiceWifi  $resultCode")
            // The accessibility dialog appears only after the cast message was queued.
            if (startCastService()) {
                wifiMirroring = true
                val builder = AlertDialog.Builder(this)
                val inflater = layoutInflater
                @SuppressLint("InflateParams") val dialogView =
                    inflater.inflate(R.layout.dialog_accessibility, null)
                builder.setView(dialogView)
                val dialog: Dialog = builder.create()
                val descriptionDialog =
                    dialogView.findViewById<TextView>(R.id.description_dialog)
                val no = dialogView.findViewById<Button>(R.id.no_btn)
                val yes = dialogView.findViewById<Button>(R.id.yes_btn)
                var description = getString(R.string.accessibility_description)
                // Inserts the app name into the placeholder of the accessibility description.
                description = String.format(description, getString(R.string.app_name))
                descriptionDialog.text = description
                yes?.setOnClickListener(ActionClickListener(dialog, this, 3))
                no?.setOnClickListener(app.settings.language.ActionClickListener(dialog, 6))
                // Back presses and outside touches do not close the dialog, so only the button
                // listeners, which are given the dialog, can close it.
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }

    /*Resolving USB Requests If This Service Is Bound Then Skip Else Start Service Then Call Before*/
    private fun startUsbService() {
        // Once bound, the connection already ran initializeService, so a second start or bind is
        // skipped.
        if (serviceBound) {
            Logger.info("Usb Service Is Bound --> $serviceInitialized")
            return
        }
        Logger.info("Start Service Usb...")
        val serviceIntent = Intent(this, MediaProjectionService3::class.java)
        serviceIntent.action = "START_FOREGROUND_ACTION"
        // The service is started before it is bound, so it keeps running as a started service;
        // BIND_AUTO_CREATE creates it if needed.
        startService(serviceIntent)
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /*
    * Called After Success Bind To Media Projection Service.
    * Initiate Streaming Mode Over USB
    * */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            mediaProjectionService =
                (service as MediaProjectionService3.ServiceBinder).service.apply {
                    listener = this@ServerActivity
                }
            usbAccessoryManager?.let {
                val existing = it.transport
                if (existing != null) {
                    initializeService(existing)
                } else {
                    it.ensureTransport()
                    val opened = it.transport
                    if (opened != null) {
                        initializeService(opened)
                    }
                }
            }

            // Marked bound only after initialization was attempted.
            serviceBound = true
            Logger.info("onServiceConnected --> $serviceInitialized ,${className}")
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Tears down in order: stop the encoder, release the projection, mark the sink
            // unavailable, drop the sink id from transport.sinks under the lock, then stop the
            // service and forget it.
            serviceBound = false
            mediaProjectionService?.let { projectionService ->
                projectionService.stopEncoder()
                projectionService.releaseProjection()
                projectionService.clearSinkAvailable()
                projectionService.updateState("stop")
                projectionService.transport?.let { transport ->
                    val sinkId = projectionService.sinkId
                    Transport.setCurrentId(sinkId)
                    synchronized(transport.lock) {
                        transport.sinks.remove(sinkId)
                    }
                    Logger.info("Unregister Service Callback ... ")
                }
                projectionService.stopSelf()
            }
            mediaProjectionService = null
            Logger.info("onServiceDisconnected --> $name ,$serviceBound")
        }
    }




    @SuppressLint("WrongConstant")
    override fun openApp(packageName: String) {
        // Screen rotation is changed only while mirroring is active; the target app is launched
        // either way.
        if (ServerApp.instance.mirroringState.get()) {
            if ("" == "ir.balad") {
                if (AppConstants.canWriteSettings(this)) {
                    Settings.System.putInt(
                        contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION, 0
                    )
                    Settings.System.putInt(contentResolver, Settings.System.USER_ROTATION, Surface.ROTATION_0)
                }
            } else {
                // With WRITE_SETTINGS granted, auto-rotation is turned off and rotation is fixed
                // at ROTATION_90. Without it, the permission screen opens and rotation is left
                // alone.
                var hasWriteSettings = false
                if (AppConstants.canWriteSettings(this)) {
                    Settings.System.putInt(
                        contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION, 0
                    )
                    hasWriteSettings = true
                    Settings.System.putInt(contentResolver, Settings.System.USER_ROTATION, Surface.ROTATION_90)
                }
                if (!hasWriteSettings) {
                    requestWriteSettingsPermission()
                }
            }
        }
        // Packages without a launch intent are silently ignored.
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            startActivity(it)
        }
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        // Created only if absent, before super.onCreate, with this activity as its
        // Handler.Callback, so messages 0, 100, 255, 101 and 3069 reach handleMessage.
        ServerApp.instance.let {
            if (it.activityHandler == null) {
                it.activityHandler = Handler(this@ServerActivity)
            }
        }

        super.onCreate(savedInstanceState)
        ServerApp.instance.registerActivityLifecycleCallbacks(this)
        usbManager = getSystemService(USB_SERVICE) as UsbManager
        mediaProjectionManager =
            getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

        // On first creation the manager is built from the launching intent; otherwise the existing
        // manager handles the intent.
        if (usbAccessoryManager == null) {
            try {
                val builder = UsbAccessoryManager.Builder(this)
                builder.usbManager = usbManager
                builder.context = this
                usbAccessoryManager = builder.build(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            usbAccessoryManager!!.handleIntent(intent)
        }


        // 0: start message, carries the saved state
        val message = ServerApp.instance.activityHandler.obtainMessage(0)
        message.data = savedInstanceState
        ServerApp.instance.activityHandler.sendMessageDelayed(message, 200)
        // Zero resource ids turn off the transition animation.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        Logger.info("Released All Recourse. ")
        // Consent goes back to its initial 1 and null, so a new instance prompts again.
        resultCode = 1
        resultData = null
        usbMirroring = false
        wifiMirroring = false
        // Stops the accessory manager and unregisters its receiver. Unregister failures are only
        // logged, and the manager is dropped either way.
        usbAccessoryManager?.let {
            it.stop()
            try {
                if (it.receiver != null) {
                    it.context.unregisterReceiver(it.receiverCallback)
                }
                it.receiver = null
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        usbAccessoryManager = null

        // When the app reports its service is not ready, the Wi‑Fi cast is stopped through message
        // 191. From API 24 the service is sent a STOP_FOREGROUND_ACTION intent; below that it is
        // stopped directly.
        if (!ServerApp.instance.isServiceReady()) {
            ServerApp.instance.secondaryHandler?.let {
                val message = it.obtainMessage()
                message.obj = "Released All Recourse From Server Activity"
                // 191: stop wifi cast service
                message.what = 191
                it.sendMessage(message)
            }
            val wifiIntent = Intent(this, ScreenCastServiceWifi::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wifiIntent.action = "STOP_FOREGROUND_ACTION"
                startService(wifiIntent)
            } else {
                stopService(wifiIntent)
            }
        }
        serviceInitialized = false
        val projectionIntent = Intent(this, MediaProjectionService3::class.java)
        projectionIntent.action = "STOP_FOREGROUND_ACTION"
        startService(projectionIntent)
         // Unbinds only a live connection, and errors are ignored.
         if (serviceBound) {
            try {
                unbindService(serviceConnection)
                serviceBound = false
            } catch (e: Exception) {
            }
        }
        Logger.info("onDestroy End")
        val intent = Intent("com.solverio.ilink.server.SmartLink.ACTION_EXIT_APP").apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        sendBroadcast(intent)
        try {
            super.onDestroy()
        } catch (e: Exception) {/* Do Nothing*/
        }
        // Ends with a forced close of the app after the exit broadcast.
        ServerApp.forceClose("ServerActivity::onDestroy")
    }






    override fun onUsbSinkStopped() {
        Logger.info("Received USB Sink Stop Event")
        // If Wi‑Fi info exists, mirroring moves to the Wi‑Fi cast and returns on success.
        // usbMirroring is cleared first, so a failed hand-off reaches stopMirroring with only the
        // Wi‑Fi branch open.
        if (videoInfo != null) {
            usbMirroring = false
            if (startCastService()) {
                return
            }
            Logger.info("Send Stop Event To Media Projection Service. Activity Handler is Null.")
        } else {
            Logger.info("Send Stop Event To Media Projection Service. ")
        }
        stopMirroring()
    }


    override fun handleMessage(msg: Message): Boolean {
        // Returns false in every case, so the Handler's own handleMessage also runs.
        when (msg.what) {
            // start
            0 -> {
                // Uses the same keys as onSaveInstanceState. A bundle without "result_code" yields
                // 0, which is RESULT_CANCELED, so capture will prompt again.
                if (msg.data != null) {
                    @Suppress("DEPRECATION")
                    resultCode = msg.data.getInt("result_code")
                    resultData =
                        msg.data.getParcelable("result_data")
                    Logger.info("On Create. savedInstanceState != null")
                }
                // Starts the services only when the accessibility service is on; otherwise it asks
                // for write-settings access.
                if (AppConstants.isAccessibilityServiceOn(this)) {
                    startWifiService()
                } else {
                    requestWriteSettingsPermission()
                }
            }
            // video info resolved by the RTP service
            100 -> {
                videoInfo = msg.data
                Logger.info("RTP Service Resolved This Info : $videoInfo")
                // Wi‑Fi capture is requested 1000 ms later, and only while USB mirroring is off.
                if (!usbMirroring) {
                    ServerApp.instance.activityHandler.postDelayed({
                        requestWifiCapture()

                    }, 1000)
                } else {
                    Logger.info("Detect Usb Mirroring Is Active Then Do No Things.")
                }
            }

            // reconnect USB transporter
            255 -> {
                Logger.info("Reconnect USB Transporter Message Received.")
                // After 2000 ms it asks for consent, then marks USB mirroring active; the flag is
                // set even if no prompt opens because consent is already RESULT_OK.
                ServerApp.instance.activityHandler.postDelayed(
                    {
                        // try to start streaming.
                        requestConfirmation("startCaptureScreenUsb")
                        usbMirroring = true
                    }, 2000
                )
            }
            // RTP service disconnected
            101 -> {
                Logger.info("RTP Service Disconnected")
                // Clears the Wi‑Fi state, so later requestWifiCapture calls return early.
                wifiMirroring = false
                videoInfo = null
            }
            // reload activity
            3069 -> {
                // Exits right away, taking the finish path of onBackPressed.
                if (!exitOnBack) {
                    exitOnBack = true
                }
                onBackPressed()
            }
            else -> return false
        }
        return false
    }

    fun showAccessDialog(message: String, callback: (String?) -> Unit) {
        // Button labels follow isPersian(). Accepting passes the dialog input to callback;
        // cancelling ends the process through ExitCallback.
        val exitText = if (isPersian()) "\u062e\u0631\u0648\u062c" else "Exit"
        val accessText = if (isPersian()) "\u0645\u062c\u0648\u0632 \u062f\u0627\u062f\u0646" else "Access"
        MessageDialog.INSTANCE.showDialog(this, message, "", ExitCallback(callback), false, accessText, exitText, true)
    }



    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.info("onActivityCreated \${activity.hashCode()}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.info("onActivityDestroyed (%s)", activity.intent)
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.info("onActivityPaused ${activity.hashCode()}")
        val app = ServerApp.instance
        // Registered on the Application, so this runs for every activity of the app. The pause
        // state is mirrored into the receiver's paused flag.
        app.activityPaused = true
        // The receiver's paused flag follows activityPaused: true on pause, false on resume.
        app.mirrorReceiver?.let { it.paused.lazySet(app.activityPaused) }
    }


    override fun onActivityPreSaveInstanceState(activity: Activity, outState: Bundle) {
        Logger.info("On Save Instance State. ")
        // Writes the same keys that onRestoreInstanceState and message 0 read.
        outState.putParcelable("result_data", resultData)
        outState.putInt("result_code", resultCode)
        outState.putBoolean("connectionType", serviceInitialized)
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.info("onActivityResumed ${activity.hashCode()} ++ : ${android.os.Process.myPid()}")
        val app = ServerApp.instance
        app.activityPaused = false
        app.mirrorReceiver?.let { it.paused.lazySet(app.activityPaused) }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
        Logger.info("onActivitySaveInstanceState \${activity.hashCode()}")
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.info("onActivityStarted  \${activity.hashCode()}")
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.info("onActivityStopped \${activity.hashCode()}")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Logger.info("On Restore Instance State. ")
        // "connectionType" stores serviceInitialized, not a connection type.
        resultCode = savedInstanceState.getInt("result_code")
        resultData =
            savedInstanceState.getParcelable("result_data")
        serviceInitialized =
            savedInstanceState.getBoolean("connectionType")
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // This overload runs only for activities persisted across reboots; the pre-save lifecycle
        // callback writes the same keys in the usual case.
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putParcelable("result_data", resultData)
        outState.putInt("result_code", resultCode)
        outState.putBoolean("connectionType", serviceInitialized)
    }

    override fun onBackPressed() {
        // A first press shows a toast and arms exitOnBack for 2500 ms; a second press within that
        // time stops the app and finishes. Fragments on the back stack are popped first.
        if (exitOnBack) {
            ServerApp.instance.setRunning(false)
            finish()
        } else {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                Toast.makeText(
                    this, "Press Back Again To Exit.",
                    Toast.LENGTH_LONG
                ).show()
                exitOnBack = true
                ServerApp.instance.activityHandler.postDelayed({
                    if (exitOnBack) {
                        exitOnBack = false
                    }
                }, 2500)
            }
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.info("onNewIntent ${intent.action}")
        // Each new intent is forwarded to the accessory manager, if one exists.
        usbAccessoryManager?.handleIntent(intent)
    }


    @Suppress("DEPRECATION")
    class ExitCallback(private val callback: (reason: String?) -> Unit) : MessageDialog.Listener {
        override fun onAccept(input: String?) {
            callback(input)
        }
        override fun onCancel() {
            exitProcess(0)
        }
    }

    companion object {
        const val UNSET = 0
    }


}
