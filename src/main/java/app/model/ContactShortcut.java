/*
 * Built either from a database row, copying its id, name and phoneNumber, or from a name and a
 * number alone.
 */
package app.model;

/**
 * A contact held in memory: a speed-dial slot (IDriveApplication.contactsById, id = slot) or one
 * row of the phone's contacts (IDriveApplication.phoneContacts).
 */
public class ContactShortcut {
    public int id;
    public String name;
    public String number;

    public ContactShortcut(com.example.idrivemodule.DataBase.ContactShortcut shortcut) {
        this.id = shortcut.id;
        this.name = shortcut.name;
        this.number = shortcut.phoneNumber;
    }

    /**
     * This constructor leaves id at 0.
     */
    public ContactShortcut(String name, String number) {
        this.name = name;
        this.number = number;
    }
}
