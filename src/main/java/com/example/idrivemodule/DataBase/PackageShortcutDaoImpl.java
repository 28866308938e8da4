/*
 * Reads the PackageShortcut table through Room. The constructor builds insert and delete adapters
 * over the same database, and callers run those adapters in their own transactions.
 */
package com.example.idrivemodule.DataBase;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

public final class PackageShortcutDaoImpl implements PackageShortcutDao {
  public final RoomDatabase __db;

  public final PackageShortcutInsertAdapter __insertAdapter;

  public final PackageShortcutDeleteAdapter __deleteAdapter;

  public PackageShortcutDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapter = new PackageShortcutInsertAdapter(__db);
    this.__deleteAdapter = new PackageShortcutDeleteAdapter(__db);
  }

  public final List<PackageShortcut> getAllPackages() {
    // Rows come back highest itemId first, so stored ids 2, 9 and 4 are returned as 9, 4, 2.
    final String _sql = "SELECT * FROM PackageShortcut ORDER BY itemId DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are found by name, so a schema that lacks either one throws before any row is
      // read.
      final int _cursorIndexOfItemid = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final List<PackageShortcut> _result = new ArrayList<PackageShortcut>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PackageShortcut _item;
        final int _tmpItemid;
        _tmpItemid = _cursor.getInt(_cursorIndexOfItemid);
        final String _tmpPackageName;
        // A NULL packageName stays null in the record.
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item = new PackageShortcut(_tmpItemid, _tmpPackageName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
