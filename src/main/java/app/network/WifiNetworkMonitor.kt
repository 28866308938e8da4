/*
 * Tracks whether the default network is available and the Wi-Fi hotspot state for an attached
 * host. register() hooks networkCallback into ConnectivityManager and hotspotReceiver into hotspot
 * state broadcasts, and unregister() removes both, guarded by the registered flag. Network gains
 * and losses go out to every non-null entry in listeners. Hotspot broadcasts instead act on the
 * host directly: they flip its hotspotEnabled flag and start or stop its stream thread. host and
 * listeners are public mutable fields, and events that arrive while host is null are only logged.
 */
package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import com.solverio.ilink.server.services.ScreenCastServiceWifi
import log.Logger

class WifiNetworkMonitor(context: Context) {

    /**
     * The same context registers and unregisters the receiver, because a receiver has to be
     * unregistered on the context it was registered with.
     */
    val context: Context = context

    /**
     * Set only after both registrations in register() and cleared in unregister(). It turns
     * unregister() into a no-op when nothing is registered, because unregistering an unknown
     * receiver or callback throws IllegalArgumentException.
     */
    var registered = false


    /**
     * hotspotReceiver casts this to ScreenCastServiceWifi, so any other HotspotHost implementation
     * throws ClassCastException on the first disabled or enabled broadcast.
     */
    var host: HotspotHost? = null
    interface HotspotHost {

    }

    interface ConnectivityListener {
        fun onConnected()
        fun onDisconnected()
    }

    /**
     * Entries may be null; the callbacks skip them through safe calls.
     */
    var listeners = arrayListOf<ConnectivityListener?>()
    /**
     * Starts false and stays false until the first callback. It becomes true after onAvailable and
     * false after onLost.
     */
    var networkAvailable = false

    val networkCallback = object : ConnectivityManager.NetworkCallback() {

        // The flag is set to true just before the loop, so each non-null listener receives
        // onConnected.
        override fun onAvailable(network: Network) {
            networkAvailable = true
            for (listener in listeners) {
                if (networkAvailable) {
                    listener?.onConnected();
                } else {
                    listener?.onDisconnected()
                }
            }
        }

        // This mirrors onAvailable. The flag is cleared first, so each non-null listener receives
        // onDisconnected.
        override fun onLost(network: Network) {
            networkAvailable = false
            for (listener in listeners) {
                if (networkAvailable) {
                    listener?.onConnected();
                } else {
                    listener?.onDisconnected()
                }
            }
        }

        // This only logs. Listeners are not told, and networkAvailable keeps its value.
        override fun onUnavailable() {
            Logger.debug("onUnavailable")
        }
    }

    fun register() {
        val cm: ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The builder is built and used only on the pre-N branch, where it goes to
        // registerNetworkCallback with no extra settings.
        val request = NetworkRequest.Builder()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the callback follows whichever network the system uses as its
            // default.
            cm.registerDefaultNetworkCallback(networkCallback);
        } else {
            cm.registerNetworkCallback(request.build(), networkCallback)
        }
        // The hotspot receiver starts and stops the host's stream thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED stops the receiver from getting broadcasts sent by other apps.
            // The flag argument exists only from Android 13 (TIRAMISU), so older versions use the
            // two-argument overload below.
            context.registerReceiver(hotspotReceiver, IntentFilter(apStateAction), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(hotspotReceiver, IntentFilter(apStateAction))
        }

        registered = true
    }

    fun unregister() {
        if (registered) {
            val cm: ConnectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Both removals run only while registered is true, so calling unregister a second time
            // does nothing.
            cm.unregisterNetworkCallback(networkCallback)
            context.unregisterReceiver(hotspotReceiver)
            registered = false

        }


    }


    val wifiStateAction: String = WifiManager.WIFI_STATE_CHANGED_ACTION
    /**
     * This one string is both the receiver's filter and the action compared in onReceive.
     */
    val apStateAction: String = "android.net.wifi.WIFI_AP_STATE_CHANGED"
    val hotspotReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {


            if (intent != null) {
                if (apStateAction.equals(intent.action)) {
                    // A missing extra yields 0, which falls into the disabling case below and only
                    // logs.
                    val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                    // The last digit of the hotspot state tells disabling, disabled or enabled
                    when (wifiState % 10) {
                        // Remainders 2 and 4, and any other value, match no branch and are
                        // ignored.
                        0 -> {
                            Logger.debug("${intent.action} DISABLING-> $wifiState")
                        }
                        1 -> {
                            Logger.debug("${intent.action} DISABLED-> $wifiState")
                            // With no host attached, the state change is only logged.
                            host?.let {
                                it as ScreenCastServiceWifi
                                it.hotspotEnabled = false
                                Logger.debug("hotspotDisabled")
                                it.stopStreamThread()
                            }
                        }
                        3 -> {
                            Logger.debug("${intent.action} ENABLED-> $wifiState")
                            host?.let {
                                it as ScreenCastServiceWifi
                                // The hotspotEnabled flag is set before the stream thread starts,
                                // mirroring the disabled branch, which sets it before stopping.
                                it.hotspotEnabled = true
                                Logger.debug("hotspotEnabled")
                                it.startStreamThread()
                            }
                        }
                    }

                }
            }


        }
    }


    companion object {
        var lastIntent: Intent? = null
    }
}
