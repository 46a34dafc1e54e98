/*
 * Declares access to a named SupportSQLiteDatabase, plus an abstract callback that stores a
 * version and leaves onMigrate to subclasses.
 */
package database;

import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.File;

public interface SupportDatabase {

    public abstract class DatabaseCallback {
        public final int version;

        public abstract void onMigrate(SupportSQLiteDatabase database, int i, int i2);

        public DatabaseCallback(int i) {
            this.version = i;
        }

        /**
         * Skips ":memory:" in any case and blank names; any exception from the delete is
         * swallowed, so a failed delete goes unreported.
         */
        public final void deleteDatabaseFile(String str) {
            if (!str.equalsIgnoreCase(":memory:") && str.trim().length() != 0) {
                try {
                    SQLiteDatabase.deleteDatabase(new File(str));
                } catch (Exception e) {
                }
            }
        }
    }

    public interface DatabaseHandle {
    }

    String getDatabaseName();

    SupportSQLiteDatabase getDatabase();

    void setEnabled(boolean z);
}
