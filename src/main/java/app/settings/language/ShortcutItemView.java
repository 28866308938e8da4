/*
 * Binds one shortcut row's inflated view: it mirrors the row's layout for right-to-left or
 * left-to-right, tints its circle and glyph icons, sets a localized title and recolors text and
 * buttons for a dark or light theme. The constructor reads color theme and language from the
 * AppConfig singleton and lays the row out at once. setMenuTitle later compares the stored
 * language against AppConfig and lays the row out again only when they differ. Every method looks
 * its views up through rootView by id, so the inflated layout must contain each id used here or
 * the chained call throws NullPointerException.
 */
package app.settings.language;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.solverio.ilink.server.R;

import app.favorites.AppConfig;
import app.favorites.AppMenuItem;
import app.util.EnumMapper;
import androidx.core.content.ContextCompat;

/**
 * Owns no view of its own: it wraps a row that was already inflated and recolors or rearranges it
 * in place, so calling a method again overwrites what the previous call set.
 */
public final class ShortcutItemView {

    public final Context context;
    /**
     * The inflated row; every lookup in this class goes through it.
     */
    public final View rootView;
    /**
     * Supplies the glyph or circle color in setIcons; its color field is passed to
     * ContextCompat.getColor, so it is a color resource id, and 0 means the item has none.
     */
    public final AppMenuItem item;

    /**
     * language is compared raw in applyConstraints, where 1 means right-to-left, but passed
     * through EnumMapper.ordinal in setMenuTitle, which also refreshes it from AppConfig.
     */
    public int colorTheme, language;

    /**
     * Color resource ids, not ARGB values, so they go through ContextCompat.getColor before use.
     */
    public final int[] tintColors;


    public ShortcutItemView(Context context, View rootView, AppMenuItem item) {
        this.context = context;
        this.rootView = rootView;
        this.item = item;

        colorTheme = AppConfig.getInstance().getAppColorTheme();
        language = AppConfig.getInstance().getAppLanguage();

        // Runs before tintColors is assigned, which works because applyConstraints reads only
        // language and rootView; language must already be set here, since its default of 0 would
        // lay the row out left-to-right.
        applyConstraints();

        tintColors = new int[]{
                R.color.tint1,
                R.color.tint2,
                R.color.tint3,
                R.color.tint4,
                R.color.tint5,
                R.color.tint6
        };

    }

