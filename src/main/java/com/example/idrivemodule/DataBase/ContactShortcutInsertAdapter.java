package com.example.idrivemodule.DataBase;

public final class ContactShortcutInsertAdapter extends y0.b_2 {

    public ContactShortcutInsertAdapter(y0.g_2 db) {
        super(db);
    }

    /**
     * Positions are 1-based and follow the column order in c(); null strings are bound through i()
     * instead of j().
     */
    @Override
    public final void e(c1.e_2 statement, Object value) {
        ContactShortcut entity = (ContactShortcut) value;
        statement.h(1, entity.id);
        if (entity.name == null) {
            statement.i(2);
        } else {
            statement.j(2, entity.name);
        }
        if (entity.phoneNumber == null) {
            statement.i(3);
        } else {
            statement.j(3, entity.phoneNumber);
        }
    }

    /**
     * OR ABORT makes inserting an existing id fail instead of replacing the row.
     */
    @Override
    public final String c() {
        return "INSERT OR ABORT INTO `ContactShortcut` (`id`,`name`,`phoneNumber`) " +
                "VALUES (?,?,?)";
    }
}
