/*
 * Deletes one PackageShortcut row per handled record, matched only by itemId, so packageName plays
 * no part in which row is removed.
 */
package com.example.idrivemodule.DataBase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PackageShortcutDeleteAdapter extends EntityDeletionOrUpdateAdapter<PackageShortcut> {
  public PackageShortcutDeleteAdapter(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `PackageShortcut` WHERE `itemId` = ?";
  }

  @Override
  public final void bind(final SupportSQLiteStatement stmt, final PackageShortcut o) {
    // Placeholder indexes are 1-based; itemId fills the single placeholder.
    stmt.bindLong(1, o.itemId);
  }
}
