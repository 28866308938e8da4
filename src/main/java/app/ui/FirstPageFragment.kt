/*
 * Builds the home page: a clock, a settings icon, an optional voice-command button and a
 * flex-wrapped grid of menu cards taken from page 1 of MenuItemCache. onViewCreated reads language
 * and color theme from AppConfig and applies them. setTitle re-reads both on a refresh broadcast
 * and redraws only what changed. Card clicks come back through the MenuListener methods:
 * onItemSelected opens a feature screen, and onItemAction runs a direct action such as navigating,
 * calling or controlling music. The clock text is computed every time updateClock runs, and each
 * run schedules a TaskRunnable one second later on the clock view.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.GridItemAdapter
import app.favorites.AppConfig
import app.favorites.AppMenuItem
import app.favorites.TaskRunnable
import app.idrive.IDriveApplication
import app.idrive.UiBroadcastReceiver
import app.menu.MenuItemCache
import app.menu.PreferenceStore
import app.music.BaseFragment
import app.menu.MenuListener
import app.settings.language.ScreenActionClickListener
import app.permission.PermissionRequest
import app.util.EnumMapper
import com.airbnb.lottie.LottieAnimationView
import com.example.idrivemodule.Adapters.CustomLayoutManager
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.example.idrivemodule.DataBase.DispatchRunnable
import com.example.idrivemodule.activities.UiActivity
import com.solverio.ilink.server.R
import java.lang.ref.WeakReference
import java.util.Calendar

class FirstPageFragment : BaseFragment(), MenuListener {

    companion object {
        /**
         * Held weakly, so this static field does not keep a destroyed fragment reachable.
         */
        var instance: WeakReference<FirstPageFragment>? = null
    }

    /**
     * Language ordinal to the speech language of the voice command: 1 fa, 2 zh, 3 es, 0 (the
     * rest) en.
     */
    object SpeechLanguageMap {
        /**
         * Slots that are not assigned stay 0, so every other ordinal falls back to English.
         */
        val valueMap = IntArray(EnumMapper.values(4).size).apply {
            this[0] = 1
            this[2] = 2
            this[3] = 3
        }
    }

    lateinit var rootView: View
    var adapter: GridItemAdapter? = null
    /**
     * Only the exact string "VERTICAL" selects the row layout; any other value is treated as
     * horizontal by setupRecycler.
     */
    var orientation = "VERTICAL"
    /**
     * These cache the values last applied, so setTitle can tell whether AppConfig has changed
     * since.
     */
    var colorTheme: Int = 0
    var language: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_first_page, container, false)
        rootView = view
        return view
    }

    override fun onViewCreated(view: View) {
        language = AppConfig.getInstance().appLanguage
        colorTheme = AppConfig.getInstance().appColorTheme
        applyColorTheme()
        applyFont()
        updateClock()
        setupRecycler()
        // When isFromPlayStore is false, the voice button and the image are both hidden but keep
        // their space (INVISIBLE). Otherwise the voice button is shown and the image takes no
        // space (GONE).
        if (!IDriveApplication.isFromPlayStore(mContext)) {
            rootView.findViewById<LottieAnimationView>(R.id.voiceCommand).visibility = View.INVISIBLE
            rootView.findViewById<ImageView>(R.id.iLinkImage).visibility = View.INVISIBLE
        } else {
            rootView.findViewById<LottieAnimationView>(R.id.voiceCommand).visibility = View.VISIBLE
            rootView.findViewById<ImageView>(R.id.iLinkImage).visibility = View.GONE

            rootView.findViewById<LottieAnimationView>(R.id.voiceCommand)
                .setOnClickListener(ScreenActionClickListener(this, 3))
        }
        rootView.findViewById<TextView>(R.id.clock).setOnClickListener(CardClickListener.FIRST_PAGE)
        rootView.findViewById<ImageView>(R.id.settingImg)
            .setOnClickListener(ClickHandler(this, 2))

        setupRecycler()
    }

    /**
     * The meaning of order depends on the card: a navigation entry id, a contact id, or a music
     * sub-action (1 starts playback).
     */
    override fun onItemAction(item: AppMenuItem, order: Int) {
        val activity = mContext as UiActivity
        when (item.title) {
            "NAVIGATION_ITEM_MENU" -> {
                val holder = (mContext.applicationContext as IDriveApplication).entriesById
                // A missing entry means no destination is saved for this slot yet, so a
                // MapFragment is opened to pick one, and its pageType carries the slot number.
                if (holder[order] == null) {
                    val manager = activity.supportFragmentManager
                    val transaction = manager.beginTransaction()
                    val fragment = MapFragment()
                    fragment.pageType = order
                    fragment.listener = null
                    transaction.replace(R.id.fragmentPlaceHolder, fragment, "MAP_TAG")
                    transaction.addToBackStack("MAP_TAG")
                    transaction.commit()
                } else {
                    val pkg = PreferenceStore.getDefaultNavigation(mContext)
                    // For example, latitude 35.7 and longitude 51.4 give "geo:?q=35.7,51.4". That
                    // URI is sent only to the package chosen as the default navigation app.
                    val uri = Uri.parse(
                        "geo:?q="
                                + holder[order]!!.latitude + ','
                                + holder[order]!!.longitude
                    )
                    val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, uri)
                    intent.setPackage(pkg)
                    startActivity(intent)
                }
            }

            "CALL_ITEM_MENU" -> {
                // Nothing happens until the secondary permission check passes.
                if (!activity.checkSecondaryPermission()) return
                val application = mContext.applicationContext as IDriveApplication
                val contacts = application.contactsById
                if (contacts[order] == null) {
                    // An empty map means the contacts have not been loaded yet, so the same action
                    // is retried one second later. A non-empty map without this id means the
                    // contact is unassigned, so a selector is shown for it.
                    if (application.contactsById.isEmpty()) {
                        // contacts are not loaded yet: load them and retry later
                        application.loadContacts()
                        IDriveApplication.getMainHandler().postDelayed(app.adapter.DispatchRunnable(activity, order, 1), 1000L)
                        return
                    }
                    activity.showSelectorFragment(PermissionRequest(order), true)
                    return
                }
                // Without the CALL_PHONE grant the action is dropped silently, because ACTION_CALL
                // would otherwise throw a SecurityException.
                if (ContextCompat.checkSelfPermission(mContext, "android.permission.CALL_PHONE") != android.content.pm.PackageManager.PERMISSION_GRANTED) return
                val contact = contacts[order] ?: return
                val uri = Uri.parse("tel:" + contact.number)
                val intent = android.content.Intent(android.content.Intent.ACTION_CALL, uri)
                startActivity(intent)
            }

            "MUSIC_ITEM_MENU" -> {
                if ((context as UiActivity).checkReadStorage(true)) {
                    if (order == 1) {
                        activity.startPlaybackOrBrowse()
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.toggleMute()
                    }
                    UiBroadcastReceiver.sendRefresh()
                }
            }
        }
    }

    override fun onItemClicked(item: AppMenuItem) {
    }

    /**
     * This override acts as the refresh hook, and any title that is not a refresh action is
     * ignored.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun setTitle(title: String) {
        if (!UiBroadcastReceiver.isRefreshAction(title)) return
        val selected = AppConfig.getInstance().appLanguage
        // The font and colors are reapplied only when the stored value differs from the cached
        // one. The adapter is still notified every time, so the cards pick up other changes.
        if (language != selected) {
            language = selected
            applyFont()
        }
        val colorMode = AppConfig.getInstance().appColorTheme
        if (colorTheme != colorMode) {
            colorTheme = colorMode
            applyColorTheme()
           (mContext as UiActivity).applyBackgroundColor()
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Unlike onItemAction, this opens the full screen for the tapped card.
     */
    override fun onItemSelected(item: AppMenuItem) {
        when (item.title) {
            "NAVIGATION_ITEM_MENU" -> {
                val pkg = PreferenceStore.getDefaultNavigation(requireActivity())
                if (pkg == null) {
                    (mContext as UiActivity).showDialogFragment()
                } else {
                    (mContext as UiActivity).openApp(pkg)
                }
            }

            "CALL_ITEM_MENU" -> {
                val activity = mContext as UiActivity
                // This runs first whatever the outcome. The dial fragment is used only when the
                // secondary check fails but the required permissions are granted.
                val granted = activity.checkRequiredPermissions()
                if (activity.checkSecondaryPermission()) {
                    activity.showCallScreen()
                } else if (granted) {
                    activity.replaceWithDialFragment()
                }
            }

            "MUSIC_ITEM_MENU" -> {
                (mContext as UiActivity).openMusicScreen()
            }

            "MESSAGES_ITEM_MENU" -> {
                val intent = android.content.Intent(android.content.Intent.ACTION_MAIN)
                intent.addCategory(android.content.Intent.CATEGORY_APP_MESSAGING)
                startActivity(intent)
            }
        }
    }

    /**
     * The value 2 selects the dark palette, and every other value uses the light one. The
     * background, the clock text and the settings icon tint are switched together.
     */
    fun applyColorTheme() {
        val dark = colorTheme == 2
        rootView.findViewById<ConstraintLayout>(R.id.pageBackground)
            .setBackgroundColor(ContextCompat.getColor(mContext, if (dark) R.color.background_color_dark else R.color.background_color_light))
        rootView.findViewById<TextView>(R.id.clock)
            .setTextColor(ContextCompat.getColor(mContext, if (dark) R.color.white else R.color.black))
        val tint = if (dark) R.color.white else R.color.black
        rootView.findViewById<ImageView>(R.id.settingImg)
            .setColorFilter(ContextCompat.getColor(mContext, tint), PorterDuff.Mode.SRC_IN)

    }

    fun applyFont() {
        // Language 1 uses inav.ttf, and all other languages use inav_en.ttf. A new Typeface is
        // loaded from assets on every call.
        val path = if (language == 1) "inav.ttf" else "inav_en.ttf"
        val typeface = Typeface.createFromAsset(mContext.assets, path)
        rootView.findViewById<TextView>(R.id.clock).typeface = typeface
    }

    /**
     * Card height is half of the available extent, so two cards fit across it. Each call builds a
     * new adapter and layout manager and reloads the items from the cache.
     */
    fun setupRecycler() {
        val res = resources
        val margin : Int
        margin = res.getDimension(R.dimen._230sdp).toInt()
        val size = IDriveApplication.screenSize
        var screenW= size.x
        var screenH = size.y

        // The two sides are swapped so that screenW is always the longer one. For example,
        // 1080x2340 becomes W=2340 and H=1080.
        if (screenW < screenH) {
            val tmp = screenW
            screenW = screenH
            screenH = tmp
        }

        val paddingHeight = res.getDimension(R.dimen._60sdp).toInt()
        val iLink = res.getDimension(R.dimen._12sdp).toInt()

        // Vertical mode splits the short side minus the top padding. For example, 1080 minus a 150
        // px padding gives cards 465 px tall. Horizontal mode splits the long side minus the
        // margin and the iLink offset.
        val totalSpace = if (orientation == "VERTICAL") {
            screenH - paddingHeight
        } else {
            screenW - margin - iLink
        }

        val cardHeight = totalSpace / 2
        adapter = GridItemAdapter(mContext, this, cardHeight, true, orientation)
        val layoutManager = CustomLayoutManager(mContext)
        layoutManager.flexWrap = FlexWrap.WRAP

        // With wrapping on, ROW fills the cards across and then down, while COLUMN fills them down
        // and then across.
        val direction = if (orientation == "VERTICAL") {
            FlexDirection.ROW
        } else {
            FlexDirection.COLUMN
        }
        layoutManager.flexDirection = direction
        layoutManager.alignItems = AlignItems.CENTER

        rootView.findViewById<RecyclerView>(R.id.recyclerPage1).layoutManager = layoutManager
        rootView.findViewById<RecyclerView>(R.id.recyclerPage1).adapter = adapter
        val data = MenuItemCache.getInstance().getMenuItems(1)
        // Clearing first keeps repeated calls from duplicating the cards.
        adapter?.clearItems()
        for (item in data) {
            adapter?.addItem(item)
        }
    }

    fun updateClock() {
        // This guard returns early if the method runs before onCreateView has set rootView.
        if (!::rootView.isInitialized) return
        val now = Calendar.getInstance()
        // The hour comes from the deprecated Date getters in 24-hour form, with values below 10
        // zero-padded. For example, 9:05 becomes "09:05".
        val time = "${if (now.time.hours > 9) "${now.time.hours}" else "0${now.time.hours}"}:${if (now.time.minutes > 9) "${now.time.minutes}" else "0${now.time.minutes}"}"
        (mContext as Activity).runOnUiThread(DispatchRunnable(this, time, 1))
        // Another TaskRunnable is posted one second later on the clock view's handler each time
        // this runs.
        rootView.findViewById<TextView>(R.id.clock).postDelayed(TaskRunnable(this, 2), 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 256 is matched here. Only a successful result that carries the recognizer's
        // EXTRA_RESULTS list is forwarded.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK && data != null) {
            val matches = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS)
            if (matches != null) {
               (mContext as UiActivity).handleVoiceResults(matches)
            }
        }
    }
}
