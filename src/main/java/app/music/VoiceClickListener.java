/*
 * Handles two player buttons, chosen by type. Type 0 toggles play and pause through the fragment's
 * media controller and swaps the play and pause views. Any other value starts Android's speech
 * recognizer in the app's configured language. The fragment's playbackState field decides the
 * direction of the toggle: 0 means the next click plays, and any other value means it pauses. If
 * no app handles speech recognition, a toast is shown, the voice button is hidden and a
 * DISABLE_VOICE broadcast is sent.
 */
package app.music;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.Toast;

import app.favorites.AppConfig;
import com.example.idrivemodule.activities.MusicActivity;
import com.solverio.ilink.server.R;
import app.util.EnumMapper;

public final class VoiceClickListener implements View.OnClickListener {
    public final int type;
    public final MusicFragment player;

    public VoiceClickListener(MusicFragment fragment, int type) {
        this.type = type;
        this.player = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                MediaControllerCompat controller = player.mediaController;
                if (controller != null) {

                    // With no controller the click is ignored, and playbackState keeps its value.
                    if (player.playbackState == 0) {
                        controller.getTransportControls().play();
                        player.playbackState = 1;
                        player.rootView.findViewById(R.id.exo_pause).setVisibility(View.VISIBLE);
                        player.rootView.findViewById(R.id.exo_play).setVisibility(View.GONE);
                    } else {
                        // The pause command and the button swap happen only when the controller's
                        // state is STATE_PLAYING.
                        if (controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                            player.mediaController.getTransportControls().pause();
                            player.rootView.findViewById(R.id.exo_pause).setVisibility(View.GONE);
                            player.rootView.findViewById(R.id.exo_play).setVisibility(View.VISIBLE);
                        }

                        // playbackState becomes 0 even when the controller was not playing, so the
                        // next click sends play.
                        player.playbackState = 0;
                    }
                }
                return;
            default:
                MusicActivity activity = (MusicActivity) player.requireActivity();
                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                int mode = AppConfig.instance.language;
                String language;
                // Language setting 0 maps straight to English. Other values go through
                // SpeechLanguageMap by ordinal, where 1, 2 and 3 give the Persian, Chinese and
                // Spanish tags, and anything else falls back to English.
                if (mode == 0) {
                    language = "en";
                } else {
                    switch (MusicActivity.SpeechLanguageMap.indices[EnumMapper.ordinal(mode)]) {
                        case 1:
                            language = "fa";
                            break;
                        case 2:
                            language = "zh";
                            break;
                        case 3:
                            language = "es";
                            break;
                        default:
                            language = "en";
                    }
                }

                intent.putExtra("android.speech.extra.LANGUAGE", language);
                intent.putExtra("android.speech.extra.PROMPT", activity.getString(R.string.speech_prompt));

                try {
                    // The recognized text comes back to the activity's result callback under
                    // request code 100, and this listener never sees it.
                    activity.startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, activity.getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
                    // Hiding the voice button stops further attempts from this screen.
                    activity.getController().voiceCommandButton.setVisibility(View.GONE);
                    activity.sendBroadcast(new Intent("DISABLE_VOICE"));
                }
                return;
        }
    }


}
