/*
 * Maps MusicData entities to rows of the MUSIC_DATA table, keyed by the text column SONG_ID, with
 * a required updateTime number and six nullable text columns. Writing goes through bindValues into
 * a prepared statement and reading goes through readKey and readEntity from a cursor. Both follow
 * one column order set by Properties and createTable, in which property ordinal n is bind index
 * n+1 and cursor column offset+n. The key is taken from the entity, never from the SQLite row id.
 */
package com.melnetor.radioplayer.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melnetor.radioplayer.database.music.MusicData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MUSIC_DATA".
*/
public class MusicDataDao extends AbstractDao<MusicData, String> {

    public static final String TABLENAME = "MUSIC_DATA";

    /**
     * Properties of entity MusicData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal gives the column's place in both table and cursor; for example Data3 has
         * ordinal 5, so it binds at index 6 and is read at offset+5.
         */
        public final static Property SongId = new Property(0, String.class, "songId", true, "SONG_ID");
        /**
         * Declared with primitive long, so it can never hold null and pairs with an INTEGER NOT
         * NULL column.
         */
        public final static Property UpdateTime = new Property(1, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Data1 = new Property(3, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(4, String.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(5, String.class, "data3", false, "DATA3");
        public final static Property Data4 = new Property(6, String.class, "data4", false, "DATA4");
        public final static Property Data5 = new Property(7, String.class, "data5", false, "DATA5");
    }


    public MusicDataDao(DaoConfig config) {
        super(config);
    }
    
    public MusicDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false the statement fails if
        // the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the index arithmetic in both
        // bindValues overloads and both readEntity overloads; adding or moving a column means
        // changing all of them.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_DATA\" (" + //
                "\"SONG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: songId
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 1: updateTime
                "\"URL\" TEXT," + // 2: url
                "\"DATA1\" TEXT," + // 3: data1
                "\"DATA2\" TEXT," + // 4: data2
                "\"DATA3\" TEXT," + // 5: data3
                "\"DATA4\" TEXT," + // 6: data4
                "\"DATA5\" TEXT);"); // 7: data5
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicData entity) {
        // Statements are reused and null fields are skipped rather than bound, so clearing first
        // stops a null field from keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null songId is left unbound, so the NOT NULL primary key rejects the row.
        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(1, songId);
        }
        // Bound with no null check because the getter returns a primitive; a time of 0 is stored
        // as 0, not as NULL.
        stmt.bindLong(2, entity.getUpdateTime());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        // Each text field binds only when it is non-null and otherwise stays NULL after the clear;
        // for example a null data1 leaves index 4 empty.
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(4, data1);
        }
 
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(5, data2);
        }
 
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(6, data3);
        }
 
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(7, data4);
        }
 
        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(8, data5);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicData entity) {
        // Same binding as the DatabaseStatement overload above, for the Android statement type;
        // keep the two in step.
        stmt.clearBindings();
 
        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(1, songId);
        }
        stmt.bindLong(2, entity.getUpdateTime());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(4, data1);
        }
 
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(5, data2);
        }
 
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(6, data3);
        }
 
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(7, data4);
        }
 
        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(8, data5);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key at the entity's first column, so with offset 8 it comes from column 8; an
        // SQL NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MusicData readEntity(Cursor cursor, int offset) {
        // With offset 0, songId is column 0 and data5 is column 7; updateTime is read with getLong
        // and no null check, since its column is NOT NULL.
        MusicData entity = new MusicData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // songId
            cursor.getLong(offset + 1), // updateTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // data1
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // data2
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // data3
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // data4
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // data5
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MusicData entity, int offset) {
        // Overwrites an existing entity in place, with the same offsets and null handling as the
        // overload above.
        entity.setSongId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUpdateTime(cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData2(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData3(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setData4(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setData5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MusicData entity, long rowId) {
        // rowId is ignored because the key is the text SONG_ID that the entity already carries
        // before the insert.
        return entity.getSongId();
    }
    
    @Override
    public String getKey(MusicData entity) {
        // A null entity yields a null key here instead of an exception.
        if(entity != null) {
            return entity.getSongId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicData entity) {
        // Unlike getKey, a null entity here throws NullPointerException.
        return entity.getSongId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that MusicData's fields can be set after creation, which the setter-based
        // readEntity overload depends on.
        return true;
    }
    
}
