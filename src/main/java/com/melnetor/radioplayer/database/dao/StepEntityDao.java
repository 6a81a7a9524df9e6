package com.melnetor.radioplayer.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melnetor.radioplayer.database.device.StepEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STEP_ENTITY".
*/
public class StepEntityDao extends AbstractDao<StepEntity, Long> {

    public static final String TABLENAME = "STEP_ENTITY";

    /**
     * Properties of entity StepEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property TimeInSecond = new Property(0, Long.class, "timeInSecond", true, "_id");
        public final static Property TimeStr = new Property(1, String.class, "timeStr", false, "TIME_STR");
        public final static Property Duration = new Property(2, int.class, "duration", false, "DURATION");
        public final static Property Step = new Property(3, int.class, "step", false, "STEP");
        public final static Property Way = new Property(4, int.class, "way", false, "WAY");
        public final static Property Calories = new Property(5, int.class, "calories", false, "CALORIES");
    }


    public StepEntityDao(DaoConfig config) {
        super(config);
    }
    
    public StepEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STEP_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: timeInSecond
                "\"TIME_STR\" TEXT," + // 1: timeStr
                "\"DURATION\" INTEGER NOT NULL ," + // 2: duration
                "\"STEP\" INTEGER NOT NULL ," + // 3: step
                "\"WAY\" INTEGER NOT NULL ," + // 4: way
                "\"CALORIES\" INTEGER NOT NULL );"); // 5: calories
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StepEntity entity) {
        stmt.clearBindings();
 
        Long timeInSecond = entity.getTimeInSecond();
        if (timeInSecond != null) {
            stmt.bindLong(1, timeInSecond);
        }
 
        String timeStr = entity.getTimeStr();
        if (timeStr != null) {
            stmt.bindString(2, timeStr);
        }
        stmt.bindLong(3, entity.getDuration());
        stmt.bindLong(4, entity.getStep());
        stmt.bindLong(5, entity.getWay());
        stmt.bindLong(6, entity.getCalories());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StepEntity entity) {
        stmt.clearBindings();
 
        Long timeInSecond = entity.getTimeInSecond();
        if (timeInSecond != null) {
            stmt.bindLong(1, timeInSecond);
        }
 
        String timeStr = entity.getTimeStr();
        if (timeStr != null) {
            stmt.bindString(2, timeStr);
        }
        stmt.bindLong(3, entity.getDuration());
        stmt.bindLong(4, entity.getStep());
        stmt.bindLong(5, entity.getWay());
        stmt.bindLong(6, entity.getCalories());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StepEntity readEntity(Cursor cursor, int offset) {
        StepEntity entity = new StepEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // timeInSecond
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // timeStr
            cursor.getInt(offset + 2), // duration
            cursor.getInt(offset + 3), // step
            cursor.getInt(offset + 4), // way
            cursor.getInt(offset + 5) // calories
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StepEntity entity, int offset) {
        entity.setTimeInSecond(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimeStr(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDuration(cursor.getInt(offset + 2));
        entity.setStep(cursor.getInt(offset + 3));
        entity.setWay(cursor.getInt(offset + 4));
        entity.setCalories(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StepEntity entity, long rowId) {
        entity.setTimeInSecond(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StepEntity entity) {
        if(entity != null) {
            return entity.getTimeInSecond();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StepEntity entity) {
        return entity.getTimeInSecond() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
