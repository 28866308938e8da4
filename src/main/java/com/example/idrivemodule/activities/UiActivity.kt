/*
 * Hosts the head-unit interface. A ViewPager2 holds the home pages, and pushFragment or
 * addDialFragment stack the other screens in R.id.fragmentPlaceHolder. onCreate measures the
 * screen, installs the pager and receiver, and loads apps, contacts and, when allowed, the music
 * library. Permission requests fan back through onRequestPermissionsResult, which resumes the
 * screen or action that needed them. Music playback goes through a MediaBrowserCompat connection
 * to BackgroundAudioService, and each playback-state change is stored in playbackState before a
 * refresh broadcast is sent.
 */
package com.example.idrivemodule.activities

import android.Manifest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.adapter.BackgroundTask
import app.adapter.DispatchTask
import app.adapter.FragmentPagerAdapter
import app.favorites.AppConfig
import app.favorites.FavoritesManager
import app.idrive.IDriveApplication
import app.idrive.UiBroadcastReceiver
import app.menu.MenuItemCache
import app.music.BaseFragment
import app.music.CallFragment
import app.music.DialFragment
import app.music.OtherApplicationsFragment
import app.permission.PermissionRequest
import app.ui.BluetoothFragment
import app.ui.ClickHandler
import app.ui.FirstPageFragment
import app.ui.NavigationFragment
import app.ui.SettingsFragment
import app.util.DeviceUtils
import com.example.idrivemodule.Services.BackgroundAudioService
import com.solverio.ilink.server.R
import com.thecode.aestheticdialogs.AestheticDialog
import java.util.Locale

/**
 * Host of the head-unit screens: the three home pages in a pager, and R.id.fragmentPlaceHolder
 * above them, where the other screens are pushed with a back-stack entry. Refresh broadcasts
 * reach every shown fragment through BaseFragment.setTitle(action).
 */
open class UiActivity : AppCompatActivity(), UiBroadcastReceiver.UiBroadcastReceiverCallback {

    /**
     * The distinct values let onRequestPermissionsResult route each answer; this class itself
     * requests only with REQUEST_PHONE and REQUEST_STORAGE.
     */
    companion object {
        const val REQUEST_BLUETOOTH_CONNECT = 666
        const val REQUEST_BLUETOOTH_SCAN = 777
        const val REQUEST_FINE_LOCATION = 888
        const val REQUEST_PHONE = 999
        const val REQUEST_STORAGE = 1000
    }

    /** "Press back again to exit" is pending. */
    var exitOnBack = false

    /** A dialog of this activity is showing; DispatchTask kind 3 clears it. */
    @JvmField
    var dialogShowing = false

    /** Last state of the music service's session, as PlaybackStateCompat.STATE_*. */
    var playbackState = PlaybackStateCompat.STATE_NONE

    /** The shortcut manager screen, made on its first opening. */
    var shortcutFragment: Fragment? = null

