/*
 * Shows call log entries in a RecyclerView, one inflated call_history_item row per CallLogEntry in
 * items. Binding fills in the name or number, a date string and a call-type icon. It also attaches
 * a MultiActionClickListener built from the entry, this adapter and kind 1, which handles taps.
 * items starts empty and nothing here adds to it, so the code that fills it must also notify the
 * adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solverio.ilink.server.R;

import java.util.ArrayList;
import java.util.Objects;

import app.model.CallLogEntry;

public final class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.CallViewHolder> {

    public Context context;
    public final ArrayList<CallLogEntry> items;

    public final class CallViewHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE = 0;
        public final View root;

        public CallViewHolder(View view) {
            super(view);
            this.root = view;
        }
    }

    public CallHistoryAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public CallHistoryAdapter.CallViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // without adding it to the parent; the RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.call_history_item, parent, false);
        return new CallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CallHistoryAdapter.CallViewHolder holder, int position) {
        CallLogEntry call = items.get(position);
        View item = holder.root;
        // contactName must not be null. Only an empty name switches the display to the phone
        // number.
        String name = call.contactName;
        // Show the number when there is no contact name
        ((TextView) item.findViewById(R.id.phoneNumber)).setText(name.length() == 0 ? call.phoneNumber : name);
        String dateAndTime = call.callTime;
        // With at least four date parts, elements 1 to 3 are joined with spaces and element 0 is
        // dropped, so parts [a, b, c, d] show "b c d". With fewer parts, the raw callTime is shown
        // instead.
        if (call.dateParts.size() >= 4) {
            dateAndTime = call.dateParts.get(1) + " " +
                    call.dateParts.get(2) + " " +
                    call.dateParts.get(3);
        }
        ((TextView) item.findViewById(R.id.callTime)).setText(dateAndTime);
        String type = call.callType;
        // Types are matched exactly. Any other value, including null or a different letter case,
        // gets the missed-call icon.
        if (Objects.equals(type, "OUTGOING")) {
            ((ImageView) item.findViewById(R.id.imgCallType)).setImageResource(R.drawable.ic_outgoing_call);
        } else if (Objects.equals(type, "INCOMING")) {
            ((ImageView) item.findViewById(R.id.imgCallType)).setImageResource(R.drawable.ic_incomming_call);
        } else {
            ((ImageView) item.findViewById(R.id.imgCallType)).setImageResource(R.drawable.ic_missed_call);
        }
        ((RelativeLayout) item.findViewById(R.id.rootCall)).setOnClickListener(new MultiActionClickListener(call, this, 1));
    }
}
