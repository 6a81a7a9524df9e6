package com.melnetor.radioplayer.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melnetor.radioplayer.database.baby.BabyOftenBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BABY_OFTEN_BEAN".
*/
public class BabyOftenBeanDao extends AbstractDao<BabyOftenBean, Long> {

    public static final String TABLENAME = "BABY_OFTEN_BEAN";

    /**
     * Properties of entity BabyOftenBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlbumId = new Property(1, String.class, "albumId", false, "ALBUM_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Pic = new Property(3, String.class, "pic", false, "PIC");
        public final static Property UserId = new Property(4, int.class, "userId", false, "USER_ID");
        public final static Property Free = new Property(5, boolean.class, "free", false, "FREE");
    }


    public BabyOftenBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BabyOftenBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BABY_OFTEN_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ALBUM_ID\" TEXT," + // 1: albumId
                "\"NAME\" TEXT," + // 2: name
                "\"PIC\" TEXT," + // 3: pic
                "\"USER_ID\" INTEGER NOT NULL ," + // 4: userId
                "\"FREE\" INTEGER NOT NULL );"); // 5: free
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BABY_OFTEN_BEAN_ALBUM_ID_USER_ID ON \"BABY_OFTEN_BEAN\"" +
                " (\"ALBUM_ID\" ASC,\"USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BABY_OFTEN_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BabyOftenBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindString(2, albumId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(4, pic);
        }
        stmt.bindLong(5, entity.getUserId());
        stmt.bindLong(6, entity.getFree() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BabyOftenBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindString(2, albumId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(4, pic);
        }
        stmt.bindLong(5, entity.getUserId());
        stmt.bindLong(6, entity.getFree() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BabyOftenBean readEntity(Cursor cursor, int offset) {
        BabyOftenBean entity = new BabyOftenBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // albumId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pic
            cursor.getInt(offset + 4), // userId
            cursor.getShort(offset + 5) != 0 // free
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BabyOftenBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlbumId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.getInt(offset + 4));
        entity.setFree(cursor.getShort(offset + 5) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BabyOftenBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BabyOftenBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BabyOftenBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
