/*
 * MusicActivity hosts one MusicFragment in R.id.mediaHolder, keeps the screen on, styles the
 * system bars and handles voice commands for the player. onCreate sets the window flags, inflates
 * the layout and puts the fragment in place. showSettings and the back key share
 * popMusicFragments, which removes the ALL_MUSIC and settingTag fragments. playItem turns a track
 * id into a queue position and skips the fragment's media controller to it, after first asking for
 * the whole library to be loaded when needed. startVoiceSearch launches the speech recognizer with
 * a language tag, and onActivityResult either maps phrases to player buttons or rebroadcasts them
 * as VOICE_RESULT.
 */
package com.example.idrivemodule.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import app.favorites.AppConfig
import app.favorites.FavoritesManager
import app.favorites.StringListModel
import app.music.MusicFragment
import app.music.MusicSettingsFragment
import app.idrive.IDriveApplication
import app.util.EnumMapper
import com.example.idrivemodule.Services.BackgroundAudioService
import com.solverio.ilink.server.R

import java.util.Locale

class MusicActivity : AppCompatActivity() {

    /**
     * Recognizer case by language ordinal (EnumMapper.ordinal of AppConfig language): 1 fa, 2 ch,
     * 3 sp, 0 en.
     */
    object SpeechLanguageMap {
        @JvmField
        val indices = intArrayOf(1, 0, 2, 3)
    }

    /**
     * lazy creates the fragment on first access, and every later call reuses that same instance.
     */
    private val musicFragment: MusicFragment by lazy { MusicFragment() }

    fun showMusicList() {
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes whatever is in mediaHolder. commitAllowingStateLoss does not throw after
        // state is saved, but the change can be lost if the activity is restored.
        transaction.replace(
            R.id.mediaHolder, getController(), "MUSIC"
        )
        transaction.commitAllowingStateLoss()
    }

    fun showSettings() {
        // Removing any existing ALL_MUSIC or settingTag fragment first keeps repeated calls from
        // stacking settings screens. Those commits are queued before this add, so they run first.
        popMusicFragments()
        val transaction = supportFragmentManager.beginTransaction()
        // add, not replace, leaves the music fragment in the holder underneath the settings
        // fragment.
        transaction.add(R.id.mediaHolder, MusicSettingsFragment(), "settingTag")
        transaction.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // keep the screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The float overload of Color.argb exists only from API 26, so older versions clear the
        // translucent status flag instead. The color here is half-transparent white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.statusBarColor = Color.argb(0.5f, 1.0f, 1.0f, 1.0f)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // statusBarColor takes effect only when the window draws the system bar backgrounds.
        // FLAG_LAYOUT_NO_LIMITS lets the layout extend under the bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        // The layout must exist before showMusicList, because its transaction targets
        // R.id.mediaHolder.
        setContentView(R.layout.activity_music)

        showMusicList()
    }

    /**
     * lazySet is an ordered write, so other threads may see the false value slightly later.
     */
    override fun onPause() {
        (applicationContext as IDriveApplication).initialized.lazySet(false)
        super.onPause()
    }

    fun getController(): MusicFragment {

        return musicFragment
    }

    /**
     * Linear scan over FavoritesManager.INSTANCE.mediaItems, where the list position is passed as
     * the queue item id. For example, ids [7, 12, 30] with id 12 give index 1, so
     * skipToQueueItem(1).
     */
    fun playItem(id: Int) {

        // If no track has the given id, index stays 0 and the first item is selected.
        var index = 0
        val fragment = getController()
        for (i in 0 until FavoritesManager.INSTANCE.mediaItems.size) {

            if (FavoritesManager.INSTANCE.mediaItems[i].id == id) {
                index = i
                break
            }

        }

        // source 3 means the service's queue is the whole library (ALL_MUSIC)
        if (BackgroundAudioService.playSource != 3) {
            val intent = Intent("CHANGE_ITEMS")
            intent.putExtra("Type", "ALL_MUSIC")
            fragment.mContext.sendBroadcast(intent)

            // The 500 ms delay gives receivers of CHANGE_ITEMS time to switch the queue before
            // skipping. The controller is read inside the runnable, so if it is null then, nothing
            // happens.
            IDriveApplication.getMainHandler().postDelayed((Runnable {
                val controller = fragment.mediaController
                if (controller != null) controller.transportControls.skipToQueueItem(index.toLong())
            }), 500)

        } else {
            val controller = fragment.mediaController
            if (controller != null) controller.transportControls.skipToQueueItem(index.toLong())
        }

    }

