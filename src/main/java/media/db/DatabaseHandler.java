/*
 * Contract for an owner of a SQLite database: its name, its connection and open-state notices. It
 * also holds a versioned callback for upgrades and for deleting the database file.
 */
package media.db;

import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.File;

public interface DatabaseHandler {
    abstract class VersionCallback {
        public final int version;

        public VersionCallback(int version) {
            this.version = version;
        }

        public abstract void onUpgrade(SupportSQLiteDatabase connection, int oldVersion, int newVersion);

        /**
         * A path of ":memory:" in any letter case, or a blank path, has no file and is skipped.
         * Deletion failures are swallowed.
         */
        public final void deleteDatabaseFile(String path) {
            if (path.equalsIgnoreCase(":memory:") ||
                    path.trim().length() == 0) {
                return;
            }
            try {
                SQLiteDatabase.deleteDatabase(new File(path));
            } catch (Exception e) {
                // Ignore any exceptions during deletion
            }
        }
    }

    interface Connection {}

    void onOpenChanged(boolean open);
    SupportSQLiteDatabase getConnection();
    String getDatabaseName();
}
