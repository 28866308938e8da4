// Stand-in for the unserved library com.thecode:aesthetic-dialogs (no registry serves it):
// a dialog that shows a title and a message.
package com.thecode.aestheticdialogs;

import android.app.Activity;
import android.app.AlertDialog;

public final class AestheticDialog {

    private AestheticDialog() {
    }

    public static final class Builder {
        private final Activity activity;
        private String title = "";
        private String message = "";
        private AlertDialog dialog;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder show() {
            // A plain AlertDialog with no style, type or animation, unlike the library's styled
            // dialogs.
            dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).create();
            dialog.show();
            return this;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
