/*
 * Gives the baby channel one shared store of often-listened entries: getInstance builds a single
 * instance, and its constructor opens the BabyOftenBeanDao through GreenDaoHelper. The other
 * methods add, query or wipe rows through that DAO. Each data method checks the DAO for null first
 * and, if it is absent, does nothing or returns null.
 */
package com.melnetor.radioplayer.database.baby;

import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.dao.BabyOftenBeanDao;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;

import java.util.List;

/**
 * *************************************************************************
 * Function:专为宝宝频道做的数据库管理类
 * *************************************************************************
 */
public class BabyDBManager {


    private static BabyDBManager babyDBManager;
    private GreenDaoHelper greenDaoHelper;
    private BabyOftenBeanDao babyOftenBeanDao;

    public static BabyDBManager getInstance() {
        synchronized (BabyDBManager.class) {
            if (babyDBManager == null) {
                babyDBManager = new BabyDBManager();
            }
            return babyDBManager;
        }
    }


    private BabyDBManager() {
        if (greenDaoHelper == null) {
            greenDaoHelper = new GreenDaoHelper();
            // The context is the foreground activity when there is one, otherwise the application.
            // The constructor runs once per process, so the DAO keeps whichever context was chosen
            // first.
            babyOftenBeanDao = greenDaoHelper.getDaoSession(AppManager.getAppManager().currentActivity() != null ?
                    AppManager.getAppManager().currentActivity() : ApplicationUtils.getApplication()).getBabyOftenBeanDao();
        }
    }


    public void addBabyOftenListen(BabyOftenBean babyOftenBean) {
        if (babyOftenBeanDao != null) {
            // A row with the same primary key is overwritten rather than duplicated.
            babyOftenBeanDao.insertOrReplace(babyOftenBean);
        }
    }

    public List<BabyOftenBean> getBabyOftenListenList(int currentUserId) {
        if (babyOftenBeanDao != null) {
            // Returns at most six of the user's entries, highest Id first. For example, stored ids
            // 1 to 9 give 9, 8, 7, 6, 5, 4.
            return babyOftenBeanDao.queryBuilder()
                    .where(BabyOftenBeanDao.Properties.UserId.eq(currentUserId))
                    .orderDesc(BabyOftenBeanDao.Properties.Id).limit(6).list();
        }
        return null;
    }

    public BabyOftenBean getBabyOften(int currentUserId, long albumId) {
        if (babyOftenBeanDao != null) {
            // unique() returns null when no row matches the user and album pair, and throws if
            // more than one does.
            return babyOftenBeanDao.queryBuilder()
                    .where(BabyOftenBeanDao.Properties.UserId.eq(currentUserId), BabyOftenBeanDao.Properties.AlbumId.eq(albumId))
                    .unique();
        }
        return null;
    }

    public void clearBabyOften() {
        if (babyOftenBeanDao != null) {
            // Removes rows for every user, not only the current one.
            babyOftenBeanDao.deleteAll();
        }
    }

}
