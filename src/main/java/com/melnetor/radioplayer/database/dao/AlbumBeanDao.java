package com.melnetor.radioplayer.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melnetor.radioplayer.database.album.AlbumBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALBUM_BEAN".
*/
public class AlbumBeanDao extends AbstractDao<AlbumBean, String> {

    public static final String TABLENAME = "ALBUM_BEAN";

    /**
     * Properties of entity AlbumBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property AlbumFlag = new Property(0, String.class, "albumFlag", true, "ALBUM_FLAG");
        public final static Property ChannelNum = new Property(1, String.class, "channelNum", false, "CHANNEL_NUM");
        public final static Property ChannelUid = new Property(2, String.class, "channelUid", false, "CHANNEL_UID");
        public final static Property AlbumId = new Property(3, String.class, "albumId", false, "ALBUM_ID");
        public final static Property AlbumName = new Property(4, String.class, "albumName", false, "ALBUM_NAME");
        public final static Property AlbumThumb = new Property(5, String.class, "albumThumb", false, "ALBUM_THUMB");
        public final static Property AlbumInfo = new Property(6, String.class, "albumInfo", false, "ALBUM_INFO");
        public final static Property Order = new Property(7, long.class, "order", false, "ORDER");
        public final static Property FreeType = new Property(8, int.class, "freeType", false, "FREE_TYPE");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
    }


    public AlbumBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AlbumBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM_BEAN\" (" + //
                "\"ALBUM_FLAG\" TEXT PRIMARY KEY NOT NULL ," + // 0: albumFlag
                "\"CHANNEL_NUM\" TEXT," + // 1: channelNum
                "\"CHANNEL_UID\" TEXT," + // 2: channelUid
                "\"ALBUM_ID\" TEXT," + // 3: albumId
                "\"ALBUM_NAME\" TEXT," + // 4: albumName
                "\"ALBUM_THUMB\" TEXT," + // 5: albumThumb
                "\"ALBUM_INFO\" TEXT," + // 6: albumInfo
                "\"ORDER\" INTEGER NOT NULL ," + // 7: order
                "\"FREE_TYPE\" INTEGER NOT NULL ," + // 8: freeType
                "\"STATUS\" INTEGER NOT NULL );"); // 9: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlbumBean entity) {
        stmt.clearBindings();
 
        String albumFlag = entity.getAlbumFlag();
        if (albumFlag != null) {
            stmt.bindString(1, albumFlag);
        }
 
        String channelNum = entity.getChannelNum();
        if (channelNum != null) {
            stmt.bindString(2, channelNum);
        }
 
        String channelUid = entity.getChannelUid();
        if (channelUid != null) {
            stmt.bindString(3, channelUid);
        }
 
        String albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindString(4, albumId);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(5, albumName);
        }
 
        String albumThumb = entity.getAlbumThumb();
        if (albumThumb != null) {
            stmt.bindString(6, albumThumb);
        }
 
        String albumInfo = entity.getAlbumInfo();
        if (albumInfo != null) {
            stmt.bindString(7, albumInfo);
        }
        stmt.bindLong(8, entity.getOrder());
        stmt.bindLong(9, entity.getFreeType());
        stmt.bindLong(10, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlbumBean entity) {
        stmt.clearBindings();
 
        String albumFlag = entity.getAlbumFlag();
        if (albumFlag != null) {
            stmt.bindString(1, albumFlag);
        }
 
        String channelNum = entity.getChannelNum();
        if (channelNum != null) {
            stmt.bindString(2, channelNum);
        }
 
        String channelUid = entity.getChannelUid();
        if (channelUid != null) {
            stmt.bindString(3, channelUid);
        }
 
        String albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindString(4, albumId);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(5, albumName);
        }
 
        String albumThumb = entity.getAlbumThumb();
        if (albumThumb != null) {
            stmt.bindString(6, albumThumb);
        }
 
        String albumInfo = entity.getAlbumInfo();
        if (albumInfo != null) {
            stmt.bindString(7, albumInfo);
        }
        stmt.bindLong(8, entity.getOrder());
        stmt.bindLong(9, entity.getFreeType());
        stmt.bindLong(10, entity.getStatus());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public AlbumBean readEntity(Cursor cursor, int offset) {
        AlbumBean entity = new AlbumBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // albumFlag
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelNum
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // channelUid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // albumId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // albumName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // albumThumb
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // albumInfo
            cursor.getLong(offset + 7), // order
            cursor.getInt(offset + 8), // freeType
            cursor.getInt(offset + 9) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AlbumBean entity, int offset) {
        entity.setAlbumFlag(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChannelNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChannelUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlbumId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbumName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlbumThumb(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbumInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrder(cursor.getLong(offset + 7));
        entity.setFreeType(cursor.getInt(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final String updateKeyAfterInsert(AlbumBean entity, long rowId) {
        return entity.getAlbumFlag();
    }
    
    @Override
    public String getKey(AlbumBean entity) {
        if(entity != null) {
            return entity.getAlbumFlag();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlbumBean entity) {
        return entity.getAlbumFlag() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
