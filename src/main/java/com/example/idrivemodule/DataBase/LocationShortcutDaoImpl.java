/*
 * Reads the LocationShortcut table through Room. The constructor builds insert and delete adapters
 * over the same database, and callers run those adapters inside their own transactions.
 */
package com.example.idrivemodule.DataBase;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

public final class LocationShortcutDaoImpl implements LocationShortcutDao {
  public final RoomDatabase __db;

  public final LocationShortcutInsertAdapter __insertAdapter;

  public final LocationShortcutDeleteAdapter __deleteAdapter;

  public LocationShortcutDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapter = new LocationShortcutInsertAdapter(__db);
    this.__deleteAdapter = new LocationShortcutDeleteAdapter(__db);
  }

  // Returns all location shortcuts, highest id first.
  public final List<DataRecord> getAllLocations() {
    final String _sql = "SELECT * FROM LocationShortcut ORDER BY id DESC";
    // No bind arguments are needed because the SQL has no placeholders; the pooled statement is
    // handed back in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name, so the read does not depend on column order,
      // and a missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      // getCount() only sizes the list; an empty table gives an empty list, never null.
      final List<DataRecord> _result = new ArrayList<DataRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DataRecord _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Double _tmpLat;
        // A NULL lat or lon becomes a null Double, so a record can tell a missing coordinate from
        // a stored 0.0.
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmpLat = null;
        } else {
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        }
        final Double _tmpLon;
        if (_cursor.isNull(_cursorIndexOfLon)) {
          _tmpLon = null;
        } else {
          _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
        }
        _item = new DataRecord(_tmpId, _tmpName, _tmpLat, _tmpLon);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
