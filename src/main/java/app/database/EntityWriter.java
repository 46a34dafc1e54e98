package app.database;

import sqlite.SqliteStatement;

public abstract class EntityWriter extends SharedSqlStatement {
   public EntityWriter(Database database) {
      super(database);
   }

   public abstract void bind(SqliteStatement statement, Object entity);

   /**
    * Returns the row count reported by executeUpdateDelete for the statement bound to this entity.
    */
   public final int deleteOrUpdate(Object entity) {
      SqliteStatement statement = this.acquire();

      int count;
      try {
         this.bind(statement, entity);
         count = statement.delegate.executeUpdateDelete();
      } finally {
         // Released in finally so the shared statement is returned even when bind or execution
         // throws.
         this.release(statement);
      }

      return count;
   }

   public final void insert(Object entity) {
      SqliteStatement statement = acquire();
      try {
         bind(statement, entity);
         // The generated row id is discarded.
         statement.delegate.executeInsert();
      } finally {
         release(statement);
      }
   }
}
