package com.melnetor.radioplayer.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melnetor.radioplayer.database.bluetooth.BlueToothModelBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BLUE_TOOTH_MODEL_BEAN".
*/
public class BlueToothModelBeanDao extends AbstractDao<BlueToothModelBean, Long> {

    public static final String TABLENAME = "BLUE_TOOTH_MODEL_BEAN";

    /**
     * Properties of entity BlueToothModelBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceID = new Property(1, long.class, "deviceID", false, "DEVICE_ID");
        public final static Property DeviceType = new Property(2, int.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property UpdateStatus = new Property(3, int.class, "updateStatus", false, "UPDATE_STATUS");
        public final static Property SupportVoice = new Property(4, int.class, "supportVoice", false, "SUPPORT_VOICE");
        public final static Property DeviceName = new Property(5, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property Devicecover = new Property(6, String.class, "devicecover", false, "DEVICECOVER");
        public final static Property DeviceModel = new Property(7, String.class, "deviceModel", false, "DEVICE_MODEL");
    }


    public BlueToothModelBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BlueToothModelBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BLUE_TOOTH_MODEL_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 1: deviceID
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 2: deviceType
                "\"UPDATE_STATUS\" INTEGER NOT NULL ," + // 3: updateStatus
                "\"SUPPORT_VOICE\" INTEGER NOT NULL ," + // 4: supportVoice
                "\"DEVICE_NAME\" TEXT," + // 5: deviceName
                "\"DEVICECOVER\" TEXT," + // 6: devicecover
                "\"DEVICE_MODEL\" TEXT);"); // 7: deviceModel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLUE_TOOTH_MODEL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlueToothModelBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDeviceID());
        stmt.bindLong(3, entity.getDeviceType());
        stmt.bindLong(4, entity.getUpdateStatus());
        stmt.bindLong(5, entity.getSupportVoice());
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(6, deviceName);
        }
 
        String devicecover = entity.getDevicecover();
        if (devicecover != null) {
            stmt.bindString(7, devicecover);
        }
 
        String deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindString(8, deviceModel);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BlueToothModelBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDeviceID());
        stmt.bindLong(3, entity.getDeviceType());
        stmt.bindLong(4, entity.getUpdateStatus());
        stmt.bindLong(5, entity.getSupportVoice());
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(6, deviceName);
        }
 
        String devicecover = entity.getDevicecover();
        if (devicecover != null) {
            stmt.bindString(7, devicecover);
        }
 
        String deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindString(8, deviceModel);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BlueToothModelBean readEntity(Cursor cursor, int offset) {
        BlueToothModelBean entity = new BlueToothModelBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // deviceID
            cursor.getInt(offset + 2), // deviceType
            cursor.getInt(offset + 3), // updateStatus
            cursor.getInt(offset + 4), // supportVoice
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deviceName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // devicecover
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // deviceModel
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BlueToothModelBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceID(cursor.getLong(offset + 1));
        entity.setDeviceType(cursor.getInt(offset + 2));
        entity.setUpdateStatus(cursor.getInt(offset + 3));
        entity.setSupportVoice(cursor.getInt(offset + 4));
        entity.setDeviceName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDevicecover(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeviceModel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BlueToothModelBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BlueToothModelBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BlueToothModelBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
