/*
 * Maps NewDeviceBean objects to rows of one SQLite table and back, through greenDAO's AbstractDao,
 * keyed by a Long in the "_id" column. Every column is found by its position. The Properties
 * ordinals, the CREATE TABLE column list, the 1-based bind indexes in both bindValues overloads
 * and the 0-based cursor offsets in both readEntity methods all describe the same 37 columns in
 * the same order. Adding, removing or reordering a column therefore means editing all of them
 * together. Writes go from entity to bindValues to a statement, reads go from cursor to readEntity
 * to entity, and after an insert the new row id comes back through updateKeyAfterInsert.
 */
package com.melnetor.radioplayer.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melnetor.radioplayer.database.device.NewDeviceBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEW_DEVICE_BEAN".
 */
public class NewDeviceBeanDao extends AbstractDao<NewDeviceBean, Long> {

    /**
     * Table name as used in the SQL below. createTable and dropTable spell the name out again as a
     * quoted literal instead of reading this constant, so renaming the table needs changes in all
     * three places.
     */
    public static final String TABLENAME = "NEW_DEVICE_BEAN";

    /**
     * Properties of entity NewDeviceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, entity field name, a primary-key flag and
         * the column name. The ordinal equals the column's cursor offset and is one less than its
         * bind index. DeviceKeyID is the only entry flagged as primary key, and it maps to "_id".
         */
        public final static Property DeviceKeyID = new Property(0, Long.class, "deviceKeyID", true, "_id");
        /**
         * String and boxed types mark columns that may hold NULL. The primitive types (int, long,
         * boolean) back the NOT NULL columns declared in createTable.
         */
        public final static Property DeviceUID = new Property(1, String.class, "deviceUID", false, "DEVICE_UID");
        public final static Property DeviceName = new Property(2, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property DeviceGID = new Property(3, String.class, "deviceGID", false, "DEVICE_GID");
        public final static Property DeviceCtrlURL_0 = new Property(4, String.class, "deviceCtrlURL_0", false, "DEVICE_CTRL_URL_0");
        public final static Property DeviceCtrlURL_1 = new Property(5, String.class, "deviceCtrlURL_1", false, "DEVICE_CTRL_URL_1");
        public final static Property DeviceCtrlURL_2 = new Property(6, String.class, "deviceCtrlURL_2", false, "DEVICE_CTRL_URL_2");
        public final static Property DeviceCtrlURL_3 = new Property(7, String.class, "deviceCtrlURL_3", false, "DEVICE_CTRL_URL_3");
        public final static Property DeviceCtrlServiceTYPE = new Property(8, String.class, "deviceCtrlServiceTYPE", false, "DEVICE_CTRL_SERVICE_TYPE");
        public final static Property DeviceUserID = new Property(9, String.class, "deviceUserID", false, "DEVICE_USER_ID");
        public final static Property DeviceProductModel = new Property(10, String.class, "deviceProductModel", false, "DEVICE_PRODUCT_MODEL");
        public final static Property DeviceVersion = new Property(11, String.class, "deviceVersion", false, "DEVICE_VERSION");
        public final static Property DeviceAlarmInfo = new Property(12, String.class, "deviceAlarmInfo", false, "DEVICE_ALARM_INFO");
        public final static Property DeviceVolume = new Property(13, String.class, "deviceVolume", false, "DEVICE_VOLUME");
        public final static Property DeviceMac = new Property(14, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property DeviceSupportPlay = new Property(15, String.class, "deviceSupportPlay", false, "DEVICE_SUPPORT_PLAY");
        public final static Property DeviceBaseURL = new Property(16, String.class, "deviceBaseURL", false, "DEVICE_BASE_URL");
        /**
         * First of the int-typed properties: its column is NOT NULL, so bindValues always binds it
         * and readEntity reads it without an isNull check.
         */
        public final static Property DeviceType = new Property(17, int.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceSupportUpgrade = new Property(18, int.class, "deviceSupportUpgrade", false, "DEVICE_SUPPORT_UPGRADE");
        public final static Property DeviceSupportSpeech = new Property(19, int.class, "deviceSupportSpeech", false, "DEVICE_SUPPORT_SPEECH");
        public final static Property DeviceOnLine = new Property(20, int.class, "deviceOnLine", false, "DEVICE_ON_LINE");
        public final static Property DeviceVisible = new Property(21, int.class, "deviceVisible", false, "DEVICE_VISIBLE");
        public final static Property DeviceAppearance = new Property(22, int.class, "deviceAppearance", false, "DEVICE_APPEARANCE");
        public final static Property HeadsetCtrlAddress = new Property(23, String.class, "headsetCtrlAddress", false, "HEADSET_CTRL_ADDRESS");
        public final static Property HeadsetCtrlOnline = new Property(24, int.class, "headsetCtrlOnline", false, "HEADSET_CTRL_ONLINE");
        public final static Property HeadsetAddress = new Property(25, String.class, "headsetAddress", false, "HEADSET_ADDRESS");
        public final static Property HeadsetOnline = new Property(26, int.class, "headsetOnline", false, "HEADSET_ONLINE");
        public final static Property DeviceSimICCID = new Property(27, String.class, "deviceSimICCID", false, "DEVICE_SIM_ICCID");
        public final static Property DeviceESimICCID = new Property(28, String.class, "deviceESimICCID", false, "DEVICE_ESIM_ICCID");
        /**
         * Declared boolean but stored as an INTEGER holding 0 or 1; see bindValues and readEntity.
         */
        public final static Property IsBinding = new Property(29, boolean.class, "isBinding", false, "IS_BINDING");
        public final static Property ServerDevId = new Property(30, long.class, "serverDevId", false, "SERVER_DEV_ID");
        public final static Property DeviceIMEI = new Property(31, String.class, "deviceIMEI", false, "DEVICE_IMEI");
        public final static Property DeviceCardID = new Property(32, String.class, "deviceCardID", false, "DEVICE_CARD_ID");
        public final static Property DevicePower = new Property(33, int.class, "devicePower", false, "DEVICE_POWER");
        public final static Property DeviceSignal = new Property(34, int.class, "deviceSignal", false, "DEVICE_SIGNAL");
        public final static Property CardSum = new Property(35, int.class, "cardSum", false, "CARD_SUM");
        public final static Property CardIndex = new Property(36, int.class, "cardIndex", false, "CARD_INDEX");
    }


    /**
     * Builds the DAO without a session; the config handed to the base class carries the table and
     * column metadata.
     */
    public NewDeviceBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above, but also hands the owning DaoSession to the base class.
     */
    public NewDeviceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts "CREATE TABLE IF NOT EXISTS \"NEW_DEVICE_BEAN\" ("
        // and leaves an existing table untouched; with false, SQLite raises an error when the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and fills it in when an
        // insert binds NULL. DEVICE_UID is UNIQUE: a second row with the same non-null UID fails
        // to insert, while several NULL UIDs are allowed under SQLite's rules. Columns backed by
        // Java primitives are NOT NULL, and the rest accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_DEVICE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: deviceKeyID
                "\"DEVICE_UID\" TEXT UNIQUE ," + // 1: deviceUID
                "\"DEVICE_NAME\" TEXT," + // 2: deviceName
                "\"DEVICE_GID\" TEXT," + // 3: deviceGID
                "\"DEVICE_CTRL_URL_0\" TEXT," + // 4: deviceCtrlURL_0
                "\"DEVICE_CTRL_URL_1\" TEXT," + // 5: deviceCtrlURL_1
                "\"DEVICE_CTRL_URL_2\" TEXT," + // 6: deviceCtrlURL_2
                "\"DEVICE_CTRL_URL_3\" TEXT," + // 7: deviceCtrlURL_3
                "\"DEVICE_CTRL_SERVICE_TYPE\" TEXT," + // 8: deviceCtrlServiceTYPE
                "\"DEVICE_USER_ID\" TEXT," + // 9: deviceUserID
                "\"DEVICE_PRODUCT_MODEL\" TEXT," + // 10: deviceProductModel
                "\"DEVICE_VERSION\" TEXT," + // 11: deviceVersion
                "\"DEVICE_ALARM_INFO\" TEXT," + // 12: deviceAlarmInfo
                "\"DEVICE_VOLUME\" TEXT," + // 13: deviceVolume
                "\"DEVICE_MAC\" TEXT," + // 14: deviceMac
                "\"DEVICE_SUPPORT_PLAY\" TEXT," + // 15: deviceSupportPlay
                "\"DEVICE_BASE_URL\" TEXT," + // 16: deviceBaseURL
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 17: deviceType
                "\"DEVICE_SUPPORT_UPGRADE\" INTEGER NOT NULL ," + // 18: deviceSupportUpgrade
                "\"DEVICE_SUPPORT_SPEECH\" INTEGER NOT NULL ," + // 19: deviceSupportSpeech
                "\"DEVICE_ON_LINE\" INTEGER NOT NULL ," + // 20: deviceOnLine
                "\"DEVICE_VISIBLE\" INTEGER NOT NULL ," + // 21: deviceVisible
                "\"DEVICE_APPEARANCE\" INTEGER NOT NULL ," + // 22: deviceAppearance
                "\"HEADSET_CTRL_ADDRESS\" TEXT," + // 23: headsetCtrlAddress
                "\"HEADSET_CTRL_ONLINE\" INTEGER NOT NULL ," + // 24: headsetCtrlOnline
                "\"HEADSET_ADDRESS\" TEXT," + // 25: headsetAddress
                "\"HEADSET_ONLINE\" INTEGER NOT NULL ," + // 26: headsetOnline
                "\"DEVICE_SIM_ICCID\" TEXT," + // 27: deviceSimICCID
                "\"DEVICE_ESIM_ICCID\" TEXT," + // 28: deviceESimICCID
                "\"IS_BINDING\" INTEGER NOT NULL ," + // 29: isBinding
                "\"SERVER_DEV_ID\" INTEGER NOT NULL ," + // 30: serverDevId
                "\"DEVICE_IMEI\" TEXT," + // 31: deviceIMEI
                "\"DEVICE_CARD_ID\" TEXT," + // 32: deviceCardID
                "\"DEVICE_POWER\" INTEGER NOT NULL ," + // 33: devicePower
                "\"DEVICE_SIGNAL\" INTEGER NOT NULL ," + // 34: deviceSignal
                "\"CARD_SUM\" INTEGER NOT NULL ," + // 35: cardSum
                "\"CARD_INDEX\" INTEGER NOT NULL );"); // 36: cardIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite raise an error;
        // with true, the statement does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEW_DEVICE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Copies one entity into a prepared statement through greenDAO's DatabaseStatement wrapper.
     * The SQLiteStatement overload below has the same body, and the two must stay identical in
     * index mapping and null handling.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NewDeviceBean entity) {
        // The statement is reused across entities, so clearing it first is what turns skipped null
        // fields into SQL NULL. Without this step, a null field would silently keep the previous
        // entity's value.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so property ordinal 0 goes to index 1. A null key is left
        // unbound, which inserts NULL into "_id" and lets SQLite assign the row id.
        Long deviceKeyID = entity.getDeviceKeyID();
        if (deviceKeyID != null) {
            stmt.bindLong(1, deviceKeyID);
        }
 
        // Every nullable String follows the same pattern: it is bound only when non-null, and
        // clearBindings supplies NULL otherwise.
        String deviceUID = entity.getDeviceUID();
        if (deviceUID != null) {
            stmt.bindString(2, deviceUID);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
 
        String deviceGID = entity.getDeviceGID();
        if (deviceGID != null) {
            stmt.bindString(4, deviceGID);
        }
 
        String deviceCtrlURL_0 = entity.getDeviceCtrlURL_0();
        if (deviceCtrlURL_0 != null) {
            stmt.bindString(5, deviceCtrlURL_0);
        }
 
        String deviceCtrlURL_1 = entity.getDeviceCtrlURL_1();
        if (deviceCtrlURL_1 != null) {
            stmt.bindString(6, deviceCtrlURL_1);
        }
 
        String deviceCtrlURL_2 = entity.getDeviceCtrlURL_2();
        if (deviceCtrlURL_2 != null) {
            stmt.bindString(7, deviceCtrlURL_2);
        }
 
        String deviceCtrlURL_3 = entity.getDeviceCtrlURL_3();
        if (deviceCtrlURL_3 != null) {
            stmt.bindString(8, deviceCtrlURL_3);
        }
 
        String deviceCtrlServiceTYPE = entity.getDeviceCtrlServiceTYPE();
        if (deviceCtrlServiceTYPE != null) {
            stmt.bindString(9, deviceCtrlServiceTYPE);
        }
 
        String deviceUserID = entity.getDeviceUserID();
        if (deviceUserID != null) {
            stmt.bindString(10, deviceUserID);
        }
 
        String deviceProductModel = entity.getDeviceProductModel();
        if (deviceProductModel != null) {
            stmt.bindString(11, deviceProductModel);
        }
 
        String deviceVersion = entity.getDeviceVersion();
        if (deviceVersion != null) {
            stmt.bindString(12, deviceVersion);
        }
 
        String deviceAlarmInfo = entity.getDeviceAlarmInfo();
        if (deviceAlarmInfo != null) {
            stmt.bindString(13, deviceAlarmInfo);
        }
 
        String deviceVolume = entity.getDeviceVolume();
        if (deviceVolume != null) {
            stmt.bindString(14, deviceVolume);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(15, deviceMac);
        }
 
        String deviceSupportPlay = entity.getDeviceSupportPlay();
        if (deviceSupportPlay != null) {
            stmt.bindString(16, deviceSupportPlay);
        }
 
        String deviceBaseURL = entity.getDeviceBaseURL();
        if (deviceBaseURL != null) {
            stmt.bindString(17, deviceBaseURL);
        }
        // Primitive getters cannot return null, so these values are bound without a check. For
        // example, DeviceType has ordinal 17, so it binds at index 18 and is read back at cursor
        // offset + 17.
        stmt.bindLong(18, entity.getDeviceType());
        stmt.bindLong(19, entity.getDeviceSupportUpgrade());
        stmt.bindLong(20, entity.getDeviceSupportSpeech());
        stmt.bindLong(21, entity.getDeviceOnLine());
        stmt.bindLong(22, entity.getDeviceVisible());
        stmt.bindLong(23, entity.getDeviceAppearance());
 
        // The headset fields alternate between a nullable String and a NOT NULL int, so indexes 24
        // to 27 mix the two binding patterns. Keep each index matched to its own column when
        // editing here.
        String headsetCtrlAddress = entity.getHeadsetCtrlAddress();
        if (headsetCtrlAddress != null) {
            stmt.bindString(24, headsetCtrlAddress);
        }
        stmt.bindLong(25, entity.getHeadsetCtrlOnline());
 
        String headsetAddress = entity.getHeadsetAddress();
        if (headsetAddress != null) {
            stmt.bindString(26, headsetAddress);
        }
        stmt.bindLong(27, entity.getHeadsetOnline());
 
        String deviceSimICCID = entity.getDeviceSimICCID();
        if (deviceSimICCID != null) {
            stmt.bindString(28, deviceSimICCID);
        }
 
        String deviceESimICCID = entity.getDeviceESimICCID();
        if (deviceESimICCID != null) {
            stmt.bindString(29, deviceESimICCID);
        }
        // true is written as 1 and false as 0, because SQLite has no boolean column type.
        stmt.bindLong(30, entity.getIsBinding() ? 1L: 0L);
        // serverDevId is a primitive long and is bound directly to the NOT NULL SERVER_DEV_ID
        // column.
        stmt.bindLong(31, entity.getServerDevId());
 
        String deviceIMEI = entity.getDeviceIMEI();
        if (deviceIMEI != null) {
            stmt.bindString(32, deviceIMEI);
        }
 
        String deviceCardID = entity.getDeviceCardID();
        if (deviceCardID != null) {
            stmt.bindString(33, deviceCardID);
        }
        // These four ints fill the last NOT NULL columns. The final index, 37, is CARD_INDEX with
        // ordinal 36, matching the table's 37 columns.
        stmt.bindLong(34, entity.getDevicePower());
        stmt.bindLong(35, entity.getDeviceSignal());
        stmt.bindLong(36, entity.getCardSum());
        stmt.bindLong(37, entity.getCardIndex());
    }

    /**
     * Variant of the method above for Android's SQLiteStatement, with the same index mapping and
     * null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewDeviceBean entity) {
        // Same reason as in the other overload: clearing the statement keeps null fields from
        // inheriting the last entity's bound values.
        stmt.clearBindings();
 
        Long deviceKeyID = entity.getDeviceKeyID();
        if (deviceKeyID != null) {
            stmt.bindLong(1, deviceKeyID);
        }
 
        String deviceUID = entity.getDeviceUID();
        if (deviceUID != null) {
            stmt.bindString(2, deviceUID);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
 
        String deviceGID = entity.getDeviceGID();
        if (deviceGID != null) {
            stmt.bindString(4, deviceGID);
        }
 
        String deviceCtrlURL_0 = entity.getDeviceCtrlURL_0();
        if (deviceCtrlURL_0 != null) {
            stmt.bindString(5, deviceCtrlURL_0);
        }
 
        String deviceCtrlURL_1 = entity.getDeviceCtrlURL_1();
        if (deviceCtrlURL_1 != null) {
            stmt.bindString(6, deviceCtrlURL_1);
        }
 
        String deviceCtrlURL_2 = entity.getDeviceCtrlURL_2();
        if (deviceCtrlURL_2 != null) {
            stmt.bindString(7, deviceCtrlURL_2);
        }
 
        String deviceCtrlURL_3 = entity.getDeviceCtrlURL_3();
        if (deviceCtrlURL_3 != null) {
            stmt.bindString(8, deviceCtrlURL_3);
        }
 
        String deviceCtrlServiceTYPE = entity.getDeviceCtrlServiceTYPE();
        if (deviceCtrlServiceTYPE != null) {
            stmt.bindString(9, deviceCtrlServiceTYPE);
        }
 
        String deviceUserID = entity.getDeviceUserID();
        if (deviceUserID != null) {
            stmt.bindString(10, deviceUserID);
        }
 
        String deviceProductModel = entity.getDeviceProductModel();
        if (deviceProductModel != null) {
            stmt.bindString(11, deviceProductModel);
        }
 
        String deviceVersion = entity.getDeviceVersion();
        if (deviceVersion != null) {
            stmt.bindString(12, deviceVersion);
        }
 
        String deviceAlarmInfo = entity.getDeviceAlarmInfo();
        if (deviceAlarmInfo != null) {
            stmt.bindString(13, deviceAlarmInfo);
        }
 
        String deviceVolume = entity.getDeviceVolume();
        if (deviceVolume != null) {
            stmt.bindString(14, deviceVolume);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(15, deviceMac);
        }
 
        String deviceSupportPlay = entity.getDeviceSupportPlay();
        if (deviceSupportPlay != null) {
            stmt.bindString(16, deviceSupportPlay);
        }
 
        String deviceBaseURL = entity.getDeviceBaseURL();
        if (deviceBaseURL != null) {
            stmt.bindString(17, deviceBaseURL);
        }
        stmt.bindLong(18, entity.getDeviceType());
        stmt.bindLong(19, entity.getDeviceSupportUpgrade());
        stmt.bindLong(20, entity.getDeviceSupportSpeech());
        stmt.bindLong(21, entity.getDeviceOnLine());
        stmt.bindLong(22, entity.getDeviceVisible());
        stmt.bindLong(23, entity.getDeviceAppearance());
 
        String headsetCtrlAddress = entity.getHeadsetCtrlAddress();
        if (headsetCtrlAddress != null) {
            stmt.bindString(24, headsetCtrlAddress);
        }
        stmt.bindLong(25, entity.getHeadsetCtrlOnline());
 
        String headsetAddress = entity.getHeadsetAddress();
        if (headsetAddress != null) {
            stmt.bindString(26, headsetAddress);
        }
        stmt.bindLong(27, entity.getHeadsetOnline());
 
        String deviceSimICCID = entity.getDeviceSimICCID();
        if (deviceSimICCID != null) {
            stmt.bindString(28, deviceSimICCID);
        }
 
        String deviceESimICCID = entity.getDeviceESimICCID();
        if (deviceESimICCID != null) {
            stmt.bindString(29, deviceESimICCID);
        }
        // Same 1/0 encoding of isBinding as in the other overload.
        stmt.bindLong(30, entity.getIsBinding() ? 1L: 0L);
        stmt.bindLong(31, entity.getServerDevId());
 
        String deviceIMEI = entity.getDeviceIMEI();
        if (deviceIMEI != null) {
            stmt.bindString(32, deviceIMEI);
        }
 
        String deviceCardID = entity.getDeviceCardID();
        if (deviceCardID != null) {
            stmt.bindString(33, deviceCardID);
        }
        stmt.bindLong(34, entity.getDevicePower());
        stmt.bindLong(35, entity.getDeviceSignal());
        stmt.bindLong(36, entity.getCardSum());
        stmt.bindLong(37, entity.getCardIndex());
    }

    /**
     * Reads only the key from the current row. offset is the cursor index of this entity's first
     * column, which is nonzero when other columns come before it in the cursor. A NULL "_id" is
     * returned as null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the row that starts at offset, so with offset 0 the first cursor
     * column is "_id" and column 36 is CARD_INDEX.
     */
    @Override
    public NewDeviceBean readEntity(Cursor cursor, int offset) {
        // All 37 values go to the constructor in column order, so the constructor's parameter
        // order must match the table's. Nullable columns are checked with isNull first so that
        // NULL becomes Java null; NOT NULL columns are read directly with the primitive getters.
        NewDeviceBean entity = new NewDeviceBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // deviceKeyID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceUID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceGID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceCtrlURL_0
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deviceCtrlURL_1
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // deviceCtrlURL_2
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // deviceCtrlURL_3
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // deviceCtrlServiceTYPE
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // deviceUserID
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // deviceProductModel
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // deviceVersion
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // deviceAlarmInfo
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // deviceVolume
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // deviceMac
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // deviceSupportPlay
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // deviceBaseURL
            cursor.getInt(offset + 17), // deviceType
            cursor.getInt(offset + 18), // deviceSupportUpgrade
            cursor.getInt(offset + 19), // deviceSupportSpeech
            cursor.getInt(offset + 20), // deviceOnLine
            cursor.getInt(offset + 21), // deviceVisible
            cursor.getInt(offset + 22), // deviceAppearance
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // headsetCtrlAddress
            cursor.getInt(offset + 24), // headsetCtrlOnline
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // headsetAddress
            cursor.getInt(offset + 26), // headsetOnline
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // deviceSimICCID
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // deviceESimICCID
            cursor.getShort(offset + 29) != 0, // isBinding
            cursor.getLong(offset + 30), // serverDevId
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // deviceIMEI
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // deviceCardID
            cursor.getInt(offset + 33), // devicePower
            cursor.getInt(offset + 34), // deviceSignal
            cursor.getInt(offset + 35), // cardSum
            cursor.getInt(offset + 36) // cardIndex
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place from one row. It sets every field, including the key,
     * so any unsaved changes on that object are overwritten.
     */
    @Override
    public void readEntity(Cursor cursor, NewDeviceBean entity, int offset) {
        // A NULL "_id" sets the key to null, after which hasKey reports false for this entity.
        entity.setDeviceKeyID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceUID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceGID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceCtrlURL_0(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceCtrlURL_1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeviceCtrlURL_2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeviceCtrlURL_3(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDeviceCtrlServiceTYPE(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDeviceUserID(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDeviceProductModel(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDeviceVersion(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDeviceAlarmInfo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDeviceVolume(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDeviceMac(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDeviceSupportPlay(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDeviceBaseURL(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // NOT NULL int columns are read with getInt and no null check, mirroring the unconditional
        // binds in bindValues.
        entity.setDeviceType(cursor.getInt(offset + 17));
        entity.setDeviceSupportUpgrade(cursor.getInt(offset + 18));
        entity.setDeviceSupportSpeech(cursor.getInt(offset + 19));
        entity.setDeviceOnLine(cursor.getInt(offset + 20));
        entity.setDeviceVisible(cursor.getInt(offset + 21));
        entity.setDeviceAppearance(cursor.getInt(offset + 22));
        entity.setHeadsetCtrlAddress(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setHeadsetCtrlOnline(cursor.getInt(offset + 24));
        entity.setHeadsetAddress(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setHeadsetOnline(cursor.getInt(offset + 26));
        entity.setDeviceSimICCID(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDeviceESimICCID(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // Any nonzero stored value reads as true, so the 1 written by bindValues comes back as
        // true and 0 as false.
        entity.setIsBinding(cursor.getShort(offset + 29) != 0);
        entity.setServerDevId(cursor.getLong(offset + 30));
        entity.setDeviceIMEI(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setDeviceCardID(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setDevicePower(cursor.getInt(offset + 33));
        entity.setDeviceSignal(cursor.getInt(offset + 34));
        entity.setCardSum(cursor.getInt(offset + 35));
        entity.setCardIndex(cursor.getInt(offset + 36));
     }
    
    /**
     * Receives the row id SQLite assigned to the insert. Writing it into the entity is what lets
     * later updates or deletes of the same object find its row. For example, if SQLite assigns row
     * id 5, getDeviceKeyID returns 5 afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(NewDeviceBean entity, long rowId) {
        // The entity now holds the same value as "_id"; the returned boxed rowId gives the base
        // class that key as well.
        entity.setDeviceKeyID(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity that has no key yet, so a caller
     * cannot tell the two cases apart from the result alone.
     */
    @Override
    public Long getKey(NewDeviceBean entity) {
        if(entity != null) {
            return entity.getDeviceKeyID();
        } else {
            return null;
        }
    }

    /**
     * True once the entity carries a key, whether the caller set it or updateKeyAfterInsert wrote
     * it back after an insert.
     */
    @Override    
    public boolean hasKey(NewDeviceBean entity) {
        return entity.getDeviceKeyID() != null;
    }

    /**
     * Returning true tells the greenDAO base class that entities of this type may be updated after
     * they are stored.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
