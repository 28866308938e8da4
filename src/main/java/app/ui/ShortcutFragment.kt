/*
 * Drives a settings screen where the user edits a default navigation app, four location slots,
 * four contact slots and a list of app shortcuts. onCreateView inflates the layout and wires the
 * card listeners. onViewCreated then reads the language, the application object and the package
 * records, and builds the slot views and the list adapter; it must run before any slot refresh.
 * Picker and dialog callbacks write through the shortcut managers or the application object and
 * then call refreshShortcutViews. That method redraws every slot from the application's maps, so
 * it is the one place that turns stored state into views. setTitle reloads the package records
 * when a refresh-items action arrives.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ShortcutAdapter
import app.bluetooth.ExitDialog
import app.callback.ConfirmCallback
import app.callback.DismissListener
import app.callbacks.PickerCloseListener
import app.callbacks.LocationSaveListener
import app.callbacks.ShortcutListener
import app.favorites.AppConfig
import app.idrive.UiBroadcastReceiver
import app.menu.MenuItemCache
import app.menu.PreferenceStore
import app.music.BaseFragment
import app.music.OtherApplicationsFragment
import app.util.DeviceUtils
import app.util.EnumMapper
import com.example.idrivemodule.DataBase.ContactShortcut
import com.example.idrivemodule.DataBase.DataRecord
import com.example.idrivemodule.DataBase.DispatchRunnable
import com.example.idrivemodule.DataBase.InsertLocationTask
import com.example.idrivemodule.DataBase.LocationShortcutManager
import com.example.idrivemodule.DataBase.PackageShortcut
import com.example.idrivemodule.DataBase.PackageShortcutManager
import com.example.idrivemodule.DataBase.ContactShortcutManager
import app.idrive.IDriveApplication
import com.solverio.ilink.server.R
import java.lang.ref.WeakReference

/**
 * Settings screen for the default navigation app, four location slots, four contact slots and the
 * list of app shortcuts. The language read from AppConfig picks both the language of the texts and
 * which side the icons and text align to.
 */
class ShortcutFragment : BaseFragment(), PickerCloseListener, ShortcutListener, LocationSaveListener, DismissListener {

    /**
     * Raw value read from AppConfig in onViewCreated and zero until then. refreshShortcutViews
     * maps it through EnumMapper.ordinal to choose the texts, but compares the raw value against 0
     * and 1 to choose the alignment.
     */
    private var language = 0
    /**
     * Written by refreshShortcutViews only when a stored default package is resolved (true) or
     * fails to resolve (false). The language branches read it in the same call to decide whether
     * defaultAppName is overwritten with a placeholder text.
     */
    private var hasDefaultApp = false
    /**
     * Assigned in onCreateView; every other method reaches views through it, so calling them
     * earlier throws for an uninitialised lateinit property.
     */
    lateinit var mView: View
    /**
     * Assigned in onViewCreated. onShortcutTapped and refreshShortcutViews dereference it with !!,
     * so both need onViewCreated to have run first.
     */
    @JvmField
    var app: IDriveApplication? = null
    /**
     * Package shortcut records shown in the list. The adapter gets this reference in
     * onViewCreated; setTitle replaces both this field and the adapter's apps with a newly loaded
     * list.
     */
    private var records: MutableList<PackageShortcut> = mutableListOf()
    /**
     * Null until onViewCreated builds it, which is why setTitle checks it before use.
     */
    private var adapter: ShortcutAdapter? = null
    /**
     * Untyped keys and values; the only shown use empties it when the view is destroyed.
     */
    private val entries: LinkedHashMap<Any, Any> = LinkedHashMap<Any, Any>()

