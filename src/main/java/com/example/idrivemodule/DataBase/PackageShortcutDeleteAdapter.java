package com.example.idrivemodule.DataBase;

public final class PackageShortcutDeleteAdapter extends y0.b_2 {
  public PackageShortcutDeleteAdapter(final y0.g_2 __db) {
    super(__db);
  }

  @Override
  public final String c() {
    // Only itemId is matched; packageName is ignored.
    return "DELETE FROM `PackageShortcut` WHERE `itemId` = ?";
  }

  @Override
  public final void e(final c1.e_2 stmt, final Object o) {
    stmt.h(1, ((PackageShortcut) o).itemId);
  }
}
