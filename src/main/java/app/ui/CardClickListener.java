/*
 * Click listener carrying an integer mode, with shared instances for modes 0 and 1; onClick
 * switches on the mode and returns in every case without touching the clicked view.
 */
package app.ui;

import android.view.View;

public final class CardClickListener implements View.OnClickListener {

    public static final CardClickListener FIRST_PAGE = new CardClickListener(0);

    public static final CardClickListener EDIT_FAVE = new CardClickListener(1);

    public final int mode;

    public CardClickListener(int mode) {
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }
}
