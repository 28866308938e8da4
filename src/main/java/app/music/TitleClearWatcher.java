/*
 * Shows the clear icon while the title field holds non-blank text, and hides it otherwise. Only
 * afterTextChanged acts, and it reads the field through findCachedView rather than from the
 * editable it receives.
 */
package app.music;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import kotlin.text.StringsKt;
import com.solverio.ilink.server.R;

public final class TitleClearWatcher implements TextWatcher {
    public final MusicSettingsFragment fragment;
    public TitleClearWatcher(MusicSettingsFragment fragment) {
        this.fragment = fragment;
    }
        @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both tests must pass to show the icon. "" and "   " hide it, while "a " shows it. GONE
        // also frees the icon's layout space.
        if (!(((EditText) fragment.findCachedView(R.id.title)).getText().toString().length() == 0) && !StringsKt.isBlank(((EditText) fragment.findCachedView(R.id.title)).getText().toString())) {
            ((ImageView) fragment.findCachedView(R.id.imgClear)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) fragment.findCachedView(R.id.imgClear)).setVisibility(View.GONE);
        }

    }
}
