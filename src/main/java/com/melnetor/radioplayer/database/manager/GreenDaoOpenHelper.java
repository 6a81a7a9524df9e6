/*
 * Opens the greenDAO database and, when the stored schema version is older, migrates it with
 * MigrationHelper. The helper drops and recreates every table through the listener below, which
 * delegates to DaoMaster, and carries over the data of the DAO tables passed to it.
 */
package com.melnetor.radioplayer.database.manager;

import android.content.Context;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.melnetor.radioplayer.database.dao.AlbumBeanDao;
import com.melnetor.radioplayer.database.dao.BabyOftenBeanDao;
import com.melnetor.radioplayer.database.dao.BabyRecordInfoDao;
import com.melnetor.radioplayer.database.dao.BabySearchInfoDao;
import com.melnetor.radioplayer.database.dao.BlueToothModelBeanDao;
import com.melnetor.radioplayer.database.dao.ChannelBeanDao;
import com.melnetor.radioplayer.database.dao.CityEntityDao;
import com.melnetor.radioplayer.database.dao.DaoMaster;
import com.melnetor.radioplayer.database.dao.LrcBeanDao;
import com.melnetor.radioplayer.database.dao.MusicBeanDao;
import com.melnetor.radioplayer.database.dao.MusicDataDao;
import com.melnetor.radioplayer.database.dao.MusicPercentDao;
import com.melnetor.radioplayer.database.dao.NewDeviceBeanDao;
import com.melnetor.radioplayer.database.dao.SearchHistoryBeanDao;
import com.melnetor.radioplayer.database.dao.StepEntityDao;

import org.greenrobot.greendao.database.Database;

public class GreenDaoOpenHelper extends DaoMaster.OpenHelper {
    public GreenDaoOpenHelper(Context ctx, String name) {
        super(ctx, name);
    }

    /**
     * Only the DAO classes listed here keep their rows across the upgrade; a table whose DAO is
     * left out is dropped and recreated empty, so any new entity must be added to this list.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                // The flag from the helper is passed through, so createAllTables decides whether
                // to guard each table creation with IF NOT EXISTS.
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, AlbumBeanDao.class, BabyOftenBeanDao.class, BabyRecordInfoDao.class, BabySearchInfoDao.class,
                BlueToothModelBeanDao.class, ChannelBeanDao.class, NewDeviceBeanDao.class, StepEntityDao.class,
                LrcBeanDao.class, MusicBeanDao.class, MusicDataDao.class, MusicPercentDao.class, CityEntityDao.class,
                SearchHistoryBeanDao.class);
    }

}
