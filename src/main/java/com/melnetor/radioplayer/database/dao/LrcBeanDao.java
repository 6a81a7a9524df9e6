/*
 * Maps LrcBean entities to rows of the LRC_BEAN table, keyed by the text column SONG_ID. The base
 * DAO calls bindValues to write an entity into a prepared statement, and readKey or readEntity to
 * turn a cursor row back into a key or an entity. Both directions use the one column order set by
 * Properties and createTable, and the key comes from the entity itself rather than from the row id
 * SQLite assigns.
 */
package com.melnetor.radioplayer.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melnetor.radioplayer.database.music.LrcBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LRC_BEAN".
*/
public class LrcBeanDao extends AbstractDao<LrcBean, String> {

    public static final String TABLENAME = "LRC_BEAN";

    /**
     * Properties of entity LrcBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match the column order in createTable and the cursor offsets read below; SongId
         * is the only property flagged as primary key.
         */
        public final static Property SongId = new Property(0, String.class, "songId", true, "SONG_ID");
        public final static Property LrcUrl = new Property(1, String.class, "lrcUrl", false, "LRC_URL");
        public final static Property LrcText = new Property(2, String.class, "lrcText", false, "LRC_TEXT");
    }


    public LrcBeanDao(DaoConfig config) {
        super(config);
    }
    
    public LrcBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table is already there; with
        // false it fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LRC_BEAN\" (" + //
                "\"SONG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: songId
                "\"LRC_URL\" TEXT," + // 1: lrcUrl
                "\"LRC_TEXT\" TEXT);"); // 2: lrcText
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LRC_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LrcBean entity) {
        // Statements are reused, and a null field is skipped rather than bound, so without
        // clearing first a null lrcUrl would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        // Bind positions are one-based, so songId goes to 1, lrcUrl to 2 and lrcText to 3; a null
        // songId stays unbound and the NOT NULL primary key rejects the write.
        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(1, songId);
        }
 
        String lrcUrl = entity.getLrcUrl();
        if (lrcUrl != null) {
            stmt.bindString(2, lrcUrl);
        }
 
        String lrcText = entity.getLrcText();
        if (lrcText != null) {
            stmt.bindString(3, lrcText);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LrcBean entity) {
        // Same binding as the DatabaseStatement overload above, for the Android statement type;
        // the two must change together when a column changes.
        stmt.clearBindings();
 
        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(1, songId);
        }
 
        String lrcUrl = entity.getLrcUrl();
        if (lrcUrl != null) {
            stmt.bindString(2, lrcUrl);
        }
 
        String lrcText = entity.getLrcText();
        if (lrcText != null) {
            stmt.bindString(3, lrcText);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so with offset 3 the key is read
        // from column 3; an SQL NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public LrcBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset to offset+2, turning SQL NULL into Java null for
        // each text column.
        LrcBean entity = new LrcBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // songId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lrcUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // lrcText
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LrcBean entity, int offset) {
        // Overwrites an existing entity in place, with the same column mapping as the overload
        // above.
        entity.setSongId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLrcUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLrcText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(LrcBean entity, long rowId) {
        // rowId is ignored because the key is the text SONG_ID that the entity already carries
        // before the insert.
        return entity.getSongId();
    }
    
    @Override
    public String getKey(LrcBean entity) {
        // A null entity yields a null key here instead of an exception.
        if(entity != null) {
            return entity.getSongId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LrcBean entity) {
        // Unlike getKey, a null entity here throws NullPointerException.
        return entity.getSongId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that LrcBean's fields can be set after creation, which the setter-based
        // readEntity overload depends on.
        return true;
    }
    
}
