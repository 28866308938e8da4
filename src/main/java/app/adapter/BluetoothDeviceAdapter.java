/*
 * Lists Bluetooth devices by name in a RecyclerView and passes a tapped device to the
 * DeviceCallback given at construction, through MultiActionClickListener kind 3. The devices are
 * kept in a LinkedHashSet, so a device added twice appears once and rows follow first-insertion
 * order. Nothing in this class adds devices, so whatever fills devices must notify the adapter
 * itself. clearDevices empties the set, resets count and redraws every row.
 */
package app.adapter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DeviceCallback;
import com.solverio.ilink.server.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public final class BluetoothDeviceAdapter extends RecyclerView.Adapter {
    public final DeviceCallback listener;
    /**
     * Only ever written here, where clearDevices resets it to 0.
     */
    public int count;
    public final LinkedHashSet devices = new LinkedHashSet();

    public BluetoothDeviceAdapter(DeviceCallback bluetoothManagerCallback) {
        // A null callback fails at construction rather than at the first tap.
        Intrinsics.checkNotNullParameter(bluetoothManagerCallback, "onClicked");
        listener = bluetoothManagerCallback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
        // getItemCount returns the set's size, so with an empty set no bind happens and this guard
        // only protects against a stale position.
        if (devices.size() > 0) {
            Intrinsics.checkNotNullParameter(devices, "<this>");
            // With more than one device, the set is copied into an ArrayList on every bind, so
            // get(position) follows insertion order.
            int size = devices.size();
            // Copy the set into a list so the device can be picked by position
            BluetoothDevice bluetoothDevice = (BluetoothDevice) (size != 0
                    ? size != 1 ? new ArrayList(devices)
                    : CollectionsKt.listOf(devices instanceof List ? ((List) devices).get(0) : devices.iterator().next())
                    : CollectionsKt.emptyList()).get(position);
            AppCompatTextView appCompatTextView = deviceViewHolder.title;
            // Formatting with "%s" turns a null device name into the text "null" rather than
            // throwing.
            String format = String.format(Locale.CANADA, "%s", Arrays.copyOf(new Object[]{bluetoothDevice.getName()}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            appCompatTextView.setText(format);
            // A new listener is created on each bind, so a recycled row always reports the device
            // currently shown in it.
            deviceViewHolder.itemGroup.setOnClickListener(new MultiActionClickListener(this, bluetoothDevice, 3));
        }
    }

    public final class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView title;
        public final ConstraintLayout itemGroup;

        public DeviceViewHolder(View view) {
            super(view);
            View titleView = view.findViewById(R.id.title);
            Intrinsics.checkNotNullExpressionValue(titleView, "itemView.findViewById(R.id.title)");
            this.title = (AppCompatTextView) titleView;
            View itemGroupView = view.findViewById(R.id.item_group);
            Intrinsics.checkNotNullExpressionValue(itemGroupView, "itemView.findViewById(R.id.item_group)");
            this.itemGroup = (ConstraintLayout) itemGroupView;
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.blutooth_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf…ooth_item, parent, false)");
        return new DeviceViewHolder(inflate);
    }

    /**
     * clearDevices redraws every row, because after clearing there is no single changed range to
     * report.
     */
    @SuppressLint({"NotifyDataSetChanged"})
    public final void clearDevices() {
        devices.clear();
        count = 0;
        notifyDataSetChanged();
    }
}
