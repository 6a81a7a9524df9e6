/*
 * Maps MusicBean objects to rows of the SQLite table MUSIC_BEAN through greenDAO's AbstractDao,
 * keyed by the text column SONG_FLAG. createTable and dropTable manage the schema. The two
 * bindValues methods copy an entity's 44 fields into positional statement parameters for writes,
 * and readKey and the two readEntity methods copy a cursor row back into a new or existing
 * MusicBean. All of them depend on one shared column order: the ordinal in Properties, the
 * position in the CREATE TABLE text, the bind index minus one and the cursor offset all name the
 * same field. Adding, removing or moving a column therefore means changing every one of these
 * places together, while getKey, hasKey and updateKeyAfterInsert tell the base class how to find a
 * row's key.
 */
package com.melnetor.radioplayer.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melnetor.radioplayer.database.music.MusicBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MUSIC_BEAN".
 */
public class MusicBeanDao extends AbstractDao<MusicBean, String> {

    /**
     * The SQL strings in createTable and dropTable spell the table name out instead of reading
     * this constant, so renaming the table needs changes in all three places.
     */
    public static final String TABLENAME = "MUSIC_BEAN";

    /**
     * Properties of entity MusicBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes (ordinal, Java type, entity field name, primary-key flag, column
         * name). Ordinals run from 0 to 43 with no gaps and must equal the column's position in
         * createTable, because bindValues uses ordinal + 1 and readEntity uses offset + ordinal.
         */
        public final static Property SongOrder = new Property(0, int.class, "songOrder", false, "SONG_ORDER");
        public final static Property SongDetailId = new Property(1, String.class, "songDetailId", false, "SONG_DETAIL_ID");
        public final static Property SongUid = new Property(2, String.class, "songUid", false, "SONG_UID");
        public final static Property SongUidFlag = new Property(3, String.class, "songUidFlag", false, "SONG_UID_FLAG");
        /**
         * id is stored as a plain INTEGER NOT NULL column, not as the table key. Its primary-key
         * flag is false, so nothing here assigns or auto-increments it, and the value written is
         * whatever the entity holds.
         */
        public final static Property Id = new Property(4, long.class, "id", false, "ID");
        /**
         * This is the only property whose primary-key flag is true. It matches the TEXT PRIMARY
         * KEY column in createTable and the String key type of this DAO, so a query such as
         * Properties.SongFlag.eq(value) finds at most one row.
         */
        public final static Property SongFlag = new Property(5, String.class, "songFlag", true, "SONG_FLAG");
        public final static Property SongName = new Property(6, String.class, "songName", false, "SONG_NAME");
        public final static Property SongUrl = new Property(7, String.class, "songUrl", false, "SONG_URL");
        public final static Property SongUrl1 = new Property(8, String.class, "songUrl1", false, "SONG_URL1");
        public final static Property SongCode_1 = new Property(9, String.class, "songCode_1", false, "SONG_CODE_1");
        public final static Property SongCode_2 = new Property(10, String.class, "songCode_2", false, "SONG_CODE_2");
        public final static Property SongIP = new Property(11, String.class, "songIP", false, "SONG_IP");
        public final static Property SongFrom = new Property(12, String.class, "songFrom", false, "SONG_FROM");
        public final static Property PlatformId = new Property(13, String.class, "platformId", false, "PLATFORM_ID");
        public final static Property SongType = new Property(14, String.class, "songType", false, "SONG_TYPE");
        public final static Property SongInfoID = new Property(15, String.class, "songInfoID", false, "SONG_INFO_ID");
        public final static Property SongArtist = new Property(16, String.class, "songArtist", false, "SONG_ARTIST");
        public final static Property SongArtistCover = new Property(17, String.class, "songArtistCover", false, "SONG_ARTIST_COVER");
        public final static Property SongArtistID = new Property(18, String.class, "songArtistID", false, "SONG_ARTIST_ID");
        public final static Property ArtistInfo = new Property(19, String.class, "artistInfo", false, "ARTIST_INFO");
        public final static Property SongAlbum = new Property(20, String.class, "songAlbum", false, "SONG_ALBUM");
        public final static Property SongAlbumCover = new Property(21, String.class, "songAlbumCover", false, "SONG_ALBUM_COVER");
        public final static Property SongAlbumID = new Property(22, String.class, "songAlbumID", false, "SONG_ALBUM_ID");
        /**
         * Lengths, sizes, counts and times are kept as TEXT rather than numbers, so ordering by
         * these columns in SQL compares text; for example '9' sorts after '10' because '9' > '1'
         * in the first character.
         */
        public final static Property SongLength = new Property(23, String.class, "songLength", false, "SONG_LENGTH");
        public final static Property SongUpdate = new Property(24, String.class, "songUpdate", false, "SONG_UPDATE");
        public final static Property SongSize = new Property(25, String.class, "songSize", false, "SONG_SIZE");
        public final static Property SongFavCount = new Property(26, String.class, "songFavCount", false, "SONG_FAV_COUNT");
        public final static Property SongPlayCount = new Property(27, String.class, "songPlayCount", false, "SONG_PLAY_COUNT");
        public final static Property SongUpdateTime = new Property(28, String.class, "songUpdateTime", false, "SONG_UPDATE_TIME");
        public final static Property SongDesc = new Property(29, String.class, "songDesc", false, "SONG_DESC");
        public final static Property Label_id = new Property(30, String.class, "label_id", false, "LABEL_ID");
        public final static Property Api_url = new Property(31, String.class, "api_url", false, "API_URL");
        public final static Property Is_canPlay = new Property(32, String.class, "is_canPlay", false, "IS_CAN_PLAY");
        public final static Property Start_time = new Property(33, String.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(34, String.class, "end_time", false, "END_TIME");
        /**
         * lastPercent, isChecked, canPlay, musicRate and babyBuyStatus are primitives, so their
         * columns are declared NOT NULL and bindValues always binds them, never skipping any.
         */
        public final static Property LastPercent = new Property(35, int.class, "lastPercent", false, "LAST_PERCENT");
        /**
         * Boolean properties are stored as INTEGER 1 or 0; bindValues writes that encoding and
         * readEntity turns it back into a boolean.
         */
        public final static Property IsChecked = new Property(36, boolean.class, "isChecked", false, "IS_CHECKED");
        public final static Property CollectId = new Property(37, String.class, "collectId", false, "COLLECT_ID");
        public final static Property CanPlay = new Property(38, boolean.class, "canPlay", false, "CAN_PLAY");
        /**
         * This is the only boxed numeric property. Because Integer allows null, its column has no
         * NOT NULL: a null value is left unbound on write and read back as null.
         */
        public final static Property FindSpecialRadio = new Property(39, Integer.class, "findSpecialRadio", false, "FIND_SPECIAL_RADIO");
        public final static Property MusicRate = new Property(40, int.class, "musicRate", false, "MUSIC_RATE");
        public final static Property Vip_canPlay = new Property(41, String.class, "vip_canPlay", false, "VIP_CAN_PLAY");
        public final static Property BabyBuyStatus = new Property(42, int.class, "babyBuyStatus", false, "BABY_BUY_STATUS");
        public final static Property LrcUrl = new Property(43, String.class, "lrcUrl", false, "LRC_URL");
    }


