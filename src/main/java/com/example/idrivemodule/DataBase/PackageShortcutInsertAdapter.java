/*
 * Turns a PackageShortcut into one row insert; Room compiles createQuery() and calls bind() for
 * each record.
 */
package com.example.idrivemodule.DataBase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PackageShortcutInsertAdapter extends EntityInsertionAdapter<PackageShortcut> {
  public PackageShortcutInsertAdapter(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    // OR ABORT: inserting an itemId that is already stored throws a constraint exception and keeps
    // the existing row.
    return "INSERT OR ABORT INTO `PackageShortcut` (`itemId`,`packageName`) VALUES (?,?)";
  }

  @Override
  public final void bind(final SupportSQLiteStatement stmt, final PackageShortcut value) {
    stmt.bindLong(1, value.itemId);
    // A null packageName is stored as SQL NULL.
    if (value.packageName == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.packageName);
    }
  }
}
