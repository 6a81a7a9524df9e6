package com.melnetor.radioplayer.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melnetor.radioplayer.database.other.CityEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CITY_ENTITY".
*/
public class CityEntityDao extends AbstractDao<CityEntity, Void> {

    public static final String TABLENAME = "CITY_ENTITY";

    /**
     * Properties of entity CityEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property AreaCode = new Property(0, int.class, "areaCode", false, "AREA_CODE");
        public final static Property DistrictCode = new Property(1, int.class, "districtCode", false, "DISTRICT_CODE");
        public final static Property CityGeoCode = new Property(2, int.class, "cityGeoCode", false, "CITY_GEO_CODE");
        public final static Property City = new Property(3, String.class, "city", false, "CITY");
        public final static Property District = new Property(4, String.class, "district", false, "DISTRICT");
        public final static Property Province = new Property(5, String.class, "province", false, "PROVINCE");
        public final static Property Exclude = new Property(6, int.class, "exclude", false, "EXCLUDE");
    }


    public CityEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CityEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_ENTITY\" (" + //
                "\"AREA_CODE\" INTEGER NOT NULL ," + // 0: areaCode
                "\"DISTRICT_CODE\" INTEGER NOT NULL ," + // 1: districtCode
                "\"CITY_GEO_CODE\" INTEGER NOT NULL ," + // 2: cityGeoCode
                "\"CITY\" TEXT," + // 3: city
                "\"DISTRICT\" TEXT," + // 4: district
                "\"PROVINCE\" TEXT," + // 5: province
                "\"EXCLUDE\" INTEGER NOT NULL );"); // 6: exclude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CityEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAreaCode());
        stmt.bindLong(2, entity.getDistrictCode());
        stmt.bindLong(3, entity.getCityGeoCode());
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(5, district);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(6, province);
        }
        stmt.bindLong(7, entity.getExclude());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CityEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAreaCode());
        stmt.bindLong(2, entity.getDistrictCode());
        stmt.bindLong(3, entity.getCityGeoCode());
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(5, district);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(6, province);
        }
        stmt.bindLong(7, entity.getExclude());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public CityEntity readEntity(Cursor cursor, int offset) {
        CityEntity entity = new CityEntity( //
            cursor.getInt(offset + 0), // areaCode
            cursor.getInt(offset + 1), // districtCode
            cursor.getInt(offset + 2), // cityGeoCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // city
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // district
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // province
            cursor.getInt(offset + 6) // exclude
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CityEntity entity, int offset) {
        entity.setAreaCode(cursor.getInt(offset + 0));
        entity.setDistrictCode(cursor.getInt(offset + 1));
        entity.setCityGeoCode(cursor.getInt(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDistrict(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProvince(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExclude(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(CityEntity entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(CityEntity entity) {
        return null;
    }

    @Override
    public boolean hasKey(CityEntity entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
