package com.example.idrivemodule.DataBase;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("ALL")
public final class DataBase_Impl extends DataBase {
  public volatile PackageShortcutDaoImpl _packageDao;

  public volatile LocationShortcutDaoImpl _locationDao;

  public volatile ContactShortcutDaoImpl _shortcutDao;

  /**
   * Supplies the create step for a new file and the schema check run when the file is opened.
   */
  @Override
  public final b1.c_2 e(y0.a_2 configuration) {
    final y0.h _openCallback = new y0.h(configuration, new y0.h.a_2() {
      @Override
      public final void a(b1.b_2 _db) {
        c1.a_2 database = (c1.a_2) _db;
        database.h("CREATE TABLE IF NOT EXISTS `PackageShortcut` (`itemId` INTEGER NOT NULL, `packageName` TEXT, PRIMARY KEY(`itemId`))");
        database.h("CREATE TABLE IF NOT EXISTS `LocationShortcut` (`id` INTEGER NOT NULL, `name` TEXT, `lat` REAL, `lon` REAL, PRIMARY KEY(`id`))");
        database.h("CREATE TABLE IF NOT EXISTS `ContactShortcut` (`id` INTEGER NOT NULL, `name` TEXT, `phoneNumber` TEXT, PRIMARY KEY(`id`))");
        database.h("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE on fixed id 42 keeps a single row, overwritten rather than duplicated.
        database.h("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'caf42c8819cf26159a84a4bbb3f79a4b')");
      }

      // Tables are checked in order; the first mismatch returns an invalid result with expected
      // and found text, and later tables are not checked.
      @Override
      public final y0.h.b_2 b(b1.b_2 _db) {
        final HashMap<String, a1.c_2.a_2> _columnsPackageShortcut = new HashMap<String, a1.c_2.a_2>(2);
        // These arguments mirror the CREATE statement: only the key column carries true and 1.
        // Changing either side alone makes validation fail.
        _columnsPackageShortcut.put("itemId", new a1.c_2.a_2("itemId", "INTEGER", true, 1, null, 1));
        _columnsPackageShortcut.put("packageName", new a1.c_2.a_2("packageName", "TEXT", false, 0, null, 1));
        // No foreign keys or indices are expected; any added on disk would fail the comparison.
        final HashSet<a1.c_2.b_2> _foreignKeysPackageShortcut = new HashSet<a1.c_2.b_2>(0);
        final HashSet<a1.c_2.d> _indicesPackageShortcut = new HashSet<a1.c_2.d>(0);
        final a1.c_2 _infoPackageShortcut = new a1.c_2("PackageShortcut", _columnsPackageShortcut, _foreignKeysPackageShortcut, _indicesPackageShortcut);
        final a1.c_2 _existingPackageShortcut = a1.c_2.a(_db, "PackageShortcut");
        if (! _infoPackageShortcut.equals(_existingPackageShortcut)) {
          return new y0.h.b_2(false, "PackageShortcut(com.example.idrivemodule.DataBase.PackageShortcutModel).\n"
                  + " Expected:\n" + _infoPackageShortcut + "\n"
                  + " Found:\n" + _existingPackageShortcut);
        }
        final HashMap<String, a1.c_2.a_2> _columnsLocationShortcut = new HashMap<String, a1.c_2.a_2>(4);
        _columnsLocationShortcut.put("id", new a1.c_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsLocationShortcut.put("name", new a1.c_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsLocationShortcut.put("lat", new a1.c_2.a_2("lat", "REAL", false, 0, null, 1));
        _columnsLocationShortcut.put("lon", new a1.c_2.a_2("lon", "REAL", false, 0, null, 1));
        final HashSet<a1.c_2.b_2> _foreignKeysLocationShortcut = new HashSet<a1.c_2.b_2>(0);
        final HashSet<a1.c_2.d> _indicesLocationShortcut = new HashSet<a1.c_2.d>(0);
        final a1.c_2 _infoLocationShortcut = new a1.c_2("LocationShortcut", _columnsLocationShortcut, _foreignKeysLocationShortcut, _indicesLocationShortcut);
        final a1.c_2 _existingLocationShortcut = a1.c_2.a(_db, "LocationShortcut");
        if (! _infoLocationShortcut.equals(_existingLocationShortcut)) {
          return new y0.h.b_2(false, "LocationShortcut(com.example.idrivemodule.DataBase.LocationShortcutModel).\n"
                  + " Expected:\n" + _infoLocationShortcut + "\n"
                  + " Found:\n" + _existingLocationShortcut);
        }
        final HashMap<String, a1.c_2.a_2> _columnsContactShortcut = new HashMap<String, a1.c_2.a_2>(3);
        _columnsContactShortcut.put("id", new a1.c_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsContactShortcut.put("name", new a1.c_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsContactShortcut.put("phoneNumber", new a1.c_2.a_2("phoneNumber", "TEXT", false, 0, null, 1));
        final HashSet<a1.c_2.b_2> _foreignKeysContactShortcut = new HashSet<a1.c_2.b_2>(0);
        final HashSet<a1.c_2.d> _indicesContactShortcut = new HashSet<a1.c_2.d>(0);
        final a1.c_2 _infoContactShortcut = new a1.c_2("ContactShortcut", _columnsContactShortcut, _foreignKeysContactShortcut, _indicesContactShortcut);
        final a1.c_2 _existingContactShortcut = a1.c_2.a(_db, "ContactShortcut");
        if (! _infoContactShortcut.equals(_existingContactShortcut)) {
          return new y0.h.b_2(false, "ContactShortcut(com.example.idrivemodule.DataBase.ContactShortcutModel).\n"
                  + " Expected:\n" + _infoContactShortcut + "\n"
                  + " Found:\n" + _existingContactShortcut);
        }
        return new y0.h.b_2(true, null);
      }
    });
    final Context context = configuration.b;
    final String name = configuration.c;
    // A null context throws here, after the callback is built but before any file is opened.
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    return new c1.b_2(context, name, _openCallback);
  }

  @Override
  public final y0.f_2 d() {
    // Both maps are empty; only the three table names are passed on.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new y0.f_2(this, _shadowTablesMap, _viewTables, "PackageShortcut","LocationShortcut","ContactShortcut");
  }

  /**
   * Lazy creation with a second check under the lock; the volatile field lets the unlocked fast
   * path see a fully built DAO. Returns a ContactShortcutDaoImpl.
   */
  @Override
  public final ShortcutDao getShortcutDao() {
    if (_shortcutDao != null) {
      return _shortcutDao;
    } else {
      synchronized(this) {
        if(_shortcutDao == null) {
          _shortcutDao = new ContactShortcutDaoImpl(this);
        }
        return _shortcutDao;
      }
    }
  }

  @Override
  public final LocationShortcutDao getLocationDao() {
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationShortcutDaoImpl(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  public final PackageShortcutDao getPackageDao() {
    if (_packageDao != null) {
      return _packageDao;
    } else {
      synchronized(this) {
        if(_packageDao == null) {
          _packageDao = new PackageShortcutDaoImpl(this);
        }
        return _packageDao;
      }
    }
  }
}
