/*
 * Answers every query with the rows a test placed in rows, under three fixed columns (contact id,
 * name, number), ignoring the URI, projection, selection, arguments and sort order.
 */
package testing;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/** Serves phone rows (contact id, name, number) of the contacts a test adds, as the contacts provider does. */
public final class PhoneContactsProvider extends ReadOnlyProvider {
    /**
     * Static and shared by every instance and test, so a test that fills it has to clear it.
     */
    public static final List<Object[]> rows = new ArrayList<>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }
}