    /**
     * icon is a drawable resource for the inner glyph; the outer image is reset to the white
     * circle drawable on every call and then tinted with SRC_IN, which keeps each drawable's shape
     * and replaces its color. Example, normal theme, item.color 0, active: circle gets
     * tintColors[0], glyph white.
     */
    public final void setIcons(int icon, boolean isActive) {

        var darkColors = false;
        var fancyTheme = false;
        int colorId;

        // Reads AppConfig on each call rather than the colorTheme field, so a theme changed after
        // construction is honored here.
        if (2 == AppConfig.getInstance().getAppColorTheme()) {
            darkColors = true;
        }

        if (1 == AppConfig.getInstance().getAppTheme()) {
            fancyTheme = true;
        }


        ((ImageView) rootView.findViewById(R.id.innerIcon)).setVisibility(View.VISIBLE);

        ((ImageView) rootView.findViewById(R.id.outerIcon)).setImageResource(R.drawable.white_circle);

        ((ImageView) rootView.findViewById(R.id.innerIcon)).setImageResource(icon);


        // The fancy theme draws a light circle with a colored glyph. The normal theme swaps them,
        // with a colored circle and a white glyph.
        if (fancyTheme) {

            colorId = R.color.white;
            // With color theme 2 (dark), an active item keeps the white circle in the fancy theme.
            // That flag has no effect in the normal theme.
            if (isActive && !darkColors) colorId = R.color.background_color_light;

            ((ImageView) rootView.findViewById(R.id.outerIcon)).setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_IN);


            // The item's own color takes precedence over the active tint, and an inactive item
            // without one gets a black glyph. Example: item.color 0 and isActive true gives
            // tintColors[0].
            colorId = R.color.black;
            if (item.color != 0) colorId = item.color;
            else if (isActive) colorId = tintColors[0];

            ((ImageView) rootView.findViewById(R.id.innerIcon)).setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_IN);

        } else {

            // Same precedence as the fancy branch, but here it colors the circle, and the glyph
            // below is forced white.
            colorId = R.color.black;
            if (item.color != 0) colorId = item.color;
            else if (isActive) colorId = tintColors[0];

            ((ImageView) rootView.findViewById(R.id.outerIcon)).setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_IN);

            ((ImageView) rootView.findViewById(R.id.innerIcon)).setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);

        }

    }


    /**
     * Only six known keys get localized string resources; any other name, including one with
     * different case, is shown exactly as passed.
     */
    public final void setMenuTitle(String shortcutName) {

        // Re-read so that a language change made after construction both lays the row out again
        // and picks the matching string set.
        int storedLanguage = AppConfig.getInstance().getAppLanguage();

        if (this.language != storedLanguage) {
            this.language = storedLanguage;
            applyConstraints();
        }

        // A switch on a null String throws NullPointerException, so a null name skips the switch
        // and goes straight to the final setText.
        if (shortcutName != null) {

            switch (shortcutName) {

                case "NAVIGATION_ITEM_MENU":

                    // ordinal values 1, 2 and 3 pick the _en, _ch and _sp strings. Every other
                    // index falls back to _fa. The same mapping repeats for each key below.
                    switch (EnumMapper.ordinal(language)) {
                        case 1:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.navigation_en);
                            break;
                        case 2:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.navigation_ch);
                            break;
                        case 3:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.navigation_sp);
                            break;
                        default:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.navigation_fa);
                            break;
                    }

                    // Returning instead of breaking out is what stops the final setText from
                    // overwriting the localized title with the raw key.
                    return;

                case "MUSIC_ITEM_MENU":

                    switch (EnumMapper.ordinal(language)) {
                        case 1:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.music_en);
                            break;
                        case 2:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.music_ch);
                            break;
                        case 3:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.music_sp);
                            break;
                        default:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.music_fa);
                            break;
                    }

                    return;

                case "CALL_ITEM_MENU":

                    switch (EnumMapper.ordinal(language)) {
                        case 1:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.call_en);
                            break;
                        case 2:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.call_ch);
                            break;
                        case 3:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.call_sp);
                            break;
                        default:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.call_fa);
                            break;
                    }

                    return;

                case "MESSAGES_ITEM_MENU":

                    switch (EnumMapper.ordinal(language)) {
                        case 1:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.messages_en);
                            break;
                        case 2:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.messages_ch);
                            break;
                        case 3:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.messages_sp);
                            break;
                        default:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.messages_fa);
                            break;
                    }

                    return;

                case "OTHERS_ITEM_MENU":

                    switch (EnumMapper.ordinal(language)) {
                        case 1:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.others_en);
                            break;
                        case 2:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.others_ch);
                            break;
                        case 3:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.others_sp);
                            break;
                        default:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.others_fa);
                            break;
                    }

                    return;

                case "ADDITIONAL_ITEM_MENU":

                    switch (EnumMapper.ordinal(language)) {
                        case 1:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.add_en);
                            break;
                        case 2:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.add_ch);
                            break;
                        case 3:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.add_sp);
                            break;
                        default:
                            ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.add_fa);
                    }

                    return;

            }

        }

        ((TextView) rootView.findViewById(R.id.textTitle)).setText(shortcutName);

    }


    /**
     * Mirrors the row horizontally by rewriting only LEFT and RIGHT anchors; top and bottom
     * constraints cloned from the live layout are kept. ConstraintSet.clone requires every child
     * of the cloned layout to have an id.
     */
    public final void applyConstraints() {

        // Uses the raw language value, not EnumMapper.ordinal as setMenuTitle does; only the value
        // 1 gives right-to-left.
        boolean rtl = language == 1;

        if ((ConstraintLayout) rootView.findViewById(R.id.containerConstraint) == null)
            rootView.getResources();


        ConstraintSet containerSet = new ConstraintSet();
        containerSet.clone((ConstraintLayout) rootView.findViewById(R.id.containerConstraint));

        // Both sides are cleared before connecting because connect sets only the named side; an
        // anchor left over from an earlier pass in the other direction would stay beside the new
        // one and stretch the view between them.
        containerSet.clear(R.id.subLayout, ConstraintSet.LEFT);
        containerSet.clear(R.id.subLayout, ConstraintSet.RIGHT);

        containerSet.clear(R.id.lineralSubItems, ConstraintSet.LEFT);
        containerSet.clear(R.id.lineralSubItems, ConstraintSet.RIGHT);


        if (rtl) { // if rtl

            // Right-to-left: subLayout spans from guideline guid2 to the parent's right edge, and
            // lineralSubItems takes the space left of guid2.
            containerSet.connect(R.id.subLayout, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            containerSet.connect(R.id.subLayout, ConstraintSet.LEFT, R.id.guid2, ConstraintSet.RIGHT);

            containerSet.connect(R.id.lineralSubItems, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            containerSet.connect(R.id.lineralSubItems, ConstraintSet.RIGHT, R.id.guid2, ConstraintSet.LEFT);


        } else { // if ltr

            // Left-to-right uses guid rather than guid2: subLayout spans from the parent's left
            // edge to guid, and lineralSubItems from guid to the right edge.
            containerSet.connect(R.id.subLayout, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            containerSet.connect(R.id.subLayout, ConstraintSet.RIGHT, R.id.guid, ConstraintSet.LEFT);

            containerSet.connect(R.id.lineralSubItems, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            containerSet.connect(R.id.lineralSubItems, ConstraintSet.LEFT, R.id.guid, ConstraintSet.RIGHT);

        }

        // Applied before subLayout is cloned below; each set is applied to the same layout it was
        // cloned from, since the two sets describe different parents.
        containerSet.applyTo((ConstraintLayout) rootView.findViewById(R.id.containerConstraint));

        ConstraintSet subLayoutSet = new ConstraintSet();
        subLayoutSet.clone((ConstraintLayout) rootView.findViewById(R.id.subLayout));

        // The same clear-then-connect rule holds here for all four children, so switching
        // direction repeatedly leaves no stale anchors.
        subLayoutSet.clear(R.id.icon, ConstraintSet.LEFT);
        subLayoutSet.clear(R.id.icon, ConstraintSet.RIGHT);

        subLayoutSet.clear(R.id.textTitle, ConstraintSet.LEFT);
        subLayoutSet.clear(R.id.textTitle, ConstraintSet.RIGHT);

        subLayoutSet.clear(R.id.delete, ConstraintSet.LEFT);
        subLayoutSet.clear(R.id.delete, ConstraintSet.RIGHT);

        subLayoutSet.clear(R.id.moreLayout, ConstraintSet.RIGHT);
        subLayoutSet.clear(R.id.moreLayout, ConstraintSet.LEFT);


        if (rtl) { // if rtl

            subLayoutSet.connect(R.id.icon, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            // The title shares the icon's right edge instead of sitting next to it, while delete
            // is pinned to the opposite side from the icon.
            subLayoutSet.connect(R.id.textTitle, ConstraintSet.RIGHT, R.id.icon, ConstraintSet.RIGHT);

            subLayoutSet.connect(R.id.delete, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);

            // moreLayout stays on the icon's side of the row.
            subLayoutSet.connect(R.id.moreLayout, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);


        } else { // if ltr

            // Mirror of the right-to-left branch: icon and title at the left edge, delete at the
            // right, and moreLayout on the left.
            subLayoutSet.connect(R.id.icon, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            subLayoutSet.connect(R.id.textTitle, ConstraintSet.LEFT, R.id.icon, ConstraintSet.LEFT);

            subLayoutSet.connect(R.id.delete, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);

            subLayoutSet.connect(R.id.moreLayout, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);

        }

        // subLayout is itself a ConstraintLayout, so its children's anchors are rewritten here and
        // not through the container's set.
        subLayoutSet.applyTo((ConstraintLayout) rootView.findViewById(R.id.subLayout));

    }


    /**
     * paging decides whether the container's card background is recolored too; when it is false
     * the background keeps whatever it had. Text and both sub buttons turn white.
     */
    public final void applyDarkTheme(boolean paging) {

        if (paging) {
            ((ConstraintLayout) rootView.findViewById(R.id.containerConstraint)).setBackgroundColor(ContextCompat.getColor(context, R.color.card_color_dark));
        }

        ((TextView) rootView.findViewById(R.id.textTitle)).setTextColor(ContextCompat.getColor(context, R.color.white));
        ((AppCompatImageView) rootView.findViewById(R.id.subButton1)).setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        ((ImageView) rootView.findViewById(R.id.subButton2)).setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);

        ((TextView) rootView.findViewById(R.id.shortcutName1)).setTextColor(ContextCompat.getColor(context, R.color.white));
        ((TextView) rootView.findViewById(R.id.shortcutName2)).setTextColor(ContextCompat.getColor(context, R.color.white));

    }


    /**
     * Counterpart of applyDarkTheme, with black foregrounds and the light card color; it touches
     * the same views, so calling it after the dark variant fully replaces those colors.
     */
    public final void applyLightTheme(boolean paging) {

        // When paging is false the card background is left unchanged, even if applyDarkTheme
        // earlier set it to the dark color.
        if (paging) {
            ((ConstraintLayout) rootView.findViewById(R.id.containerConstraint)).setBackgroundColor(ContextCompat.getColor(context, R.color.card_color_light));
        }

        ((TextView) rootView.findViewById(R.id.textTitle)).setTextColor(ContextCompat.getColor(context, R.color.black));
        ((ImageView) rootView.findViewById(R.id.subButton2)).setColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.SRC_IN);
        ((AppCompatImageView) rootView.findViewById(R.id.subButton1)).setColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.SRC_IN);

        ((TextView) rootView.findViewById(R.id.shortcutName1)).setTextColor(ContextCompat.getColor(context, R.color.black));
        ((TextView) rootView.findViewById(R.id.shortcutName2)).setTextColor(ContextCompat.getColor(context, R.color.black));

    }


}
