/*
 * Handles clicks on the language settings card by an action code fixed at construction. It either
 * writes the shared AppConfig theme and then calls syncSettings so the card picks up the new
 * value, or changes a view inside the card's rootView.
 */
package app.settings.language;

import android.view.View;

import com.solverio.ilink.server.R;
import com.nightonke.jellytogglebutton.JellyToggleButton;

import app.favorites.AppConfig;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for the language settings card; action 0 sets the theme to 1, any other action
 * flips the notification switch.
 */
public final class ViewClickHandler implements View.OnClickListener {

    public final int action;
    public final LanguageSettingsCard card;

    public ViewClickHandler(LanguageSettingsCard languageSettingsCard, int action) {
        this.action = action;
        this.card = languageSettingsCard;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            // Arrow cases do not fall through, so action 0 never reaches the switch toggle.
            case 0 -> {
                LanguageSettingsCard languageSettingsCard = this.card;
                Intrinsics.checkNotNullParameter(languageSettingsCard, "this$0");
                int theme = languageSettingsCard.appTheme;
                // A theme of 0 means unset and throws UninitializedPropertyAccessException; a card
                // already on theme 1 is left as it is, and ActionClickListener action 0 does the
                // same for theme 2.
                if (theme == 0) {
                    Intrinsics.throwUninitializedPropertyAccessException("appTheme");
                    throw null;
                } else if (theme != 1) {
                    AppConfig.instance.theme = 1;
                    languageSettingsCard.syncSettings();
                }
            }
            default -> {
                // Reads the switch's state and sets the opposite, so a checked switch becomes
                // unchecked; the switch is looked up twice from the card's rootView.
                LanguageSettingsCard languageSettingsCard = this.card;
                Intrinsics.checkNotNullParameter(languageSettingsCard, "this$0");
                ((JellyToggleButton) languageSettingsCard.rootView.findViewById(R.id.notificationPermissionSwitch)).setChecked(!((JellyToggleButton) languageSettingsCard.rootView.findViewById(R.id.notificationPermissionSwitch)).isChecked());
            }
        }
    }


}
