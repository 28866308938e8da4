/*
 * Reads and writes ContactShortcut rows through one RoomDatabase. The constructor builds an insert
 * adapter and a delete adapter on that same database, and callers such as EventRunnable use them
 * directly inside their own transactions. getAllContacts turns a SELECT result into objects,
 * newest id first.
 */
package com.example.idrivemodule.DataBase;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public final class ContactShortcutDaoImpl implements ContactShortcutDao {
  public final RoomDatabase __db;

  public final ContactShortcutInsertAdapter insertAdapter;

  public final ContactShortcutDeleteAdapter deleteAdapter;

  public ContactShortcutDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.insertAdapter = new ContactShortcutInsertAdapter(__db);
    this.deleteAdapter = new ContactShortcutDeleteAdapter(__db);
  }

  public final List<ContactShortcut> getAllContacts() {
    final String _sql = "SELECT * FROM ContactShortcut ORDER BY id DESC";
    // The query has no bound arguments, hence 0; the pooled statement is handed back in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Because DataBase.getInstance sets allowMainThreadQueries, Room lets this check pass on the
    // main thread too.
    __db.assertNotMainThread();
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      // The row count presizes the list; an empty table gives an empty list, never null.
      final List<ContactShortcut> _result = new ArrayList<ContactShortcut>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactShortcut _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        // A NULL column comes back as a null string, so name and phoneNumber may be null.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item = new ContactShortcut(_tmpId,_tmpName,_tmpPhoneNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the statement are released even when a column lookup throws for a missing
      // column.
      _cursor.close();
      _statement.release();
    }
  }
}
