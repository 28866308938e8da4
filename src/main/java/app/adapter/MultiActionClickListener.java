/*
 * Handles clicks whose meaning depends on kind. Kind 0 saves a contact picked in AppListAdapter as
 * a shortcut. Kinds 1 and 2 place a phone call to a call-log entry or to a contact. Kind 3 passes
 * a Bluetooth device to BluetoothDeviceAdapter's listener, and any other kind sends a grid item to
 * GridItemAdapter's handler with action 2. In kinds 1 and 2 target and payload are swapped
 * compared with the rest: kind 1 takes the entry as target, and kind 2 takes the contact as
 * payload. Each kind casts them accordingly.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import app.dialog.PickerDialog;
import app.favorites.AppMenuItem;
import app.idrive.IDriveApplication;
import app.idrive.UiBroadcastReceiver;
import app.model.CallLogEntry;
import app.model.ContactShortcut;
import java.util.Objects;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public MultiActionClickListener(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AppListAdapter appListAdapter = (AppListAdapter) this.target;
                ContactShortcut contactShortcut = (ContactShortcut) this.payload;

                IDriveApplication iDriveApplication = appListAdapter.application;
                // The stored record takes the adapter's source together with the picked contact's
                // name and number.
                com.example.idrivemodule.DataBase.ContactShortcut stored = new com.example.idrivemodule.DataBase.ContactShortcut(appListAdapter.source, contactShortcut.name, contactShortcut.number);
                Objects.requireNonNull(iDriveApplication);
                // Any exception while getting the store or queueing the write is swallowed, and
                // the contact is still added to the in-memory map below.
                try {
                    com.example.idrivemodule.DataBase.ContactShortcutManager shortcutStore = com.example.idrivemodule.DataBase.ContactShortcutManager.getInstance(iDriveApplication);
                    Objects.requireNonNull(shortcutStore);
                    AsyncTask.execute(new com.example.idrivemodule.DataBase.EventRunnable(shortcutStore, stored, 0));
                } catch (Exception unused) {
                }
                // The map is keyed by the stored record's id, so the contact is visible at once,
                // before the background write finishes.
                iDriveApplication.contactsById.put(stored.id, new ContactShortcut(stored));
                UiBroadcastReceiver.sendRefresh();
                PickerDialog pickerDialog = appListAdapter.dialog;
                if (pickerDialog != null) {
                    pickerDialog.close();
                    return;
                }
                return;
            case 1:
                CallLogEntry callLogEntry = (CallLogEntry) this.target;
                CallHistoryAdapter callHistoryAdapter = (CallHistoryAdapter) this.payload;

                Intrinsics.checkNotNullParameter(callLogEntry, "$item");
                Intrinsics.checkNotNullParameter(callHistoryAdapter, "this$0");

                // ACTION_CALL places the call directly with no dialer confirmation and requires
                // the CALL_PHONE permission; the number is put into the tel: URI unchanged.
                Intent intent = new Intent("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + callLogEntry.phoneNumber));
                callHistoryAdapter.context.startActivity(intent);
                return;
            case 2:
                ContactShortcut contact = (ContactShortcut) this.payload;
                ContactListAdapter contactListAdapter = (ContactListAdapter) this.target;
                Intrinsics.checkNotNullParameter(contact, "$contact");
                Intrinsics.checkNotNullParameter(contactListAdapter, "this$0");
                Intent callIntent = new Intent("android.intent.action.CALL");
                callIntent.setData(Uri.parse("tel:" + contact.number));
                contactListAdapter.context.startActivity(callIntent);
                return;
            case 3:
                BluetoothDeviceAdapter bluetoothDeviceAdapter = (BluetoothDeviceAdapter) this.target;
                BluetoothDevice bluetoothDevice = (BluetoothDevice) this.payload;
                Intrinsics.checkNotNullParameter(bluetoothDeviceAdapter, "this$0");
                Intrinsics.checkNotNullParameter(bluetoothDevice, "$item");
                // The device object is the one captured when the row was bound.
                bluetoothDeviceAdapter.listener.onDeviceSelected(bluetoothDevice);
                return;
            default:
                GridItemAdapter gridItemAdapter = (GridItemAdapter) this.target;
                AppMenuItem appMenuItem = (AppMenuItem) this.payload;

                Intrinsics.checkNotNullParameter(gridItemAdapter, "this$0");
                Intrinsics.checkNotNullParameter(appMenuItem, "$item");
                gridItemAdapter.itemHandler.onItemAction(appMenuItem, 2);
                return;
        }
    }
}
