package com.melnetor.radioplayer.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melnetor.radioplayer.database.bean.BabyRecordInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BABY_RECORD_INFO".
*/
public class BabyRecordInfoDao extends AbstractDao<BabyRecordInfo, Long> {

    public static final String TABLENAME = "BABY_RECORD_INFO";

    /**
     * Properties of entity BabyRecordInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ColumnId = new Property(0, Long.class, "columnId", true, "_id");
        public final static Property ProgramId = new Property(1, String.class, "programId", false, "PROGRAM_ID");
        public final static Property LastDuration = new Property(2, long.class, "lastDuration", false, "LAST_DURATION");
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
    }


    public BabyRecordInfoDao(DaoConfig config) {
        super(config);
    }
    
    public BabyRecordInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BABY_RECORD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: columnId
                "\"PROGRAM_ID\" TEXT," + // 1: programId
                "\"LAST_DURATION\" INTEGER NOT NULL ," + // 2: lastDuration
                "\"MESSAGE\" TEXT);"); // 3: message
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BABY_RECORD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BabyRecordInfo entity) {
        stmt.clearBindings();
 
        Long columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindLong(1, columnId);
        }
 
        String programId = entity.getProgramId();
        if (programId != null) {
            stmt.bindString(2, programId);
        }
        stmt.bindLong(3, entity.getLastDuration());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BabyRecordInfo entity) {
        stmt.clearBindings();
 
        Long columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindLong(1, columnId);
        }
 
        String programId = entity.getProgramId();
        if (programId != null) {
            stmt.bindString(2, programId);
        }
        stmt.bindLong(3, entity.getLastDuration());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BabyRecordInfo readEntity(Cursor cursor, int offset) {
        BabyRecordInfo entity = new BabyRecordInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // columnId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // programId
            cursor.getLong(offset + 2), // lastDuration
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // message
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BabyRecordInfo entity, int offset) {
        entity.setColumnId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProgramId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastDuration(cursor.getLong(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BabyRecordInfo entity, long rowId) {
        entity.setColumnId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BabyRecordInfo entity) {
        if(entity != null) {
            return entity.getColumnId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BabyRecordInfo entity) {
        return entity.getColumnId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
