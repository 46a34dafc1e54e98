/*
 * Carries what a Room database is built from: the Android context, the database name, the handle
 * used to open the underlying SQLite helper, and the migration container, all held in final public
 * fields set once by the constructor.
 */
package app.database;

import android.content.Context;

import androidx.room.RoomDatabase;

import database.SupportDatabase;

import java.util.concurrent.Executor;

public final class DatabaseConfig {
   public final Context context;
   public final String name;
   public final SupportDatabase.DatabaseHandle openHelperFactory;
   public final RoomDatabase.MigrationContainer migrationContainer;

   public DatabaseConfig(Context context, String name, SupportDatabase.DatabaseHandle openHelperFactory, RoomDatabase.MigrationContainer migrationContainer, int mode, Executor firstExecutor, Executor secondExecutor) {
      this.openHelperFactory = openHelperFactory;
      this.context = context;
      this.name = name;
      this.migrationContainer = migrationContainer;
   }
}