    /**
     * Only builds and wires views. Data that depends on app, language or records is filled in
     * later by onViewCreated, because those fields are still unset here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.fragment_shotcut, container, false)

        // The same listener classes are reused with different int arguments: back uses
        // SlotThree(0) and the default navigation card uses SlotFour(0). A class alone therefore
        // does not identify a card, so keep each card paired with its exact class and argument
        // when moving cards around.
        mView.findViewById<ImageView>(R.id.back).setOnClickListener(SlotThreeClickListener(this, 0))
        mView.findViewById<CardView>(R.id.card_navi_default).setOnClickListener(SlotFourClickListener(this, 0))

        // Location cards 1 to 4 pair with One(0), Two(0), Three(1) and Four(1); the contact cards
        // below pair with One(1), Two(1), Three(2) and Four(2).
        mView.findViewById<CardView>(R.id.cardAddLocation1).setOnClickListener(SlotOneClickListener(this, 0))
        mView.findViewById<CardView>(R.id.cardAddLocation2).setOnClickListener(SlotTwoClickListener(this, 0))
        mView.findViewById<CardView>(R.id.cardAddLocation3).setOnClickListener(SlotThreeClickListener(this, 1))
        mView.findViewById<CardView>(R.id.cardAddLocation4).setOnClickListener(SlotFourClickListener(this, 1))

        mView.findViewById<CardView>(R.id.cardAddContact1).setOnClickListener(SlotOneClickListener(this, 1))
        mView.findViewById<CardView>(R.id.cardAddContact2).setOnClickListener(SlotTwoClickListener(this, 1))
        mView.findViewById<CardView>(R.id.cardAddContact3).setOnClickListener(SlotThreeClickListener(this, 2))
        mView.findViewById<CardView>(R.id.cardAddContact4).setOnClickListener(SlotFourClickListener(this, 2))

        // The whole location shortcut section is shown only when isFromPlayStore returns true;
        // otherwise it is GONE and takes no space.
        if (IDriveApplication.isFromPlayStore(mContext)) {
            mView.findViewById<LinearLayout>(R.id.locationSH).visibility = View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.locationSH).visibility = View.GONE
        }

        // Contacts are reloaded only when they can be read and the cached list is empty. A
        // non-empty cache is reused as is, and without read access nothing is loaded.
        if (DeviceUtils.canReadContacts(mContext)) {
            if ((mContext.applicationContext as IDriveApplication).phoneContacts.isEmpty()) {
                (mContext.applicationContext as IDriveApplication).reloadPhoneContacts()
            }
        }
        return mView
    }

    /**
     * Undoes what onShortcutTapped did when it opened the picker: pops the child fragment it
     * pushed, shows the top bar it hid, then redraws the slots so a newly chosen entry appears.
     */
    override fun onPickerClosed() {
        childFragmentManager.popBackStack()
        mView.findViewById<ConstraintLayout>(R.id.topBar).visibility = View.VISIBLE
        refreshShortcutViews()
    }

    /**
     * Drops the cached menu item for this mode before broadcasting, so receivers of the refresh
     * rebuild it rather than reuse the stale copy.
     */
    override fun onItemChosen(mode: Int) {
        MenuItemCache.getInstance().clearCachedItem(mode, mContext)
        UiBroadcastReceiver.sendRefreshItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        entries.clear()
    }

    /**
     * The default navigation app chooser closed: show the app it stored.
     */
    override fun onDismissed() {
        refreshShortcutViews()
    }

