/*
 * Settings dialog whose views are managed through a LanguageSettingsCard. onAttach keeps the
 * context. onCreateView casts that context to UiActivity, copies language, color theme and theme
 * from AppConfig into the card, attaches the listeners, applies layout and theme, then wires the
 * close, back and line views to this fragment. onPause closes the language spinner, and
 * onDestroyView clears listeners before dropping the card.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.example.idrivemodule.activities.UiActivity;
import com.solverio.ilink.server.R;
import com.nightonke.jellytogglebutton.JellyToggleButton;
import com.skydoves.powerspinner.PowerSpinnerView;

import app.favorites.AppConfig;
import app.menu.PreferenceStore;
import app.settings.language.ActionClickListener;
import app.settings.language.ScreenActionClickListener;
import app.settings.language.LanguageSelectListener;
import app.settings.language.LanguageSettingsCard;
import app.settings.language.NotificationSwitchListener;
import app.settings.language.NavigationClickListener;
import app.settings.language.NoOpClickListener;
import app.settings.language.ViewClickHandler;

/**
 * Settings screen. onCreateView builds a LanguageSettingsCard and wires its views; onDestroyView
 * detaches most of those listeners and drops the card.
 */
public class SettingsFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Set in onAttach and read in onCreateView; it is null before the fragment is attached.
     */
    public Context context;
    /**
     * Assigned in onCreateView, although onPause looks the spinner up again from the view instead
     * of using this field.
     */
    public PowerSpinnerView languageSpinner = null;
    public LanguageSettingsCard settingsCard;
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void onPause() {
        View view = getView();
        // getView is null before onCreateView and after onDestroyView, so the spinner is dismissed
        // only while a view exists.
        if (view != null)
            ((PowerSpinnerView) view.findViewById(R.id.spinnerView)).dismiss();

        super.onPause();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {

        // context was stored by onAttach and must be a UiActivity, because the next step casts it.
        View view = inflater.inflate(R.layout.frg_menu, container, false);

        ((UiActivity) context).setupContent();

        // The card keeps the inflated view as its rootView, so every lookup below searches this
        // same layout.
        LanguageSettingsCard card = new LanguageSettingsCard(context, view, "2.6.72-release");
        settingsCard = card;

        // The three AppConfig values are copied onto the card before the apply calls further down.
        int language = AppConfig.getInstance().getAppLanguage();
        card.appLanguage = language;
        int colorTheme = AppConfig.getInstance().getAppColorTheme();
        card.appColorTheme = colorTheme;
        int theme = AppConfig.getInstance().getAppTheme();
        card.appTheme = theme;

        ((CardView) card.rootView.findViewById(R.id.card_root)).setOnClickListener(NoOpClickListener.NO_OP);
        ((RelativeLayout) card.rootView.findViewById(R.id.card_bluetooth))
                .setOnClickListener(new NavigationClickListener(card, 0));
        // The notification permission card is hidden from API 30 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ((RelativeLayout) card.rootView.findViewById(R.id.card_notification_permission))
                    .setVisibility(View.GONE);
            // The divider is hidden together with the card so no stray separator remains.
            card.rootView.findViewById(R.id.divider_notification).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) card.rootView.findViewById(R.id.card_notification_permission))
                    .setOnClickListener(new ViewClickHandler(card, 1));
            // Below API 30, the switch starts from the saved PREF_REQUEST_NOTIFICATION_MANAGER
            // flag, which is false when never stored; its listener is attached only after
            // setChecked.
            JellyToggleButton button = card.rootView.findViewById(R.id.notificationPermissionSwitch);
            Boolean requestPermission = PreferenceStore.getPreferences(card.context)
                    .getBoolean("PREF_REQUEST_NOTIFICATION_MANAGER", false);
            button.setChecked(requestPermission);
            ((JellyToggleButton) card.rootView.findViewById(R.id.notificationPermissionSwitch))
                    .setOnStateChangeListener(new NotificationSwitchListener(card, 0));
        }
        ((PowerSpinnerView) card.rootView.findViewById(R.id.spinnerView))
                .setOnSpinnerItemSelectedListener(new LanguageSelectListener(card));
        ((RelativeLayout) card.rootView.findViewById(R.id.card_shortcutManager))
                .setOnClickListener(new ScreenActionClickListener(card, 0));
        ((RelativeLayout) card.rootView.findViewById(R.id.card_exit))
                .setOnClickListener(new NavigationClickListener(card, 1));
        // These run after the listeners are attached and after the AppConfig values are on the
        // card.
        card.applyLocalizedLayout();
        card.applyColorTheme();
        card.applyThemeSelection();
        ((RelativeLayout) card.rootView.findViewById(R.id.rootFancy))
                .setOnClickListener(new ViewClickHandler(card, 0));
        ((RelativeLayout) card.rootView.findViewById(R.id.rootNormal))
                .setOnClickListener(new ActionClickListener(card, 0));

        languageSpinner = view.findViewById(R.id.spinnerView);

        // These three handlers take the fragment, not the card; ActionClickListener is built with
        // the card above and with this fragment here, each time with its own integer code.
        view.findViewById(R.id.cardClick).setOnClickListener(new CloseClickListener(this, 1));

        view.findViewById(R.id.back).setOnClickListener(new ClickHandler(this, 6));

        view.findViewById(R.id.line).setOnClickListener(new ActionClickListener(this, 5));

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        LanguageSettingsCard card = settingsCard;
        // settingsCard is null when onCreateView never ran, and then there is nothing to clear.
        if (card != null) {
            ((CardView) card.rootView.findViewById(R.id.card_root)).setOnClickListener(null);
            ((RelativeLayout) card.rootView.findViewById(R.id.card_bluetooth)).setOnClickListener(null);
            // Same API 30 split as in onCreateView. On 30 and above the notification card never got
            // listeners, so it is only hidden again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ((RelativeLayout) card.rootView.findViewById(R.id.card_notification_permission))
                        .setVisibility(View.GONE);
                card.rootView.findViewById(R.id.divider_notification).setVisibility(View.GONE);
            } else {
                ((RelativeLayout) card.rootView.findViewById(R.id.card_notification_permission))
                        .setOnClickListener(null);
                ((JellyToggleButton) card.rootView.findViewById(R.id.notificationPermissionSwitch))
                        .setOnStateChangeListener(null);
            }
            ((RelativeLayout) card.rootView.findViewById(R.id.card_shortcutManager))
                    .setOnClickListener(null);
            ((RelativeLayout) card.rootView.findViewById(R.id.card_exit)).setOnClickListener(null);
        }
        // Only the listeners cleared above are removed; the spinner, rootFancy, rootNormal and the
        // fragment-level views keep theirs. A later onCreateView builds a new card.
        settingsCard = null;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Attachment comes before view creation in the fragment lifecycle, so the context is
        // stored by the time onCreateView casts it.
        this.context = context;
    }
}
