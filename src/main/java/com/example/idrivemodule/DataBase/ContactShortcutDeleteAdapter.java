/*
 * Deletes ContactShortcut rows by primary key. createQuery supplies the statement and bind fills
 * its single parameter with the entity's id, so name and phoneNumber play no part in matching.
 */
package com.example.idrivemodule.DataBase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ContactShortcutDeleteAdapter extends EntityDeletionOrUpdateAdapter<ContactShortcut> {

    public ContactShortcutDeleteAdapter(RoomDatabase db) {
        super(db);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, ContactShortcut value) {
        statement.bindLong(1, value.id);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `ContactShortcut` WHERE `id` = ?";
    }
}
