/*
 * Wraps one DeviceCtrlManager in a lazily created shared instance that finds UPnP devices, records
 * them in the device database and passes playback, zone, alarm and setting commands straight
 * through. The constructor registers three callbacks on the controller. Online reports are turned
 * into a NewDeviceBean on a pool thread and inserted. Offline reports are queued and announced in
 * batches by a once-per-second worker. Play-status and control results go to UpNpPlayInfoManager
 * or to the registered listeners, and control result 8 opens a five-second window in which volume
 * changes are cached but not announced.
 */
package com.eldavan.melnetor.upnp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.eldavan.melnetor.listeners.onCallBackChannelNumberListener;
import com.eldavan.melnetor.listeners.onCallBackListener;
import com.eldavan.melnetor.listeners.onCallBackPlayInfoListener;
import com.eldavan.melnetor.listeners.onCallBackVolumeListener;
import com.eldavan.melnetor.util.DeviceUtils;
import com.evdelix.listeners.OnDeviceCallBackListener;
import com.evdelix.listeners.OnPlayStatusCallBackListener;
import com.evdelix.manager.DeviceCtrlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpNpManager {
    private DeviceCtrlManager deviceCtrlManager;

    /**
     * True while an offline-batching worker thread is running, so deviceOffLineFilter starts no
     * second one; the worker sets it back to false when the queue empties.
     */
    private boolean isStopReceive = false;
    /**
     * Loop condition of the offline-batching worker; cleared together with isStopReceive under the
     * instance lock.
     */
    private boolean isListening = true;
    /**
     * UIDs reported offline and not yet announced, with no duplicates added; read and changed only
     * while holding the instance monitor.
     */
    private List<String> offLineDeviceUID = new ArrayList<>();
    private onCallBackListener onCallBackListener;
    private onCallBackChannelNumberListener onChannelNumberListener;
    private onCallBackVolumeListener onVolumeListener;
    /**
     * Last known volume per device UID, written by discovery, by the volume callback and by
     * callers; every access locks on the map itself.
     */
    private HashMap<String, Integer> deviceVolumeHash = new HashMap<>();

    /**
     * True while the quiet-period counter thread runs; only the first trigger starts that thread.
     */
    private boolean isStopNoticeUpDateCount = false;
    /**
     * Seconds counted in the current quiet period; each new trigger resets it to zero, so the
     * window restarts.
     */
    private int noticeUpDateDelayCount = 0;
    /**
     * While true, onDeviceSetVolume still caches the volume but does not notify onVolumeListener.
     */
    private boolean isStopNoticeUpDate = false;

    /**
     * Failed one-second polls tolerated by checkDeviceOffLine; the device is removed on the 21st
     * failure, since the test is strictly greater than.
     */
    private final int CHECK_OFFLINE_COUNT = 20;

    public void setOnLineListener(onCallBackListener listener) {
        this.onCallBackListener = listener;
    }

    public void setChannelNumberListener(onCallBackChannelNumberListener listener) {
        this.onChannelNumberListener = listener;
    }


    public void setOnVolumeListener(onCallBackVolumeListener listener) {
        this.onVolumeListener = listener;
    }

    /**
     * Set while a checkDeviceOffLine poll thread runs, so calls in the meantime start no second
     * poll; cleared when that thread's loop ends.
     */
    private boolean stopDeviceCheck = false;


    /**
     * The class lock covers both the null check and the creation, so concurrent first calls all
     * receive the same instance.
     */
    public static UpNpManager getInstance() {
        synchronized (UpNpManager.class) {
            if (mInstance == null) {
                mInstance = new UpNpManager();
            }
            return mInstance;
        }
    }

    private static UpNpManager mInstance;

    /**
     * The listener is not stored here; UpNpPlayInfoManager owns play-info notifications.
     */
    public void setOnPlayStatusListener(onCallBackPlayInfoListener onInfoListener) {
        UpNpPlayInfoManager.getInstance().initListener(onInfoListener);
    }

    /**
     * Callbacks are registered on the new controller at once, before any search is sent.
     */
    public UpNpManager() {
        deviceCtrlManager = new DeviceCtrlManager();
        initUpNpDeviceLister();
    }

    /**
     * Passes the path array together with its length, and returns the controller's result code
     * unchanged after logging it.
     */
    public int initService(Context context) {
        String mac = DeviceUtils.getMacAddress(context);
        int versionCode = DeviceUtils.getAppVersionCode(context);
        String basicInfo = DeviceUtils.getDefaultBasicInfo(context);
        String[] pathInfo = DeviceUtils.getPathInfo();
        int rc = deviceCtrlManager.initUpNpService(context, mac, Build.MODEL, pathInfo.length, pathInfo, basicInfo, versionCode);
        LogUtil.d("初始化Service成功RC:" + rc);
        return rc;
    }


    /**
     * 已保存UPnP设备时按其BaseURL搜索，否则广播搜索
     */
    public void setSearchUpNpDevice() {
        // The list's size is read directly; an empty list falls back to the broadcast search.
        List<NewDeviceBean> onLineDeviceFilterUpNp = DeviceDBManager.getInstance().getOnlyUpNPDeviceList();
        if (onLineDeviceFilterUpNp.size() > 0) {
            searchDeviceByBaseURL(onLineDeviceFilterUpNp);
        } else {
            int j = deviceCtrlManager.searchDevice();
            LogUtil.d("发送搜索rc:" + j);
        }
    }

    public int setServiceReBoot() {
        return deviceCtrlManager.reBootUPNPService();
    }


    private void searchDeviceByBaseURL(List<NewDeviceBean> upNpDevice) {
        if (upNpDevice != null) {
            try {
                List<String> UPNP_PORT_LIST = new ArrayList<>();
                UPNP_PORT_LIST.add("49152/description.xml");
                UPNP_PORT_LIST.add("49153/description.xml");
                UPNP_PORT_LIST.add("49154/description.xml");
                List<String> allDeviceBaseURL = new ArrayList<>();
                for (int i = 0; i < upNpDevice.size(); i++) {
                    String deviceBaseURL = upNpDevice.get(i).getDeviceBaseURL();
                    if (!TextUtils.isEmpty(deviceBaseURL)) {
                        StringBuilder stringBuilder = new StringBuilder();
                        if (deviceBaseURL.contains(":")) {
                            // 去掉端口部分，保留到最后一个":"
                            String[] split = deviceBaseURL.split(":");
                            // Appends a colon after every part except the last, so the prefix
                            // keeps its trailing colon for the port paths.
                            for (int i1 = 0; i1 < split.length; i1++) {
                                if (i1 < split.length - 1) {
                                    stringBuilder.append(split[i1]);
                                    stringBuilder.append(":");
                                }
                            }
                            for (int j = 0; j < UPNP_PORT_LIST.size(); j++) {
                                allDeviceBaseURL.add(stringBuilder + UPNP_PORT_LIST.get(j));
                            }
                        }
                    }
                }
                String[] baseURLS = new String[allDeviceBaseURL.size()];
                for (int i1 = 0; i1 < allDeviceBaseURL.size(); i1++) {
                    baseURLS[i1] = allDeviceBaseURL.get(i1);
                }
                // Sends the targeted search, even with an empty array, and then a broadcast search
                // as well.
                deviceCtrlManager.searchDeviceByURL(baseURLS.length, baseURLS);
                deviceCtrlManager.searchDevice();
            } catch (Exception e) {
            }
        }
    }

    private void setDeviceOffLine(String deviceUID, String deviceBaseUrl) {
        //设备离线移除逻辑
        deviceCtrlManager.setDeviceOffLineRemove(deviceUID, deviceBaseUrl);
    }

    private void initUpNpDeviceLister() {
        deviceCtrlManager.setDeviceListener(new OnDeviceCallBackListener() {
            @Override
            public void onDeviceOnLine(Object[] obj) {
                // The raw field array goes to addAllDevice, which does the blocking info query on
                // a pool thread rather than in the callback.
                addAllDevice(obj);
            }

            @Override
            public void onDeviceOffLine(String deviceUid, String deviceBaseUrl) {
                // Only the UID is queued; the base URL reported with it is not used.
                deviceOffLineFilter(deviceUid);
            }

        });


        deviceCtrlManager.setDevicePlayStatusListener(new OnPlayStatusCallBackListener() {
            @Override
            public void onDeviceChannelNumber(String deviceUID, int channelNumber) {
                // Channel numbers are passed on only when UpNpPlayInfoManager is not holding
                // updates and a listener is set; otherwise they are dropped, not kept for later.
                if (!UpNpPlayInfoManager.getInstance().isStopUpdateRoulette()) {
                    if(onChannelNumberListener!= null){
                        onChannelNumberListener.onDeviceChannel(deviceUID,channelNumber);
                    }
                }
            }

            @Override
            public void onDevicePlay(String deviceUID) {
                // The five-second count is reset on every play report, even when updates are held.
                // Play, pause and stop are passed on as codes 1, 2 and 3.
                UpNpPlayInfoManager.getInstance().setFiveSecondCount(0);
                if (!UpNpPlayInfoManager.getInstance().isStopUpdateRoulette()) {
                    UpNpPlayInfoManager.getInstance().receiveDeviceCtrlChange(1, deviceUID);
                }
            }

            @Override
            public void onDevicePause(String deviceUID) {
                if (!UpNpPlayInfoManager.getInstance().isStopUpdateRoulette()) {
                    UpNpPlayInfoManager.getInstance().receiveDeviceCtrlChange(2, deviceUID);
                }
            }

            @Override
            public void onDeviceStop(String deviceUID) {
                if (!UpNpPlayInfoManager.getInstance().isStopUpdateRoulette()) {
                    UpNpPlayInfoManager.getInstance().receiveDeviceCtrlChange(3, deviceUID);

                }
            }

            @Override
            public void onDeviceSetVolume(String deviceUID, int volume) {
                // The volume is cached in every case, so getUpNPDeviceVolume stays current during
                // the quiet period; only the notification is held back.
                synchronized (deviceVolumeHash) {
                    deviceVolumeHash.put(deviceUID, volume);
                }
                if (onVolumeListener != null) {
                    if (!isStopNoticeUpDate) {
                        onVolumeListener.onDeviceVolume(deviceUID, volume);
                    }
                } else {
                        LogUtil.d("---onInfoListener----NULL----");
                }

            }
        });


        // Every control result goes to UpNpPlayInfoManager; only result 8 also starts or extends
        // the volume quiet period.
        deviceCtrlManager.setOnControlListener(ret -> {
            UpNpPlayInfoManager.getInstance().setCtrlStateChange(ret);
            if (ret == 8) {
                delayUpdateDeviceStatus();
            }
        });

    }


    /**
     * May return null, which checkDeviceOffLine counts as a failed poll.
     */
    String[] getUpNpDevicePlayStatus(String deviceUid) {
        String[] playStatus = deviceCtrlManager.getPlayStatus(deviceUid);
        return playStatus;
    }

    String[] getUpNpDeviceSongInfo(String deviceUid) {
        String[] playInfo = deviceCtrlManager.getPlayInfo(deviceUid);
        return playInfo;
    }

    /**
     * Returns 0 for a UID never cached. Both map reads sit inside the same lock, so the value
     * can't change between the null check and the unboxing.
     */
    public int getUpNPDeviceVolume(String deviceUid){
        int volume = 0;
        synchronized (deviceVolumeHash) {
            if (deviceVolumeHash.get(deviceUid) != null) {
                volume = deviceVolumeHash.get(deviceUid);
            }
        }
        return volume;
    }

    /**
     * Overwrites the cached volume for the given key without contacting the device.
     */
    public void setUpNPDeviceVolume(String deviceArcGIS,int volume){
        synchronized (deviceVolumeHash) {
            deviceVolumeHash.put(deviceArcGIS,volume);
        }
    }

    /**
     * Falls back to 50 whenever the device info has no usable field 33: empty, containing
     * "TrackMetaData", not numeric, or any exception on the way. For example, a field of "87"
     * returns 87 and "abc" returns 50.
     */
    public int getUpNpDevicePower(String deviceUid, String productModel) {
        int power = 50;
        try {
            String[] upNpDeviceInfo = getUpNpDeviceInfo(deviceUid, productModel);
            String battery = DeviceUtils.getDeviceCurrentInfo(33, upNpDeviceInfo);
            if (!TextUtils.isEmpty(battery) && !battery.contains("TrackMetaData")) {
                if (DeviceUtils.isNumber(battery)) {
                    power = Integer.parseInt(battery);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return power;

    }


    /**
     * Runs on a pool thread. Fields 10 and 11 of the online report, the control service type and a
     * control URL, are used to fetch the full device info. When that query returns null, the
     * device is only logged and not stored.
     */
    private void addAllDevice(Object[] obj) {
        ThreadPoolManager.executeThread(() -> {
            String deviceName = DeviceUtils.setDeviceNameFromUniCode(DeviceUtils.getDeviceCurrentInfo(0, obj));
            String deviceUID = DeviceUtils.getDeviceCurrentInfo(1, obj);
            String deviceBaseUrl = DeviceUtils.getDeviceCurrentInfo(2, obj);
            String deviceCtrlUrl0 = DeviceUtils.getDeviceCurrentInfo(5, obj);
            String deviceCtrlUrl1 = DeviceUtils.getDeviceCurrentInfo(7, obj);
            String deviceCtrlUrl2 = DeviceUtils.getDeviceCurrentInfo(9, obj);
            String deviceCtrlServiceType = DeviceUtils.getDeviceCurrentInfo(10, obj);
            String deviceCtrlUrl3 = DeviceUtils.getDeviceCurrentInfo(11, obj);
            String[] deviceInfo = getUpNpDeviceInfo(deviceCtrlUrl3, deviceCtrlServiceType);

            if (deviceInfo != null) {
                String deviceGID = DeviceUtils.getDeviceCurrentInfo(0, deviceInfo);
                String deviceVolume = DeviceUtils.getDeviceCurrentInfo(13, deviceInfo);
                String deviceProductID = DeviceUtils.getDeviceCurrentInfo(18, deviceInfo);
                String deviceVersion = DeviceUtils.getDeviceCurrentInfo(19, deviceInfo);
                String deviceUserID = DeviceUtils.getDeviceCurrentInfo(34, deviceInfo);
                String deviceInfoAlarm = DeviceUtils.getDeviceCurrentInfo(32, deviceInfo);
                String simICCID = DeviceUtils.getDeviceCurrentInfo(40, deviceInfo);
                synchronized (deviceVolumeHash) {
                    // The cached volume is parsed from field 13 of the info array, the same field
                    // that is stored as text in the bean below.
                    deviceVolumeHash.put(deviceUID, DeviceUtils.getInteger(deviceInfo[13].toString()));
                }
                LogUtil.d("设备名称deviceName:" + deviceName + "    设备类型:" + deviceProductID+"设备uid:"+deviceUID);
                NewDeviceBean newDeviceBean = new NewDeviceBean();
                newDeviceBean.setDeviceName(deviceName);
                newDeviceBean.setDeviceUID(deviceUID);
                newDeviceBean.setDeviceGID(deviceGID);
                newDeviceBean.setDeviceBaseURL(deviceBaseUrl);
                newDeviceBean.setDeviceCtrlURL_0(deviceCtrlUrl0);
                newDeviceBean.setDeviceCtrlURL_1(deviceCtrlUrl1);
                newDeviceBean.setDeviceCtrlURL_2(deviceCtrlUrl2);
                newDeviceBean.setDeviceCtrlURL_3(deviceCtrlUrl3);
                newDeviceBean.setDeviceCtrlServiceTYPE(deviceCtrlServiceType);
                newDeviceBean.setDeviceProductModel(deviceProductID);
                newDeviceBean.setDeviceVersion(deviceVersion);
                newDeviceBean.setDeviceAlarmInfo(deviceInfoAlarm);
                newDeviceBean.setDeviceVolume(deviceVolume);
                newDeviceBean.setDeviceUserID(deviceUserID);
                // Every device stored through this path gets the same fixed values for online,
                // visible, type and upgrade support.
                newDeviceBean.setDeviceOnLine(1);
                newDeviceBean.setDeviceVisible(1);
                newDeviceBean.setDeviceType(2);
                newDeviceBean.setDeviceSupportUpgrade(1);
                newDeviceBean.setDeviceAppearance(DeviceUtils.getDeviceAppearance(deviceProductID));
                newDeviceBean.setDeviceESimICCID(simICCID);
                // The insert comes before the callback, so later lookups by UID in
                // deviceOffLineFilter and checkDeviceOffLine find the device as online.
                DeviceDBManager.getInstance().insertDevice(newDeviceBean);
                if (onCallBackListener != null) {
                    onCallBackListener.onDeviceOnLine(newDeviceBean);
                }
            } else {
                LogUtil.d("搜索设备信息===NULL===device_name:" + deviceName);
            }


        });
    }

    /**
     * 收集掉线设备，每秒批量通知一次，直到队列为空
     */
    private synchronized void deviceOffLineFilter(String deviceUid) {
        if (!offLineDeviceUID.contains(deviceUid)) {
            offLineDeviceUID.add(deviceUid);
        }
        if (!isStopReceive) {
            isStopReceive = true;
            isListening = true;
            ThreadPoolManager.executeThread(() -> {
                // Each second, under the instance lock, the worker announces each queued UID that
                // the database still lists as online and then removes it. Removing at index i
                // while i advances skips the next entry: with [A, B, C], A and C are handled and B
                // stays queued for the next pass.
                while (isListening) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (UpNpManager.this) {
                        if (offLineDeviceUID.size() > 0) {
                            LogUtil.d("设备掉线返回deviceUID:" + deviceUid);
                            for (int i = 0; i < offLineDeviceUID.size(); i++) {
                                if (onCallBackListener != null && DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(offLineDeviceUID.get(i)) != null) {
                                    LogUtil.d("设备掉线返回deviceUID通知:" + deviceUid);
                                    onCallBackListener.onDeviceOffLine(2, offLineDeviceUID.get(i));
                                }
                                if (offLineDeviceUID.size() > 0) {
                                    offLineDeviceUID.remove(offLineDeviceUID.get(i));
                                }
                            }
                        }

                        // The worker stops only when the queue is empty. Both flags are cleared
                        // under the same lock that new reports take, so a UID added later starts a
                        // fresh worker.
                        if (offLineDeviceUID.size() <= 0) {
                            isStopReceive = false;
                            isListening = false;
                        }
                    }
                }
            });
        }


    }


    /**
     * A device the database does not list as online is removed at once. Otherwise a single poll
     * thread checks play status by base URL once per second for up to 200 seconds and stops at the
     * first non-null answer. After more than 20 failures the device is removed, unless isStopAlive
     * is true, in which case polling simply runs on. For example, a silent device reaches
     * errorCount 21 after about 21 seconds and is removed then.
     */
    void checkDeviceOffLine(String deviceUID, String deviceBaseUrl, boolean isStopAlive) {
        if (DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(deviceUID) == null) {
            setDeviceOffLine(deviceUID, deviceBaseUrl);
        } else {
            if (!stopDeviceCheck) {
                stopDeviceCheck = true;
                ThreadPoolManager.executeThread(() -> {
                    int errorCount = 0;
                    for (int i = 0; i < 200; i++) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The base URL, not the UID, is passed as the device key for the status
                        // query.
                        String[] playStatus = getUpNpDevicePlayStatus(deviceBaseUrl);
                        if (playStatus != null) {
                            break;
                        } else {
                            errorCount += 1;
                            LogUtil.d("检测设备掉线计数器errorCount:" + errorCount);
                            if (errorCount > CHECK_OFFLINE_COUNT) {
                                LogUtil.d("====检测设备掉线计数器===isStopAlive==========" + (!isStopAlive));
                                if (!isStopAlive) {
                                    setDeviceOffLine(deviceUID, deviceBaseUrl);
                                    break;
                                }
                            }
                        }
                    }
                    // Reached however the loop ends, whether by an answer, by removal or after all
                    // 200 polls, so a later call can start a new check.
                    stopDeviceCheck = false;
                });
            }
        }
    }


    /**
     * Makes the same controller call as getUpNpDeviceSongInfo, but is public.
     */
    public String[] getUpNpDevicePlayInfo(String deviceUID) {
        String[] playInfo = deviceCtrlManager.getPlayInfo(deviceUID);
        return playInfo;
    }

    /**
     * Callers pass different first arguments: addAllDevice passes the control URL from field 11,
     * and getUpNpDevicePower passes its device UID.
     */
    public String[] getUpNpDeviceInfo(String deviceArcGIS, String deviceCtrlServiceType) {
        String[] deviceInfo = deviceCtrlManager.getDeviceInfo(deviceArcGIS, deviceCtrlServiceType);
        return deviceInfo;
    }


    /**
     * 控制后约5秒内不向外通知音量变化
     */
    private synchronized void delayUpdateDeviceStatus() {
        // Every trigger restarts the count. With a trigger at 0 s and another at 3.5 s, the count
        // is reset and then reaches 5 on the ticks at about 4 to 8 s, so notices resume near 8 s.
        noticeUpDateDelayCount = 0;
        if (!isStopNoticeUpDateCount) {
            isStopNoticeUpDate = true;
            isStopNoticeUpDateCount = true;
            ThreadPoolManager.executeThread(() -> {
                while (isStopNoticeUpDateCount) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (UpNpManager.this) {
                        ++noticeUpDateDelayCount;
                        LogUtil.d("计时器delayCount:" + noticeUpDateDelayCount);
                        // After five one-second ticks all three quiet-period fields are reset and
                        // the loop ends, which lets the next trigger start a new thread.
                        if (noticeUpDateDelayCount >= 5) {
                            isStopNoticeUpDateCount = false;
                            noticeUpDateDelayCount = 0;
                            isStopNoticeUpDate = false;
                        }
                    }
                }
            });
        }
    }


    /**
     * Like the command methods below, it returns the controller's result code unchanged and
     * changes no local state.
     */
    public int setUpNpPlay(String deviceUID) {
        return deviceCtrlManager.setPauseToPlay(deviceUID);
    }

    public int setUpNpPause(String deviceUID) {
        return deviceCtrlManager.setPause(deviceUID);
    }

    public int setUpNpStop(String deviceUID) {
        return deviceCtrlManager.setStop(deviceUID);
    }

    public int setUpNpPlayNext(String deviceUID) {
        return deviceCtrlManager.setNext(deviceUID);
    }

    public int setUpNpPlayPrevious(String deviceUID) {
        return deviceCtrlManager.setPrevious(deviceUID);
    }

    public int setUpNpPlaySeek(String deviceUID, String seekInfo) {
        return deviceCtrlManager.setSeek(deviceUID, seekInfo);
    }

    /**
     * Does not touch deviceVolumeHash; the cache changes only through the volume callback,
     * discovery or setUpNPDeviceVolume.
     */
    public int setUpNpVolume(String setUri, String deviceUID, int volume) {
        return deviceCtrlManager.setVolume(setUri, deviceUID, volume);
    }

    public int setUpNpReName(String setUri, String deviceUID, String name) {
        return deviceCtrlManager.setReName(setUri, deviceUID, name);
    }

    public int setUpNpReBoot(String setUri, String temp) {
        return deviceCtrlManager.setDeviceRebootUpnp(setUri, temp);
    }


    public int setUpNpLowBatteryNotification(String setUri, String deviceUID, String status) {
        return deviceCtrlManager.setLowBatteryNotification(setUri, deviceUID, status);
    }

    public int setUpNpPauseShutDownTime(String setUri, String deviceUID, String time) {
        return deviceCtrlManager.setPauseShutDownTime(setUri, deviceUID, time);
    }

    public int setUpNpRebootService(String setUri, String temp) {
        return deviceCtrlManager.setRebootService(setUri, temp);
    }

    public int setUpNpFirmWareUpdate(String setUri, String deviceUid, String deviceVersion, String device_IP, String device_Port, String temp) {
        return deviceCtrlManager.setFirmWareUpdate(setUri, deviceUid, deviceVersion, device_IP, device_Port, temp);
    }

    public int setUpNpAVTransportNew(String setUri, String mediaURI, String deviceName, String deviceUid) {
        return deviceCtrlManager.setAVTransportURINew(setUri, mediaURI, deviceName, deviceUid);
    }

    public int setUpNpAlarm(String deviceCTrlURL,
                            String deviceUser_id,
                            String dayOfWeek,
                            String timeDes,
                            String timeAction,
                            String timeDuration,
                            String[] deviceUidIdx,
                            String[] productIdIdx,
                            String lastState,
                            String alarmYear,
                            String alarmMonth,
                            String alarmDay,
                            String alarmBoot
    ) {
        return deviceCtrlManager.setAlarm(deviceCTrlURL, deviceUser_id,
                dayOfWeek, timeDes, timeAction, timeDuration,
                deviceUidIdx, productIdIdx, lastState, alarmYear, alarmMonth, alarmDay, alarmBoot);

    }


    public int setDeviceChannelUpdate(String deviceCTrlURL, String deviceUserId, String deviceCategoryId, String deviceChannelId, String deviceChannelName, String deviceChannelURL) {
        return deviceCtrlManager.setChannelUpdate(deviceCTrlURL, deviceUserId, deviceCategoryId, deviceChannelId, deviceChannelName, deviceChannelURL);
    }

    public int setDevicePlayMode(String deviceCTrlURL, String deviceType, String MasterId, String trackNumber, String trackTotal) {
        return deviceCtrlManager.setChannelPlayMode(deviceCTrlURL, deviceType, MasterId, trackNumber, trackTotal);
    }

    public int setDeviceGroupId(String deviceCTrlURL,
                                String Zone_Index_Number,
                                String VolumeMode,
                                String[] deviceUidIdx,
                                String[] deviceBaseUrlIdx,
                                String[] productIdIdx,
                                String map_type,
                                String playSwitch
    ) {
        return deviceCtrlManager.setGroupId(deviceCTrlURL, Zone_Index_Number, VolumeMode, deviceUidIdx, deviceBaseUrlIdx, productIdIdx, map_type, playSwitch);
    }

    public int setDeviceZoneVolume(String deviceCTrlURL, String zoneRadio, String channelId, int zoneVolume) {
        return deviceCtrlManager.setZoneVolume(deviceCTrlURL, zoneRadio, channelId, zoneVolume);
    }

    public int setDeviceZoneMediaChannel(String deviceCTrlURL, String masterDeviceUri, String channelId) {
        return deviceCtrlManager.setZoneMediaChannel(deviceCTrlURL, masterDeviceUri, channelId);
    }

    public int setDeviceZoneMute(String deviceCTrlURL, String masterDeviceUri, String urlControl, int muteStatus) {
        return deviceCtrlManager.setZoneMute(deviceCTrlURL, masterDeviceUri, urlControl, muteStatus);
    }

    public int setDeviceZonePause(String deviceCTrlURL,String temp){
        return deviceCtrlManager.setZonePause(deviceCTrlURL,temp);
    }
    public int setDeviceZoneStop(String deviceCTrlURL,String temp){
        return deviceCtrlManager.setZoneStop(deviceCTrlURL,temp);
    }


    public int setM3UListFile(
            String deviceCTrlURL,
            String deviceName,
            String deviceUid,
            String radioName,
            String schedule,
            String dayOfWeek,
            String fileName,
            String duration,
            String[] radioNameIdx,
            String[] scheduleIdx,
            String[] dayOfTheWeekIdx,
            String[] fileNameIdx,
            String[] durationIdx,
            String[] devicetypeIdx
    ) {
        return deviceCtrlManager.setNewM3UList(deviceCTrlURL, deviceName, deviceUid, radioName, schedule, dayOfWeek, fileName, duration,
                radioNameIdx, scheduleIdx, dayOfTheWeekIdx, fileNameIdx, durationIdx, devicetypeIdx
        );
    }

    public String getDeviceIP(){
        String deviceUpNpIP = deviceCtrlManager.getDeviceUpNpIP();
        return deviceUpNpIP;
    }

    public int setUpNpDevicePlayNumber(String baseURL, String channelName,
                                       String channelId,
                                       String lastPlayType,
                                       String alarmId,
                                       String epgId,
                                       boolean isChangeChannel){
        // A channel change records control state 11 with UpNpPlayInfoManager before the play
        // command is sent, so the state is set even if the send fails.
        if (isChangeChannel){
            UpNpPlayInfoManager.getInstance().setCtrlStateChange(11);
        }

        return deviceCtrlManager.setPlayNumber(baseURL,channelName,channelId,lastPlayType,alarmId,epgId);
    }

}
