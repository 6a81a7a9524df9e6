/*
 * Looks up rows in a city database that ships as an app asset. initDb copies the "city.db" asset
 * into the app's database directory on a pool thread and then opens a greenDAO session there. The
 * DAO is published through a volatile field, and every query returns null until it is set, so
 * initDb must be called first and early callers may still get null. getProvinceList and
 * getCityListByProvince feed a two-level picker by tagging rows with showType 1 or 2, which
 * CityEntity.toString reads. getCityByLocation maps a Baidu location fix to one row by district
 * code, and falls back to the city name.
 */
package com.melnetor.radioplayer.database.other;

import android.content.Context;
import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.baidu.location.BDLocation;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.dao.CityEntityDao;
import com.melnetor.radioplayer.database.dao.DaoMaster;
import com.melnetor.radioplayer.database.dao.DaoSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.WhereCondition;

public class CityDaoManager {

    /**
     * Written on the pool thread in initDb and read by callers on other threads; volatile makes
     * the assignment visible to them. While it is null, the database is not open yet.
     */
    volatile CityEntityDao mCityEntityDao;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialisation guarantees that only one is built.
     */
    static private class SingieInner {
        static private CityDaoManager cityDaoManager = new CityDaoManager();
    }

    static public CityDaoManager getInstance(){
        return SingieInner.cityDaoManager;
    }

    private CityDaoManager() {

    }

    /**
     * If a picked province row has one of these city names, getCityListByProvince returns null, so
     * the picker shows no city level for them.
     */
    private final static List<String> CITYS = Arrays.asList("北京市","上海市","天津市","重庆市","香港", "澳门");

    /**
     * Runs asynchronously and returns at once. The copy comes before the open so that the helper
     * opens the bundled file rather than making a new one. A failed copy is only logged, and
     * opening still goes ahead.
     */
    public void initDb() {
        ThreadPoolManager.executeThread(()->{
            Context context = ApplicationUtils.getContext();
            try {
                copyDataBase(ApplicationUtils.getContext(),"city.db");
            } catch (Exception e) {
                e.printStackTrace();
            }

            DaoMaster.DevOpenHelper helper=new DaoMaster.DevOpenHelper(context,"city.db",null);
            Database db= helper.getWritableDb();
            DaoSession daoSession=new DaoMaster(db).newSession();
            mCityEntityDao = daoSession.getCityEntityDao();
        });
    }

    /**
     * 获取省份列表
     */
    public List<CityEntity> getProvinceList() {
        if (mCityEntityDao != null) {
            // The raw condition keeps rows whose CityGeoCode equals their DistrictCode, plus the
            // two fixed AreaCode values. It appends GROUP BY Province inside the WHERE text, so
            // SQLite returns one row per province, and greenDAO then adds ORDER BY AreaCode after
            // it.
            List<CityEntity> list = mCityEntityDao.queryBuilder().where(
                    new WhereCondition.StringCondition(
                    CityEntityDao.Properties.AreaCode.columnName + " = 101320100 or "
                            + CityEntityDao.Properties.AreaCode.columnName + " = 101330109 or "
                            + CityEntityDao.Properties.CityGeoCode.columnName + " = " + CityEntityDao.Properties.DistrictCode.columnName
                    + " GROUP BY " + CityEntityDao.Properties.Province.columnName)
            ).orderAsc(CityEntityDao.Properties.AreaCode).list();
            // With showType 1, toString returns the province name, so the rows can be used
            // directly as list labels.
            Stream.of(list).forEach(item -> {
                item.setShowType(1);
            });
            return list;
        }

        return null;
    }

    /**
     * 根据省级名称获取地市列表
     */
    public List<CityEntity> getCityListByProvince(CityEntity cityEntity) {
        // Dereferences cityEntity, so the argument must not be null.
        if (CITYS.contains(cityEntity.getCity())) {
            return null;
        }
        if (mCityEntityDao != null) {
            // The province is bound to the "?" placeholder, not concatenated into the text. Only
            // rows with Exclude = 1 are kept, and GROUP BY City collapses each city's districts
            // into one row.
            List<CityEntity> list = mCityEntityDao.queryBuilder().where(
                    new WhereCondition.StringCondition(
                    CityEntityDao.Properties.Province.columnName + " = ? AND "
                    + CityEntityDao.Properties.Exclude.columnName + " = 1"
                    + " GROUP BY " + CityEntityDao.Properties.City.columnName, cityEntity.getProvince())
            ).orderAsc(CityEntityDao.Properties.AreaCode).list();
            // showType 2 makes toString return the city name.
            Stream.of(list).forEach(item -> {
                item.setShowType(2);
            });
            return list;
        }
        return null;
    }

    public CityEntity getCityByLocation(BDLocation location) {
        if (location == null) {
            return null;
        }
        // A fix with an empty city or adcode yields null before the database is touched.
        if (TextUtils.isEmpty(location.getCity()) || TextUtils.isEmpty(location.getAdCode())) {
            return null;
        }
        if (mCityEntityDao == null) {
            return null;
        }
        CityEntity cityEntity = null;
        if (!TextUtils.isEmpty(location.getAdCode())) {
            try {
                // A non-numeric adcode throws NumberFormatException here, and unique() throws if
                // more than one row matches. Both are caught and logged, which leaves cityEntity
                // null so the name fallback runs.
                int code = Integer.parseInt(location.getAdCode());
                cityEntity = mCityEntityDao.queryBuilder().where(
                        CityEntityDao.Properties.DistrictCode.eq(code)
                ).unique();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cityEntity == null && !TextUtils.isEmpty(location.getCity())) {
            // Removes every "市" character before matching the District column, e.g. "杭州市" becomes
            // "杭州". This unique() call is outside the try, so several matches would throw to the
            // caller.
            String city = location.getCity().replace("市", "");
            cityEntity = mCityEntityDao.queryBuilder().where(
                    CityEntityDao.Properties.District.eq(city)
            ).unique();
        }
        return cityEntity;
    }

    /**
     * Copies the asset only when the target file does not exist, so an existing database is never
     * overwritten. Streams are closed even if a read or write throws.
     */
    private void copyDataBase(Context context, String fileName) throws IOException {
        InputStream is = context.getAssets().open(fileName);
        try {
            File destFile = context.getDatabasePath(fileName);
            if (!destFile.exists()) {
                destFile.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(destFile);
                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of stream, which ends the loop. Each chunk writes
                    // only the bytes actually read.
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                    os.flush();
                } finally {
                    os.close();
                }
            }
        } finally {
            is.close();
        }
    }


}
