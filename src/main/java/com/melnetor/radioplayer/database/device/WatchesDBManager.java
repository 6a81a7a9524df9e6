/*
 * Keeps one shared access point to the stored daily step records, each carrying a time in seconds
 * and a date string. initWatchesDBManager must run first to take the step DAO from the greenDAO
 * session; until then every write is skipped and every read returns null. Reads filter either on
 * the time column or on the date string. getStepByTimes1 expands a seconds range into one record
 * per day and pads days with no stored row with blank records.
 */
package com.melnetor.radioplayer.database.device;

import android.content.Context;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.database.dao.StepEntityDao;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;

import java.util.ArrayList;
import java.util.List;

public class WatchesDBManager {
    public static final String TAG = "WatchesDBManager";

    private WatchesDBManager() {
    }

    /**
     * The JVM initializes this holder only when getInstance first touches it, so the single
     * instance is built lazily and once.
     */
    private static class SingieInner {
        private static WatchesDBManager singie = new WatchesDBManager();
    }

    public static WatchesDBManager getInstance() {
        return WatchesDBManager.SingieInner.singie;
    }

    /**
     * Stays null until initWatchesDBManager runs; each method checks it before touching the
     * database.
     */
    StepEntityDao stepEntityDao;

    public void initWatchesDBManager(GreenDaoHelper greenDaoHelper, Context context) {
        stepEntityDao = greenDaoHelper.getDaoSession(context).getStepEntityDao();
    }


    /**
     * 向数据库中添加全部数据
     */
    public void insertEntityList(List<StepEntity> entityList) {
        if (null != stepEntityDao) {
            // Writes the whole list in one transaction; a row whose key already exists is
            // overwritten instead of failing.
            stepEntityDao.insertOrReplaceInTx(entityList);
        }
    }

    /**
     * 向数据库中添加单条数据
     */
    public void insertEntity(StepEntity entity) {
        if (null != stepEntityDao) {
            try {
                // A plain insert fails on a key already present; the exception is only printed, so
                // callers get no signal that the row was not stored.
                stepEntityDao.insert(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 数据库中最早的一天
     */
    public StepEntity getFirstEntity() {
        if (null != stepEntityDao) {
            // Sorting ascending on the time column and taking one row gives the earliest record,
            // or null when the table is empty.
            return stepEntityDao.queryBuilder().orderAsc(StepEntityDao.Properties.TimeInSecond).limit(1).unique();
        }
        return null;
    }

    public List<StepEntity> getStepByTimes(long startTime, long endTime) {
        if (null != stepEntityDao) {
            // Both bounds are inclusive and in seconds; no sort order is set.
            List<StepEntity> entityList = stepEntityDao.queryBuilder().where(
                    StepEntityDao.Properties.TimeInSecond.ge(startTime),
                    StepEntityDao.Properties.TimeInSecond.le(endTime)).build().list();
            LogUtil.i(TAG, "getStepByTimes startTime = " + startTime + "  , endTime = " + endTime + "  ,entityList=" + entityList);
            return entityList;
        }
        return null;
    }

    public StepEntity getStepByTime(long timeInMillis) {
        // The lookup matches the day's date string rather than a time range, so any row stored on
        // that day qualifies; with several, the earliest by time wins.
        String date = TimeUtil.getDate(timeInMillis);
        if (null != stepEntityDao) {
            StepEntity entity = stepEntityDao.queryBuilder().where(
                            StepEntityDao.Properties.TimeStr.eq(date))
                    .orderAsc(StepEntityDao.Properties.TimeInSecond).limit(1).unique();
            LogUtil.i(TAG, "getStepByTime timeInMillis = " + timeInMillis + ",entity=" + entity);
            return entity;
        }
        return null;
    }

    public void deleteAllStepData() {
        if (null != stepEntityDao) {
            stepEntityDao.deleteAll();
        }
    }

    /**
     * 按天返回时间段内的数据，缺少的天补空数据
     *
     * @param startTime 开始，单位：秒
     * @param endTime   结束，单位：秒
     */
    public List<StepEntity> getStepByTimes1(long startTime, long endTime) {
        // The cast binds before the division, so the seconds difference becomes an int first;
        // whole days are counted and one is added so both ends count, e.g. 518400 seconds apart
        // gives 6 + 1 = 7 days and 90000 seconds gives 1 + 1 = 2.
        int betweenDays = (int) (endTime - startTime) / 86400 +1;
        LogUtil.i(TAG, "getStepByTimes startTime = " + startTime + "  , endTime = " + endTime + "  ,betweenDays=" + betweenDays);
        if (null != stepEntityDao) {
            List<StepEntity> entityList = stepEntityDao.queryBuilder().where(
                    StepEntityDao.Properties.TimeInSecond.ge(startTime),
                    StepEntityDao.Properties.TimeInSecond.le(endTime)).build().list();
            LogUtil.i(TAG, "getStepByTimes1 entityList =" + entityList);
            // With no stored rows, every day in the range gets a blank record holding only its
            // time and date.
            if (entityList == null || entityList.isEmpty()) {
                List<StepEntity> emptyEntityList = new ArrayList<>();
                for (int i = 0; i < betweenDays; i++) {
                    // Each day steps 86400 seconds from startTime, e.g. i = 2 gives startTime +
                    // 172800; getDate below takes milliseconds, hence the factor of 1000.
                    long timeInSecond = startTime + (60 * 60 * 24) * i;
                    String date = TimeUtil.getDate(timeInSecond * 1000);
                    StepEntity entity = new StepEntity();
                    entity.setTimeInSecond(timeInSecond);
                    entity.setTimeStr(date);
                    emptyEntityList.add(entity);
                }
                LogUtil.i(TAG, "getStepByTimes2 entityList =" + emptyEntityList);
                return emptyEntityList;
            } else if (entityList != null && entityList.size() == betweenDays) {
                return entityList;
            } else {
                // Some days are missing; if the range starts before the earliest record in the
                // whole table, null is returned instead of a padded list.
                StepEntity firstEntity = stepEntityDao.queryBuilder().orderAsc(StepEntityDao.Properties.TimeInSecond).limit(1).unique();
                LogUtil.i(TAG, "getStepByTimes firstEntity =" + firstEntity);
                if (firstEntity != null) {
                    long firstTimeInSecond = firstEntity.getTimeInSecond();
                    if (startTime < firstTimeInSecond) {
                        LogUtil.i(TAG, "getStepByTimes3 return null");
                        return null;
                    }
                }
                List<StepEntity> emptyEntityList = new ArrayList<>();
                for (int i = 0; i < betweenDays; i++) {
                    long timeInSecond = startTime + (60 * 60 * 24) * i;
                    String date = TimeUtil.getDate(timeInSecond * 1000);
                    // Stored rows are matched to a day by date string, not by time, and the first
                    // match is used when a day has several.
                    Optional<StepEntity> entityOptional = Stream.of(entityList)
                            .filter(item -> date.equals(item.getTimeStr()))
                            .findFirst();
                    StepEntity entity;
                    if (entityOptional.isPresent()) {
                        entity = entityOptional.get();
                    } else {
                        entity = new StepEntity();
                        entity.setTimeInSecond(timeInSecond);
                        entity.setTimeStr(date);
                    }
                    emptyEntityList.add(entity);
                }
                LogUtil.i(TAG, "getStepByTimes4 entityList =" + emptyEntityList);
                return emptyEntityList;
            }
        }
        // Reached only when the DAO was never set.
        LogUtil.i(TAG, "getStepByTimes5 return null stepEntityDao = " + stepEntityDao);
        return null;
    }

}
