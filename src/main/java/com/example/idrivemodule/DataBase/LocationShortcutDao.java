/*
 * Empty DAO type; LocationShortcutManager casts it to LocationShortcutDaoImpl.
 */
package com.example.idrivemodule.DataBase;

public interface LocationShortcutDao {
}
