/*
 * Same two outcomes as DismissOrExitListener with the test inverted: any language value other than
 * 1 only dismisses the dialog, while 1 may disable Bluetooth when AppConfig.enabled is set and
 * then finishes the activity.
 */
package app.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.view.View;

import app.favorites.AppConfig;

public final class ExitClickListener implements View.OnClickListener {

    public final Context context;
    public final Dialog dialog;

    /**
     * context must be an Activity for the finish cast in onClick.
     */
    public ExitClickListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int language = AppConfig.instance.language;
        if (language != 1) {
            this.dialog.dismiss();
        }else{
            // getDefaultAdapter returns null on hardware without Bluetooth, hence the null check.
            BluetoothAdapter bluetoothAdapter =
                    BluetoothAdapter.getDefaultAdapter();
            AppConfig appConfig;
            appConfig = AppConfig.instance;
            if (appConfig.enabled == true && bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            }
            ((Activity) this.context).finish();
        }
    }
}