    /**
     * Order matters: language must be set before refreshShortcutViews picks texts and alignment,
     * and app must be set before it reads the slot maps. records must be loaded before the adapter
     * is built on that list.
     */
    override fun onViewCreated(view: View) {

        language = AppConfig.instance.language

        // Initialise app Data
        app = mContext.applicationContext as IDriveApplication

        // Initialize the app shortcuts to edit
        records = PackageShortcutManager.getInstance(mContext).allRecords

        // Slot views are filled before the recycler gets its adapter; the two parts of the screen
        // are independent of each other.
        refreshShortcutViews()

        // The adapter holds this same list and this fragment as its listener, so taps in the list
        // come back to this fragment's callbacks.
        adapter = ShortcutAdapter(mContext, records, this)
        mView.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mView.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    /**
     * position is the slot key, 1 to 4, used with app.contactsById; refreshShortcutViews reads the
     * same keys.
     */
    fun onShortcutTapped(position: Int) {
        var fragment: OtherApplicationsFragment

        // The position indexes app.contactsById. An empty slot opens the picker, and a filled slot
        // asks before clearing it.
        if (app!!.contactsById[position] == null) {
            mView.findViewById<ConstraintLayout>(R.id.topBar).visibility = View.GONE

            // The picker gets this fragment as its listener so its callbacks, such as
            // onPickerClosed, reach this screen. It is placed in R.id.placeHolder under the tag
            // and back stack name "app_frg", which onPickerClosed pops.
            fragment = OtherApplicationsFragment.newInstance(true, position, true)
            fragment.listener = this
            childFragmentManager.beginTransaction()
                    .replace(R.id.placeHolder, fragment, "app_frg")
                    .addToBackStack("app_frg")
                    .commit()

            // Runs the commit at once rather than on a later pass of the main thread, so the
            // picker is attached when this method returns.
            childFragmentManager.executePendingTransactions()

        } else {
            ExitDialog.showExitDialog(mContext, object : ConfirmCallback {
                override fun onConfirm() {
                    // AsyncTask.execute returns at once and runs the runnable on AsyncTask's
                    // serial background executor, so the reload and refresh below do not wait for
                    // it.
                    AsyncTask.execute(DispatchRunnable(ContactShortcutManager.getInstance(mContext), ContactShortcut(position, "", ""), 0))

                    val app = mContext.applicationContext as IDriveApplication
                    app.loadContacts()
                    UiBroadcastReceiver.sendRefresh()
                    refreshShortcutViews()
                }

                override fun cancel() {
                }
            })
        }
        // Runs in both branches right away, before the dialog is answered. The confirm callback
        // refreshes again once the user accepts.
        refreshShortcutViews()
    }

    /**
     * Pops the picker first so the slot list is visible again when it is redrawn below.
     */
    override fun saveLocation(lat: Double, lng: Double, name: String, position: Int) {
        childFragmentManager.popBackStack()

        // The record for this position is deleted, then the named record with the real coordinates
        // is written, both in this order on AsyncTask's serial executor.
        LocationShortcutManager.getInstance(mContext).delete(DataRecord(position, "", 0.0, 0.0))
        val locationShortcutManager = LocationShortcutManager.getInstance(mContext)
        val dataRecord = DataRecord(position, name, lat, lng)
        AsyncTask.execute(InsertLocationTask(locationShortcutManager, dataRecord))

        (mContext.applicationContext as IDriveApplication).loadEntries()
        UiBroadcastReceiver.sendRefresh()
        refreshShortcutViews()
    }

    /**
     * The lint warning is suppressed because the whole list is replaced, so a full
     * notifyDataSetChanged is what is needed.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun setTitle(name: String?) {
        // Only the refresh-items action triggers a reload; any other name leaves the list
        // untouched.
        if (UiBroadcastReceiver.isRefreshItemsAction(name)) {
            records = PackageShortcutManager.getInstance(mContext).allRecords

            if (adapter != null) {
                // The adapter's list is swapped rather than edited, since allRecords returns a new
                // list.
                adapter!!.apps = records
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Builds every slot in three passes. First, icons and the names of filled slots; second,
     * localised texts, including placeholders for empty slots; third, left or right alignment.
     * Safe to call repeatedly, since each pass overwrites the state the previous call left.
     */
    fun refreshShortcutViews() {
        val rootView = mView
        // This local is app.entriesById and hides the fragment's own entries field.
        val entries = app!!.entriesById
        val contacts = app!!.contactsById
        // With no stored name, only the logo is hidden; defaultAppName text and hasDefaultApp stay
        // as the previous call left them.
        val defaultName = PreferenceStore.getDefaultNavigation(mContext)
        var drawable: Drawable?
        if (defaultName == null) {
            rootView.findViewById<ImageView>(R.id.appLogo).visibility = View.GONE
        } else {
            try {
                val manager = mContext.packageManager
                // getApplicationInfo throws NameNotFoundException when the stored package is not
                // installed, which sends control to the catch below.
                val info = manager.getApplicationInfo(defaultName, 0)
                rootView.findViewById<TextView>(R.id.defaultAppName).text = manager.getApplicationLabel(info).toString()
                drawable = manager.getApplicationIcon(defaultName)
                rootView.findViewById<ImageView>(R.id.appLogo).setImageDrawable(drawable)
                rootView.findViewById<ImageView>(R.id.appLogo).visibility = View.VISIBLE
                hasDefaultApp = true
            } catch (e: PackageManager.NameNotFoundException) {
                // The stored default no longer resolves. Null is put under the
                // PREF_DEFAULT_NAVIGATION key through apply, which writes in the background, and
                // the logo is hidden.
                val editor = PreferenceStore.getPreferences(mContext).edit()
                editor.putString("PREF_DEFAULT_NAVIGATION", null)
                editor.apply()
                hasDefaultApp = false
                rootView.findViewById<ImageView>(R.id.appLogo).visibility = View.GONE
            }

        }
        // Slots use keys 1 to 4. A present key shows the delete icon and the record's name; a
        // missing key shows the add icon and gets its placeholder name in the language branch
        // below.
        if (entries[1] == null) {
            rootView.findViewById<ImageView>(R.id.locationShortcutImg1).setImageResource(R.drawable.ic_add)
        } else {
            rootView.findViewById<ImageView>(R.id.locationShortcutImg1).setImageResource(R.drawable.ic_delete)
            rootView.findViewById<TextView>(R.id.locationShortcutName1).text = entries[1]!!.name
        }
        if (entries[2] == null) {
            rootView.findViewById<ImageView>(R.id.locationShortcutImg2).setImageResource(R.drawable.ic_add)
        } else {
            rootView.findViewById<ImageView>(R.id.locationShortcutImg2).setImageResource(R.drawable.ic_delete)
            rootView.findViewById<TextView>(R.id.locationShortcutName2).text = entries[2]!!.name
        }
        if (entries[3] == null) {
            rootView.findViewById<ImageView>(R.id.locationShortcutImg3).setImageResource(R.drawable.ic_add)
        } else {
            rootView.findViewById<ImageView>(R.id.locationShortcutImg3).setImageResource(R.drawable.ic_delete)
            rootView.findViewById<TextView>(R.id.locationShortcutName3).text = entries[3]!!.name
        }
        if (entries[4] == null) {
            rootView.findViewById<ImageView>(R.id.locationShortcutImg4).setImageResource(R.drawable.ic_add)
        } else {
            rootView.findViewById<ImageView>(R.id.locationShortcutImg4).setImageResource(R.drawable.ic_delete)
            rootView.findViewById<TextView>(R.id.locationShortcutName4).text = entries[4]!!.name
        }

        // Contact slots follow the same keying and icon rule as the location slots above, using
        // app.contactsById.
        if (contacts[1] == null) {
            rootView.findViewById<ImageView>(R.id.contactShortcutImg1).setImageResource(R.drawable.ic_add)
        } else {
            rootView.findViewById<ImageView>(R.id.contactShortcutImg1).setImageResource(R.drawable.ic_delete)
            rootView.findViewById<TextView>(R.id.contactShortcutName1).text = contacts[1]!!.name
        }
        if (contacts[2] == null) {
            rootView.findViewById<ImageView>(R.id.contactShortcutImg2).setImageResource(R.drawable.ic_add)
        } else {
            rootView.findViewById<ImageView>(R.id.contactShortcutImg2).setImageResource(R.drawable.ic_delete)
            rootView.findViewById<TextView>(R.id.contactShortcutName2).text = contacts[2]!!.name
        }
        if (contacts[3] == null) {
            rootView.findViewById<ImageView>(R.id.contactShortcutImg3).setImageResource(R.drawable.ic_add)
        } else {
            rootView.findViewById<ImageView>(R.id.contactShortcutImg3).setImageResource(R.drawable.ic_delete)
            rootView.findViewById<TextView>(R.id.contactShortcutName3).text = contacts[3]!!.name
        }
        if (contacts[4] == null) {
            rootView.findViewById<ImageView>(R.id.contactShortcutImg4).setImageResource(R.drawable.ic_add)
        } else {
            rootView.findViewById<ImageView>(R.id.contactShortcutImg4).setImageResource(R.drawable.ic_delete)
            rootView.findViewById<TextView>(R.id.contactShortcutName4).text = contacts[4]!!.name
        }

        // Language texts by the language's ordinal; an unset language (0) falls back to the fa texts
        when (if (language == 0) -1 else EnumMapper.ordinal(language)) {
            // Example: if EnumMapper.ordinal(language) returns 1, this branch applies the _en
            // strings; ordinals 3 and 2 take the _sp and _ch branches. A raw language of 0 becomes
            // -1 and falls to else.
            1 -> {
                rootView.findViewById<TextView>(R.id.txt_title).setText(R.string.shortcut_manager_en)

                // When a default app resolved, the label set above is kept; the placeholder only
                // replaces it when none resolved.
                if (!hasDefaultApp) {
                    rootView.findViewById<TextView>(R.id.defaultAppName).setText(R.string.not_set_en)
                }

                // Empty slots must be overwritten here. Without it, a slot whose record was just
                // deleted would keep showing the old name beside the add icon.
                if (entries[1] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName1).setText(R.string.no_name_en)
                }
                if (entries[2] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName2).setText(R.string.no_name_en)
                }
                if (entries[3] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName3).setText(R.string.no_name_en)
                }
                if (entries[4] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName4).setText(R.string.no_name_en)
                }

