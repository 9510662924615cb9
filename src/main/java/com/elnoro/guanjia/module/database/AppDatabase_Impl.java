/*
 * Concrete Room database for the single CardInfo table. createOpenHelper hands over a
 * RoomOpenHelper delegate that creates, drops and validates the table and runs registered
 * callbacks on create and open; onOpen also stores the database and starts the invalidation
 * tracker. The CardInfo DAO is built lazily on first request and then reused.
 */
package com.elnoro.guanjia.module.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class AppDatabase_Impl extends AppDatabase {
  private volatile CardInfoDao _cardInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 2 is the schema version, and the two hash strings let RoomOpenHelper tell
    // whether the schema on disk matches this code.
    SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and nullability here must agree with validateMigration, or the first open
        // after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CardInfo` (`id` INTEGER NOT NULL, `CVN2` TEXT, `expire_date` TEXT, `user_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e91f54319b564e5fe4cb2561459e1228\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CardInfo`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database and starts change tracking before any user callback runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Describes the expected CardInfo shape: id is INTEGER NOT NULL and primary key column 1,
        // CVN2 and expire_date are nullable TEXT, user_id is INTEGER NOT NULL, and there are no
        // foreign keys or indices. Any mismatch with what TableInfo.read finds aborts the open,
        // and the message prints both shapes.
        final HashMap<String, TableInfo.Column> _columnsCardInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsCardInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCardInfo.put("CVN2", new TableInfo.Column("CVN2", "TEXT", false, 0));
        _columnsCardInfo.put("expire_date", new TableInfo.Column("expire_date", "TEXT", false, 0));
        _columnsCardInfo.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardInfo = new TableInfo("CardInfo", _columnsCardInfo, _foreignKeysCardInfo, _indicesCardInfo);
        final TableInfo _existingCardInfo = TableInfo.read(_db, "CardInfo");
        if (! _infoCardInfo.equals(_existingCardInfo)) {
          throw new IllegalStateException("Migration didn't properly handle CardInfo(com.elnoro.guanjia.module.database.CardInfo).\n"
                  + " Expected:\n" + _infoCardInfo + "\n"
                  + " Found:\n" + _existingCardInfo);
        }
      }
    }, "e91f54319b564e5fe4cb2561459e1228", "79eb7ef667b313ff3346068861a4035f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Watches writes to CardInfo so that observers of that table can be told of changes.
    return new InvalidationTracker(this, "CardInfo");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since deleting and vacuuming can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CardInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends: a full WAL checkpoint runs and its cursor is closed at
      // once. VACUUM then follows unless an outer transaction is still open, because SQLite cannot
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CardInfoDao cardInfoDao() {
    // Double-checked locking on the volatile field: the unlocked read is the fast path, and the
    // locked re-check stops concurrent first calls from creating two CardInfoDao_Impl instances.
    if (_cardInfoDao != null) {
      return _cardInfoDao;
    } else {
      synchronized(this) {
        if(_cardInfoDao == null) {
          _cardInfoDao = new CardInfoDao_Impl(this);
        }
        return _cardInfoDao;
      }
    }
  }
}