    /**
     * Creates the DAO from its configuration alone, with no DaoSession attached.
     */
    public MusicBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant used when the DAO belongs to a DaoSession; the session is handed to AbstractDao
     * together with the config.
     */
    public MusicBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has MUSIC_BEAN does nothing instead of raising an SQL error.
        // With false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in Property ordinal order, 0 to 43, and primitive fields get NOT NULL
        // while String and Integer fields accept NULL. Because SONG_FLAG is the TEXT primary key
        // and NOT NULL, SQLite rejects both a second row with the same SONG_FLAG and any row whose
        // SONG_FLAG is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_BEAN\" (" + //
                "\"SONG_ORDER\" INTEGER NOT NULL ," + // 0: songOrder
                "\"SONG_DETAIL_ID\" TEXT," + // 1: songDetailId
                "\"SONG_UID\" TEXT," + // 2: songUid
                "\"SONG_UID_FLAG\" TEXT," + // 3: songUidFlag
                "\"ID\" INTEGER NOT NULL ," + // 4: id
                "\"SONG_FLAG\" TEXT PRIMARY KEY NOT NULL ," + // 5: songFlag
                "\"SONG_NAME\" TEXT," + // 6: songName
                "\"SONG_URL\" TEXT," + // 7: songUrl
                "\"SONG_URL1\" TEXT," + // 8: songUrl1
                "\"SONG_CODE_1\" TEXT," + // 9: songCode_1
                "\"SONG_CODE_2\" TEXT," + // 10: songCode_2
                "\"SONG_IP\" TEXT," + // 11: songIP
                "\"SONG_FROM\" TEXT," + // 12: songFrom
                "\"PLATFORM_ID\" TEXT," + // 13: platformId
                "\"SONG_TYPE\" TEXT," + // 14: songType
                "\"SONG_INFO_ID\" TEXT," + // 15: songInfoID
                "\"SONG_ARTIST\" TEXT," + // 16: songArtist
                "\"SONG_ARTIST_COVER\" TEXT," + // 17: songArtistCover
                "\"SONG_ARTIST_ID\" TEXT," + // 18: songArtistID
                "\"ARTIST_INFO\" TEXT," + // 19: artistInfo
                "\"SONG_ALBUM\" TEXT," + // 20: songAlbum
                "\"SONG_ALBUM_COVER\" TEXT," + // 21: songAlbumCover
                "\"SONG_ALBUM_ID\" TEXT," + // 22: songAlbumID
                "\"SONG_LENGTH\" TEXT," + // 23: songLength
                "\"SONG_UPDATE\" TEXT," + // 24: songUpdate
                "\"SONG_SIZE\" TEXT," + // 25: songSize
                "\"SONG_FAV_COUNT\" TEXT," + // 26: songFavCount
                "\"SONG_PLAY_COUNT\" TEXT," + // 27: songPlayCount
                "\"SONG_UPDATE_TIME\" TEXT," + // 28: songUpdateTime
                "\"SONG_DESC\" TEXT," + // 29: songDesc
                "\"LABEL_ID\" TEXT," + // 30: label_id
                "\"API_URL\" TEXT," + // 31: api_url
                "\"IS_CAN_PLAY\" TEXT," + // 32: is_canPlay
                "\"START_TIME\" TEXT," + // 33: start_time
                "\"END_TIME\" TEXT," + // 34: end_time
                "\"LAST_PERCENT\" INTEGER NOT NULL ," + // 35: lastPercent
                "\"IS_CHECKED\" INTEGER NOT NULL ," + // 36: isChecked
                "\"COLLECT_ID\" TEXT," + // 37: collectId
                "\"CAN_PLAY\" INTEGER NOT NULL ," + // 38: canPlay
                "\"FIND_SPECIAL_RADIO\" INTEGER," + // 39: findSpecialRadio
                "\"MUSIC_RATE\" INTEGER NOT NULL ," + // 40: musicRate
                "\"VIP_CAN_PLAY\" TEXT," + // 41: vip_canPlay
                "\"BABY_BUY_STATUS\" INTEGER NOT NULL ," + // 42: babyBuyStatus
                "\"LRC_URL\" TEXT);"); // 43: lrcUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement adds IF EXISTS, so dropping a missing table succeeds
        // quietly; with false, a missing table is an SQL error. Dropping discards every stored
        // MusicBean row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Copies one entity into an insert or update statement whose parameter n is the column with
     * ordinal n - 1; for example, songFlag (ordinal 5) goes to parameter 6. This overload serves
     * greenDAO's Database wrapper, and the SQLiteStatement overload below must bind in exactly the
     * same way.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicBean entity) {
        // Statements are reused across entities, so old values are cleared first. Without this
        // step, a null field, which is simply not bound, would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
        // The primitive int is widened to long and bound unconditionally, because SONG_ORDER is
        // NOT NULL.
        stmt.bindLong(1, entity.getSongOrder());
 
        // Nullable text fields all follow one pattern: bind the value when it is non-null,
        // otherwise leave the parameter unbound so it is written as SQL NULL.
        String songDetailId = entity.getSongDetailId();
        if (songDetailId != null) {
            stmt.bindString(2, songDetailId);
        }
 
        String songUid = entity.getSongUid();
        if (songUid != null) {
            stmt.bindString(3, songUid);
        }
 
        String songUidFlag = entity.getSongUidFlag();
        if (songUidFlag != null) {
            stmt.bindString(4, songUidFlag);
        }
        // id is a primitive long, so it is always bound, even when it is 0.
        stmt.bindLong(5, entity.getId());
 
        // songFlag is the key. If it is null, parameter 6 stays NULL and the write breaks the NOT
        // NULL PRIMARY KEY rule on SONG_FLAG, so it must be set before inserting.
        String songFlag = entity.getSongFlag();
        if (songFlag != null) {
            stmt.bindString(6, songFlag);
        }
 
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(7, songName);
        }
 
        String songUrl = entity.getSongUrl();
        if (songUrl != null) {
            stmt.bindString(8, songUrl);
        }
 
        String songUrl1 = entity.getSongUrl1();
        if (songUrl1 != null) {
            stmt.bindString(9, songUrl1);
        }
 
        String songCode_1 = entity.getSongCode_1();
        if (songCode_1 != null) {
            stmt.bindString(10, songCode_1);
        }
 
        String songCode_2 = entity.getSongCode_2();
        if (songCode_2 != null) {
            stmt.bindString(11, songCode_2);
        }
 
        String songIP = entity.getSongIP();
        if (songIP != null) {
            stmt.bindString(12, songIP);
        }
 
        String songFrom = entity.getSongFrom();
        if (songFrom != null) {
            stmt.bindString(13, songFrom);
        }
 
        String platformId = entity.getPlatformId();
        if (platformId != null) {
            stmt.bindString(14, platformId);
        }
 
        String songType = entity.getSongType();
        if (songType != null) {
            stmt.bindString(15, songType);
        }
 
        String songInfoID = entity.getSongInfoID();
        if (songInfoID != null) {
            stmt.bindString(16, songInfoID);
        }
 
        String songArtist = entity.getSongArtist();
        if (songArtist != null) {
            stmt.bindString(17, songArtist);
        }
 
        String songArtistCover = entity.getSongArtistCover();
        if (songArtistCover != null) {
            stmt.bindString(18, songArtistCover);
        }
 
        String songArtistID = entity.getSongArtistID();
        if (songArtistID != null) {
            stmt.bindString(19, songArtistID);
        }
 
        String artistInfo = entity.getArtistInfo();
        if (artistInfo != null) {
            stmt.bindString(20, artistInfo);
        }
 
        String songAlbum = entity.getSongAlbum();
        if (songAlbum != null) {
            stmt.bindString(21, songAlbum);
        }
 
        String songAlbumCover = entity.getSongAlbumCover();
        if (songAlbumCover != null) {
            stmt.bindString(22, songAlbumCover);
        }
 
        String songAlbumID = entity.getSongAlbumID();
        if (songAlbumID != null) {
            stmt.bindString(23, songAlbumID);
        }
 
        String songLength = entity.getSongLength();
        if (songLength != null) {
            stmt.bindString(24, songLength);
        }
 
        String songUpdate = entity.getSongUpdate();
        if (songUpdate != null) {
            stmt.bindString(25, songUpdate);
        }
 
        String songSize = entity.getSongSize();
        if (songSize != null) {
            stmt.bindString(26, songSize);
        }
 
        String songFavCount = entity.getSongFavCount();
        if (songFavCount != null) {
            stmt.bindString(27, songFavCount);
        }
 
        String songPlayCount = entity.getSongPlayCount();
        if (songPlayCount != null) {
            stmt.bindString(28, songPlayCount);
        }
 
        String songUpdateTime = entity.getSongUpdateTime();
        if (songUpdateTime != null) {
            stmt.bindString(29, songUpdateTime);
        }
 
        String songDesc = entity.getSongDesc();
        if (songDesc != null) {
            stmt.bindString(30, songDesc);
        }
 
        String label_id = entity.getLabel_id();
        if (label_id != null) {
            stmt.bindString(31, label_id);
        }
 
        String api_url = entity.getApi_url();
        if (api_url != null) {
            stmt.bindString(32, api_url);
        }
 
        String is_canPlay = entity.getIs_canPlay();
        if (is_canPlay != null) {
            stmt.bindString(33, is_canPlay);
        }
 
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(34, start_time);
        }
 
        // start_time and end_time are stored as TEXT; nothing here parses them or checks their
        // format.
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(35, end_time);
        }
        // lastPercent is bound exactly as stored, with no range check.
        stmt.bindLong(36, entity.getLastPercent());
        // true becomes 1L and false becomes 0L, matching readEntity, which treats any non-zero
        // value as true.
        stmt.bindLong(37, entity.getIsChecked() ? 1L: 0L);
 
        String collectId = entity.getCollectId();
        if (collectId != null) {
            stmt.bindString(38, collectId);
        }
        // canPlay uses the same 1/0 encoding at parameter 39.
        stmt.bindLong(39, entity.getCanPlay() ? 1L: 0L);
 
        // The Integer is unboxed for bindLong only after the null check; unboxing a null Integer
        // would throw NullPointerException.
        Integer findSpecialRadio = entity.getFindSpecialRadio();
        if (findSpecialRadio != null) {
            stmt.bindLong(40, findSpecialRadio);
        }
        // musicRate is a primitive int and is always bound at parameter 41.
        stmt.bindLong(41, entity.getMusicRate());
 
        String vip_canPlay = entity.getVip_canPlay();
        if (vip_canPlay != null) {
            stmt.bindString(42, vip_canPlay);
        }
        // babyBuyStatus is a primitive int and is always bound, even when it is 0.
        stmt.bindLong(43, entity.getBabyBuyStatus());
 
        String lrcUrl = entity.getLrcUrl();
        if (lrcUrl != null) {
            // Parameter 44 is the last one and corresponds to the 44th column in createTable, so a
            // new column needs a new index here and in the overload below.
            stmt.bindString(44, lrcUrl);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, for paths that hand the base class a
     * raw Android SQLiteStatement. Both overloads must keep the same indices and null rules, or
     * rows written through the two paths will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicBean entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must not
        // inherit the previous entity's bindings.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSongOrder());
 
        String songDetailId = entity.getSongDetailId();
        if (songDetailId != null) {
            stmt.bindString(2, songDetailId);
        }
 
        String songUid = entity.getSongUid();
        if (songUid != null) {
            stmt.bindString(3, songUid);
        }
 
        String songUidFlag = entity.getSongUidFlag();
        if (songUidFlag != null) {
            stmt.bindString(4, songUidFlag);
        }
        stmt.bindLong(5, entity.getId());
 
        // Key binding at parameter 6; a null songFlag again leaves SONG_FLAG NULL and violates its
        // constraint.
        String songFlag = entity.getSongFlag();
        if (songFlag != null) {
            stmt.bindString(6, songFlag);
        }
 
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(7, songName);
        }
 
        String songUrl = entity.getSongUrl();
        if (songUrl != null) {
            stmt.bindString(8, songUrl);
        }
 
        String songUrl1 = entity.getSongUrl1();
        if (songUrl1 != null) {
            stmt.bindString(9, songUrl1);
        }
 
        String songCode_1 = entity.getSongCode_1();
        if (songCode_1 != null) {
            stmt.bindString(10, songCode_1);
        }
 
        String songCode_2 = entity.getSongCode_2();
        if (songCode_2 != null) {
            stmt.bindString(11, songCode_2);
        }
 
        String songIP = entity.getSongIP();
        if (songIP != null) {
            stmt.bindString(12, songIP);
        }
 
        String songFrom = entity.getSongFrom();
        if (songFrom != null) {
            stmt.bindString(13, songFrom);
        }
 
        String platformId = entity.getPlatformId();
        if (platformId != null) {
            stmt.bindString(14, platformId);
        }
 
        String songType = entity.getSongType();
        if (songType != null) {
            stmt.bindString(15, songType);
        }
 
        String songInfoID = entity.getSongInfoID();
        if (songInfoID != null) {
            stmt.bindString(16, songInfoID);
        }
 
        String songArtist = entity.getSongArtist();
        if (songArtist != null) {
            stmt.bindString(17, songArtist);
        }
 
        String songArtistCover = entity.getSongArtistCover();
        if (songArtistCover != null) {
            stmt.bindString(18, songArtistCover);
        }
 
        String songArtistID = entity.getSongArtistID();
        if (songArtistID != null) {
            stmt.bindString(19, songArtistID);
        }
 
        String artistInfo = entity.getArtistInfo();
        if (artistInfo != null) {
            stmt.bindString(20, artistInfo);
        }
 
        String songAlbum = entity.getSongAlbum();
        if (songAlbum != null) {
            stmt.bindString(21, songAlbum);
        }
 
        String songAlbumCover = entity.getSongAlbumCover();
        if (songAlbumCover != null) {
            stmt.bindString(22, songAlbumCover);
        }
 
        String songAlbumID = entity.getSongAlbumID();
        if (songAlbumID != null) {
            stmt.bindString(23, songAlbumID);
        }
 
        String songLength = entity.getSongLength();
        if (songLength != null) {
            stmt.bindString(24, songLength);
        }
 
        String songUpdate = entity.getSongUpdate();
        if (songUpdate != null) {
            stmt.bindString(25, songUpdate);
        }
 
        String songSize = entity.getSongSize();
        if (songSize != null) {
            stmt.bindString(26, songSize);
        }
 
        String songFavCount = entity.getSongFavCount();
        if (songFavCount != null) {
            stmt.bindString(27, songFavCount);
        }
 
        String songPlayCount = entity.getSongPlayCount();
        if (songPlayCount != null) {
            stmt.bindString(28, songPlayCount);
        }
 
        String songUpdateTime = entity.getSongUpdateTime();
        if (songUpdateTime != null) {
            stmt.bindString(29, songUpdateTime);
        }
 
        String songDesc = entity.getSongDesc();
        if (songDesc != null) {
            stmt.bindString(30, songDesc);
        }
 
        String label_id = entity.getLabel_id();
        if (label_id != null) {
            stmt.bindString(31, label_id);
        }
 
        String api_url = entity.getApi_url();
        if (api_url != null) {
            stmt.bindString(32, api_url);
        }
 
        String is_canPlay = entity.getIs_canPlay();
        if (is_canPlay != null) {
            stmt.bindString(33, is_canPlay);
        }
 
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(34, start_time);
        }
 
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(35, end_time);
        }
        stmt.bindLong(36, entity.getLastPercent());
        // true is stored as 1 and false as 0, as in the other overload.
        stmt.bindLong(37, entity.getIsChecked() ? 1L: 0L);
 
        String collectId = entity.getCollectId();
        if (collectId != null) {
            stmt.bindString(38, collectId);
        }
        stmt.bindLong(39, entity.getCanPlay() ? 1L: 0L);
 
        // The null check comes before unboxing, as in the other overload.
        Integer findSpecialRadio = entity.getFindSpecialRadio();
        if (findSpecialRadio != null) {
            stmt.bindLong(40, findSpecialRadio);
        }
        stmt.bindLong(41, entity.getMusicRate());
 
        String vip_canPlay = entity.getVip_canPlay();
        if (vip_canPlay != null) {
            stmt.bindString(42, vip_canPlay);
        }
        stmt.bindLong(43, entity.getBabyBuyStatus());
 
        String lrcUrl = entity.getLrcUrl();
        if (lrcUrl != null) {
            stmt.bindString(44, lrcUrl);
        }
    }

    /**
     * Reads only the key column of a row. offset is the index of this entity's first column in the
     * cursor, so offset 0 reads column 5, and offset 3 (three columns of another table ahead of
     * MUSIC_BEAN's) reads column 8. A NULL column yields a null key.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }    

    /**
     * Builds a new MusicBean from 44 consecutive cursor columns starting at offset, passed in the
     * order of the MusicBean constructor's parameters, which must match the Property ordinals.
     */
    @Override
    public MusicBean readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, so SQL NULL becomes Java null; primitive
        // columns are read directly because the schema declares them NOT NULL. Booleans use
        // getShort(...) != 0, so a stored 1 reads as true and 0 as false. findSpecialRadio's
        // getInt result is autoboxed to Integer, and its null branch keeps that field null.
        MusicBean entity = new MusicBean( //
            cursor.getInt(offset + 0), // songOrder
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // songDetailId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // songUid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // songUidFlag
            cursor.getLong(offset + 4), // id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // songFlag
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // songName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // songUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // songUrl1
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // songCode_1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // songCode_2
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // songIP
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // songFrom
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // platformId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // songType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // songInfoID
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // songArtist
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // songArtistCover
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // songArtistID
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // artistInfo
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // songAlbum
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // songAlbumCover
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // songAlbumID
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // songLength
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // songUpdate
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // songSize
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // songFavCount
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // songPlayCount
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // songUpdateTime
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // songDesc
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // label_id
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // api_url
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // is_canPlay
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // start_time
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // end_time
            cursor.getInt(offset + 35), // lastPercent
            cursor.getShort(offset + 36) != 0, // isChecked
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // collectId
            cursor.getShort(offset + 38) != 0, // canPlay
            cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39), // findSpecialRadio
            cursor.getInt(offset + 40), // musicRate
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // vip_canPlay
            cursor.getInt(offset + 42), // babyBuyStatus
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43) // lrcUrl
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row at offset instead of creating a
     * new one. It reads the same columns with the same null and boolean rules as the constructor
     * form, so both methods must change together. All 44 setters run, including setSongFlag, so
     * the entity's key is replaced by the row's key.
     */
    @Override
    public void readEntity(Cursor cursor, MusicBean entity, int offset) {
        // songOrder and id come straight from NOT NULL columns, with no null check.
        entity.setSongOrder(cursor.getInt(offset + 0));
        entity.setSongDetailId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSongUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSongUidFlag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setId(cursor.getLong(offset + 4));
        entity.setSongFlag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSongName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSongUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSongUrl1(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSongCode_1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSongCode_2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSongIP(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSongFrom(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPlatformId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSongType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSongInfoID(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSongArtist(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSongArtistCover(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSongArtistID(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setArtistInfo(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSongAlbum(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSongAlbumCover(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSongAlbumID(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSongLength(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSongUpdate(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSongSize(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setSongFavCount(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setSongPlayCount(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSongUpdateTime(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setSongDesc(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setLabel_id(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setApi_url(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setIs_canPlay(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setStart_time(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setEnd_time(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setLastPercent(cursor.getInt(offset + 35));
        // Any non-zero stored value, not only 1, sets isChecked to true.
        entity.setIsChecked(cursor.getShort(offset + 36) != 0);
        entity.setCollectId(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setCanPlay(cursor.getShort(offset + 38) != 0);
        // A NULL column sets findSpecialRadio to null, not to 0.
        entity.setFindSpecialRadio(cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39));
        entity.setMusicRate(cursor.getInt(offset + 40));
        entity.setVip_canPlay(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setBabyBuyStatus(cursor.getInt(offset + 42));
        // lrcUrl at offset + 43 is the last column of this entity's 44-column block, so in a
        // joined row the next table's columns, if any, start at offset + 44.
        entity.setLrcUrl(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
     }
    
    /**
     * The key is the entity's own songFlag text, known before the insert, so the SQLite rowId
     * passed in by the base class is ignored; a String key cannot be derived from it.
     */
    @Override
    protected final String updateKeyAfterInsert(MusicBean entity, long rowId) {
        return entity.getSongFlag();
    }
    
    /**
     * Returns null for a null entity instead of throwing; otherwise it returns the current
     * songFlag, which may itself be null for an entity never given one.
     */
    @Override
    public String getKey(MusicBean entity) {
        if(entity != null) {
            return entity.getSongFlag();
        } else {
            return null;
        }
    }

    /**
     * True when songFlag is set. Unlike getKey, this dereferences entity without a null check, so
     * callers must pass a non-null entity.
     */
    @Override    
    public boolean hasKey(MusicBean entity) {
        return entity.getSongFlag() != null;
    }

    /**
     * Returning true tells AbstractDao that MusicBean objects are mutable, which the in-place
     * readEntity overload and its setters rely on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
