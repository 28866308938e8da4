package app.cursor;

import android.database.Cursor;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.q0;

public final class CursorFilter extends Filter {

    public CursorFilterClient client;

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return ((q0) client).d((Cursor) resultValue);
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        q0 adapter = (q0) client;
        String query = constraint == null ? "" : constraint.toString();
        Cursor cursor = null;
        // Queries only while the view and its window are both visible. Otherwise the result is
        // empty.
        if (adapter.o.getVisibility() == View.VISIBLE && adapter.o.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = adapter.h(adapter.p, query);
                if (cursor != null) {
                    // Runs the query now by reading the count.
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                // A query that throws is treated as no result, not an error.
                cursor = null;
            }
        }

        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = ((CursorAdapterBase) client).cursor;

        // A null result or the cursor already in use leaves the client unchanged.
        if ((results.values != null) && (results.values != oldCursor)) {
            ((q0) client).c((Cursor) results.values);
        }
    }

    public CursorFilter(CursorFilterClient client) {
        this.client = client;
    }

    public interface CursorFilterClient {
    }

}
