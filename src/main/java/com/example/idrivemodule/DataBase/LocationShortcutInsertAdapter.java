/*
 * Turns a DataRecord into one LocationShortcut row insert; Room compiles createQuery() and fills
 * its four placeholders through bind().
 */
package com.example.idrivemodule.DataBase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class LocationShortcutInsertAdapter extends EntityInsertionAdapter<DataRecord> {
  public LocationShortcutInsertAdapter(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    // OR ABORT: an id that is already stored fails the statement with a constraint exception and
    // leaves the existing row as it is.
    return "INSERT OR ABORT INTO `LocationShortcut` (`id`,`name`,`lat`,`lon`) VALUES (?,?,?,?)";
  }

  @Override
  public final void bind(final SupportSQLiteStatement stmt, final DataRecord value) {
    stmt.bindLong(1, value.id);
    // A null name, lat or lon is bound as SQL NULL, because bindString rejects null.
    if (value.name == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.name);
    }
    if (value.lat == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindDouble(3, value.lat);
    }
    if (value.lon == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindDouble(4, value.lon);
    }
  }
}