    /**
     * Each fragment found under either tag is removed in its own commit. The result is true if at
     * least one was removed, and false lets onBackPressed fall through to the default.
     */
    fun popMusicFragments(): Boolean {
        var popped = false
        val tags: List<String> = listOf<String>("ALL_MUSIC", "settingTag")
        for (tag in tags) {
            val frag = supportFragmentManager.findFragmentByTag(tag)
            if (frag != null) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.remove(frag)
                transaction.commit()
                popped = true
            }
        }
        return popped
    }

    fun startVoiceSearch() {
        val searchIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        searchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        val languageIndex: Int
        val langCode = AppConfig.instance.language
        // 0 means no language is set
        languageIndex = if (langCode == 0) -1 else when (EnumMapper.ordinal(langCode)) {
            0 -> 1
            2 -> 2
            3 -> 3
            else -> 0
        }
        val languageTag: String = when (languageIndex) {
            1 -> "fa" // فارسی
            2 -> "zh" // Chinese
            3 -> "es" // Spanish
            else -> "en"
        }
        searchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageTag)
        searchIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt))
        try {
            // Request code 200 sends the result to the VOICE_RESULT branch of onActivityResult. If
            // no recognizer is installed, the user sees a toast, the voice button is hidden, and
            // DISABLE_VOICE is broadcast.
            startActivityForResult(searchIntent, 200)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, getString(R.string.speech_not_supported),
                Toast.LENGTH_SHORT).show()
            val fragment = getController()
            fragment.voiceCommandButton.setVisibility(View.GONE)
            sendBroadcast(Intent("DISABLE_VOICE"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every alternative transcription in results is handled, so several phrases can each
        // trigger a control.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            val results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (results == null) return
            val fragment =
                getController()
            for (phrase in results) {
                var spoken = phrase.lowercase(Locale.getDefault())
                // Remove all spaces from the phrase
                spoken = spoken.replace(" ", "")
                // The keyword groups are tested in a fixed order, and the first group that matches
                // wins for that phrase. For example, "play next" becomes "playnext", which
                // contains "play", so it starts playback rather than skipping. Because spaces are
                // removed, keywords also match inside longer words.
                if ((
                            spoken.contains("play") ||
                                    spoken.contains("start") ||
                                    spoken.contains("\u0634\u0631\u0648\u0639") ||
                                    spoken.contains("\u0628\u062e\u0648\u0627\u0646") ||
                                    spoken.contains("\u062e\u0648\u0627\u0646\u062f\u0646")
                            )) {
                    //Start Music
                    fragment.rootView.findViewById<View>(R.id.exo_play).callOnClick()
                } else if ((
                            spoken.contains("pause") ||
                                    spoken.contains("stop") ||
                                    spoken.contains("\u062a\u0648\u0642\u0641") ||
                                    spoken.contains("\u0642\u0637\u0639") ||
                                    spoken.contains("\u0627\u0633\u062a\u0627\u067e")
                            )) {
                    //Stop Music
                    fragment.rootView.findViewById<View>(R.id.exo_pause).callOnClick()
                } else if ((
                            spoken.contains(
                                "next"
                            ) || (spoken.contains(
                                "\u0628\u0639\u062f\u06cc"
                            ) || spoken.contains("\u0628\u0639\u062f") || spoken.contains("\u062c\u0644\u0648"))
                            )) {
                    //Next Music
                    fragment.rootView.findViewById<View>(R.id.exo_next).callOnClick()
                } else if ((
                            spoken.contains(
                                "previous"
                            ) || spoken.contains("\u0642\u0628\u0644\u06cc") || spoken.contains("\u0642\u0628\u0644") || spoken.contains("\u0639\u0642\u0628")
                            )) {
                    //Previous Music
                    fragment.rootView.findViewById<View>(R.id.exo_prev).callOnClick()
                } else if (spoken.contains("\u062a\u0635\u0627\u062f\u0641\u06cc") || spoken.contains("\u0631\u0646\u062f\u0648\u0645") || spoken.contains("\u062a\u0635\u0627\u062f\u0641") || spoken.contains(
                        "random"
                    ) || spoken.contains("shuffle")
                ) {
                    //Shuffle Music
                    fragment.shuffleButton.callOnClick()
                } else if ((
                            spoken.contains("list") || spoken.contains("musics") || spoken.contains("\u0644\u06cc\u0633\u062a") || spoken.contains(
                                "\u0647\u0645\u0647"
                            )
                            )) {
                    //Music list
                    fragment.rootView.findViewById<View>(R.id.icMusicList).callOnClick()
                } else if (spoken.contains("album") || spoken.contains("albums") || spoken.contains("\u0622\u0644\u0628\u0648\u0645")) {
                    (fragment.requireActivity() as MusicActivity).showSettings()
                } else if (spoken.contains("repeat") || spoken.contains("\u062a\u06a9\u0631\u0627\u0631")) {
                    // Only the last group, repeat, reaches here, and a phrase that matches no
                    // group does nothing.
                    fragment.repeatButton.callOnClick()
                }
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            val rec = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (rec == null) return
            // Recognized phrases are not acted on here. They are wrapped and broadcast under the
            // RESULT key for VOICE_RESULT receivers.
            val recognizedSpeech = StringListModel(rec)
            val intent = Intent("VOICE_RESULT")
            intent.putExtra("RESULT", recognizedSpeech)
            sendBroadcast(intent)
        }
    }

    override fun onBackPressed() {
        // Back first removes any ALL_MUSIC or settings fragment, and the activity's default back
        // handling runs only when neither is present.
        if (!popMusicFragments()) super.onBackPressed()
    }
}
