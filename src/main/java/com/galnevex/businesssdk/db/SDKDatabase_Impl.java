package com.galnevex.businesssdk.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import com.galnevex.businesssdk.db.dao.PlayRecordDao;
import com.galnevex.businesssdk.db.dao.PlayRecordDao_Impl;
import com.galnevex.businesssdk.db.dao.TraceDao;
import com.galnevex.businesssdk.db.dao.TraceDao_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SDKDatabase_Impl extends SDKDatabase {
  private volatile PlayRecordDao _playRecordDao;

  private volatile TraceDao _traceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `play_record` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_id` TEXT, `album_id` TEXT, `play_time_total` INTEGER NOT NULL, `play_seconds` INTEGER NOT NULL, `play_type` INTEGER NOT NULL, `start_at` INTEGER NOT NULL, `title` TEXT, `duration` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, `artist` TEXT, `track_url` TEXT, `cover_url` TEXT, `album_title` TEXT, `upload_state` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trace_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventJson` TEXT NOT NULL, `eventType` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL DEFAULT 0)");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6663d5c2fbf96ffb0d3641ed55ecf168')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `play_record`");
        _db.execSQL("DROP TABLE IF EXISTS `trace_events`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPlayRecord = new HashMap<String, TableInfo.Column>(15);
        _columnsPlayRecord.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayRecord.put("track_id", new TableInfo.Column("track_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayRecord.put("album_id", new TableInfo.Column("album_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayRecord.put("play_time_total", new TableInfo.Column("play_time_total", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayRecord.put("play_seconds", new TableInfo.Column("play_seconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayRecord.put("play_type", new TableInfo.Column("play_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayRecord.put("start_at", new TableInfo.Column("start_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayRecord.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayRecord.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayRecord.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayRecord.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayRecord.put("track_url", new TableInfo.Column("track_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayRecord.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayRecord.put("album_title", new TableInfo.Column("album_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayRecord.put("upload_state", new TableInfo.Column("upload_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayRecord = new TableInfo("play_record", _columnsPlayRecord, _foreignKeysPlayRecord, _indicesPlayRecord);
        final TableInfo _existingPlayRecord = TableInfo.read(_db, "play_record");
        if (! _infoPlayRecord.equals(_existingPlayRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "play_record(" + "com.galnevex.businesssdk.db.entity.PlayRecordInfo).\n"
                  + " Expected:\n" + _infoPlayRecord + "\n"
                  + " Found:\n" + _existingPlayRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsTraceEvents = new HashMap<String, TableInfo.Column>(5);
        _columnsTraceEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTraceEvents.put("eventJson", new TableInfo.Column("eventJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTraceEvents.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTraceEvents.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTraceEvents.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTraceEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTraceEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTraceEvents = new TableInfo("trace_events", _columnsTraceEvents, _foreignKeysTraceEvents, _indicesTraceEvents);
        final TableInfo _existingTraceEvents = TableInfo.read(_db, "trace_events");
        if (! _infoTraceEvents.equals(_existingTraceEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "trace_events(" + "com.galnevex.businesssdk.db.entity.TraceEntity).\n"
                  + " Expected:\n" + _infoTraceEvents + "\n"
                  + " Found:\n" + _existingTraceEvents);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6663d5c2fbf96ffb0d3641ed55ecf168", "a714dfbf19f18c59aac7dee532e24793");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "play_record","trace_events");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `play_record`");
      _db.execSQL("DELETE FROM `trace_events`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PlayRecordDao.class, PlayRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TraceDao.class, TraceDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public PlayRecordDao playRecordDao() {
    if (_playRecordDao != null) {
      return _playRecordDao;
    } else {
      synchronized(this) {
        if(_playRecordDao == null) {
          _playRecordDao = new PlayRecordDao_Impl(this);
        }
        return _playRecordDao;
      }
    }
  }

  @Override
  public TraceDao traceDao() {
    if (_traceDao != null) {
      return _traceDao;
    } else {
      synchronized(this) {
        if(_traceDao == null) {
          _traceDao = new TraceDao_Impl(this);
        }
        return _traceDao;
      }
    }
  }
}
