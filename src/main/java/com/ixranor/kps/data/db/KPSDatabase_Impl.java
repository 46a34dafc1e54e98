/*
 * Supplies the concrete database behind KPSDatabase. On a new file it creates the tables savedift,
 * savedeft, cylalio and savedBill, and on an existing file it checks their columns against the
 * expected shape before use. clearAllTables empties the same four tables in one transaction, and
 * createInvalidationTracker watches them so Room can notify observers of changes. Each DAO getter
 * builds its implementation on first call and returns that one object afterwards. The create
 * statements, drop and delete lists, validation maps, tracked table names and identity hash must
 * all agree.
 */
package com.ixranor.kps.data.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.util.TableInfo;

import app.database2.BillDaoImpl;
import app.database2.IftDaoImpl;
import app.database2.PslDaoImpl;
import app.database2.SavedBillDao;
import app.database2.SavedIftDao;
import app.database2.CylaLioDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KPSDatabase_Impl extends KPSDatabase {
  public static final int DEFAULT_VALUE;

  // Each DAO field is volatile, so the unlocked null check in its getter sees the object only
  // after its constructor has finished.
  public volatile IftDaoImpl _savedIftDao;

  public volatile BillDaoImpl _savedBillDao;

  public volatile PslDaoImpl _cylaLioDao;

  static {
    DEFAULT_VALUE = 0;
  }

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // createAllTables runs on a new database file; onValidateSchema runs on an existing one and
    // must describe exactly the tables created here.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(VERSION) {
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        final SupportSQLiteDatabase _frameworkDb = _db;
        // Table and column names, types and nullability must match the maps in onValidateSchema,
        // or opening an existing database fails validation.
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `savedift` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountName` TEXT, `accountNumber` TEXT)");
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `savedeft` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountName` TEXT, `accountNumber` TEXT, `bnkName` TEXT, `bnkBranch` TEXT, `bnkCode` TEXT, `bnkBranchCode` TEXT, `eftType` TEXT)");
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `cylalio` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountName` TEXT, `accountNumber` TEXT, `bnkName` TEXT, `bnkCode` TEXT, `pslType` TEXT)");
        // billIcon is the only column besides id declared NOT NULL, and isScheduled is a nullable
        // INTEGER; every other column accepts null.
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `savedBill` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `billAccountName` TEXT, `billAccountNumber` TEXT, `serviceTitle` TEXT, `serviceId` TEXT, `billIcon` INTEGER NOT NULL, `isScheduled` INTEGER)");
        // room_master_table holds a single row keyed by id 42, and INSERT OR REPLACE keeps it a
        // single row if this runs again. The hash written here must equal the strings passed after
        // the delegate below.
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _frameworkDb.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd98c67455a6c39da1eb91d5be8408ada')");
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the four entity tables in any order, since none declares foreign keys;
        // room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `savedift`");
        _db.execSQL("DROP TABLE IF EXISTS `savedeft`");
        _db.execSQL("DROP TABLE IF EXISTS `cylalio`");
        _db.execSQL("DROP TABLE IF EXISTS `savedBill`");
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
      }

      // Hands the open database to Room and installs the triggers that make LiveData reads refresh.
      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      // Checks the tables in the same order they are created and returns a failed result naming
      // the first one that differs. Tables after a failing one are not checked.
      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSavedift = new HashMap<String, TableInfo.Column>(3);
        // TableInfo.Column takes the name, type, notNull flag, position in the primary key (1 for
        // id, 0 for columns outside it), default value (none here) and where the description came
        // from.
        _columnsSavedift.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedift.put("accountName", new TableInfo.Column("accountName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedift.put("accountNumber", new TableInfo.Column("accountNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because the tables are created without foreign keys or indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSavedift = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSavedift = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSavedift = new TableInfo("savedift", _columnsSavedift, _foreignKeysSavedift, _indicesSavedift);
        // Reads the table's actual columns and keys from the opened file so they can be compared
        // with the expected description.
        final TableInfo _existingSavedift = TableInfo.read(_db, "savedift");
        if (! _infoSavedift.equals(_existingSavedift)) {
          // The message sets the expected and the found descriptions side by side, and Room
          // reports this text when it rejects the open.
          return new RoomOpenHelper.ValidationResult(false, "savedift(com.ixranor.kps.data.db.entities.IFTEntry).\n"
                  + " Expected:\n" + _infoSavedift + "\n"
                  + " Found:\n" + _existingSavedift);
        }
        // Each map's capacity matches its column count: 3, 8, 6 and 7 for the four tables.
        final HashMap<String, TableInfo.Column> _columnsSavedeft = new HashMap<String, TableInfo.Column>(8);
        _columnsSavedeft.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedeft.put("accountName", new TableInfo.Column("accountName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedeft.put("accountNumber", new TableInfo.Column("accountNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedeft.put("bnkName", new TableInfo.Column("bnkName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedeft.put("bnkBranch", new TableInfo.Column("bnkBranch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedeft.put("bnkCode", new TableInfo.Column("bnkCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedeft.put("bnkBranchCode", new TableInfo.Column("bnkBranchCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedeft.put("eftType", new TableInfo.Column("eftType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSavedeft = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSavedeft = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSavedeft = new TableInfo("savedeft", _columnsSavedeft, _foreignKeysSavedeft, _indicesSavedeft);
        final TableInfo _existingSavedeft = TableInfo.read(_db, "savedeft");
        if (! _infoSavedeft.equals(_existingSavedeft)) {
          return new RoomOpenHelper.ValidationResult(false, "savedeft(com.ixranor.kps.data.db.entities.EFTentry).\n"
                  + " Expected:\n" + _infoSavedeft + "\n"
                  + " Found:\n" + _existingSavedeft);
        }
        final HashMap<String, TableInfo.Column> _columnsCylalio = new HashMap<String, TableInfo.Column>(6);
        _columnsCylalio.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCylalio.put("accountName", new TableInfo.Column("accountName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCylalio.put("accountNumber", new TableInfo.Column("accountNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCylalio.put("bnkName", new TableInfo.Column("bnkName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCylalio.put("bnkCode", new TableInfo.Column("bnkCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCylalio.put("pslType", new TableInfo.Column("pslType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCylalio = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCylalio = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCylalio = new TableInfo("cylalio", _columnsCylalio, _foreignKeysCylalio, _indicesCylalio);
        final TableInfo _existingCylalio = TableInfo.read(_db, "cylalio");
        if (! _infoCylalio.equals(_existingCylalio)) {
          return new RoomOpenHelper.ValidationResult(false, "cylalio(com.ixranor.kps.data.db.entities.PSLentry).\n"
                  + " Expected:\n" + _infoCylalio + "\n"
                  + " Found:\n" + _existingCylalio);
        }
        final HashMap<String, TableInfo.Column> _columnsSavedBill = new HashMap<String, TableInfo.Column>(7);
        _columnsSavedBill.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedBill.put("billAccountName", new TableInfo.Column("billAccountName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedBill.put("billAccountNumber", new TableInfo.Column("billAccountNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedBill.put("serviceTitle", new TableInfo.Column("serviceTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedBill.put("serviceId", new TableInfo.Column("serviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is true here to match the NOT NULL in savedBill's create statement; a mismatch
        // in either direction fails validation.
        _columnsSavedBill.put("billIcon", new TableInfo.Column("billIcon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedBill.put("isScheduled", new TableInfo.Column("isScheduled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSavedBill = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSavedBill = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSavedBill = new TableInfo("savedBill", _columnsSavedBill, _foreignKeysSavedBill, _indicesSavedBill);
        final TableInfo _existingSavedBill = TableInfo.read(_db, "savedBill");
        if (! _infoSavedBill.equals(_existingSavedBill)) {
          return new RoomOpenHelper.ValidationResult(false, "savedBill(com.ixranor.kps.data.db.entities.BillEntry).\n"
                  + " Expected:\n" + _infoSavedBill + "\n"
                  + " Found:\n" + _existingSavedBill);
        }
        // Reached only when all four tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d98c67455a6c39da1eb91d5be8408ada", "d98c67455a6c39da1eb91d5be8408ada");
    // A null name gives a helper for an in-memory database, while a null context cannot build a
    // helper at all, so the check below stops early with a clear message.
    final Context _context = configuration.context;
    final String _name = configuration.name;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The factory builds the helper but does not open the file. The callbacks above run later,
    // when the database is first opened.
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build());
  }

  @Override
  public final void clearAllTables() {
    // Getting the writable database opens the file if it is not already open, which can run the
    // create or validate callbacks first.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    // All four deletes run in one transaction. If one throws, setTransactionSuccessful is skipped
    // and endTransaction in finally rolls back, leaving every table as it was.
    beginTransaction();
    try {
      // Deleting rows does not reset AUTOINCREMENT counters. If the last id was 10, the first
      // insert after clearing gets 11.
      _db.execSQL("DELETE FROM `savedift`");
      _db.execSQL("DELETE FROM `savedeft`");
      _db.execSQL("DELETE FROM `cylalio`");
      _db.execSQL("DELETE FROM `savedBill`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no shadow tables or views. The tracker watches only
    // the four named tables, which must match those created above.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "savedift","savedeft","cylalio","savedBill");
  }

  @Override
  public final SavedIftDao iftDao() {
    // The unlocked read returns the cached DAO without locking, and the locked re-check makes two
    // threads racing on the first call share one IftDaoImpl.
    if (_savedIftDao != null) {
      return _savedIftDao;
    } else {
      synchronized(this) {
        if(_savedIftDao == null) {
          _savedIftDao = new IftDaoImpl(this);
        }
        return _savedIftDao;
      }
    }
  }

  @Override
  public final CylaLioDao pslDao() {
    // Same lazy pattern, with the field _cylaLioDao holding a PslDaoImpl returned as a CylaLioDao.
    if (_cylaLioDao != null) {
      return _cylaLioDao;
    } else {
      synchronized(this) {
        if(_cylaLioDao == null) {
          _cylaLioDao = new PslDaoImpl(this);
        }
        return _cylaLioDao;
      }
    }
  }

  @Override
  public final SavedBillDao billDao() {
    // Same pattern for BillDaoImpl. All three getters lock on this database object, so first calls
    // to different DAOs briefly wait on one another.
    if (_savedBillDao != null) {
      return _savedBillDao;
    } else {
      synchronized(this) {
        if(_savedBillDao == null) {
          _savedBillDao = new BillDaoImpl(this);
        }
        return _savedBillDao;
      }
    }
  }
}
