package com.example.idrivemodule.DataBase;

public final class LocationShortcutInsertAdapter extends y0.b_2 {
  public LocationShortcutInsertAdapter(final y0.g_2 __db) {
    super(__db);
  }

  @Override
  public final String c() {
    // With OR ABORT, a row whose id already exists makes the insert fail rather than replace the
    // stored row.
    return "INSERT OR ABORT INTO `LocationShortcut` (`id`,`name`,`lat`,`lon`) VALUES (?,?,?,?)";
  }

  @Override
  public final void e(final c1.e_2 stmt, final Object o) {
    final DataRecord value = (DataRecord) o;
    // Indexes 1 to 4 follow the column order in the SQL above.
    stmt.h(1, value.id);
    if (value.name == null) {
      stmt.i(2);
    } else {
      stmt.j(2, value.name);
    }
    if (value.lat == null) {
      stmt.i(3);
    } else {
      stmt.f(3, value.lat);
    }
    if (value.lon == null) {
      stmt.i(4);
    } else {
      stmt.f(4, value.lon);
    }
  }
}
