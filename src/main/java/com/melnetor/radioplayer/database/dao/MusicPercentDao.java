package com.melnetor.radioplayer.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melnetor.radioplayer.database.music.MusicPercent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "music_percent".
*/
public class MusicPercentDao extends AbstractDao<MusicPercent, String> {

    public static final String TABLENAME = "music_percent";

    /**
     * Properties of entity MusicPercent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property MusicId = new Property(0, String.class, "musicId", true, "MUSIC_ID");
        public final static Property Percent = new Property(1, int.class, "percent", false, "PERCENT");
        public final static Property UserId = new Property(2, int.class, "userId", false, "USER_ID");
        public final static Property SongInfoId = new Property(3, String.class, "songInfoId", false, "SONG_INFO_ID");
        public final static Property AlbumId = new Property(4, String.class, "albumId", false, "ALBUM_ID");
        public final static Property UpdateTime = new Property(5, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public MusicPercentDao(DaoConfig config) {
        super(config);
    }
    
    public MusicPercentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"music_percent\" (" + //
                "\"MUSIC_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: musicId
                "\"PERCENT\" INTEGER NOT NULL ," + // 1: percent
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"SONG_INFO_ID\" TEXT," + // 3: songInfoId
                "\"ALBUM_ID\" TEXT," + // 4: albumId
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 5: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"music_percent\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicPercent entity) {
        stmt.clearBindings();
 
        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(1, musicId);
        }
        stmt.bindLong(2, entity.getPercent());
        stmt.bindLong(3, entity.getUserId());
 
        String songInfoId = entity.getSongInfoId();
        if (songInfoId != null) {
            stmt.bindString(4, songInfoId);
        }
 
        String albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindString(5, albumId);
        }
        stmt.bindLong(6, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicPercent entity) {
        stmt.clearBindings();
 
        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(1, musicId);
        }
        stmt.bindLong(2, entity.getPercent());
        stmt.bindLong(3, entity.getUserId());
 
        String songInfoId = entity.getSongInfoId();
        if (songInfoId != null) {
            stmt.bindString(4, songInfoId);
        }
 
        String albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindString(5, albumId);
        }
        stmt.bindLong(6, entity.getUpdateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MusicPercent readEntity(Cursor cursor, int offset) {
        MusicPercent entity = new MusicPercent( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // musicId
            cursor.getInt(offset + 1), // percent
            cursor.getInt(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // songInfoId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // albumId
            cursor.getLong(offset + 5) // updateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MusicPercent entity, int offset) {
        entity.setMusicId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPercent(cursor.getInt(offset + 1));
        entity.setUserId(cursor.getInt(offset + 2));
        entity.setSongInfoId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbumId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MusicPercent entity, long rowId) {
        return entity.getMusicId();
    }
    
    @Override
    public String getKey(MusicPercent entity) {
        if(entity != null) {
            return entity.getMusicId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicPercent entity) {
        return entity.getMusicId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
