/*
 * Runs one of several click actions, chosen by the action code fixed at construction, on an
 * untyped target whose runtime type that code decides. Codes 0 to 5 switch the language card to
 * theme 2, flip a Bluetooth toggle, clear and rescan the Bluetooth device list, hide the keyboard
 * on the favourites editor, close the other-applications screen and dismiss the settings language
 * spinner; any other code cancels a dialog. Callers must pair each code with a target of the
 * matching type, or the cast throws ClassCastException when the click arrives.
 */
package app.settings.language;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import bluetooth.BluetoothA2dpManager;
import app.bluetooth.BluetoothSearchFragment;
import app.favorites.AppConfig;
import app.music.BaseFragment;
import app.music.EditFaveFragment;
import app.music.OtherApplicationsFragment;
import app.ui.SettingsFragment;

import com.solverio.ilink.server.R;
import com.nightonke.jellytogglebutton.JellyToggleButton;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.lang.ref.Reference;

import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; every value outside 0 to 5 goes to the default branch, so the
     * target must then be an AlertDialog.
     */
    public final int action;
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                LanguageSettingsCard languageSettingsCard = (LanguageSettingsCard) this.target;
                Intrinsics.checkNotNullParameter(languageSettingsCard, "this$0");
                int theme = languageSettingsCard.appTheme;
                // A theme of 0 counts as unset and raises UninitializedPropertyAccessException; a
                // card already on theme 2 is left alone, so syncSettings runs only when the value
                // actually changes.
                if (theme == 0) {
                    Intrinsics.throwUninitializedPropertyAccessException("appTheme");
                    throw null;
                } else if (theme != 2) {
                    AppConfig.instance.theme = 2;
                    languageSettingsCard.syncSettings();
                }
                break;
            case 1:
                View rootView = (View) this.target;
                // Reads the toggle's current state and sets the opposite, so a checked toggle
                // becomes unchecked and the reverse; the toggle is looked up twice in the same
                // root view.
                Intrinsics.checkNotNullParameter(rootView, "$view");
                ((JellyToggleButton) rootView.findViewById(R.id.bluetoothSelector)).setChecked(!((JellyToggleButton) rootView.findViewById(R.id.bluetoothSelector)).isChecked());
                break;
            case 2:
                BluetoothSearchFragment fragment = (BluetoothSearchFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The adapter is cleared before discovery starts, so devices from the earlier scan
                // are dropped first.
                fragment.getAdapter().clearDevices();
                Reference reference = BluetoothSearchFragment.bluetoothHelperRef;
                // A null reference throws, but a reference whose helper has already been cleared
                // leaves the list empty and starts no discovery.
                if (reference != null) {
                    BluetoothA2dpManager bluetoothA2dpManager = (BluetoothA2dpManager) reference.get();
                    if (bluetoothA2dpManager != null) {
                        bluetoothA2dpManager.startDiscovery();
                        break;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("bluetoothHelper");
                    throw null;
                }
                break;
            case 3:
                BaseFragment editFaveFragment = (EditFaveFragment) this.target;
                Intrinsics.checkNotNullParameter(editFaveFragment, "this$0");
                editFaveFragment.hideKeyboard();
                break;
            case 4:
                // There is no null check here, unlike the other branches.
                OtherApplicationsFragment otherApplicationsFragment = (OtherApplicationsFragment) this.target;
                otherApplicationsFragment.close();
                break;
            case 5:
                PowerSpinnerView powerSpinnerView = ((SettingsFragment) this.target).languageSpinner;
                // The spinner field may be null, and then the click does nothing.
                if (powerSpinnerView != null) {
                    powerSpinnerView.dismiss();
                    break;
                }
                break;
            default:
                Dialog dialog = (AlertDialog) this.target;
                dialog.cancel();
                break;
        }
    }

    

}
