/*
 * Stores and reads playback records in the play_record table of a Room database, mapping each row
 * to a PlayRecordInfo object and back. Inserts go through an insertion adapter. Updates and
 * deletes run on compiled statements kept in fields and reused between calls. Reads build a fresh
 * query, walk the cursor and copy every column into a new PlayRecordInfo. Each write runs inside
 * its own database transaction, so a failing statement leaves the table unchanged. Every method
 * first asserts that it is not called from inside a suspending transaction.
 */
package com.galnevex.businesssdk.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galnevex.businesssdk.db.entity.PlayRecordInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlayRecordDao_Impl implements PlayRecordDao {
  /**
   * Database handle shared by every method; all statements, queries and transactions run through
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Adapter that compiles the INSERT once and reuses it, binding a PlayRecordInfo into its fifteen
   * placeholders for each insert.
   */
  private final EntityInsertionAdapter<PlayRecordInfo> __insertionAdapterOfPlayRecordInfo;

  /**
   * Each shared statement holds one compiled SQL statement that acquire() hands out and release()
   * returns, so repeated calls reuse it instead of compiling again.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePlayRecordInfoByTrackId;

  private final SharedSQLiteStatement __preparedStmtOfDeletePlayRecordInfoRange;

  private final SharedSQLiteStatement __preparedStmtOfDeletePlayRecordByTrackId;

  public PlayRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayRecordInfo = new EntityInsertionAdapter<PlayRecordInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, so SQLite assigns a fresh row id for a new
        // record. OR ABORT makes an insert whose _id already exists fail with a constraint error
        // instead of overwriting the row.
        return "INSERT OR ABORT INTO `play_record` (`_id`,`track_id`,`album_id`,`play_time_total`,`play_seconds`,`play_type`,`start_at`,`title`,`duration`,`file_size`,`artist`,`track_url`,`cover_url`,`album_title`,`upload_state`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlayRecordInfo value) {
        // Placeholder indexes follow the column list above one to one: 1 is _id, 4 is
        // play_time_total, 15 is upload_state. Reordering either side writes values into the wrong
        // columns.
        stmt.bindLong(1, value.get_id());
        // Nullable string fields bind SQL NULL when absent. The numeric fields are bound as they
        // are, so an unset value is stored as 0.
        if (value.getTrackId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTrackId());
        }
        if (value.getAlbumId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAlbumId());
        }
        stmt.bindLong(4, value.getPlayTimeTotal());
        stmt.bindLong(5, value.getPlaySeconds());
        stmt.bindLong(6, value.getPlayType());
        stmt.bindLong(7, value.getStartAt());
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        stmt.bindLong(9, value.getDuration());
        stmt.bindLong(10, value.getFileSize());
        if (value.getArtist() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getArtist());
        }
        if (value.getTrackUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTrackUrl());
        }
        if (value.getCoverUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCoverUrl());
        }
        if (value.getAlbumTitle() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAlbumTitle());
        }
        // upload_state is bound as a long here but read back with getInt by the queries below.
        stmt.bindLong(15, value.getUploadState());
      }
    };
    this.__preparedStmtOfUpdatePlayRecordInfoByTrackId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is play_seconds and the second is play_time_total, which is the
        // order the update method binds its arguments.
        final String _query = "update play_record set play_seconds = ?, play_time_total = ? where track_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePlayRecordInfoRange = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose _id is at or below the bound, whatever its upload_state; for
        // example a bound of 42 removes rows 1 through 42.
        final String _query = "delete from play_record where _id <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePlayRecordByTrackId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM play_record WHERE track_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertPlayRecord(final PlayRecordInfo info) {
    // Throws if the call comes from inside a suspending (coroutine) transaction, where a blocking
    // call like this one is not allowed.
    __db.assertNotSuspendingTransaction();
    // The transaction rolls the insert back if it throws, because setTransactionSuccessful is then
    // skipped.
    __db.beginTransaction();
    try {
      // A duplicate _id raises a constraint exception here, which passes to the caller after the
      // finally block ends the transaction.
      __insertionAdapterOfPlayRecordInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only when the transaction was marked successful; otherwise it rolls
      // back.
      __db.endTransaction();
    }
  }

  @Override
  public void updatePlayRecordInfoByTrackId(final String trackId, final long playSeconds,
      final long totalPlayTime) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; it must be released in the finally block below so
    // later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePlayRecordInfoByTrackId.acquire();
    int _argIndex = 1;
    // playSeconds goes to play_seconds (placeholder 1) and totalPlayTime to play_time_total
    // (placeholder 2); the method's parameter order differs from this binding order.
    _stmt.bindLong(_argIndex, playSeconds);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, totalPlayTime);
    _argIndex = 3;
    // A null trackId binds NULL, and since "track_id = NULL" is never true in SQL, the update then
    // changes no rows.
    if (trackId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, trackId);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded, so updating an unknown trackId is not an error and
      // simply changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, in the finally block, so the statement is returned
      // even when the update throws.
      __preparedStmtOfUpdatePlayRecordInfoByTrackId.release(_stmt);
    }
  }

  @Override
  public void deletePlayRecordInfoRange(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlayRecordInfoRange.acquire();
    int _argIndex = 1;
    // The single argument is the inclusive upper bound on _id.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Runs in its own transaction so the range delete either removes all matching rows or none.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePlayRecordInfoRange.release(_stmt);
    }
  }

  @Override
  public void deletePlayRecordByTrackId(final String trackId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlayRecordByTrackId.acquire();
    int _argIndex = 1;
    // As in the update, a null trackId matches no row, so nothing is deleted.
    if (trackId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, trackId);
    }
    __db.beginTransaction();
    try {
      // Deletes every row with this track_id, which can be more than one since the insert does not
      // prevent repeats.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePlayRecordByTrackId.release(_stmt);
    }
  }

  @Override
  public List<PlayRecordInfo> queryAllPlayRecordInfo() {
    // No filter or ordering: every row is returned, in whatever order SQLite yields them.
    final String _sql = "select * from play_record";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a column missing from the
      // result throws instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfPlayTimeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time_total");
      final int _cursorIndexOfPlaySeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "play_seconds");
      final int _cursorIndexOfPlayType = CursorUtil.getColumnIndexOrThrow(_cursor, "play_type");
      final int _cursorIndexOfStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "start_at");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfTrackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "track_url");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfAlbumTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "album_title");
      final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_state");
      // The list is sized to the row count; an empty table yields an empty list, never null.
      final List<PlayRecordInfo> _result = new ArrayList<PlayRecordInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlayRecordInfo _item;
        _item = new PlayRecordInfo();
        final long _tmp;
        // Numeric columns are read directly, so a NULL stored there comes back as 0.
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _item.set_id(_tmp);
        final String _tmp_1;
        // String columns are checked for NULL first so the field stays null instead of holding a
        // converted value.
        if (_cursor.isNull(_cursorIndexOfTrackId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfTrackId);
        }
        _item.setTrackId(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfAlbumId);
        }
        _item.setAlbumId(_tmp_2);
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfPlayTimeTotal);
        _item.setPlayTimeTotal(_tmp_3);
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfPlaySeconds);
        _item.setPlaySeconds(_tmp_4);
        final int _tmp_5;
        // play_type and upload_state are read as int while the other numeric columns are read as
        // long.
        _tmp_5 = _cursor.getInt(_cursorIndexOfPlayType);
        _item.setPlayType(_tmp_5);
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfStartAt);
        _item.setStartAt(_tmp_6);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmp_7);
        final long _tmp_8;
        _tmp_8 = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmp_8);
        final long _tmp_9;
        _tmp_9 = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmp_9);
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfArtist)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfArtist);
        }
        _item.setArtist(_tmp_10);
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfTrackUrl)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfTrackUrl);
        }
        _item.setTrackUrl(_tmp_11);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _item.setCoverUrl(_tmp_12);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfAlbumTitle);
        }
        _item.setAlbumTitle(_tmp_13);
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfUploadState);
        _item.setUploadState(_tmp_14);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PlayRecordInfo> queryPlayRecordInfoListRange(final int limit) {
    // Returns only rows whose upload_state is 0, lowest _id first, so the oldest such rows come
    // first; with limit 50 and 120 matching rows, rows with the 50 smallest ids are returned.
    final String _sql = "select * from play_record where upload_state = 0 order by _id limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is bound as a number; 0 returns an empty list, and SQLite treats a negative limit
    // as no limit.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfPlayTimeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time_total");
      final int _cursorIndexOfPlaySeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "play_seconds");
      final int _cursorIndexOfPlayType = CursorUtil.getColumnIndexOrThrow(_cursor, "play_type");
      final int _cursorIndexOfStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "start_at");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfTrackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "track_url");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfAlbumTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "album_title");
      final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_state");
      // The row mapping below matches the one in queryAllPlayRecordInfo column for column.
      final List<PlayRecordInfo> _result = new ArrayList<PlayRecordInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlayRecordInfo _item;
        _item = new PlayRecordInfo();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _item.set_id(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTrackId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfTrackId);
        }
        _item.setTrackId(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfAlbumId);
        }
        _item.setAlbumId(_tmp_2);
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfPlayTimeTotal);
        _item.setPlayTimeTotal(_tmp_3);
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfPlaySeconds);
        _item.setPlaySeconds(_tmp_4);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPlayType);
        _item.setPlayType(_tmp_5);
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfStartAt);
        _item.setStartAt(_tmp_6);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmp_7);
        final long _tmp_8;
        _tmp_8 = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmp_8);
        final long _tmp_9;
        _tmp_9 = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmp_9);
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfArtist)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfArtist);
        }
        _item.setArtist(_tmp_10);
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfTrackUrl)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfTrackUrl);
        }
        _item.setTrackUrl(_tmp_11);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _item.setCoverUrl(_tmp_12);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfAlbumTitle);
        }
        _item.setAlbumTitle(_tmp_13);
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfUploadState);
        // upload_state is copied as read, so every returned item carries 0 here.
        _item.setUploadState(_tmp_14);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Closing and releasing happen in finally so no cursor is left open when mapping fails.
      _statement.release();
    }
  }

  @Override
  public PlayRecordInfo queryPlayRecordByTrackId(final String trackId) {
    // Looks up records by track_id; only the first matching row is used.
    final String _sql = "select * from play_record where track_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null trackId matches no row, so the method then returns null.
    if (trackId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trackId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfPlayTimeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time_total");
      final int _cursorIndexOfPlaySeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "play_seconds");
      final int _cursorIndexOfPlayType = CursorUtil.getColumnIndexOrThrow(_cursor, "play_type");
      final int _cursorIndexOfStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "start_at");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfTrackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "track_url");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfAlbumTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "album_title");
      final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_state");
      final PlayRecordInfo _result;
      // With no ORDER BY, which row is picked when several share a track_id is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new PlayRecordInfo();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _result.set_id(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTrackId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfTrackId);
        }
        _result.setTrackId(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfAlbumId);
        }
        _result.setAlbumId(_tmp_2);
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfPlayTimeTotal);
        _result.setPlayTimeTotal(_tmp_3);
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfPlaySeconds);
        _result.setPlaySeconds(_tmp_4);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPlayType);
        _result.setPlayType(_tmp_5);
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfStartAt);
        _result.setStartAt(_tmp_6);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmp_7);
        final long _tmp_8;
        _tmp_8 = _cursor.getLong(_cursorIndexOfDuration);
        _result.setDuration(_tmp_8);
        final long _tmp_9;
        _tmp_9 = _cursor.getLong(_cursorIndexOfFileSize);
        _result.setFileSize(_tmp_9);
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfArtist)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfArtist);
        }
        _result.setArtist(_tmp_10);
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfTrackUrl)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfTrackUrl);
        }
        _result.setTrackUrl(_tmp_11);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        _result.setCoverUrl(_tmp_12);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfAlbumTitle);
        }
        _result.setAlbumTitle(_tmp_13);
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfUploadState);
        _result.setUploadState(_tmp_14);
      } else {
        // Null signals that no row has this track_id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because no column here needs a type converter; every field maps to a
   * plain SQLite type.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
