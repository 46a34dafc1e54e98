/*
 * Runs one shared, precompiled SQL statement for one entity at a time. A subclass fills in the
 * statement's parameters in bind, and deleteOrUpdate or insert then acquire the statement, bind
 * it, execute it and release it.
 */
package app.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityWriter extends SharedSQLiteStatement {
   public EntityWriter(RoomDatabase database) {
      super(database);
   }

   /**
    * Implementations must bind every parameter the subclass's SQL expects, because the same
    * statement object is reused for each entity.
    */
   public abstract void bind(SupportSQLiteStatement statement, Object entity);

   public final int deleteOrUpdate(Object entity) {
      SupportSQLiteStatement statement = this.acquire();

      int count;
      try {
         this.bind(statement, entity);
         count = statement.executeUpdateDelete();
      } finally {
         // Release sits in finally so the shared statement goes back for reuse even when bind or
         // execution throws.
         this.release(statement);
      }

      return count;
   }

   public final void insert(Object entity) {
      SupportSQLiteStatement statement = acquire();
      try {
         bind(statement, entity);
         statement.executeInsert();
      } finally {
         release(statement);
      }
   }
}
