/*
 * The concrete Room database behind DataBase. createOpenHelper wires a RoomOpenHelper delegate
 * that creates, drops and checks the three shortcut tables and passes open and create events on to
 * the callbacks registered in DataBase. createInvalidationTracker lists the same tables for change
 * tracking. clearAllTables empties them in one transaction. The DAO getters create each
 * implementation lazily, once per database, and share the fields below.
 */
package com.example.idrivemodule.DataBase;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("ALL")
public final class DataBase_Impl extends DataBase {
  /**
   * Volatile so the unlocked first read in the getters sees a fully built DAO set by another
   * thread.
   */
  public volatile PackageShortcutDaoImpl _packageDao;

  public volatile LocationShortcutDaoImpl _locationDao;

  public volatile ContactShortcutDaoImpl _contactDao;

  @Override
  protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; the closing string argument must match the identity hash written into
    // room_master_table below, or opening fails.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // Each primary key column is INTEGER NOT NULL, and every other column allows NULL,
        // matching the TableInfo checks in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PackageShortcut` (`itemId` INTEGER NOT NULL, `packageName` TEXT, PRIMARY KEY(`itemId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocationShortcut` (`id` INTEGER NOT NULL, `name` TEXT, `lat` REAL, `lon` REAL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactShortcut` (`id` INTEGER NOT NULL, `name` TEXT, `phoneNumber` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on one fixed row id keeps exactly one hash row, even if this runs
        // again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'caf42c8819cf26159a84a4bbb3f79a4b')");
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table stays, and its row is
        // overwritten when createAllTables runs.
        _db.execSQL("DROP TABLE IF EXISTS `PackageShortcut`");
        _db.execSQL("DROP TABLE IF EXISTS `LocationShortcut`");
        _db.execSQL("DROP TABLE IF EXISTS `ContactShortcut`");
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callback was added; here it holds DataBase.creationCallback,
        // which starts the WarmUpTask.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the invalidation tracker is set up and before user callbacks run, so both
        // see this open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      // For each table in turn it builds the expected TableInfo and compares it with what
      // TableInfo.read finds on disk; the first mismatch returns false and the later tables go
      // unchecked. Column arguments are name, type, not-null flag, primary-key position and
      // default: itemId is (INTEGER, true, 1, null), which marks it as the single not-null key,
      // while packageName is (TEXT, false, 0, null), which marks it as nullable and outside the
      // key.
      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPackageShortcut = new HashMap<String, TableInfo.Column>(2);
        _columnsPackageShortcut.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 1, null, 1));
        _columnsPackageShortcut.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPackageShortcut = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPackageShortcut = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPackageShortcut = new TableInfo("PackageShortcut", _columnsPackageShortcut, _foreignKeysPackageShortcut, _indicesPackageShortcut);
        final TableInfo _existingPackageShortcut = TableInfo.read(_db, "PackageShortcut");
        if (! _infoPackageShortcut.equals(_existingPackageShortcut)) {
          // The message prints the expected and found schema side by side, so a failing open shows
          // exactly which column differs.
          return new RoomOpenHelper.ValidationResult(false, "PackageShortcut(com.example.idrivemodule.DataBase.PackageShortcutModel).\n"
                  + " Expected:\n" + _infoPackageShortcut + "\n"
                  + " Found:\n" + _existingPackageShortcut);
        }
        final HashMap<String, TableInfo.Column> _columnsLocationShortcut = new HashMap<String, TableInfo.Column>(4);
        _columnsLocationShortcut.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLocationShortcut.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsLocationShortcut.put("lat", new TableInfo.Column("lat", "REAL", false, 0, null, 1));
        _columnsLocationShortcut.put("lon", new TableInfo.Column("lon", "REAL", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationShortcut = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationShortcut = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationShortcut = new TableInfo("LocationShortcut", _columnsLocationShortcut, _foreignKeysLocationShortcut, _indicesLocationShortcut);
        final TableInfo _existingLocationShortcut = TableInfo.read(_db, "LocationShortcut");
        if (! _infoLocationShortcut.equals(_existingLocationShortcut)) {
          return new RoomOpenHelper.ValidationResult(false, "LocationShortcut(com.example.idrivemodule.DataBase.LocationShortcutModel).\n"
                  + " Expected:\n" + _infoLocationShortcut + "\n"
                  + " Found:\n" + _existingLocationShortcut);
        }
        final HashMap<String, TableInfo.Column> _columnsContactShortcut = new HashMap<String, TableInfo.Column>(3);
        _columnsContactShortcut.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsContactShortcut.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsContactShortcut.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactShortcut = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactShortcut = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactShortcut = new TableInfo("ContactShortcut", _columnsContactShortcut, _foreignKeysContactShortcut, _indicesContactShortcut);
        final TableInfo _existingContactShortcut = TableInfo.read(_db, "ContactShortcut");
        if (! _infoContactShortcut.equals(_existingContactShortcut)) {
          return new RoomOpenHelper.ValidationResult(false, "ContactShortcut(com.example.idrivemodule.DataBase.ContactShortcutModel).\n"
                  + " Expected:\n" + _infoContactShortcut + "\n"
                  + " Found:\n" + _existingContactShortcut);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "caf42c8819cf26159a84a4bbb3f79a4b");
    final Context context = configuration.context;
    final String name = configuration.name;
    // A null name is allowed and passed on as is, but a null context is rejected before the helper
    // is built.
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The factory from the configuration builds the actual SQLite helper, wired to the delegate
    // above for create, open and validation events.
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(_openCallback).build());
  }

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views exist, so only the three entity tables are tracked for changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PackageShortcut","LocationShortcut","ContactShortcut");
  }

  @Override
  public final void clearAllTables() {
    // With allowMainThreadQueries set by DataBase.getInstance, this does not throw on the main
    // thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction; if any of them throws, setTransactionSuccessful
      // is skipped and endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PackageShortcut`");
      _db.execSQL("DELETE FROM `LocationShortcut`");
      _db.execSQL("DELETE FROM `ContactShortcut`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  /**
   * Double-checked locking: the volatile field is read without a lock and, if null, read again
   * under the database's monitor, so only one implementation is ever created. The location and
   * package getters below follow the same pattern.
   */
  @Override
  public final ContactShortcutDao getContactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactShortcutDaoImpl(this);
        }
        return _contactDao;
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