    var receiver: UiBroadcastReceiver? = null
    var mediaBrowser: MediaBrowserCompat? = null
    var mediaController: MediaControllerCompat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The home page sizes its cards from the screen.
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealSize(IDriveApplication.screenSize)
        setContentView(R.layout.activity_ui)
        // Must follow setContentView, because it looks up R.id.uiRoot and would fail on a null
        // view before the layout exists.
        applyBackgroundColor()
        findViewById<ViewPager2>(R.id.homePager).adapter = FragmentPagerAdapter(this)
        receiver = UiBroadcastReceiver(this)
        // the launchable apps the app picker offers
        BackgroundTask(this, 1).run()
        loadPhoneContacts()
        // the music library (the scan waits for its thread to end)
        if (checkReadStorage(false)) {
            // Called with false, so this only checks the permission and never prompts; a later
            // grant under REQUEST_STORAGE binds instead.
            FavoritesManager.INSTANCE.bindMedia(this)
        }
    }

    override fun onDestroy() {
        receiver?.let { unregisterReceiver(it) }
        receiver = null
        // The callback is removed before disconnecting, so no playback change reaches a destroyed
        // activity.
        mediaController?.unregisterCallback(controllerCallback)
        mediaBrowser?.disconnect()
        super.onDestroy()
    }

    override fun onBroadcastAction(message: String) {
        // Only fragments added directly to this activity's manager are reached; child fragments
        // are not walked.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is BaseFragment) {
                fragment.setTitle(message)
            }
        }
    }

    override fun onIncomingMessage(title: String, message: String, pkg: String) {
        AestheticDialog.Builder(this).setTitle(title).setMessage(message).show()
    }

    /** Colour theme 2 is dark. */
    fun applyBackgroundColor() {
        val dark = AppConfig.getInstance().appColorTheme == 2
        findViewById<android.view.View>(R.id.uiRoot).setBackgroundColor(
            ContextCompat.getColor(this, if (dark) R.color.background_color_dark else R.color.background_color_light)
        )
    }

    fun isPersian(): Boolean = AppConfig.instance.language == 1

    /**
     * Empty in this class; subclasses override it.
     */
    open fun setupContent() {
    }

    open fun refreshContent() {
    }

    open fun openApp(packageName: String) {
        // Does nothing when the package has no launch intent.
        packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
    }

    /**
     * The tag is both the fragment tag and the back-stack name, so for example
     * findFragmentByTag("BLUETOOTH_TAG") finds a screen pushed with that tag, and Back restores
     * the previous screen.
     */
    private fun pushFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentPlaceHolder, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    /** The chooser of the default navigation app. */
    fun showDialogFragment() {
        // Passes false here, where the slot-4 shortcut passes true.
        NavigationFragment.newInstance(false).show(supportFragmentManager, "dialog")
    }

    fun showMenuFragment() {
        pushFragment(SettingsFragment(), "MENU_TAG")
    }

    /** The phone's contacts that the pickers and the dial pad list, read once as the shortcut manager reads them. */
    fun loadPhoneContacts() {
        val app = application as IDriveApplication
        // Nothing happens without the contacts permission. A list that is still empty, for example
        // on a phone with no contacts, is read again on every call.
        if (DeviceUtils.canReadContacts(this) && app.phoneContacts.isEmpty()) app.reloadPhoneContacts()
    }

    fun showCallScreen() {
        loadPhoneContacts()
        // The weak reference reuses a CallFragment that is still alive and otherwise builds and
        // records a new one, without the cache keeping it alive.
        val fragment = CallFragment.instance?.get() ?: CallFragment().also { CallFragment.instance = java.lang.ref.WeakReference(it) }
        pushFragment(fragment, "CALL_TAG")
    }

    fun replaceWithDialFragment() {
        // Replaces the current screen in the placeholder, unlike addDialFragment, which leaves the
        // screen underneath.
        pushFragment(DialFragment.getInstance(), "DIAL_TAG")
    }

    /** The dial pad over the call screen. */
    fun addDialFragment() {
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentPlaceHolder, DialFragment.getInstance(), "DIAL_TAG")
            .addToBackStack("DIAL_TAG")
            .commit()
    }

    /** The contact picker (contacts true) or app picker for slot request.slot. */
    fun showSelectorFragment(request: PermissionRequest, contacts: Boolean) {
        pushFragment(OtherApplicationsFragment.newInstance(true, request.slot, contacts), "SELECTOR_TAG")
    }

    fun openMusicScreen() {
        startActivity(Intent(this, MusicActivity::class.java))
    }

    private fun granted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Asks for the phone and contacts permissions that are missing; true when the phone ones are
     * granted.
     */
    fun checkRequiredPermissions(): Boolean {
        // Requests phone and contacts permissions together, but only the phone ones decide the
        // result. With phone granted and contacts denied, it requests contacts and still returns
        // true. Below Android 6, permissions are granted at install, so missing stays empty.
        val missing = (AppConfig.phonePermissions + AppConfig.contactsPermissions).filter { !granted(it) }
        if (missing.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(missing.toTypedArray(), REQUEST_PHONE)
        }
        return AppConfig.phonePermissions.all { granted(it) }
    }

    /** True when the phone and the contacts permissions are all granted. */
    fun checkSecondaryPermission(): Boolean =
        (AppConfig.phonePermissions + AppConfig.contactsPermissions).all { granted(it) }

    fun checkReadStorage(request: Boolean): Boolean {
        // From Android 13, audio access uses READ_MEDIA_AUDIO instead of READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
        if (granted(permission)) return true
        // With request false, a missing permission just returns false without a prompt.
        if (request && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(permission), REQUEST_STORAGE)
        }
        return false
    }

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // A null state is stored as STATE_NONE, and every change, even a repeated one, sends a
            // refresh.
            playbackState = state?.state ?: PlaybackStateCompat.STATE_NONE
            UiBroadcastReceiver.sendRefresh()
        }
    }

    /**
     * Plays or pauses the music service; the first call connects to it and then plays.
     */
    fun startPlaybackOrBrowse() {
        // Three states: with a controller, the tap toggles play and pause; with only a browser, a
        // connection is pending and the tap is dropped; with neither, it connects and plays in
        // onConnected. For example, from STATE_PAUSED a tap calls play.
        val controller = mediaController
        if (controller != null) {
            if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
                controller.transportControls.pause()
            } else {
                controller.transportControls.play()
            }
            return
        }
        if (mediaBrowser != null) return
        mediaBrowser = MediaBrowserCompat(this, ComponentName(this, BackgroundAudioService::class.java),
            object : MediaBrowserCompat.ConnectionCallback() {
                override fun onConnected() {
                    // Read again from the field, because onConnectionFailed or onDestroy may have
                    // changed it.
                    val browser = mediaBrowser ?: return
                    val connected = MediaControllerCompat(this@UiActivity, browser.sessionToken)
                    mediaController = connected
                    connected.registerCallback(controllerCallback)
                    // Takes the current state now, because the callback fires only on later
                    // changes.
                    playbackState = connected.playbackState?.state ?: PlaybackStateCompat.STATE_NONE
                    connected.transportControls.play()
                }

                override fun onConnectionFailed() {
                    // Clearing the browser lets the next tap try to connect again.
                    mediaBrowser = null
                }
            }, null)
        // The field was assigned just above on this thread.
        mediaBrowser!!.connect()
    }

    /** Mutes or unmutes the music stream. */
    fun toggleMute() {
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // Below Android 6 the mute state cannot be queried, so the stream is always muted there.
        // With flags 0, no volume panel is shown.
        val direction = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) AudioManager.ADJUST_UNMUTE else AudioManager.ADJUST_MUTE
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0)
    }

    /**
     * A recognised phrase naming a home card (navigation, music, call) taps that card.
     */
    fun handleVoiceResults(matches: ArrayList<String>) {
        // Does nothing unless a FirstPageFragment is among the activity's fragments.
        val page = supportFragmentManager.fragments.firstOrNull { it is FirstPageFragment } as FirstPageFragment? ?: return
        for (phrase in matches) {
            // Lowercases the phrase and removes spaces, so "Open Map" becomes "openmap", which
            // contains "map".
            val spoken = phrase.lowercase(Locale.getDefault()).replace(" ", "")
            val title = when {
                // Checks run in order, so a phrase containing both "map" and "music" selects
                // navigation. The escaped literals are further keywords for the same cards.
                spoken.contains("navigation") || spoken.contains("map") || spoken.contains("\u0645\u0633\u06cc\u0631") || spoken.contains("\u0646\u0642\u0634\u0647") -> "NAVIGATION_ITEM_MENU"
                spoken.contains("music") || spoken.contains("\u0645\u0648\u0632\u06cc\u06a9") || spoken.contains("\u0622\u0647\u0646\u06af") -> "MUSIC_ITEM_MENU"
                spoken.contains("call") || spoken.contains("\u062a\u0645\u0627\u0633") -> "CALL_ITEM_MENU"
                else -> continue
            }
            // Looks in menu page 1. A phrase whose card is absent moves on to the next phrase, and
            // the first phrase that taps a card ends the loop.
            val item = MenuItemCache.getInstance().getMenuItems(1).firstOrNull { it.title == title } ?: continue
            page.onItemSelected(item)
            return
        }
    }

    /** Location is off: offer the location settings. */
    fun showGpsDisabledDialog() {
        // The flag keeps a second dialog from stacking on this one; dismissing the dialog runs
        // DispatchTask kind 3, and runOnUiThread on the main thread runs it at once.
        if (dialogShowing) return
        dialogShowing = true
        AlertDialog.Builder(this)
            .setMessage(if (isPersian()) R.string.gps_disabled_fa else R.string.gps_disabled_en)
            .setPositiveButton(if (isPersian()) R.string.yes_fa else R.string.yes_en) { _, _ ->
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton(if (isPersian()) R.string.no_fa else R.string.no_en, null)
            .setOnDismissListener { runOnUiThread(DispatchTask(this, 3)) }
            .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as from a cancelled request, counts as denied.
        val allGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            // Scanning goes on from where the Bluetooth screen's scan card stopped.
            REQUEST_BLUETOOTH_SCAN, REQUEST_FINE_LOCATION -> if (allGranted) {
                val bluetooth = supportFragmentManager.findFragmentByTag("BLUETOOTH_TAG") as BluetoothFragment?
                bluetooth?.view?.let { ClickHandler(bluetooth, 1).onClick(it) }
            }
            // BluetoothToggleHandler already retries the toggle after its delay.
            REQUEST_BLUETOOTH_CONNECT -> {
            }
            // Checks the full phone and contacts set rather than this answer alone, so the call
            // screen opens only once both are held.
            REQUEST_PHONE -> if (checkSecondaryPermission()) showCallScreen()
            REQUEST_STORAGE -> if (allGranted) FavoritesManager.INSTANCE.bindMedia(this)
        }
    }
}
