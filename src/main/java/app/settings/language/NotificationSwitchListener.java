/*
 * Stores a jelly toggle's final position through PreferenceStore.setRequestNotificationManager on
 * the target card's context, and refreshes the UiActivity when the toggle is switched on.
 */
package app.settings.language;

import com.example.idrivemodule.activities.UiActivity;
import com.nightonke.jellytogglebutton.JellyToggleButton;
import com.nightonke.jellytogglebutton.State;

import app.menu.PreferenceStore;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationSwitchListener implements JellyToggleButton.OnStateChangeListener {

    public final int type;
    public final Object target;

    public NotificationSwitchListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onStateChange(float progress, State direction, JellyToggleButton jtb) {
        // target must be a LanguageSettingsCard, or this cast throws ClassCastException.
        LanguageSettingsCard languageSettingsCard = (LanguageSettingsCard) this.target;
        // A null target stops here with an exception, before any preference is written.
        Intrinsics.checkNotNullParameter(languageSettingsCard, "this$0");
        // Acts only when the toggle reaches an end position, not during the drag in between.
        if ((progress == 1.0f) || (progress == 0.0f)) {
            if (direction == State.LEFT) {
                // Turning off returns without refreshing; only turning on refreshes, and context
                // must then be a UiActivity.
                PreferenceStore.setRequestNotificationManager(languageSettingsCard.context, Boolean.FALSE);
                return;
            }
            // Any end state other than LEFT, such as RIGHT, counts as on.
            PreferenceStore.setRequestNotificationManager(languageSettingsCard.context, Boolean.TRUE);
            ((UiActivity) languageSettingsCard.context).refreshContent();
        }
    }

}
