/*
 * Builds and fills the insert statement for ContactShortcut. createQuery fixes the column order
 * id, name, phoneNumber, and bind must fill positions 1 to 3 in that same order.
 */
package com.example.idrivemodule.DataBase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ContactShortcutInsertAdapter extends EntityInsertionAdapter<ContactShortcut> {

    public ContactShortcutInsertAdapter(RoomDatabase db) {
        super(db);
    }

    /**
     * Positions are 1-based and follow the column order in createQuery(); null strings are
     * bound through bindNull() instead of bindString().
     */
    @Override
    public final void bind(SupportSQLiteStatement statement, ContactShortcut entity) {
        statement.bindLong(1, entity.id);
        if (entity.name == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.name);
        }
        if (entity.phoneNumber == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.phoneNumber);
        }
    }

    @Override
    public final String createQuery() {
        // OR ABORT makes a duplicate id fail: inserting id 5 when a row with id 5 exists raises a
        // constraint exception and keeps the old row.
        return "INSERT OR ABORT INTO `ContactShortcut` (`id`,`name`,`phoneNumber`) " +
                "VALUES (?,?,?)";
    }
}
