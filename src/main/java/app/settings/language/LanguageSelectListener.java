/*
 * Turns a language spinner selection into a language change on a LanguageSettingsCard. It maps the
 * chosen position to a language value, compares that with the card's current appLanguage, and
 * calls applyLanguage only when they differ.
 */
package app.settings.language;

import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageSelectListener implements OnSpinnerItemSelectedListener<Object> {

    public final LanguageSettingsCard card;

    public LanguageSelectListener(LanguageSettingsCard languageSettingsCard) {
        this.card = languageSettingsCard;
    }

    // Positions 0..3 map to language values 1..4; selecting the current language does nothing
    @Override
    public final void onItemSelected(int oldIndex, Object oldItem, int position, Object newItem) {
        // This starting value is overwritten or confirmed on every path that reaches
        // applyLanguage.
        int newLanguage = 3;
        // newItem must be a non-null String: a null item fails the check, and any other type fails
        // the cast first.
        Intrinsics.checkNotNullParameter((String) newItem, "item");
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    if (position != 3) {
                        // Positions above 3 return before appLanguage is read, so they are ignored
                        // even while the card's language is unset.
                        return;
                    }
                    int language = this.card.appLanguage;
                    // An appLanguage of 0 means it was never set, and reading it then throws
                    // UninitializedPropertyAccessException; the same check repeats in every
                    // branch.
                    if (language == 0) {
                        Intrinsics.throwUninitializedPropertyAccessException("appLanguage");
                        throw null;
                    } else if (language == 4) {
                        return;
                    }
                    newLanguage = 4;
                } else {
                    int language = this.card.appLanguage;
                    if (language == 0) {
                        Intrinsics.throwUninitializedPropertyAccessException("appLanguage");
                        throw null;
                    } else if (language != 3) {
                        newLanguage = 3;
                    } else {
                        return;
                    }
                }
            } else {
                int language = this.card.appLanguage;
                if (language == 0) {
                    Intrinsics.throwUninitializedPropertyAccessException("appLanguage");
                    throw null;
                } else if (language == 2) {
                    return;
                }
                newLanguage = 2;
            }
        } else {
            int language = this.card.appLanguage;
            if (language == 0) {
                Intrinsics.throwUninitializedPropertyAccessException("appLanguage");
                throw null;
            } else if (language == 1) {
                return;
            }
            newLanguage = 1;
        }
        // Example: position 1 with appLanguage 4 gives newLanguage 2 and reaches this call, while
        // appLanguage 2 would have returned early.
        this.card.applyLanguage(newLanguage);
    }


}
