/*
 * Shows menu cards in a RecyclerView and chooses one of four layouts from grid, mode and view
 * type. Titles such as navigation, music, messages and call get their own setup, and any other
 * title gets a shared fallback. Callers fill the list with addItem and empty it with clearItems,
 * and each sends the matching change notification. On every bind, ItemViewHolder resets shared
 * views, sets size, listeners and sub-buttons by title, draws the title and icon by type, then
 * applies a background and theme from AppConfig. The reset is needed because holders are recycled;
 * without it, one title's visibility, scale and listeners would carry over to the next.
 */
package app.adapter

import android.content.Context
import android.media.AudioManager
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.favorites.AppConfig
import app.favorites.AppMenuItem
import app.idrive.IDriveApplication
import app.menu.MenuListener
import app.settings.language.ShortcutItemView
import androidx.core.content.ContextCompat
import com.example.idrivemodule.activities.UiActivity
import com.google.android.flexbox.FlexboxLayoutManager
import com.solverio.ilink.server.R

/**
 * fixedSize 0 means no fixed size. mode is compared literally with "VERTICAL", and every other
 * string is treated as horizontal, both for layout choice and for which dimension fixedSize sets.
 */
class GridItemAdapter(val context: Context, @JvmField val itemHandler: MenuListener, val fixedSize: Int = 0, val grid: Boolean = false, val mode: String = "VERTICAL") : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Changed here only through addItem and clearItems, which keep RecyclerView notifications in
     * step; a direct change to this public list needs its own notify call.
     */
    val items = ArrayList<AppMenuItem>()

    override fun getItemCount() = items.size

    companion object {
        const val DEFAULT_TYPE = 0
    }

    /**
     * onCreateViewHolder always returns an ItemViewHolder, so the cast holds for holders made by
     * this adapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as ItemViewHolder).bind(position)

    }

    /**
     * Only position 0 in grid mode gets type 1500. For example, a grid with three items gives
     * types 1500, 0, 0, while a non-grid list gives 0 for every position.
     */
    override fun getItemViewType(position: Int): Int {
        if (grid && position == 0) return DEFAULT_TYPE + 1500
        return DEFAULT_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // In grid mode, type 1500 inflates list_grid_item_location, mode "VERTICAL" inflates
        // list_grid_item, and any other mode inflates list_grid_item_horizontal; without grid it
        // is always list_grid_item2. Each layout needs every id that bind looks up, because a null
        // lookup throws at the first member access.
        val view = inflater.inflate(
            if (grid) if (viewType == 1500) R.layout.list_grid_item_location else if (mode == "VERTICAL") R.layout.list_grid_item else R.layout.list_grid_item_horizontal else R.layout.list_grid_item2,
            parent,
            false)

        return ItemViewHolder(view)
    }


    fun addItem(item: AppMenuItem) {
        // position always equals items.size, including 0 when empty, so the item goes at the end;
        // with two items it is inserted at index 2 and notifyItemInserted(2) follows.
        val position = if (items.isEmpty()) 0 else items.size
        items.add(position, item)
        notifyItemInserted(position)
    }

    fun clearItems() {
        // The count is read before clearing: five items give position 4 and a removed range of (0,
        // 5). An empty list gives a range of count 0.
        val position = itemCount - 1
        items.clear()
        notifyItemRangeRemoved(0, position + 1)
    }

    /**
     * Each holder keeps the sub-button backgrounds from its inflated layout, so a background can
     * be restored after a navigation card on this recycled holder cleared it.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // The inflated backgrounds of sub-buttons 1 and 2, put back after a navigation item cleared them.
        private val subButton1Background = itemView.findViewById<RelativeLayout>(R.id.subButton1Container).background
        private val subButton2Background = itemView.findViewById<RelativeLayout>(R.id.subButton2Container).background

        fun bind(position: Int) {
            // RecyclerView passes positions below getItemCount, so this index stays in range while
            // items is changed only with notifications.
            val item = items[position]

            val params = itemView.findViewById<ConstraintLayout>(R.id.rootLayout).layoutParams

            // Only FlexboxLayoutManager params get flex values. The navigation card takes a 100
            // percent basis so it fills a whole line, and other cards grow by 1 to share the
            // remaining space.
            if (params is FlexboxLayoutManager.LayoutParams) {
                val value = item.title == "NAVIGATION_ITEM_MENU"
                if (value) {
                    params.flexGrow = 1F
                    params.flexBasisPercent = 100F
                } else {
                    params.flexGrow = 1F
                }
            }

            // Applies only in grid mode with a nonzero fixedSize. For example, fixedSize 300 sets
            // the root height to 300 pixels in "VERTICAL" mode, or the root width in any other
            // mode.
            if (grid && fixedSize != 0) {

                if (mode == "VERTICAL") {
                    itemView.findViewById<ConstraintLayout>(R.id.rootLayout).layoutParams.height = fixedSize
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.rootLayout).layoutParams.width = fixedSize
                }

            }

            // Wraps this holder's view and item; the title, icon and theme calls below go through
            // it.
            val shortcutItemView = ShortcutItemView(itemView.context, itemView, item)

            // Hides indicators and the first two shortcut cards that only some titles turn on, so
            // a recycled card starts with them hidden.
            itemView.findViewById<ImageView>(R.id.img_music).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.img_bluetooth).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.img_call).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.cardShortcut1).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.cardShortcut2).visibility = View.GONE
            // Messages, others and unknown titles hide these below; every other card shows them.
            itemView.findViewById<RelativeLayout>(R.id.subButton1Container).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.subButton2Container).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.lineralSubItems).visibility = View.VISIBLE
            // Only the music card flips its sub-button icons.
            itemView.findViewById<AppCompatImageView>(R.id.subButton1).scaleX = 1F
            itemView.findViewById<ImageView>(R.id.subButton2).scaleX = 1F


            // These two cards return only in the navigation branch below, when inAppFlag is true
            // and shortcut entries 3 or 4 exist.
            if (item.title == "NAVIGATION_ITEM_MENU" && grid) {
                itemView.findViewById<LinearLayout>(R.id.cardShortcut3).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.cardShortcut4).visibility = View.GONE

            }

            // Result of IDriveApplication.isFromPlayStore for this context; below, it decides
            // whether the navigation card's sub-buttons are shown, styled and given listeners.
            val inAppFlag = IDriveApplication.isFromPlayStore(context)


            // Tapping the whole card goes to SecondaryActionClickListener. The delete icon gets
            // ItemActionClickListener, but it is hidden further down for every card.
            itemView.findViewById<ConstraintLayout>(R.id.containerConstraint).setOnClickListener(SecondaryActionClickListener(this@GridItemAdapter, item, 0))

            itemView.findViewById<ImageView>(R.id.delete).setOnClickListener(ItemActionClickListener(this@GridItemAdapter, item, 0))


            // A navigation card without inAppFlag loses the backgrounds, foregrounds and listeners
            // of sub-buttons 1 and 2, so they show no touch feedback and no listener runs. Every
            // other card gets the captured backgrounds and fresh listeners back.
            if (item.title == "NAVIGATION_ITEM_MENU" && !inAppFlag) {
                itemView.findViewById<RelativeLayout>(R.id.subButton1Container).foreground = null
                itemView.findViewById<RelativeLayout>(R.id.subButton1Container).background = null
                itemView.findViewById<RelativeLayout>(R.id.subButton2Container).foreground = null
                itemView.findViewById<RelativeLayout>(R.id.subButton2Container).background = null
                itemView.findViewById<RelativeLayout>(R.id.subButton1Container).setOnClickListener(null)
                itemView.findViewById<RelativeLayout>(R.id.subButton2Container).setOnClickListener(null)

            } else {
                itemView.findViewById<RelativeLayout>(R.id.subButton1Container).background = subButton1Background
                itemView.findViewById<RelativeLayout>(R.id.subButton2Container).background = subButton2Background

                itemView.findViewById<RelativeLayout>(R.id.subButton1Container).setOnClickListener(DialogActionClickListener(this@GridItemAdapter, item, 2))
                itemView.findViewById<RelativeLayout>(R.id.subButton2Container).setOnClickListener(MultiActionClickListener(this@GridItemAdapter, item, 4))
            }

            // Sub-buttons 3 and 4 get listeners only on grid navigation cards with inAppFlag;
            // without the flag only their foregrounds are cleared.
            if (item.title == "NAVIGATION_ITEM_MENU" && grid) {
                if (inAppFlag) {
                    itemView.findViewById<RelativeLayout>(R.id.subButton3Container).setOnClickListener(SecondaryActionClickListener(this@GridItemAdapter, item, 1))
                    itemView.findViewById<RelativeLayout>(R.id.subButton4Container).setOnClickListener(ItemActionClickListener(this@GridItemAdapter, item, 1))
                } else {
                    itemView.findViewById<RelativeLayout>(R.id.subButton4Container).foreground = null
                    itemView.findViewById<RelativeLayout>(R.id.subButton3Container).foreground = null
                }
            }


            // Needs the application context to be an IDriveApplication; any other type throws
            // ClassCastException.
            val applicationShortcutMap = (itemView.context.applicationContext as IDriveApplication).entriesById

            // entriesById fills navigation slots 1 to 4, and contactsById fills call slots 1 and
            // 2; both maps are read by integer slot key.
            val applicationContactMap = (itemView.context.applicationContext as IDriveApplication).contactsById
            // Decides, per title, which sub-buttons and shortcut cards show, on top of the
            // defaults reset above.
            when (item.title) {
                "NAVIGATION_ITEM_MENU" -> {

                    // Without inAppFlag, every sub-button and shortcut card of the navigation card
                    // is hidden and disabled.
                    if (!inAppFlag) {
                        itemView.findViewById<AppCompatImageView>(R.id.subButton1).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.subButton2).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.cardShortcut1).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.cardShortcut2).visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.subButton3).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.subButton4).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.cardShortcut3).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.cardShortcut4).visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.subButton1).isEnabled = false
                        itemView.findViewById<ImageView>(R.id.subButton2).isEnabled = false
                        itemView.findViewById<AppCompatImageView>(R.id.subButton3).isEnabled = false
                        itemView.findViewById<ImageView>(R.id.subButton4).isEnabled = false
                        itemView.findViewById<LinearLayout>(R.id.cardShortcut1).isEnabled = false
                        itemView.findViewById<LinearLayout>(R.id.cardShortcut2).isEnabled = false
                        itemView.findViewById<LinearLayout>(R.id.cardShortcut3).isEnabled = false
                        itemView.findViewById<LinearLayout>(R.id.cardShortcut4).isEnabled = false
                    } else {
                        itemView.findViewById<AppCompatImageView>(R.id.subButton1).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.subButton2).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatImageView>(R.id.subButton3).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.subButton4).visibility = View.VISIBLE


                        // For each slot, no entry shows the location icon on that sub-button,
                        // while an entry hides the sub-button and shows its shortcut card with the
                        // entry's name. For example, an entry only at key 2 gives location icons
                        // in slots 1, 3 and 4 and a named card in slot 2.
                        if (applicationShortcutMap[1] == null) {
                            itemView.findViewById<AppCompatImageView>(R.id.subButton1).setImageResource(R.drawable.ic_location)
                        } else {
                            itemView.findViewById<AppCompatImageView>(R.id.subButton1).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(R.id.cardShortcut1).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.shortcutName1).text = applicationShortcutMap[1]!!.name
                        }
                        if (applicationShortcutMap[2] == null) {
                            itemView.findViewById<ImageView>(R.id.subButton2).setImageResource(R.drawable.ic_location)
                        } else {
                            itemView.findViewById<ImageView>(R.id.subButton2).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(R.id.cardShortcut2).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.shortcutName2).text = applicationShortcutMap[2]!!.name
                        }
                        if (applicationShortcutMap[3] == null) {
                            itemView.findViewById<AppCompatImageView>(R.id.subButton3).setImageResource(R.drawable.ic_location)
                        } else {
                            itemView.findViewById<AppCompatImageView>(R.id.subButton3).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(R.id.cardShortcut3).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.shortcutName3).text = applicationShortcutMap[3]!!.name
                        }
                        if (applicationShortcutMap[4] == null) {
                            itemView.findViewById<ImageView>(R.id.subButton4).setImageResource(R.drawable.ic_location)
                        } else {
                            itemView.findViewById<ImageView>(R.id.subButton4).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(R.id.cardShortcut4).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.shortcutName4).text = applicationShortcutMap[4]!!.name
                        }
                    }
                }
                "MUSIC_ITEM_MENU" -> {
                    itemView.findViewById<AppCompatImageView>(R.id.subButton1).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.subButton2).visibility = View.VISIBLE
                    // The cast needs this view's context to be a UiActivity; any other context
                    // throws ClassCastException.
                    val activity = itemView.context as UiActivity
                    // Only STATE_PLAYING shows the pause icon; every other playback state shows
                    // play.
                    val playResource = if (activity.playbackState == PlaybackStateCompat.STATE_PLAYING) R.drawable.ic_pause else R.drawable.ic_play
                    itemView.findViewById<AppCompatImageView>(R.id.subButton1).setImageResource(playResource)

                    val audioManager = itemView.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // Mute state is read from the music stream at bind time, so the icon changes
                    // only when the card is bound again.
                    val isMute = audioManager.isStreamMute(AudioManager.STREAM_MUSIC)
                    itemView.findViewById<ImageView>(R.id.subButton2).setImageResource(if (!isMute) R.drawable.ic_speaker else R.drawable.ic_mute)

                    // When the language is 1, both sub-button icons are flipped horizontally with scaleX =
                    // -1.
                    val mirror = AppConfig.getInstance().language == 1

                    itemView.findViewById<AppCompatImageView>(R.id.subButton1).scaleX = if (!mirror) 1F else -1F
                    itemView.findViewById<ImageView>(R.id.subButton2).scaleX = if (!mirror) 1F else -1F
                }

                "MESSAGES_ITEM_MENU" -> {
                    // The reset at the top shows these containers again before the next title is
                    // bound on this holder.
                    itemView.findViewById<RelativeLayout>(R.id.subButton1Container).visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.subButton2Container).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.lineralSubItems).visibility = View.GONE


                }

                "CALL_ITEM_MENU" -> {


                    // img_call was hidden in the reset, so the indicator shows only while onCall
                    // is true.
                    if (AppConfig.getInstance().onCall) {
                        itemView.findViewById<ImageView>(R.id.img_call).visibility = View.VISIBLE
                    }
                    itemView.findViewById<AppCompatImageView>(R.id.subButton1).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.subButton2).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.subButton2).setImageResource(R.drawable.ic_contact)

                    // Contact slots 1 and 2 follow the navigation slot rule, with the contact icon
                    // when a slot has no entry.
                    if (applicationContactMap[1] == null) {
                        itemView.findViewById<AppCompatImageView>(R.id.subButton1).setImageResource(R.drawable.ic_contact)
                    } else {
                        itemView.findViewById<AppCompatImageView>(R.id.subButton1).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.cardShortcut1).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.shortcutName1).text = applicationContactMap[1]!!.name
                    }
                    if (applicationContactMap[2] == null) {
                        itemView.findViewById<ImageView>(R.id.subButton2).setImageResource(R.drawable.ic_contact)
                    } else {
                        itemView.findViewById<ImageView>(R.id.subButton2).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.cardShortcut2).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.shortcutName2).text = applicationContactMap[2]!!.name
                    }


                }


                "OTHERS_ITEM_MENU" -> {

                    itemView.findViewById<RelativeLayout>(R.id.subButton1Container).visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.subButton2Container).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.lineralSubItems).visibility = View.GONE

                }
                else -> {

                    // Any title not matched above hides its sub-buttons the same way as messages
                    // and others.
                    itemView.findViewById<RelativeLayout>(R.id.subButton1Container).visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.subButton2Container).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.lineralSubItems).visibility = View.GONE
                }
            }


            // Types 0 and 1 draw item.iconRes through setIcons and differ only in the flag passed.
            // Any other type hides the inner icon, shows the item.icon drawable in the outer icon
            // and replaces that view's colour filter.
            when (item.type) {
                0 -> {
                    shortcutItemView.setMenuTitle(item.title)
                    shortcutItemView.setIcons(item.iconRes, false)
                }

                1 -> {
                    shortcutItemView.setMenuTitle(item.title)
                    shortcutItemView.setIcons(item.iconRes, true)
                }

                else -> {
                    shortcutItemView.setMenuTitle(item.title)
                    val icon = item.icon

                    shortcutItemView.rootView.findViewById<ImageView>(R.id.innerIcon).visibility = View.GONE
                    shortcutItemView.rootView.findViewById<ImageView>(R.id.outerIcon).setImageDrawable(icon)

                    shortcutItemView.rootView.findViewById<ImageView>(R.id.outerIcon).setColorFilter(ContextCompat.getColor(shortcutItemView.context, R.color.transparent))
                }
            }
            // Hidden for every card, so the listener set on it above gets no taps while it stays
            // hidden.
            itemView.findViewById<ImageView>(R.id.delete).visibility = View.GONE


            when {
                // When theme is 1, a non-zero item.background is used as the background resource of
                // the container. The theme is then applied with false.
                item.background != 0 && AppConfig.getInstance().theme == 1 ->
                    if (item.background != 0) {
                        shortcutItemView
                            .rootView
                            .findViewById<ConstraintLayout>(R.id.containerConstraint)
                            .setBackgroundResource(item.background)
                        // This branch picks dark or light from shortcutItemView.colorTheme, while
                        // the fallback branches below read AppConfig's colorTheme.
                        if (shortcutItemView.colorTheme == 2) {
                            shortcutItemView.applyDarkTheme(false)
                        } else {
                            shortcutItemView.applyLightTheme(false)
                        }
                    } else {

                        when (shortcutItemView.colorTheme) {
                            2 -> shortcutItemView.applyDarkTheme(true)
                            else -> shortcutItemView.applyLightTheme(true)
                        }
                    }


                // Otherwise colorTheme 2 selects the dark theme and anything else the light theme,
                // both applied with true.
                AppConfig.getInstance().colorTheme == 2 ->
                    shortcutItemView.applyDarkTheme(true)

                else -> shortcutItemView.applyLightTheme(true)
            }


        }
    }

}
