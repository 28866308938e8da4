package app.music;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Only afterTextChanged acts. Each edit asks the host DialFragment to refresh its display with the
 * fixed tag "text".
 */
public final class SearchTextWatcher2 implements TextWatcher {
    public final DialFragment host;

    public SearchTextWatcher2(DialFragment host) {
        this.host = host;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        DialFragment host = this.host;
        DialFragment.Companion companion = DialFragment.Companion;
        host.updateDisplay("text");
    }
}
