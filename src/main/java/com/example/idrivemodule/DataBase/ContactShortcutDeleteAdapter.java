package com.example.idrivemodule.DataBase;

public final class ContactShortcutDeleteAdapter extends y0.b_2 {

    public ContactShortcutDeleteAdapter(y0.g_2 db) {
        super(db);
    }

    /**
     * Rows are matched by primary key alone; name and phoneNumber are ignored.
     */
    @Override
    public final void e(c1.e_2 statement, Object value) {
        statement.h(1, ((ContactShortcut) value).id);
    }

    @Override
    public final String c() {
        return "DELETE FROM `ContactShortcut` WHERE `id` = ?";
    }
}
