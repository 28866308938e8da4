/*
 * The Editable is never read, so updateDisplay learns only that an edit happened, never what the
 * text now is, and it is called once for each change.
 */
package app.music;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Only afterTextChanged acts. Each edit asks the host DialFragment to refresh its display with the
 * fixed tag "text".
 */
public final class DialSearchWatcher implements TextWatcher {
    public final DialFragment host;

    public DialSearchWatcher(DialFragment host) {
        this.host = host;
    }

    /**
     * The empty bodies are there because TextWatcher requires all three methods.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        DialFragment host = this.host;
        host.updateDisplay("text");
    }
}
