package com.melnetor.radioplayer.database.manager;

import android.content.Context;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.melnetor.radioplayer.database.dao.DaoMaster;
import com.melnetor.radioplayer.database.dao.NewDeviceBeanDao;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database and migrates on schema version change instead of the default
 * drop-and-recreate.
 */
public class GreenDaoOpenHelper extends DaoMaster.OpenHelper {
    public GreenDaoOpenHelper(Context ctx, String name) {
        super(ctx, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The helper keeps existing rows for the listed DAO tables while the tables are dropped
        // and recreated through the two callbacks.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, NewDeviceBeanDao.class /*待添加的Dao*/);
    }

}
