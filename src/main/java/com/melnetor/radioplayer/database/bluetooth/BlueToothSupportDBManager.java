/*
 * Keeps the table of supported Bluetooth device models behind one shared instance. Callers get the
 * instance from getInstance, then call initSupportDBManager with a context to open the DAO before
 * anything else. insertSupportDeviceList replaces the whole table with a new list.
 * getSupportModelBean picks one device by Bluetooth name, with an alias to break ties. Until the
 * DAO is opened, the insert and lookup do nothing or return null.
 */
package com.melnetor.radioplayer.database.bluetooth;

import android.content.Context;
import android.text.TextUtils;

import com.melnetor.radioplayer.database.dao.BlueToothModelBeanDao;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;

import java.util.List;

/**
 * *************************************************************************
 * 蓝牙支持设备列表
 * *************************************************************************
 */
public class BlueToothSupportDBManager {

    private static BlueToothSupportDBManager blueToothSupportDBManager;
    private GreenDaoHelper greenDaoHelper;
    private BlueToothModelBeanDao blueToothModelBeanDao;

    private BlueToothSupportDBManager() {
        if (greenDaoHelper == null) {
            greenDaoHelper = new GreenDaoHelper();
        }
    }

    public void initSupportDBManager(Context context) {
        // Each call swaps in a DAO from the given context, so the last caller's context wins.
        blueToothModelBeanDao = greenDaoHelper.getDaoSession(context).getBlueToothModelBeanDao();

    }


    public void insertSupportDeviceList(List<BlueToothModelBean> blueToothModelBeanList) {
        // The table is emptied first, so devices missing from the new list do not survive. A
        // replace-only write would keep them.
        deleteAllSupportDevice();
        if (blueToothModelBeanDao != null) {
            blueToothModelBeanDao.deleteAll();
            // All rows are written in one transaction.
            blueToothModelBeanDao.insertOrReplaceInTx(blueToothModelBeanList);
        }
    }

    public List<BlueToothModelBean> getSupportDeviceList() {
        // This method has no null check, so initSupportDBManager must already have run.
        return blueToothModelBeanDao.queryBuilder().list();
    }

    private void deleteAllSupportDevice() {
        if (blueToothModelBeanDao != null) {
            blueToothModelBeanDao.deleteAll();
        }
    }


    /**
     * 获取单独的设备
     */
    public BlueToothModelBean getSupportModelBean(String bleName, String alias) {
        // A null or empty name returns null without querying.
        if (TextUtils.isEmpty(bleName)) {
            return null;
        }
        if (blueToothModelBeanDao != null) {
            // The Bluetooth name is matched against the deviceModel column, not deviceName.
            List<BlueToothModelBean> blueToothModelBeans = blueToothModelBeanDao.queryBuilder().where(BlueToothModelBeanDao.Properties.DeviceModel.eq(bleName)).build().list();
            if (blueToothModelBeans != null && !blueToothModelBeans.isEmpty()) {
                if (blueToothModelBeans.size() == 1) {
                    return blueToothModelBeans.get(0);
                } else {
                    // With several matches, the first row whose deviceName equals the alias wins,
                    // otherwise the first row. For example, rows A (name "X") and B (name "Y")
                    // with alias "Y" give B, and with alias "Z" give A. TextUtils.equals treats
                    // two nulls as equal.
                    BlueToothModelBean blueToothModelBean = null;
                    for (int i = 0; i < blueToothModelBeans.size(); i++) {
                        if (TextUtils.equals(blueToothModelBeans.get(i).getDeviceName(), alias)) {
                            blueToothModelBean = blueToothModelBeans.get(i);
                            break;
                        }
                    }
                    if (blueToothModelBean != null) {
                        return blueToothModelBean;
                    } else {
                        return blueToothModelBeans.get(0);
                    }
                }
            } else {
                return null;
            }

        }
        return null;
    }

    public static BlueToothSupportDBManager getInstance() {
        synchronized (BlueToothSupportDBManager.class) {
            if (blueToothSupportDBManager == null) {
                blueToothSupportDBManager = new BlueToothSupportDBManager();
            }
            return blueToothSupportDBManager;
        }
    }

}
