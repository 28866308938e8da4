/*
 * Keeps a settings card's views in step with the app-wide AppConfig. Three fields cache the last
 * applied language, colour theme and theme, and syncSettings re-runs the matching apply method
 * only when AppConfig differs from a cached value. applyLanguage is the entry point for a new
 * language choice: it writes AppConfig and a stored language code, then calls syncSettings, which
 * also saves the colour theme and theme flags and sends refresh broadcasts. applyLocalizedLayout
 * mirrors the alignment for Persian and swaps label strings, applyColorTheme recolours the card
 * for dark or light, and applyThemeSelection highlights one of two theme tiles. Views are looked
 * up by id on every call rather than held in fields.
 */
package app.settings.language

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.favorites.AppConfig
import app.idrive.UiBroadcastReceiver
import app.menu.PreferenceStore
import app.util.EnumMapper
import com.solverio.ilink.server.R
import com.nightonke.jellytogglebutton.JellyToggleButton
import com.skydoves.powerspinner.PowerSpinnerView
import com.skydoves.powerspinner.SpinnerGravity

/**
 * context is used for preference access and font assets, rootView is the root of almost every view
 * lookup, and versionName is used only for the version line built in applyLocalizedLayout.
 */
class LanguageSettingsCard(
    @JvmField val context: Context,
    @JvmField val rootView: View,
    private val versionName: String
) {
    /**
     * All three fields must be set before syncSettings or any apply method runs. They hold the
     * AppConfig values (enum ordinal + 1); 0 means unset.
     */
    @JvmField
    var appLanguage: Int = 0
    /**
     * syncSettings saves this as the dark flag only when its value is 2, so 1, 0 or any other
     * value is stored as false.
     */
    @JvmField
    var appColorTheme: Int = 0
    /**
     * syncSettings saves this as the fancy flag only when its value is 1, so 2, 0 or any other
     * value is stored as false.
     */
    @JvmField
    var appTheme: Int = 0

    /**
     * Makes one dark-or-light test and derives three colour resources from it. The background
     * colour goes to cardClick and the spinner popup, the card colour goes to the line view, and
     * the text colour goes to the labels, the title, the spinner text, arrow and divider, and the
     * back icon tint. The theme tiles' text colours are not touched here; applyThemeSelection sets
     * them.
     */
    fun applyColorTheme() {
        // the second color theme entry is the dark one
        val isDark = EnumMapper.ordinal(appColorTheme) == 1
        val textColorRes = if (isDark) R.color.white else R.color.black
        val bgRes = if (isDark) R.color.background_color_dark else R.color.background_color_light
        val cardRes = if (isDark) R.color.card_color_dark else R.color.card_color_light
        
        rootView.findViewById<RelativeLayout>(R.id.cardClick).setBackgroundColor(ContextCompat.getColor(rootView.context, bgRes))
        rootView.findViewById<LinearLayout>(R.id.line).setBackgroundColor(ContextCompat.getColor(rootView.context, cardRes))
        rootView.findViewById<TextView>(R.id.txt_language).setTextColor(ContextCompat.getColor(rootView.context, textColorRes))
        rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).setTextColor(ContextCompat.getColor(rootView.context, textColorRes))
        rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).arrowTint = ContextCompat.getColor(rootView.context, textColorRes)
        rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).dividerColor = ContextCompat.getColor(rootView.context, textColorRes)
        // The dropdown popup is filled with the same background colour as cardClick, not with the
        // card colour.
        rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).spinnerPopupBackground = ColorDrawable(ContextCompat.getColor(rootView.context, bgRes))
        rootView.findViewById<TextView>(R.id.txtTheme).setTextColor(ContextCompat.getColor(rootView.context, textColorRes))
        rootView.findViewById<TextView>(R.id.txt_shortcutManager).setTextColor(ContextCompat.getColor(rootView.context, textColorRes))
        rootView.findViewById<TextView>(R.id.txt_bluetooth).setTextColor(ContextCompat.getColor(rootView.context, textColorRes))
        rootView.findViewById<TextView>(R.id.txtNotificationPermission).setTextColor(ContextCompat.getColor(rootView.context, textColorRes))
        rootView.findViewById<TextView>(R.id.txt_exit).setTextColor(ContextCompat.getColor(rootView.context, textColorRes))
        // SRC_IN keeps the icon's shape and replaces its colour, so the back arrow takes the same
        // white or black as the text.
        rootView.findViewById<ImageView>(R.id.back).setColorFilter(ContextCompat.getColor(rootView.context, if (isDark) R.color.white else R.color.black), PorterDuff.Mode.SRC_IN)
        rootView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(rootView.context, textColorRes))
    }

    /**
     * Runs language, then colour theme, then theme. In each step the cached field is assigned
     * before its apply method runs, because those methods read the field rather than the local
     * value. For example, with a cached appColorTheme of 1 and an AppConfig value of 2, the field
     * becomes 2, applyColorTheme takes the dark branch, and true is saved. When a value matches
     * its field, that step neither reapplies nor saves anything.
     */
    fun syncSettings() {
        val language = AppConfig.getInstance().appLanguage
        if (appLanguage != language) {
            appLanguage = language
            applyLocalizedLayout()
        }
        val colorTheme = AppConfig.getInstance().appColorTheme
        if (appColorTheme != colorTheme) {
            appColorTheme = colorTheme
            applyColorTheme()
            // kept for the next start, where IDriveApplication reads it back (true = dark)
            PreferenceStore.getPreferences(context).edit().putBoolean("PREF_APP_COLOR_THEME", colorTheme == 2).apply()
        }
        val theme = AppConfig.getInstance().appTheme
        if (appTheme != theme) {
            appTheme = theme
            applyThemeSelection()
            // kept for the next start, where IDriveApplication reads it back (true = fancy)
            PreferenceStore.getPreferences(context).edit().putBoolean("PREF_APP_THEME", theme == 1).apply()
        }
        // Both broadcasts are sent on every call, even when all three comparisons matched and
        // nothing on the card changed.
        UiBroadcastReceiver.sendRefreshItems()
        // the home page redraws its cards, font and colours on REFRESH
        UiBroadcastReceiver.sendRefresh()
    }

    /**
     * AppConfig is written before syncSettings so that the comparison there sees the new value and
     * reapplies the layout; if the order were reversed, syncSettings would compare against the old
     * value and leave the card in the previous language. Calling this with the language already
     * cached still writes the preference and sends both broadcasts, but skips
     * applyLocalizedLayout.
     */
    fun applyLanguage(language: Int) {
        AppConfig.getInstance().appLanguage = language
        val appPreferences = PreferenceStore.getPreferences(context).edit()
        // stored language code differs from the enum order
        val languageCode: Int = when (language) {
            AppLanguage.ENGLISH -> 1
            AppLanguage.CHINESE -> 3
            AppLanguage.SPANISH -> 2
            else -> 0
        }
        appPreferences.putInt("PREF_APP_LANGUAGE", languageCode)
        appPreferences.apply()
        syncSettings()
    }

    fun applyLocalizedLayout() {
        when (appLanguage) {
            // Persian is laid out right-to-left
            AppLanguage.PERSIAN -> {
                rootView.findViewById<TextView>(R.id.txt_language).gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                rootView.findViewById<TextView>(R.id.txt_exit).gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                rootView.findViewById<TextView>(R.id.txt_bluetooth).gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                // The spinner is aligned opposite to the labels: left-aligned with its arrow at
                // END here, and right-aligned with its arrow at START in the other branch.
                rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).arrowGravity = SpinnerGravity.END
                rootView.findViewById<TextView>(R.id.txt_shortcutManager).gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                rootView.findViewById<TextView>(R.id.txtTheme).gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                rootView.findViewById<TextView>(R.id.txtNotificationPermission).gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                rootView.findViewById<JellyToggleButton>(R.id.notificationPermissionSwitch).apply {
                     layoutParams.let {
                         // The cast requires the switch's parent to be a RelativeLayout; params of
                         // any other type would throw ClassCastException here.
                         val lp = it as RelativeLayout.LayoutParams
                         // The right rule is added and the left rule is cleared with 0 together;
                         // if the left rule from an earlier call stayed, the view would be pinned
                         // to both parent edges.
                         lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
                         lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
                         // Reassigning layoutParams makes the view request a new layout, so the
                         // changed rules take effect.
                         layoutParams = lp
                     }
                }
                rootView.findViewById<LinearLayout>(R.id.selectorTheme).apply {
                     layoutParams.let {
                         val lp = it as RelativeLayout.LayoutParams
                         lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
                         lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
                         layoutParams = lp
                     }
                }
            }
            else -> {
                rootView.findViewById<TextView>(R.id.txt_language).gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                rootView.findViewById<TextView>(R.id.txt_exit).gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                rootView.findViewById<TextView>(R.id.txt_bluetooth).gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).arrowGravity = SpinnerGravity.START
                rootView.findViewById<TextView>(R.id.txt_shortcutManager).gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                rootView.findViewById<TextView>(R.id.txtTheme).gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                rootView.findViewById<TextView>(R.id.txtNotificationPermission).gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                rootView.findViewById<JellyToggleButton>(R.id.notificationPermissionSwitch).apply {
                     layoutParams.let {
                         val lp = it as RelativeLayout.LayoutParams
                         // Mirror of the Persian branch: pin to the left and clear the right rule,
                         // so switching away from Persian does not leave both rules set.
                         lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
                         lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                         layoutParams = lp
                     }
                }
                rootView.findViewById<LinearLayout>(R.id.selectorTheme).apply {
                     layoutParams.let {
                         val lp = it as RelativeLayout.LayoutParams
                         lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
                         lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                         layoutParams = lp
                     }
                }
            }
        }
        // The English font is set on every call; only the Persian branch below replaces it.
        // createFromAsset throws if the asset is not found.
        val face: Typeface = Typeface.createFromAsset(context.assets, "inav_en.ttf")
        rootView.rootView.findViewById<TextView>(R.id.version).typeface = face
        val versionText = "Version: $versionName \n"
        rootView.findViewById<TextView>(R.id.version).text = versionText
        
        when (appLanguage) {
            AppLanguage.ENGLISH -> {
                rootView.findViewById<TextView>(R.id.version).append(rootView.context.getString(R.string.copyright_en))
                rootView.findViewById<TextView>(R.id.txt_bluetooth).setText(R.string.bluetoothName_en)
                rootView.findViewById<TextView>(R.id.title).setText(R.string.setting_en)
                rootView.findViewById<TextView>(R.id.txtFancy).setText(R.string.theme_fancy_en)
                rootView.findViewById<AppCompatTextView>(R.id.txtNormal).setText(R.string.theme_normal_en)
                rootView.findViewById<TextView>(R.id.txt_shortcutManager).setText(R.string.shortcut_manager_en)
                rootView.findViewById<TextView>(R.id.txtTheme).setText(R.string.theme_en)
                rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).clearSelectedItem()
                // The selection is cleared before an index is selected. The branches select index
                // 0 for Persian, 1 for English, 2 for Chinese and 3 for Spanish.
                rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).selectItemByIndex(1)
                rootView.findViewById<TextView>(R.id.txt_language).setText(R.string.language_en)
                rootView.findViewById<TextView>(R.id.txt_exit).setText(R.string.close_en)
                rootView.findViewById<TextView>(R.id.txtNotificationPermission).setText(R.string.notification_manager_per_en)
            }
            AppLanguage.CHINESE -> {
                rootView.findViewById<TextView>(R.id.version).append(rootView.context.getString(R.string.copyright_en))
                rootView.findViewById<TextView>(R.id.txtFancy).setText(R.string.theme_fancy_ch)
                rootView.findViewById<AppCompatTextView>(R.id.txtNormal).setText(R.string.theme_normal_ch)
                rootView.findViewById<TextView>(R.id.title).setText(R.string.setting_ch)
                rootView.findViewById<TextView>(R.id.txtTheme).setText(R.string.theme_ch)
                rootView.findViewById<TextView>(R.id.txt_shortcutManager).setText(R.string.shortcut_manager_ch)
                rootView.findViewById<TextView>(R.id.txt_bluetooth).setText(R.string.bluetoothName_ch)
                rootView.findViewById<TextView>(R.id.txt_exit).setText(R.string.close_ch)
                rootView.findViewById<TextView>(R.id.txtNotificationPermission).setText(R.string.notification_manager_per_ch)
                rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).clearSelectedItem()
                rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).selectItemByIndex(2)
                rootView.findViewById<TextView>(R.id.txt_language).setText(R.string.language_ch)
            }
            AppLanguage.SPANISH -> {
                rootView.findViewById<TextView>(R.id.version).append(rootView.context.getString(R.string.copyright_en))
                rootView.findViewById<TextView>(R.id.title).setText(R.string.setting_sp)
                rootView.findViewById<TextView>(R.id.txtTheme).setText(R.string.theme_sp)
                rootView.findViewById<TextView>(R.id.txtFancy).setText(R.string.theme_fancy_sp)
                rootView.findViewById<AppCompatTextView>(R.id.txtNormal).setText(R.string.theme_normal_sp)
                rootView.findViewById<TextView>(R.id.txt_shortcutManager).setText(R.string.shortcut_manager_sp)
                rootView.findViewById<TextView>(R.id.txt_bluetooth).setText(R.string.bluetoothName_sp)
                rootView.findViewById<TextView>(R.id.txt_exit).setText(R.string.close_sp)
                rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).clearSelectedItem()
                rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).selectItemByIndex(3)
                rootView.findViewById<TextView>(R.id.txt_language).setText(R.string.language_sp)
                rootView.findViewById<TextView>(R.id.txtNotificationPermission).setText(R.string.notification_manager_per_sp)
            }
            AppLanguage.PERSIAN -> {
                rootView.findViewById<TextView>(R.id.txtTheme).setText(R.string.theme_fa)
                rootView.findViewById<TextView>(R.id.title).setText(R.string.setting_fa)
                rootView.findViewById<TextView>(R.id.txtFancy).setText(R.string.theme_fancy_fa)
                rootView.findViewById<AppCompatTextView>(R.id.txtNormal).setText(R.string.theme_normal_fa)

                val typeface: Typeface = Typeface.createFromAsset(rootView.context.assets, "inav.ttf")
                rootView.findViewById<TextView>(R.id.version).typeface = typeface
                rootView.findViewById<TextView>(R.id.version).append(rootView.context.getString(R.string.copyright_fa))
                rootView.findViewById<TextView>(R.id.txtNotificationPermission).setText(R.string.notification_manager_per_fa)
                rootView.findViewById<TextView>(R.id.txt_exit).setText(R.string.close_fa)
                rootView.findViewById<TextView>(R.id.txt_bluetooth).setText(R.string.bluetoothName_fa)
                rootView.findViewById<TextView>(R.id.txt_shortcutManager).setText(R.string.shortcut_manager_fa)
                rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).clearSelectedItem()
                rootView.findViewById<PowerSpinnerView>(R.id.spinnerView).selectItemByIndex(0)
                rootView.findViewById<TextView>(R.id.txt_language).setText(R.string.language_fa)
            }
        }
    }

    /**
     * Highlights one of two tiles. The selected tile gets background_selected_white and black
     * text, and the other gets background_not_selected and white text. Any appTheme for which
     * EnumMapper.ordinal gives something other than 0 takes the normal-tile branch. Both alphas
     * are reset to 1.0 in either branch. The method returns the rootView passed to the
     * constructor, and syncSettings ignores that return value.
     */
    fun applyThemeSelection(): View {
        // the first theme entry selects the fancy layout
        if (EnumMapper.ordinal(appTheme) == 0) {
            rootView.findViewById<RelativeLayout>(R.id.rootFancy).setBackgroundResource(R.drawable.background_selected_white)
            rootView.findViewById<RelativeLayout>(R.id.rootNormal).setBackgroundResource(R.drawable.background_not_selected)
            rootView.findViewById<TextView>(R.id.txtFancy).setTextColor(ContextCompat.getColor(rootView.context, R.color.black))
            rootView.findViewById<TextView>(R.id.txtFancy).alpha = 1.0f
            rootView.findViewById<AppCompatTextView>(R.id.txtNormal).setTextColor(ContextCompat.getColor(rootView.context, R.color.white))
            rootView.findViewById<AppCompatTextView>(R.id.txtNormal).alpha = 1.0f
        } else {
            rootView.findViewById<RelativeLayout>(R.id.rootFancy).setBackgroundResource(R.drawable.background_not_selected)
            rootView.findViewById<RelativeLayout>(R.id.rootNormal).setBackgroundResource(R.drawable.background_selected_white)
            rootView.findViewById<TextView>(R.id.txtFancy).setTextColor(ContextCompat.getColor(rootView.context, R.color.white))
            rootView.findViewById<TextView>(R.id.txtFancy).alpha = 1.0f
            rootView.findViewById<AppCompatTextView>(R.id.txtNormal).setTextColor(ContextCompat.getColor(rootView.context, R.color.black))
            rootView.findViewById<AppCompatTextView>(R.id.txtNormal).alpha = 1.0f
        }
        return rootView
    }

}
