/*
 * Implements CardInfoDao over a RoomDatabase. Prepared insert and update adapters bind a
 * CardInfo's four fields to statement slots, and each write runs inside a transaction. Reads map
 * cursor columns back into new CardInfo objects. Cursors and pooled query objects are released in
 * finally blocks, even when mapping throws.
 */
package com.elnoro.guanjia.module.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class CardInfoDao_Impl implements CardInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCardInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCardInfo;

  public CardInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCardInfo = new EntityInsertionAdapter<CardInfo>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE removes any row with the same id before inserting, which matches the
        // REPLACE conflict strategy.
        return "INSERT OR REPLACE INTO `CardInfo`(`id`,`CVN2`,`expire_date`,`user_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CardInfo value) {
        // Slot order follows the column list: 1 id, 2 CVN2, 3 expire_date, 4 user_id. Null strings
        // go through bindNull because bindString does not accept null.
        stmt.bindLong(1, value.id);
        if (value.CVN2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.CVN2);
        }
        if (value.expire_date == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.expire_date);
        }
        stmt.bindLong(4, value.user_id);
      }
    };
    this.__updateAdapterOfCardInfo = new EntityDeletionOrUpdateAdapter<CardInfo>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT fails on a constraint violation instead of replacing. A CardInfo whose
        // id matches no row changes nothing.
        return "UPDATE OR ABORT `CardInfo` SET `id` = ?,`CVN2` = ?,`expire_date` = ?,`user_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CardInfo value) {
        stmt.bindLong(1, value.id);
        if (value.CVN2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.CVN2);
        }
        if (value.expire_date == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.expire_date);
        }
        stmt.bindLong(4, value.user_id);
        // Slot 5 is the WHERE key, so the row is found by its id, and writing the same id into
        // slot 1 leaves it unchanged.
        stmt.bindLong(5, value.id);
      }
    };
  }

  @Override
  public void insertCardInfo(CardInfo cardInfo) {
    // The transaction makes the write atomic: if insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCardInfo.insert(cardInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCardInfo(CardInfo cardInfo) {
    __db.beginTransaction();
    try {
      __updateAdapterOfCardInfo.handle(cardInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CardInfo getInfoById(long cardId) {
    final String _sql = "SELECT * FROM cardinfo WHERE id in (?)";
    // acquire takes a pooled query with one bind slot, and the release in finally returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cardId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCVN2 = _cursor.getColumnIndexOrThrow("CVN2");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final CardInfo _result;
      // Only the first row is read. With id as the primary key there is at most one row, and an
      // empty cursor yields null.
      if(_cursor.moveToFirst()) {
        _result = new CardInfo();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.CVN2 = _cursor.getString(_cursorIndexOfCVN2);
        _result.expire_date = _cursor.getString(_cursorIndexOfExpireDate);
        _result.user_id = _cursor.getLong(_cursorIndexOfUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CardInfo> getAllData() {
    final String _sql = "SELECT * FROM cardinfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCVN2 = _cursor.getColumnIndexOrThrow("CVN2");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expire_date");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      // The list is presized to the row count. An empty table gives an empty list, never null.
      final List<CardInfo> _result = new ArrayList<CardInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CardInfo _item;
        _item = new CardInfo();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.CVN2 = _cursor.getString(_cursorIndexOfCVN2);
        _item.expire_date = _cursor.getString(_cursorIndexOfExpireDate);
        _item.user_id = _cursor.getLong(_cursorIndexOfUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
