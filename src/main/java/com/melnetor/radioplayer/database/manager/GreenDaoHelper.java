/*
 * Holds one process-wide DaoMaster and DaoSession for the database radio_player.db, opened through
 * GreenDaoOpenHelper so schema upgrades run its migration. init must come before the static
 * getters, since they open the database with the stored context. The instance
 * getDaoSession(Context) opens it with the context it is given instead, and both paths fill the
 * same static fields under the same class lock.
 */
package com.melnetor.radioplayer.database.manager;

import android.content.Context;

import com.melnetor.radioplayer.database.dao.DaoMaster;
import com.melnetor.radioplayer.database.dao.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

public class GreenDaoHelper {
    private static DaoMaster daoMaster;
    private static volatile DaoSession daoSession;
    private static Context mContext;

    public static void init(Context context) {
        // The application context is kept, so a short-lived context passed in is not held by the
        // static field.
        mContext = context.getApplicationContext();
    }

    /**
     * 获得 DaoMaster
     */
    public static DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            synchronized (GreenDaoHelper.class) {
                if (daoMaster == null) {
                    DaoMaster.OpenHelper helper = new GreenDaoOpenHelper(mContext, "radio_player.db");
                    // Opening the writable database is what triggers table creation or the upgrade
                    // migration.
                    daoMaster = new DaoMaster(helper.getWritableDatabase());
                }
            }
        }
        return daoMaster;
    }

    /**
     * 获取DaoSession
     */
    public static DaoSession getDaoSession() {
        // Like getDaoMaster, creation is double-checked so concurrent first callers share one
        // session.
        if (daoSession == null) {
            synchronized (GreenDaoHelper.class) {
                if (daoSession == null) {
                    if (daoMaster == null) {
                        daoMaster = getDaoMaster();
                    }
                    // Every later call returns this same session.
                    daoSession = daoMaster.newSession();
                }
            }
        }

        return daoSession;
    }

    /**
     * Builds a master from the given context if no master exists yet, and it shares the
     * static session with the static getter.
     */
    public DaoSession getDaoSession(Context context) {
        // Locks on every call, using the same monitor as the static getters, so the two paths
        // cannot each build a session.
        synchronized (GreenDaoHelper.class) {
            if (daoSession == null) {
                if (daoMaster == null) {
                    DaoMaster.OpenHelper helper =   new GreenDaoOpenHelper(context, "radio_player.db");
                    daoMaster = new DaoMaster(helper.getWritableDatabase());
                }
                daoSession = daoMaster.newSession();
            }
        }

        return daoSession;
    }

    /**
     * 开启SQL调试日志
     */
    public void setDBDebugLog(boolean showDebugLog) {
        // Only switches logging on; passing false leaves the static QueryBuilder flags as they
        // were, and they apply to every query in the process.
        if (showDebugLog) {
            QueryBuilder.LOG_SQL = true;
            QueryBuilder.LOG_VALUES = true;
        }
    }
}
