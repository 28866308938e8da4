/*
 * Deletes one LocationShortcut row per handled record, matched by id alone; Room compiles
 * createQuery() and fills it through bind().
 */
package com.example.idrivemodule.DataBase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class LocationShortcutDeleteAdapter extends EntityDeletionOrUpdateAdapter<DataRecord> {
  public LocationShortcutDeleteAdapter(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `LocationShortcut` WHERE `id` = ?";
  }

  @Override
  public final void bind(final SupportSQLiteStatement stmt, final DataRecord o) {
    // Placeholder indexes start at 1.
    stmt.bindLong(1, o.id);
  }
}
