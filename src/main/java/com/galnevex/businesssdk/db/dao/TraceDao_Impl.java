/*
 * Keeps a queue of trace events in the trace_events table: events are inserted, read oldest first
 * in batches, marked with a retry count and removed by id or once their retry count reaches a
 * limit. Each write runs in its own transaction, and each method first asserts that it is not
 * called from inside a suspending transaction. Batch deletes and retry updates build their SQL for
 * each call, because the number of placeholders follows the size of the id list.
 */
package com.galnevex.businesssdk.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galnevex.businesssdk.db.entity.TraceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TraceDao_Impl implements TraceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TraceEntity> __insertionAdapterOfTraceEntity;

  /**
   * Compiled once and reused through acquire and release for each purge of events over the retry
   * limit.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteFailedEvents;

  public TraceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTraceEntity = new EntityInsertionAdapter<TraceEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so SQLite assigns a new id. OR REPLACE makes an
        // insert with an existing id delete that row and write this one in its place instead of
        // failing.
        return "INSERT OR REPLACE INTO `trace_events` (`id`,`eventJson`,`eventType`,`timestamp`,`retryCount`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TraceEntity value) {
        // Placeholders 1 to 5 follow the column list id, eventJson, eventType, timestamp,
        // retryCount in that order.
        stmt.bindLong(1, value.getId());
        if (value.getEventJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventJson());
        }
        if (value.getEventType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEventType());
        }
        stmt.bindLong(4, value.getTimestamp());
        stmt.bindLong(5, value.getRetryCount());
      }
    };
    this.__preparedStmtOfDeleteFailedEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trace_events WHERE retryCount >= ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TraceEntity event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row, which for an id of 0 is the newly assigned id.
      final long _result = __insertionAdapterOfTraceEntity.insertAndReturnId(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEvents(final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    // The SQL is rebuilt on each call because its placeholder count equals ids.size().
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM trace_events WHERE id IN (");
    // For ids [3, 7, 9] this yields "DELETE FROM trace_events WHERE id IN (?,?,?)"; an empty list
    // gives "IN ()", which SQLite accepts as matching no rows.
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled for this call only, since the text changes with the list length and cannot be
    // shared.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element binds NULL, which matches no id; placeholders still advance so later ids
      // keep their positions.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFailedEvents(final int maxRetries) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFailedEvents.acquire();
    int _argIndex = 1;
    // Events whose retryCount is at or above the bound are removed; with 3, rows at 3, 4 and
    // higher go and rows at 0 to 2 stay.
    _stmt.bindLong(_argIndex, maxRetries);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFailedEvents.release(_stmt);
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM trace_events";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns one row; the fallback of 0 covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TraceEntity> getPendingEvents(final int limit) {
    // Oldest timestamp first, up to limit rows; events with equal timestamps have no fixed order
    // among themselves.
    final String _sql = "SELECT * FROM trace_events ORDER BY timestamp ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventJson = CursorUtil.getColumnIndexOrThrow(_cursor, "eventJson");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
      final List<TraceEntity> _result = new ArrayList<TraceEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TraceEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpEventJson;
        if (_cursor.isNull(_cursorIndexOfEventJson)) {
          _tmpEventJson = null;
        } else {
          _tmpEventJson = _cursor.getString(_cursorIndexOfEventJson);
        }
        final String _tmpEventType;
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _tmpEventType = null;
        } else {
          _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmpRetryCount;
        _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        // Each entity is built through its constructor from the five column values read above.
        _item = new TraceEntity(_tmpId,_tmpEventJson,_tmpEventType,_tmpTimestamp,_tmpRetryCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void incrementRetryCount(final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Adds one to retryCount for each listed id in one statement; ids with no row are ignored, and
    // an empty list updates nothing.
    _stringBuilder.append("UPDATE trace_events SET retryCount = retryCount + 1 WHERE id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list because the entity's columns need no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
