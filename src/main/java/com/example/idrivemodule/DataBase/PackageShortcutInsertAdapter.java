package com.example.idrivemodule.DataBase;

public final class PackageShortcutInsertAdapter extends y0.b_2 {
  public PackageShortcutInsertAdapter(final y0.g_2 __db) {
    super(__db);
  }

  @Override
  public final String c() {
    // With OR ABORT, an itemId that already exists makes the insert fail instead of replacing the
    // row.
    return "INSERT OR ABORT INTO `PackageShortcut` (`itemId`,`packageName`) VALUES (?,?)";
  }

  @Override
  public final void e(final c1.e_2 stmt, final Object o) {
    final PackageShortcut value = (PackageShortcut) o;
    stmt.h(1, value.itemId);
    // A null packageName is bound as SQL NULL.
    if (value.packageName == null) {
      stmt.i(2);
    } else {
      stmt.j(2, value.packageName);
    }
  }
}
