/*
 * Filters an adapter's rows by running a query for the typed constraint and swapping in the
 * resulting cursor. Every query, cursor swap and string conversion is delegated to the client.
 * performFiltering builds the results on the filter's worker thread, and publishResults applies
 * them afterwards.
 */
package app.cursor;

import android.database.Cursor;
import android.widget.Filter;

public final class CursorFilter extends Filter {

    public CursorFilterClient client;

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return client.convertToString((Cursor) resultValue);
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = null;
        try {
            cursor = client.runQueryOnBackgroundThread(constraint);
            if (cursor != null) {
                // Runs the query now by reading the count.
                cursor.getCount();
            }
        } catch (RuntimeException e) {
            // A query that throws is treated as no result, which gives a count of zero.
            cursor = null;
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
        Cursor oldCursor = client.getCursor();

        // A null result, or the cursor already shown, leaves the adapter unchanged.
        if ((results.values != null) && (results.values != oldCursor)) {
            client.changeCursor((Cursor) results.values);
        }
    }

    public CursorFilter(CursorFilterClient client) {
        this.client = client;
    }

    /**
     * The adapter whose rows are filtered. androidx CursorAdapter has all four methods.
     */
    public interface CursorFilterClient {
        CharSequence convertToString(Cursor cursor);

        Cursor runQueryOnBackgroundThread(CharSequence constraint);

        Cursor getCursor();

        void changeCursor(Cursor cursor);
    }

}
