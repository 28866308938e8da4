package com.example.idrivemodule.DataBase;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PackageShortcutDaoImpl implements PackageShortcutDao {
  public final y0.g_2 __db;

  public final PackageShortcutInsertAdapter __insertAdapter;

  public final PackageShortcutDeleteAdapter __deleteAdapter;

  public PackageShortcutDaoImpl(final y0.g_2 __db) {
    this.__db = __db;
    this.__insertAdapter = new PackageShortcutInsertAdapter(__db);
    this.__deleteAdapter = new PackageShortcutDeleteAdapter(__db);
    final AtomicBoolean _stmtDeleted = new AtomicBoolean(false);
    final AtomicBoolean _stmtUpdated = new AtomicBoolean(false);
  }

  /**
   * Returns all package shortcuts with the highest itemId first, or an empty list for an empty
   * table. A NULL packageName stays null.
   */
  public final List<PackageShortcut> getAllPackages() {
    final String _sql = "SELECT * FROM PackageShortcut ORDER BY itemId DESC";
    final y0.i_2 _statement = y0.i_2.h(_sql);
    __db.b();
    final Cursor _cursor = __db.h(_statement);
    try {
      final int _cursorIndexOfItemid = n6.e_2.x(_cursor, "itemId");
      final int _cursorIndexOfPackageName = n6.e_2.x(_cursor, "packageName");
      // The initial capacity comes from the row count, so the list is sized once.
      final List<PackageShortcut> _result = new ArrayList<PackageShortcut>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PackageShortcut _item;
        final int _tmpItemid;
        _tmpItemid = _cursor.getInt(_cursorIndexOfItemid);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item = new PackageShortcut(_tmpItemid, _tmpPackageName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.i();
    }
  }
}
