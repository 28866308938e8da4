/*
 * An empty type returned by DataBase.getContactDao; its implementation holds the query and
 * adapters.
 */
package com.example.idrivemodule.DataBase;

public
interface ContactShortcutDao {
}
