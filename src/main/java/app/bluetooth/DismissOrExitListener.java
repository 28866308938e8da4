/*
 * Click handler that only dismisses the dialog when the configured language value is 1. For any
 * other value it turns Bluetooth off if AppConfig.enabled is set and the default adapter exists
 * and is on, then finishes the hosting activity.
 */
package app.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.view.View;

import app.favorites.AppConfig;

public final class DismissOrExitListener implements View.OnClickListener {

    public final Dialog dialog;
    public final Context context;

    /**
     * context must be an Activity, because onClick casts it in order to finish it.
     */
    public DismissOrExitListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (AppConfig.instance.language == 1) {
            dialog.dismiss();
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            AppConfig appConfig = AppConfig.instance;

            boolean disableBluetooth = appConfig.enabled;

            if (disableBluetooth==true && bluetoothAdapter != null && bluetoothAdapter.isEnabled()){
                bluetoothAdapter.disable();
            }
            ((Activity) this.context).finish();
        }
    }
}
