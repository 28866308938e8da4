package com.example.idrivemodule.DataBase;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("ALL")
public final class ContactShortcutDaoImpl implements ShortcutDao {
  public final y0.g_2 __db;

  public final ContactShortcutInsertAdapter insertAdapter;

  public final ContactShortcutDeleteAdapter deleteAdapter;

  public ContactShortcutDaoImpl(y0.g_2 __db) {
    this.__db = __db;
    this.insertAdapter = new ContactShortcutInsertAdapter(__db);
    this.deleteAdapter = new ContactShortcutDeleteAdapter(__db);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  /**
   * Returns all rows, highest id first, or an empty list for an empty table; name and phoneNumber
   * may be null because those columns allow NULL.
   */
  public final List<ContactShortcut> getAllContacts() {
    final String _sql = "SELECT * FROM ContactShortcut ORDER BY id DESC";
    final y0.i_2 _statement = y0.i_2.h(_sql);
    __db.b();
    final Cursor _cursor = __db.h(_statement);
    try {
      // Columns are looked up by name, so the SELECT * column order does not matter.
      final int _cursorIndexOfId = n6.e_2.x(_cursor, "id");
      final int _cursorIndexOfName = n6.e_2.x(_cursor, "name");
      final int _cursorIndexOfPhoneNumber = n6.e_2.x(_cursor, "phoneNumber");
      final List<ContactShortcut> _result = new ArrayList<ContactShortcut>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactShortcut _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item = new ContactShortcut(_tmpId,_tmpName,_tmpPhoneNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.i();
    }
  }
}
