package com.example.idrivemodule.DataBase;

public final class LocationShortcutDeleteAdapter extends y0.b_2 {
  public LocationShortcutDeleteAdapter(final y0.g_2 __db) {
    super(__db);
  }

  @Override
  public final String c() {
    // Only the id is matched; name, lat and lon are ignored.
    return "DELETE FROM `LocationShortcut` WHERE `id` = ?";
  }

  @Override
  public final void e(final c1.e_2 stmt, final Object o) {
    stmt.h(1, ((DataRecord) o).id);
  }
}
