/*
 * Keeps a store of known devices in a greenDAO-backed table and offers queries and updates over it
 * by UID, MAC address, device type, group ID and online flag. Callers take the single instance
 * from getInstance and must call initDeviceDBManager with a Context before anything else. That
 * call fetches the DAO from the shared GreenDaoHelper session and hands the same helper to
 * WatchesDBManager. Until then deviceBeanDao is null, and most methods fall back to an empty list,
 * zero, false or null without touching storage, while a few read the DAO directly. The online
 * queries match a DeviceOnLine value of 1 and the offline updates write 0, and many filters test
 * numeric device types.
 */
package com.melnetor.radioplayer.database.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.database.dao.NewDeviceBeanDao;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DeviceDBManager {

    /**
     * DAO for the device table; it stays null until initDeviceDBManager runs, which is why nearly
     * every method checks it first.
     */
    private NewDeviceBeanDao deviceBeanDao;
    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static DeviceDBManager deviceDBManager;
    /**
     * Supplies the greenDAO session; created in the constructor and passed on to WatchesDBManager
     * during initialization.
     */
    private GreenDaoHelper greenDaoHelper;

    /**
     * Private, so instances come only from getInstance; a fresh instance always has a null helper
     * at this point, so the helper is always created.
     */
    private DeviceDBManager(){
        if (this.greenDaoHelper == null) {
            this.greenDaoHelper = new GreenDaoHelper();
        }
    }

    /**
     * The instance is created on the first call while the class lock is held, so concurrent first
     * calls still share one object.
     */
    public static DeviceDBManager getInstance(){
        synchronized (DeviceDBManager.class) {
            synchronized (DeviceDBManager.class) {
                if (deviceDBManager == null) {
                    deviceDBManager = new DeviceDBManager();
                }
            }
        }
        return deviceDBManager;
    }

    /**
     * Assigns the device DAO from the helper's session for this Context, then initializes
     * WatchesDBManager with the same helper.
     */
    public void initDeviceDBManager(Context context){
        this.deviceBeanDao = this.greenDaoHelper.getDaoSession(context).getNewDeviceBeanDao();
        WatchesDBManager.getInstance().initWatchesDBManager(this.greenDaoHelper, context);
    }

    /**
     * 添加历史中播设备
     */
    public void insertDevice(NewDeviceBean deviceBean){
        if (null != deviceBeanDao) {
            // insertOrReplace overwrites an existing row with the same key instead of failing, so
            // adding a known device again rewrites it.
            this.deviceBeanDao.insertOrReplace(deviceBean);
        }
    }

    /**
     * 添加历史中播设备
     */
    public void insertDevice(List<NewDeviceBean> deviceBeans){
        if (null != deviceBeanDao) {
            // Writes the whole list in one transaction; an empty list writes nothing.
            this.deviceBeanDao.insertOrReplaceInTx(deviceBeans);
        }
    }

    /**
     * 获取历史保存的所有设备
     */
    public List<NewDeviceBean> getALLDeviceList() {
        // Starts as an empty list, so callers get a non-null result before initialization.
        List<NewDeviceBean> deviceBeanList = new ArrayList<>();
        if (null != this.deviceBeanDao) {
            deviceBeanList = deviceBeanDao.queryBuilder().list();
        }
        return deviceBeanList;
    }

    /**
     * 获取除虚拟设备外的所有设备
     */
    public List<NewDeviceBean> getAllRealDeviceList() {
        List<NewDeviceBean> deviceBeanList = new ArrayList<>();
        if (null != this.deviceBeanDao) {
            // Type 4 is the type getVMDevice looks up, and those rows are excluded here; the rest
            // come largest DeviceKeyID first, e.g. keys 3, 7, 5 return as 7, 5, 3.
            deviceBeanList = deviceBeanDao.queryBuilder().where(NewDeviceBeanDao.Properties.DeviceType.notEq(4)).orderDesc(NewDeviceBeanDao.Properties.DeviceKeyID).build().list();
        }
        return deviceBeanList;
    }

    /**
     * 判断是否有设备
     */
    public boolean hasDevice(){
       boolean isDevice = false;
       if (null != this.deviceBeanDao){
           // Counts in SQL instead of loading rows; a table holding only type 4 rows gives false.
           long count = this.deviceBeanDao.queryBuilder().where(NewDeviceBeanDao.Properties.DeviceType.notEq(4)).count();
           if (count > 0){
               isDevice = true;
           }else {
               isDevice = false;
           }
       }
       return isDevice;
    }

    /**
     * 判断是否有设备是上线状态
     */
    public boolean hasOnlineDevice(){
        boolean isDevice = false;
        if (null != this.deviceBeanDao){
            // A row counts only if both hold: its type is not 4 and its DeviceOnLine is 1.
            long count = this.deviceBeanDao.queryBuilder().where(NewDeviceBeanDao.Properties.DeviceType.notEq(4), NewDeviceBeanDao.Properties.DeviceOnLine.eq(1)).count();
            if (count > 0){
                isDevice = true;
            }else {
                isDevice = false;
            }
        }
        return isDevice;
    }

    /**
     * 获取保存的UpNP设备
     */
    public List<NewDeviceBean> getOnlyUpNPDeviceList() {
        List<NewDeviceBean> deviceUidList = new ArrayList<>();
        if (null != this.deviceBeanDao) {
            // Type 2 rows; deleteWiFiDevice deletes exactly this set.
            deviceUidList = deviceBeanDao.queryBuilder().where(NewDeviceBeanDao.Properties.DeviceType.eq(2)).build().list();
        }
        return deviceUidList;
    }

    /**
     * 获取保存的在线设备编号
     */
    public List<NewDeviceBean> getOnLineDeviceList() {
        List<NewDeviceBean> onLineDeviceList = new ArrayList<>();
        if (null != this.deviceBeanDao) {
            // Matches every type, type 4 included, unlike getRealOnLineDevice.
            onLineDeviceList = deviceBeanDao.queryBuilder().where(NewDeviceBeanDao.Properties.DeviceOnLine.eq(1)).build().list();
        }
        return onLineDeviceList;
    }

    /**
     * 获取保存的真实设备设备编号
     */
    public List<NewDeviceBean> getRealOnLineDevice() {
        List<NewDeviceBean> onLineDeviceList = new ArrayList<>();
        if (null != this.deviceBeanDao) {
            onLineDeviceList = deviceBeanDao.queryBuilder().where(NewDeviceBeanDao.Properties.DeviceOnLine.eq(1), NewDeviceBeanDao.Properties.DeviceType.notEq(4)).build().list();
        }
        return onLineDeviceList;
    }

    /**
     * 获取保存的在线蓝牙设备
     */
    public List<NewDeviceBean> getBlueToothOnLineDevice() {
        List<NewDeviceBean> onLineDeviceList = new ArrayList<>();
        if (null != this.deviceBeanDao) {
            // Same filter as getAllBTDeviceOnLine and hasOnLineBTDevice, but this one returns an
            // empty list when the DAO is missing.
            onLineDeviceList = deviceBeanDao.queryBuilder().where(NewDeviceBeanDao.Properties.DeviceOnLine.eq(1), NewDeviceBeanDao.Properties.DeviceType.eq(1)).build().list();
        }
        return onLineDeviceList;
    }

    /**
     * 设备下线
     */
    public void updateDeviceOffLine(String uuid) {
        // Looked up by exact UID over all rows; before initialization this returns a new empty
        // bean, so the DAO check below is what stops the update.
        NewDeviceBean newDeviceBean = this.getDeviceBeanByUID(uuid);
        if (null != newDeviceBean && null != this.deviceBeanDao) {
            newDeviceBean.setDeviceOnLine(0);
            this.deviceBeanDao.update(newDeviceBean);
        }
    }

    /**
     * 蓝牙设备下线
     * disableFallback 为 false 且未找到对应设备时，将第一个在线蓝牙设备置为下线
     */
    public NewDeviceBean updateBTDeviceOffLine(String mac,boolean disableFallback) {
        // Matches on MAC only, whatever the type, and takes the first row if several share it.
        NewDeviceBean newDeviceBean = this.getDeviceBeanByMac(mac);
        // Any exception, including one from a DAO that was never initialized, is logged and turns
        // the result into null.
        try {
            if (null != newDeviceBean) {
                newDeviceBean.setDeviceOnLine(0);
                newDeviceBean.setHeadsetCtrlOnline(0);
                newDeviceBean.setHeadsetOnline(0);
                this.deviceBeanDao.update(newDeviceBean);
            }else {

                // With no MAC match and disableFallback false, the first online type 1 row from
                // getAllBTDeviceOnLine is switched offline and returned instead, in whatever order
                // the query yields.
                if (!disableFallback){
                    List<NewDeviceBean> newDeviceBeanList = this.getAllBTDeviceOnLine();
                    if (newDeviceBeanList.size() > 0){
                        newDeviceBean = newDeviceBeanList.get(0);
                        newDeviceBean.setDeviceOnLine(0);
                        newDeviceBean.setHeadsetCtrlOnline(0);
                        newDeviceBean.setHeadsetOnline(0);
                        this.deviceBeanDao.update(newDeviceBean);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e("DeviceDBManager", "updateBTDeviceOffLine error = " + Log.getStackTraceString(e));
            newDeviceBean = null;
        }

        // The row that was switched offline, or null when nothing matched or an error occurred.
        return newDeviceBean;
    }

    /**
     * 更新设备信息
     */
    public void updateDeviceBean(NewDeviceBean newDeviceBean){
        if (null != this.deviceBeanDao) {
            // update rewrites the stored row with the bean's key and does not insert; new devices
            // go through insertDevice.
            this.deviceBeanDao.update(newDeviceBean);
        }
    }

    /**
     * 更新在线设备名称
     */
    public void updateDeviceName(String deviceUID, String deviceName) {
        if (null != this.deviceBeanDao) {
            // Only an online row is renamed; an offline row with this UID is left as it is.
            NewDeviceBean newDeviceBean = this.getOnLineDeviceBeanByUID(deviceUID);
            if (null != newDeviceBean) {
                newDeviceBean.setDeviceName(deviceName);
                this.deviceBeanDao.update(newDeviceBean);
            }
        }
    }

    /**
     * 更新在线设备的卡序号
     */
    public void updateDeviceSimModel(String deviceUID, int cardIndex) {
        if (null != this.deviceBeanDao) {
            // As in updateDeviceName, offline rows are skipped.
            NewDeviceBean newDeviceBean = this.getOnLineDeviceBeanByUID(deviceUID);
            if (null != newDeviceBean) {
                newDeviceBean.setCardIndex(cardIndex);
                this.deviceBeanDao.update(newDeviceBean);
            }
        }
    }

    /**
     * 获取在线设备By UID
     */
    public NewDeviceBean getOnLineDeviceBeanByUID(String deviceUID) {
        NewDeviceBean newDeviceBean = new NewDeviceBean();
        if (null != this.deviceBeanDao) {
            // unique() gives null when no row matches and throws if more than one online row has
            // this UID; before initialization the method returns a new empty bean instead, not
            // null.
            newDeviceBean = this.deviceBeanDao.queryBuilder().where(NewDeviceBeanDao.Properties.DeviceUID.eq(deviceUID), NewDeviceBeanDao.Properties.DeviceOnLine.eq(1)).build().unique();
        }
        return newDeviceBean;
    }

    /**
     * 获取设备By UID
     */
    public NewDeviceBean getDeviceBeanByUID(String deviceUID) {
        NewDeviceBean newDeviceBean = new NewDeviceBean();
        if (null != this.deviceBeanDao) {
            // Same pattern without the online filter: null for no match, an exception for
            // duplicates, and a new empty bean when the DAO is missing.
            newDeviceBean = this.deviceBeanDao.queryBuilder().where(NewDeviceBeanDao.Properties.DeviceUID.eq(deviceUID)).build().unique();
        }
        return newDeviceBean;
    }

    /**
     * Finds the type 6 row with this MAC; a null or empty MAC returns null at once, so the query
     * never runs with it.
     */
    public NewDeviceBean getBleDeviceByMac(String deviceMac) {
        if (TextUtils.isEmpty(deviceMac)) {
            return null;
        }
        NewDeviceBean bean = null;
        if (null != this.deviceBeanDao) {
            bean = this.deviceBeanDao.queryBuilder()
                    .where(NewDeviceBeanDao.Properties.DeviceMac.eq(deviceMac), NewDeviceBeanDao.Properties.DeviceType.eq(6))
                    .build()
                    .unique();
        }
        return bean;
    }

    /**
     * 获取设备By UID
     */
    public NewDeviceBean getDeviceBeanByUid(String uid) {
        // Unlike getDeviceBeanByUID, an empty UID or a missing DAO yields null rather than an
        // empty bean.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        NewDeviceBean newDeviceBean = null;
        if (null != this.deviceBeanDao) {
            newDeviceBean = this.deviceBeanDao.queryBuilder().where(NewDeviceBeanDao.Properties.DeviceUID.eq(uid)).build().unique();
        }
        return newDeviceBean;
    }

    /**
     * Returns one row whose UID is any of three fixed values, or null; there is no ordering, so
     * which row wins when several match is left to the database.
     */
    public NewDeviceBean getWatchesDeviceBean() {
        NewDeviceBean newDeviceBean = null;
        if (null != this.deviceBeanDao) {
            //获取一个手表设备
            QueryBuilder<NewDeviceBean> queryBuilder = this.deviceBeanDao.queryBuilder();
            queryBuilder.whereOr(
                    NewDeviceBeanDao.Properties.DeviceUID.eq("MW-W1"),
                    NewDeviceBeanDao.Properties.DeviceUID.eq("MW-W3+"),
                    NewDeviceBeanDao.Properties.DeviceUID.eq("MW-W3"));
            List<NewDeviceBean> newDeviceBeanList = queryBuilder
                    .limit(1)
                    .build()
                    .list();
            if (newDeviceBeanList.size() > 0){
                newDeviceBean = newDeviceBeanList.get(0);
            }
        }
        return newDeviceBean;
    }

    /**
     * Uses list instead of unique, so several rows sharing a MAC do not throw; the first one is
     * taken.
     */
    private NewDeviceBean getDeviceBeanByMac(String deviceMac) {
        NewDeviceBean newDeviceBean = null;
        if (null != this.deviceBeanDao) {
            QueryBuilder<NewDeviceBean> queryBuilder = this.deviceBeanDao.queryBuilder();
            queryBuilder.where(NewDeviceBeanDao.Properties.DeviceMac.eq(deviceMac));
            List<NewDeviceBean> newDeviceBeanList = queryBuilder.build().list();
            if (newDeviceBeanList.size() > 0){
                newDeviceBean = newDeviceBeanList.get(0);
            }
        }
        return newDeviceBean;
    }

    /**
     * 获取虚拟设备
     */
    public NewDeviceBean getVMDevice(String userId){
        // unique() throws if one user has more than one type 4 row.
        if (null != this.deviceBeanDao) {
            return this.deviceBeanDao.queryBuilder()
                    .where(NewDeviceBeanDao.Properties.DeviceUserID.eq(userId), NewDeviceBeanDao.Properties.DeviceType.eq(4))
                    .build()
                    .unique();
        }
        return null;
    }

    /**
     * Online rows in the given group; deviceBeanDao is used without a null check, so
     * initDeviceDBManager must have run.
     */
    public List<NewDeviceBean> getAllDeviceByGID(String gcGID) {
        List<NewDeviceBean> deviceBeanList = this.deviceBeanDao.queryBuilder()
                .where(NewDeviceBeanDao.Properties.DeviceOnLine.eq(1),NewDeviceBeanDao.Properties.DeviceGID.eq(gcGID))
                .build()
                .list();
        return deviceBeanList;
    }

    /**
     * 获取所有蓝牙上线设备
     */
    public List<NewDeviceBean> getAllBTDeviceOnLine(){
        // Also reads deviceBeanDao directly; updateBTDeviceOffLine calls it inside its try block,
        // where a missing DAO is caught.
        List<NewDeviceBean> deviceBeans = this.deviceBeanDao.queryBuilder()
                .where(NewDeviceBeanDao.Properties.DeviceOnLine.eq(1), NewDeviceBeanDao.Properties.DeviceType.eq(1))
                .build()
                .list();
        return deviceBeans;
    }

    /**
     * 获取手表之外的设备的在线数量
     */
    public long getOnLineDeviceCountWithoutWatch() {
        long count = 0;
        if (null != this.deviceBeanDao) {
            // Type 6 is the type hasWatchDevice and getBleDeviceByMac use; it is excluded here,
            // while type 4 rows still count.
            count = this.deviceBeanDao.queryBuilder()
                    .where(NewDeviceBeanDao.Properties.DeviceOnLine.eq(1), NewDeviceBeanDao.Properties.DeviceType.notEq(6))
                    .count();
        }
        return count;
    }

    /**
     * 是否有在线的蓝牙设备
     */
    public boolean hasOnLineBTDevice() {
        boolean hasDevice = false;
        if (null != this.deviceBeanDao) {
            long count = this.deviceBeanDao
                    .queryBuilder()
                    .where(NewDeviceBeanDao.Properties.DeviceOnLine.eq(1), NewDeviceBeanDao.Properties.DeviceType.eq(1))
                    .count();
            if (count > 0){
                hasDevice = true;
            }
        }
        return hasDevice;
    }

    /**
     * 是否有该UID的设备，onlyOnline 为 true 时只查在线设备
     */
    public boolean hasDeviceByUid(String uid, boolean onlyOnline) {
        long count = 0;
        if (null != this.deviceBeanDao) {
            // With onlyOnline true, a UID whose row is offline gives false.
            if (onlyOnline) {
                count = this.deviceBeanDao.queryBuilder()
                        .where(NewDeviceBeanDao.Properties.DeviceUID.eq(uid), NewDeviceBeanDao.Properties.DeviceOnLine.eq(1))
                        .count();
            } else {
                count = this.deviceBeanDao.queryBuilder()
                        .where(NewDeviceBeanDao.Properties.DeviceUID.eq(uid))
                        .count();
            }
        }
        // Before initialization count stays 0, so the answer is false.
        return count > 0;
    }

    /**
     * 是否有手表设备
     */
    public boolean hasWatchDevice() {
        long count = 0;
        if (null != this.deviceBeanDao) {
            count = this.deviceBeanDao.queryBuilder()
                    .where(NewDeviceBeanDao.Properties.DeviceType.eq(6))
                    .count();
        }
        return count > 0;
    }

    public void updateDeviceOffLine() {
        // Runs on the shared thread pool and returns at once, so a query made right after this
        // call can still see online rows.
        ThreadPoolManager.executeThread(new Runnable() {
            @Override
            public void run() {
                List<NewDeviceBean> deviceBeans = new ArrayList<>();
                List<NewDeviceBean> allDeviceBeans = getALLDeviceList() ;
                for (int i = 0; i < allDeviceBeans.size(); i++) {
                    NewDeviceBean bean = allDeviceBeans.get(i);
                    // Type 4 rows keep their online flag; every other row is set offline in memory
                    // and collected.
                    if(bean.getDeviceType() != 4){
                        bean.setDeviceOnLine(0);
                        deviceBeans.add(bean);
                    }
                }
                // If deviceBeanDao is still null, getALLDeviceList yields an empty list and
                // nothing is updated.
                if (null != deviceBeanDao) {
                    // All collected rows are written in one transaction.
                    deviceBeanDao.updateInTx(deviceBeans);
                }
            }
        });
    }

    /**
     * 删除设备
     */
    public void deleteDeviceByMac(String deviceMac){
        // A null or empty MAC returns early and deletes nothing.
        if (TextUtils.isEmpty(deviceMac)){
            return;
        }
        if (null != this.deviceBeanDao) {
            // Deletes in SQL without loading rows; entity objects already in the session's cache
            // are not detached and may still be handed out from it.
            this.deviceBeanDao.queryBuilder().where(NewDeviceBeanDao.Properties.DeviceMac.eq(deviceMac)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * 删除设备
     */
    public void deleteDeviceByUUID(String deviceUUID){
        if (null != this.deviceBeanDao) {
            // No empty check here, unlike deleteDeviceByMac; the UID is matched exactly.
            this.deviceBeanDao.queryBuilder().where(NewDeviceBeanDao.Properties.DeviceUID.eq(deviceUUID)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * 删除4G设备
     */
    public void delete4GDevice(){
        if (null != this.deviceBeanDao) {
            // Removes every type 3 row, online or not.
            this.deviceBeanDao.queryBuilder().where(NewDeviceBeanDao.Properties.DeviceType.eq(3)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteAllDevice(){
        if (null != this.deviceBeanDao) {
           // Clears the whole table, type 4 rows included.
           this.deviceBeanDao.deleteAll();
        }
    }

    public void deleteWiFiDevice(){
        if (null != this.deviceBeanDao) {
            // Loads the type 2 rows first, then deletes those entities in one transaction.
            this.deviceBeanDao.deleteInTx(this.getOnlyUpNPDeviceList());
        }
    }

    /**
     * 更新设备报警信息
     */
    public void updateDeviceAlarmInfo(String deviceUUID, String alarmFindInfo) {
        // getDeviceBeanByUid returns null when the DAO is missing, so the update below only runs
        // after initialization.
        NewDeviceBean newDeviceBean = this.getDeviceBeanByUid(deviceUUID);
        if (null != newDeviceBean) {
            newDeviceBean.setDeviceAlarmInfo(alarmFindInfo);
            this.deviceBeanDao.update(newDeviceBean);
        }
    }

    /**
     * Exposes the shared DAO, which is null until initDeviceDBManager runs.
     */
    public NewDeviceBeanDao getDeviceBeanDao() {
        return deviceBeanDao;
    }
}