                if (contacts[1] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName1).setText(R.string.no_name_en)
                }
                if (contacts[2] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName2).setText(R.string.no_name_en)
                }
                if (contacts[3] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName3).setText(R.string.no_name_en)
                }
                if (contacts[4] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName4).setText(R.string.no_name_en)
                }

                rootView.findViewById<TextView>(R.id.txt_navi_default).setText(R.string.navigation_def_en)
                rootView.findViewById<TextView>(R.id.txt_location_sh).setText(R.string.location_sh_en)
                rootView.findViewById<TextView>(R.id.txt_contact_sh).setText(R.string.contact_sh_en)
                rootView.findViewById<TextView>(R.id.txt_apps).setText(R.string.apps_sh_en)
            }
            // Same steps as the _en branch, using the _sp strings.
            3 -> {
                rootView.findViewById<TextView>(R.id.txt_title).setText(R.string.shortcut_manager_sp)

                if (!hasDefaultApp) {
                    rootView.findViewById<TextView>(R.id.defaultAppName).setText(R.string.not_set_sp)
                }

                if (entries[1] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName1).setText(R.string.no_name_sp)
                }
                if (entries[2] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName2).setText(R.string.no_name_sp)
                }
                if (entries[3] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName3).setText(R.string.no_name_sp)
                }
                if (entries[4] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName4).setText(R.string.no_name_sp)
                }

                if (contacts[1] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName1).setText(R.string.no_name_sp)
                }
                if (contacts[2] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName2).setText(R.string.no_name_sp)
                }
                if (contacts[3] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName3).setText(R.string.no_name_sp)
                }
                if (contacts[4] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName4).setText(R.string.no_name_sp)
                }

                rootView.findViewById<TextView>(R.id.txt_navi_default).setText(R.string.navigation_def_sp)
                rootView.findViewById<TextView>(R.id.txt_location_sh).setText(R.string.location_sh_sp)
                rootView.findViewById<TextView>(R.id.txt_contact_sh).setText(R.string.contact_sh_sp)
                rootView.findViewById<TextView>(R.id.txt_apps).setText(R.string.apps_sh_sp)

            }
            // Same steps as the _en branch, using the _ch strings.
            2 -> {
                rootView.findViewById<TextView>(R.id.txt_title).setText(R.string.shortcut_manager_ch)
                if (!hasDefaultApp) {
                    rootView.findViewById<TextView>(R.id.defaultAppName).setText(R.string.not_set_ch)
                }

                if (entries[1] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName1).setText(R.string.no_name_ch)
                }
                if (entries[2] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName2).setText(R.string.no_name_ch)
                }
                if (entries[3] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName3).setText(R.string.no_name_ch)
                }
                if (entries[4] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName4).setText(R.string.no_name_ch)
                }

                if (contacts[1] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName1).setText(R.string.no_name_ch)
                }
                if (contacts[2] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName2).setText(R.string.no_name_ch)
                }
                if (contacts[3] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName3).setText(R.string.no_name_ch)
                }
                if (contacts[4] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName4).setText(R.string.no_name_ch)
                }

                rootView.findViewById<TextView>(R.id.txt_navi_default).setText(R.string.navigation_def_ch)
                rootView.findViewById<TextView>(R.id.txt_location_sh).setText(R.string.location_sh_ch)
                rootView.findViewById<TextView>(R.id.txt_contact_sh).setText(R.string.contact_sh_ch)
                rootView.findViewById<TextView>(R.id.txt_apps).setText(R.string.apps_sh_ch)
            }
            else -> {
                // Reached for a raw language of 0 and for any ordinal other than 1, 2 or 3, which
                // all get the _fa strings.
                if (!hasDefaultApp) {
                    rootView.findViewById<TextView>(R.id.defaultAppName).setText(R.string.no_name_fa)
                }
                if (entries[1] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName1).setText(R.string.no_name_fa)
                }
                if (entries[2] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName2).setText(R.string.no_name_fa)
                }
                if (entries[3] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName3).setText(R.string.no_name_fa)
                }
                if (entries[4] == null) {
                    rootView.findViewById<TextView>(R.id.locationShortcutName4).setText(R.string.no_name_fa)
                }

                if (contacts[1] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName1).setText(R.string.no_name_fa)
                }
                if (contacts[2] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName2).setText(R.string.no_name_fa)
                }
                if (contacts[3] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName3).setText(R.string.no_name_fa)
                }
                if (contacts[4] == null) {
                    rootView.findViewById<TextView>(R.id.contactShortcutName4).setText(R.string.no_name_fa)
                }

                rootView.findViewById<TextView>(R.id.txt_navi_default).setText(R.string.navigation_def_fa)
                rootView.findViewById<TextView>(R.id.txt_location_sh).setText(R.string.location_sh_fa)
                rootView.findViewById<TextView>(R.id.txt_contact_sh).setText(R.string.contact_sh_fa)
                rootView.findViewById<TextView>(R.id.txt_apps).setText(R.string.apps_sh_fa)
                rootView.findViewById<TextView>(R.id.txt_title).setText(R.string.shortcut_manager_fa)
            }
        }
        // Mirror the layout for the right-to-left (fa) language
        if (this.language == 0 || this.language == 1) {
            // The alignment test uses the raw language value, not the ordinal used for the texts.
            // Each rule is removed before its opposite is added, because RelativeLayout keeps both
            // rules otherwise and a view aligned to both parent edges stretches across.
            // Reassigning layoutParams makes the view lay out again.
            mView.findViewById<ImageView>(R.id.appLogo).layoutParams = (rootView.findViewById<ImageView>(R.id.appLogo).layoutParams as RelativeLayout.LayoutParams).apply {
                removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            mView.findViewById<TextView>(R.id.defaultAppName).layoutParams = (rootView.findViewById<TextView>(R.id.defaultAppName).layoutParams as RelativeLayout.LayoutParams).apply {
                // The name moves from the right of the logo to its left, mirroring the logo's move
                // to the right edge.
                removeRule(RelativeLayout.RIGHT_OF)

                addRule(RelativeLayout.LEFT_OF, R.id.appLogo)

            }

            // Slot icons go to the left edge, opposite the right-aligned names.
            mView.findViewById<ImageView>(R.id.locationShortcutImg1).layoutParams = (rootView.findViewById<ImageView>(R.id.locationShortcutImg1).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_RIGHT); addRule(RelativeLayout.ALIGN_PARENT_LEFT) }
            mView.findViewById<ImageView>(R.id.locationShortcutImg2).layoutParams = (rootView.findViewById<ImageView>(R.id.locationShortcutImg2).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_RIGHT); addRule(RelativeLayout.ALIGN_PARENT_LEFT) }
            mView.findViewById<ImageView>(R.id.locationShortcutImg3).layoutParams = (rootView.findViewById<ImageView>(R.id.locationShortcutImg3).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_RIGHT); addRule(RelativeLayout.ALIGN_PARENT_LEFT) }
            mView.findViewById<ImageView>(R.id.locationShortcutImg4).layoutParams = (rootView.findViewById<ImageView>(R.id.locationShortcutImg4).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_RIGHT); addRule(RelativeLayout.ALIGN_PARENT_LEFT) }

            mView.findViewById<ImageView>(R.id.contactShortcutImg1).layoutParams = (rootView.findViewById<ImageView>(R.id.contactShortcutImg1).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_RIGHT); addRule(RelativeLayout.ALIGN_PARENT_LEFT) }
            mView.findViewById<ImageView>(R.id.contactShortcutImg2).layoutParams = (rootView.findViewById<ImageView>(R.id.contactShortcutImg2).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_RIGHT); addRule(RelativeLayout.ALIGN_PARENT_LEFT) }
            mView.findViewById<ImageView>(R.id.contactShortcutImg3).layoutParams = (rootView.findViewById<ImageView>(R.id.contactShortcutImg3).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_RIGHT); addRule(RelativeLayout.ALIGN_PARENT_LEFT) }
            mView.findViewById<ImageView>(R.id.contactShortcutImg4).layoutParams = (rootView.findViewById<ImageView>(R.id.contactShortcutImg4).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_RIGHT); addRule(RelativeLayout.ALIGN_PARENT_LEFT) }

            // Section titles and names are right-aligned and vertically centred to match the
            // mirrored icons.
            mView.findViewById<TextView>(R.id.txt_navi_default).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.defaultAppName).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

            mView.findViewById<TextView>(R.id.txt_location_sh).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

            mView.findViewById<TextView>(R.id.locationShortcutName1).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.locationShortcutName2).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.locationShortcutName3).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.locationShortcutName4).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

            mView.findViewById<TextView>(R.id.contactShortcutName1).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.contactShortcutName2).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.contactShortcutName3).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.contactShortcutName4).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

            mView.findViewById<TextView>(R.id.txt_contact_sh).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.txt_apps).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

        } else {
            // The left-to-right case: every rule and gravity is the mirror image of the branch
            // above, so switching language back and forth leaves no stale rule.
            mView.findViewById<ImageView>(R.id.appLogo).layoutParams = (rootView.findViewById<ImageView>(R.id.appLogo).layoutParams as RelativeLayout.LayoutParams).apply {
                removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
            mView.findViewById<TextView>(R.id.defaultAppName).layoutParams = (rootView.findViewById<TextView>(R.id.defaultAppName).layoutParams as RelativeLayout.LayoutParams).apply {
                removeRule(RelativeLayout.LEFT_OF)
                addRule(RelativeLayout.RIGHT_OF, R.id.appLogo)
            }

            // Slot icons move to the right edge, opposite the left-aligned names.
            mView.findViewById<ImageView>(R.id.locationShortcutImg1).layoutParams = (rootView.findViewById<ImageView>(R.id.locationShortcutImg1).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_LEFT); addRule(RelativeLayout.ALIGN_PARENT_RIGHT) }
            mView.findViewById<ImageView>(R.id.locationShortcutImg2).layoutParams = (rootView.findViewById<ImageView>(R.id.locationShortcutImg2).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_LEFT); addRule(RelativeLayout.ALIGN_PARENT_RIGHT) }
            mView.findViewById<ImageView>(R.id.locationShortcutImg3).layoutParams = (rootView.findViewById<ImageView>(R.id.locationShortcutImg3).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_LEFT); addRule(RelativeLayout.ALIGN_PARENT_RIGHT) }
            mView.findViewById<ImageView>(R.id.locationShortcutImg4).layoutParams = (rootView.findViewById<ImageView>(R.id.locationShortcutImg4).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_LEFT); addRule(RelativeLayout.ALIGN_PARENT_RIGHT) }

            mView.findViewById<ImageView>(R.id.contactShortcutImg1).layoutParams = (rootView.findViewById<ImageView>(R.id.contactShortcutImg1).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_LEFT); addRule(RelativeLayout.ALIGN_PARENT_RIGHT) }
            mView.findViewById<ImageView>(R.id.contactShortcutImg2).layoutParams = (rootView.findViewById<ImageView>(R.id.contactShortcutImg2).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_LEFT); addRule(RelativeLayout.ALIGN_PARENT_RIGHT) }
            mView.findViewById<ImageView>(R.id.contactShortcutImg3).layoutParams = (rootView.findViewById<ImageView>(R.id.contactShortcutImg3).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_LEFT); addRule(RelativeLayout.ALIGN_PARENT_RIGHT) }
            mView.findViewById<ImageView>(R.id.contactShortcutImg4).layoutParams = (rootView.findViewById<ImageView>(R.id.contactShortcutImg4).layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_LEFT); addRule(RelativeLayout.ALIGN_PARENT_RIGHT) }

            mView.findViewById<TextView>(R.id.txt_navi_default).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.defaultAppName).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL

            mView.findViewById<TextView>(R.id.txt_location_sh).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL

            mView.findViewById<TextView>(R.id.locationShortcutName1).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.locationShortcutName2).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.locationShortcutName3).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.locationShortcutName4).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL

            mView.findViewById<TextView>(R.id.contactShortcutName1).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.contactShortcutName2).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.contactShortcutName3).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.contactShortcutName4).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL

            mView.findViewById<TextView>(R.id.txt_contact_sh).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            mView.findViewById<TextView>(R.id.txt_apps).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
    }

    companion object {

        /**
         * Kept as a weak reference, so holding it in a static field does not stop the fragment
         * from being garbage-collected after it is destroyed.
         */
        var instance: WeakReference<ShortcutFragment>? = null
    }
}
