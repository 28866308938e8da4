/*
 * Empty DAO type; PackageShortcutManager casts it to PackageShortcutDaoImpl.
 */
package com.example.idrivemodule.DataBase;

public interface PackageShortcutDao {
}
