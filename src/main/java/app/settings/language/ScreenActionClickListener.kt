/*
 * One click listener shared by several screens, where kind picks both the action and the type that
 * target is cast to. Kind 0 shows the shortcut fragment in the UiActivity's placeholder, and 1
 * presses back. Kind 2 calls restartScan on a BluetoothSearchFragment, and 3 launches speech
 * recognition in the app language. Kinds 4 and 5 hide or show the keyboard, and every other kind
 * clears a title field. Each branch casts target first, so a mismatched pair throws
 * ClassCastException on click.
 */
package app.settings.language

import android.content.ActivityNotFoundException
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import app.bluetooth.BluetoothSearchFragment
import app.favorites.AppConfig
import app.music.AllMusicsFragment
import app.music.CallFragment
import app.music.EditFaveFragment
import app.ui.BluetoothFragment
import app.ui.FirstPageFragment
import app.ui.ShortcutFragment
import app.util.EnumMapper
import com.airbnb.lottie.LottieAnimationView
import com.example.idrivemodule.activities.UiActivity
import com.solverio.ilink.server.R
import java.lang.ref.WeakReference

// target's type depends on kind.
class ScreenActionClickListener(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val card = target as LanguageSettingsCard
                val activity = card.context as UiActivity
                // The fragment is created only on the first click. Later clicks reuse
                // activity.shortcutFragment even if the weak reference has since been cleared.
                if (activity.shortcutFragment == null) {
                    // Shared instance kept behind a weak reference
                    activity.shortcutFragment = synchronized(ShortcutFragment) {
                        // A reference whose fragment was collected counts as none.
                        if (ShortcutFragment.instance?.get() == null) ShortcutFragment.instance = null
                        // The surrounding lock on ShortcutFragment's companion object makes the
                        // clear, check and create one step, so concurrent callers share a single
                        // new fragment.
                        if (ShortcutFragment.instance == null) {
                            ShortcutFragment.instance = WeakReference(ShortcutFragment())
                        }
                        ShortcutFragment.instance?.get() as ShortcutFragment
                    }
                }
                val fragment = activity.shortcutFragment
                if (fragment != null) {
                    val tx = activity.supportFragmentManager.beginTransaction()
                    // SHORT_CUT_TAG is both the fragment tag and the back-stack entry name, so
                    // Back returns the placeholder to what it held before.
                    tx.replace(R.id.fragmentPlaceHolder, fragment, "SHORT_CUT_TAG")
                    tx.addToBackStack("SHORT_CUT_TAG")
                    // commit() schedules the transaction on the main thread rather than running it
                    // at once.
                    tx.commit()
                }
            }
            1 -> {
                // The fragment's context must be a UiActivity.
                val fragment = target as BluetoothFragment
                (fragment.context as UiActivity).onBackPressed()
            }
            2 -> {
                val fragment = target as BluetoothSearchFragment
                fragment.restartScan()
            }
            3 -> {
                val fragment = target as FirstPageFragment
                val speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                speechIntent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                )
                val language = AppConfig.instance.language
                val map = FirstPageFragment.SpeechLanguageMap.valueMap
                // Language 0 skips the lookup and becomes -1, and a missing map entry gives null.
                // Both fall to "en", as does any code other than 1, 2 or 3.
                speechIntent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE,
                    when (if (language == 0) -1 else map[EnumMapper.ordinal(language)]) {
                        1 -> "fa"
                        2 -> "zh"
                        3 -> "es"
                        else -> "en"
                    }
                )
                speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, fragment.getString(R.string.speech_prompt))
                // startActivityForResult throws ActivityNotFoundException when no installed app
                // handles ACTION_RECOGNIZE_SPEECH.
                try {
                    // 256 is the request code the fragment's result callback receives for this
                    // recognition.
                    fragment.startActivityForResult(speechIntent, 256)
                } catch (e: ActivityNotFoundException) {
                    val speechNotSupported = fragment.getString(R.string.speech_not_supported)
                    Toast.makeText(fragment.context, speechNotSupported, Toast.LENGTH_SHORT).show()
                    // Hides the voice button and removes its listener so it can't start
                    // recognition again, and hides the iLinkImage view too.
                    fragment.rootView.findViewById<LottieAnimationView>(R.id.voiceCommand)
                        .setVisibility(View.INVISIBLE)
                    fragment.rootView.findViewById<LottieAnimationView>(R.id.voiceCommand).setOnClickListener(null)
                    fragment.rootView.findViewById<ImageView>(R.id.iLinkImage)
                        .setVisibility(View.INVISIBLE)
                }
            }
            4 -> {
                val fragment = target as CallFragment
                fragment.hideKeyboard()
            }
            5 -> {
                val fragment = target as EditFaveFragment
                // requireView throws IllegalStateException when the fragment has no view.
                fragment.showKeyboard(fragment.requireView().findViewById<RelativeLayout>(R.id.relToolbar))
            }
            else -> {
                // Reached for every kind above 5 and for negative kinds.
                val fragment = target as AllMusicsFragment
                fragment.requireView().findViewById<EditText>(R.id.title).setText("")
            }
        }
    }
}
