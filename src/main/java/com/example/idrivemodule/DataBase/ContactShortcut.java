/*
 * One row of the ContactShortcut table: id is the primary key, and name and phoneNumber may be
 * null.
 */
package com.example.idrivemodule.DataBase;

public final class ContactShortcut {
    public int id;
    public String name;
    public String phoneNumber;

    public ContactShortcut(int id, String name, String phoneNumber) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
    }
}
