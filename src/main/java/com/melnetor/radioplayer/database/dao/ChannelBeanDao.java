package com.melnetor.radioplayer.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melnetor.radioplayer.database.channel.ChannelBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHANNEL_BEAN".
*/
public class ChannelBeanDao extends AbstractDao<ChannelBean, String> {

    public static final String TABLENAME = "CHANNEL_BEAN";

    /**
     * Properties of entity ChannelBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserUID = new Property(0, int.class, "userUID", false, "USER_UID");
        public final static Property DeviceUUID = new Property(1, String.class, "deviceUUID", false, "DEVICE_UUID");
        public final static Property ChannelId = new Property(2, long.class, "channelId", false, "CHANNEL_ID");
        public final static Property ChannelKey = new Property(3, String.class, "channelKey", true, "CHANNEL_KEY");
        public final static Property ChannelNumber = new Property(4, int.class, "channelNumber", false, "CHANNEL_NUMBER");
        public final static Property ChannelType = new Property(5, int.class, "channelType", false, "CHANNEL_TYPE");
        public final static Property ChannelName = new Property(6, String.class, "channelName", false, "CHANNEL_NAME");
        public final static Property ChannelIcon = new Property(7, String.class, "channelIcon", false, "CHANNEL_ICON");
        public final static Property AudioCount = new Property(8, int.class, "audioCount", false, "AUDIO_COUNT");
        public final static Property ChannelUpdateTime = new Property(9, int.class, "channelUpdateTime", false, "CHANNEL_UPDATE_TIME");
        public final static Property PlayMode = new Property(10, String.class, "playMode", false, "PLAY_MODE");
    }


    public ChannelBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ChannelBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_BEAN\" (" + //
                "\"USER_UID\" INTEGER NOT NULL ," + // 0: userUID
                "\"DEVICE_UUID\" TEXT," + // 1: deviceUUID
                "\"CHANNEL_ID\" INTEGER NOT NULL ," + // 2: channelId
                "\"CHANNEL_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 3: channelKey
                "\"CHANNEL_NUMBER\" INTEGER NOT NULL ," + // 4: channelNumber
                "\"CHANNEL_TYPE\" INTEGER NOT NULL ," + // 5: channelType
                "\"CHANNEL_NAME\" TEXT," + // 6: channelName
                "\"CHANNEL_ICON\" TEXT," + // 7: channelIcon
                "\"AUDIO_COUNT\" INTEGER NOT NULL ," + // 8: audioCount
                "\"CHANNEL_UPDATE_TIME\" INTEGER NOT NULL ," + // 9: channelUpdateTime
                "\"PLAY_MODE\" TEXT);"); // 10: playMode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChannelBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserUID());
 
        String deviceUUID = entity.getDeviceUUID();
        if (deviceUUID != null) {
            stmt.bindString(2, deviceUUID);
        }
        stmt.bindLong(3, entity.getChannelId());
 
        String channelKey = entity.getChannelKey();
        if (channelKey != null) {
            stmt.bindString(4, channelKey);
        }
        stmt.bindLong(5, entity.getChannelNumber());
        stmt.bindLong(6, entity.getChannelType());
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(7, channelName);
        }
 
        String channelIcon = entity.getChannelIcon();
        if (channelIcon != null) {
            stmt.bindString(8, channelIcon);
        }
        stmt.bindLong(9, entity.getAudioCount());
        stmt.bindLong(10, entity.getChannelUpdateTime());
 
        String playMode = entity.getPlayMode();
        if (playMode != null) {
            stmt.bindString(11, playMode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChannelBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserUID());
 
        String deviceUUID = entity.getDeviceUUID();
        if (deviceUUID != null) {
            stmt.bindString(2, deviceUUID);
        }
        stmt.bindLong(3, entity.getChannelId());
 
        String channelKey = entity.getChannelKey();
        if (channelKey != null) {
            stmt.bindString(4, channelKey);
        }
        stmt.bindLong(5, entity.getChannelNumber());
        stmt.bindLong(6, entity.getChannelType());
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(7, channelName);
        }
 
        String channelIcon = entity.getChannelIcon();
        if (channelIcon != null) {
            stmt.bindString(8, channelIcon);
        }
        stmt.bindLong(9, entity.getAudioCount());
        stmt.bindLong(10, entity.getChannelUpdateTime());
 
        String playMode = entity.getPlayMode();
        if (playMode != null) {
            stmt.bindString(11, playMode);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }    

    @Override
    public ChannelBean readEntity(Cursor cursor, int offset) {
        ChannelBean entity = new ChannelBean( //
            cursor.getInt(offset + 0), // userUID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceUUID
            cursor.getLong(offset + 2), // channelId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // channelKey
            cursor.getInt(offset + 4), // channelNumber
            cursor.getInt(offset + 5), // channelType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // channelName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // channelIcon
            cursor.getInt(offset + 8), // audioCount
            cursor.getInt(offset + 9), // channelUpdateTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // playMode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChannelBean entity, int offset) {
        entity.setUserUID(cursor.getInt(offset + 0));
        entity.setDeviceUUID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChannelId(cursor.getLong(offset + 2));
        entity.setChannelKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChannelNumber(cursor.getInt(offset + 4));
        entity.setChannelType(cursor.getInt(offset + 5));
        entity.setChannelName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChannelIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAudioCount(cursor.getInt(offset + 8));
        entity.setChannelUpdateTime(cursor.getInt(offset + 9));
        entity.setPlayMode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ChannelBean entity, long rowId) {
        return entity.getChannelKey();
    }
    
    @Override
    public String getKey(ChannelBean entity) {
        if(entity != null) {
            return entity.getChannelKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChannelBean entity) {
        return entity.getChannelKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
