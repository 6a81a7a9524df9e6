/*
 * Routes discovery, selection, playback control and status queries for the app's playback devices
 * across three transports: UPnP for Wi-Fi devices, MQTT, and Bluetooth. One shared instance is the
 * callback target of the UPnP, MQTT and Bluetooth managers, so online, offline, volume, channel
 * and play-info events arrive here and are fanned out to the listener lists that callers register.
 * Selection first passes a firmware-upgrade check whose result per device UID is cached in a
 * static map. It then saves the chosen UID in preferences and notifies select listeners on the UI
 * thread of the Activity held as context. Most getters and commands dispatch on the selected
 * device's type, with 2 going to UPnP and 3 to MQTT. Several one-second polling threads, steered
 * by shared boolean flags, time out searches, debounce bursts of online reports and briefly
 * suppress channel updates.
 */
package com.eldavan.melnetor.device;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.AlarmData;
import com.melnetor.radioplayer.baselibrary.helper.DeviceNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.network.NetType;
import com.melnetor.radioplayer.baselibrary.network.Network;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.listeners.OnDeviceOffLineListener;
import com.eldavan.melnetor.listeners.OnDeviceOnLineListener;
import com.eldavan.melnetor.listeners.OnDevicePlayInfoListener;
import com.eldavan.melnetor.listeners.OnDeviceSelectListener;
import com.eldavan.melnetor.listeners.onCallBackChannelNumberListener;
import com.eldavan.melnetor.listeners.onCallBackListener;
import com.eldavan.melnetor.listeners.onCallBackPlayInfoListener;
import com.eldavan.melnetor.listeners.onCallBackVolumeListener;
import com.eldavan.melnetor.m3u.DeviceM3UpLoadManager;
import com.eldavan.melnetor.mqtt.lib.MQTTCommandManager;
import com.eldavan.melnetor.mqtt.manager.MDeviceManager;
import com.eldavan.melnetor.mqtt.manager.MPlayInfoManager;
import com.eldavan.melnetor.upnp.UpNpManager;
import com.eldavan.melnetor.upnp.UpNpPlayInfoManager;
import com.eldavan.melnetor.upnp.UpNpServiceManager;
import com.eldavan.melnetor.util.DeviceConstantUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.Device;
import main.player.Magic;

import org.json.JSONArray;

/**
 * Implements the four callback interfaces so the same instance can be handed to the UPnP,
 * Bluetooth and MQTT managers; each event they report becomes calls on the listener lists below.
 * Only one instance exists, created lazily by getInstance, so every flag and the selected device
 * are shared across the process.
 */
public class DeviceManager implements onCallBackListener, onCallBackPlayInfoListener,
        onCallBackVolumeListener, onCallBackChannelNumberListener {

    /**
     * Created lazily under the class lock in getInstance; constructing it also registers the
     * instance with UpNpManager.
     */
    private static DeviceManager mInstance;
    /**
     * Assigned only by initBlueToothManager and initMQTTConnect and null until one of them runs,
     * so preference reads and select callbacks that use it depend on that initialization. Select
     * callbacks are delivered only while this is an Activity that is not finishing.
     */
    private Context mContext;

    /**
     * Listener lists are plain ArrayLists iterated by index. Registering removes an existing entry
     * first, so the same listener is never held twice. Online listeners receive
     * onDeviceOnLineFinish either from the search-timeout thread or from the online debounce
     * thread.
     */
    private List<OnDeviceOnLineListener> onLineListenerLists = new ArrayList<>();
    private List<OnDeviceOffLineListener> offLineListenerLists = new ArrayList<>();
    private List<OnDevicePlayInfoListener> onPlayInfoListeners = new ArrayList<>();
    /**
     * Receivers of callBackDeviceSelect and callBackDeviceUpgrade. selectDeviceAuto does nothing
     * at all while this list is empty, so automatic selection waits until some screen registers
     * here.
     */
    private List<OnDeviceSelectListener> onDeviceSelectListeners = new ArrayList<>();
    /**
     * The current selection: null until a selection completes, and null again after the selected
     * device is deleted. Its type decides which transport every command and getter uses.
     */
    private NewDeviceBean checkedNewDeviceBean;
    /**
     * Devices reported online during the current burst. Synchronized because it is filled by the
     * reporting thread and drained by the debounce thread started in deviceOnLineFilter; the
     * contains check keeps a device that is reported twice in one burst only once.
     */
    private List<NewDeviceBean> onLineDeviceList = Collections.synchronizedList(new ArrayList<>());
    //过滤扫描
    private boolean stopOnLineReceive = false;
    /**
     * Keeps the debounce loop in deviceOnLineFilter running. The loop clears this flag itself,
     * together with stopOnLineReceive, once a pass leaves onLineDeviceList empty.
     */
    private boolean onLineListening = false;
    //半连接自动选中
    private boolean isAutoSelect = true;
    //搜索超时停止
    private boolean closeTimeCount = false;
    /**
     * Seconds counted by the thread in searchTimeOutCount. Every searchDevice call resets it to 0,
     * which extends a timeout that is already running.
     */
    private int timeOutCount = 0;
    //避免重复选择虚拟设备
    private boolean isCheckVMDevice = false;
    //重命名设备成功UID
    private String reNameDeviceUID;
    //重命名设备是否在线
    private boolean isReNameDeviceOnLine = false;
    //停止刷新播放编号
    private boolean isStopUpdatePlayNumber = false;
    /**
     * True while the pull-to-search window opened by setPullSearchDevice lasts; it is also cleared
     * when a Bluetooth device goes offline. While it is true, autoSelectDevice does not re-arm
     * isAutoSelect for device types 1 and 6.
     */
    private boolean pullSearchBTDevice = false;
    /**
     * Only written and read by the two accessors at the end of the class; no other logic here
     * consults it.
     */
    private boolean isSelectWiFiDevice = false;

    /**
     * isStopPullSearch and isStopPullCount drive the three-second window in setPullSearchDevice;
     * isStopUpdate and stopCount drive the seven-second window in setPlaySeekCheck. Setting a
     * counter back to 0 from outside restarts its window without starting a second thread.
     */
    private boolean isStopPullSearch = false;
    private int isStopPullCount = 0;
    private boolean isStopUpdate = false;
    private int stopCount = 0;

    /**
     * Registers for UPnP online, volume, play-status and channel-number events at construction, so
     * these reach the instance even before initService runs; Bluetooth and MQTT registration
     * happen later, in their init methods.
     */
    private DeviceManager() {
        UpNpManager.getInstance().setOnLineListener(this);
        UpNpManager.getInstance().setOnVolumeListener(this);
        UpNpManager.getInstance().setOnPlayStatusListener(this);
        UpNpManager.getInstance().setChannelNumberListener(this);
    }

    public static DeviceManager getInstance() {
        // Every call takes the class lock before testing mInstance, so concurrent first calls
        // still build only one instance.
        synchronized (DeviceManager.class) {
            if (mInstance == null) {
                mInstance = new DeviceManager();
            }
        }
        return mInstance;
    }

    /**
     * 初始化蓝牙
     *
     * @param context
     */
    private void initBlueToothManager(Context context) {
        // Replaces mContext with the context given to initService, then registers this instance
        // for Bluetooth callbacks and volume callbacks after the Bluetooth manager has been
        // initialized.
        mContext = context;
        BlueToothDeviceManager.getInstance().initBlueToothManager(mContext);
        BlueToothDeviceManager.getInstance().setOnCallBackListener(this);
        BlueToothDeviceManager.getInstance().setOnVolumeListener(this);
    }

    /**
     * 初始化设备单例
     *
     * @param deviceType 设备类型
     * @param context    上下文
     * @param autoSearch 是否自动搜索
     */
    public void initService(int deviceType, Context context, boolean autoSearch) {
        // The whole initialization runs on a pool thread, so the method returns before any service
        // is up. Type 5 does both the UPnP start (only when autoSearch is set) and the Bluetooth
        // setup. The MQTT case ignores autoSearch, and any other type does nothing.
        ThreadPoolManager.executeThread(() -> {
            switch (deviceType) {
                case DeviceConstantUtils.Type_Device_MQTT:
                    //初始化MQTT服务
                    initMQTTConnect(context);
                    break;
                case DeviceConstantUtils.Type_Device_WiFi:
                    if (autoSearch) {
                        UpNpServiceManager.getInstance().initUpNpService(context);
                    }
                    break;
                case 5:
                    if (autoSearch) {
                        UpNpServiceManager.getInstance().initUpNpService(context);
                    }
                    //初始化蓝牙
                    initBlueToothManager(context);
                    break;
            }
        });

    }

    /**
     * 初始化MQTT服务
     *
     * @param context
     */
    public void initMQTTConnect(Context context) {
        // The listeners are set before initDeviceConnect, so events produced while connecting
        // already reach this instance; the M3U upload service is then started with the same
        // context.
        mContext = context;
        //MQTT===注册
        MDeviceManager.getInstance().setOnLineListener(this);
        MDeviceManager.getInstance().setOnPlayStatusListener(this);
        MDeviceManager.getInstance().setOnVolumeListener(this);
        MPlayInfoManager.getInstance().setPlayInfoListener(this);
        //MQTT==连接服务
        MDeviceManager.getInstance().initDeviceConnect(mContext);
        //本地M3u服务
        DeviceM3UpLoadManager.getInstance().initUpLoadM3uData(mContext);
    }

    /**
     * 设备搜索
     *
     * @param deviceType 设备类型
     */
    public void searchDevice(int deviceType) {
        // The timeout thread is armed before the search is queued: if no device reports online
        // within about two seconds, online listeners get onDeviceOnLineFinish. The search itself
        // runs on a pool thread. The MQTT search passes mContext, so initMQTTConnect must have run
        // first. Type 5 searches UPnP and Bluetooth together.
        searchTimeOutCount();
        ThreadPoolManager.executeThread(() -> {
            switch (deviceType) {
                case DeviceConstantUtils.Type_Device_MQTT:
                    //搜索MQTT设备
                    MDeviceManager.getInstance().searchMDevice(mContext);
                    break;
                case DeviceConstantUtils.Type_Device_WiFi:
                    //搜索WiFi设备
                    UpNpManager.getInstance().setSearchUpNpDevice();
                    break;
                case 5:
                    //搜索WiFi设备
                    UpNpManager.getInstance().setSearchUpNpDevice();
                    //搜索蓝牙设备
                    BlueToothDeviceManager.getInstance().searchBlueToothDevice();
                    break;
                case DeviceConstantUtils.Type_Device_BT:
                    //蓝牙设备
                    BlueToothDeviceManager.getInstance().searchBlueToothDevice();
                    break;
            }
        });
    }

    /**
     * 设置MQTT服务断开
     */
    public void setMQTTServiceDisConnect() {
        //MQTT==断开服务
        MDeviceManager.getInstance().setMDDisConnectService();
    }

    /**
     * 选中设备
     *
     * @param newDeviceBean 设备Bean
     */
    public void selectDevice(NewDeviceBean newDeviceBean) {
        //检测是否选择设备
        isAutoSelect = false;
        // Marks the selection as made by the user, so later online reports do not auto-select
        // another device. For the "vm_device" UID, nothing beyond clearing that flag happens here.
        // The bean and its UID must be non-null.
        if (!newDeviceBean.getDeviceUID().equals("vm_device")) {
            //检测设备升级
            checkDeviceUpGradeAgain(newDeviceBean);
        }

    }

    /**
     * 设备升级检测
     *
     * @param newDeviceBeanTemp
     */
    private void checkDeviceUpGrade(NewDeviceBean newDeviceBeanTemp) {
        // The version "0.0.0" short-circuits to selection without a server call. Otherwise the
        // user id, device version and model go to the server, and isEnforcement decides. With 1,
        // false is recorded and only the upgrade callback fires, so nothing is selected. With 2,
        // true is recorded, a new server version is prompted once, and the device is selected.
        // With any other value, true is recorded and the device is selected, after an upgrade
        // prompt only when compareVersion accepts the server version.
        int userId = UserInfoManager.INSTANCE.getUserId();
        String deviceVersion = newDeviceBeanTemp.getDeviceVersion();
        String deviceProductModel = newDeviceBeanTemp.getDeviceProductModel();
        String deviceUID = newDeviceBeanTemp.getDeviceUID();
        if (deviceVersion.equals("0.0.0")) {
            //无需升级选择直接设备
            selectAllDevice(newDeviceBeanTemp);
        } else {
            DeviceNetWorkHelper.getInstance().getDeviceVersion(userId, deviceVersion, deviceProductModel, new OnResponseState() {
                @Override
                public void onResponseSuccess(Object o) {
                    // The cast assumes the helper delivers an app_device_version_get_rsp.
                    // version_get is the server version turned into text by MagicUtil.convertText
                    // and is used for the preference comparison in the enforcement-2 branch.
                    Device.app_device_version_get_rsp rsp = (Device.app_device_version_get_rsp) o;
                    String version_get = MagicUtil.convertText(rsp.getVersion());
                    MagicUtil.convertText(rsp.getUrl());
                    // Recording false makes the next checkDeviceUpGradeAgain ask the server again
                    // instead of selecting directly, so the forced upgrade is offered on every
                    // selection attempt.
                    if (rsp.getIsEnforcement() == 1) {
                        stopCheckUpgrades.put(newDeviceBeanTemp.getDeviceUID(), false);
                        //强制升级
                        callBackSelectUpdate(newDeviceBeanTemp, rsp);
                    } else {
                        if (rsp.getIsEnforcement() == 2) {
                            //2：外弹升级，记录SP
                            String deviceUpgradeVersion = PreferenceUtils.getInstance(mContext).getDeviceUpgradeVersion(deviceUID);
                            stopCheckUpgrades.put(newDeviceBeanTemp.getDeviceUID(), true);
                            LogUtil.d("设备sp记录版本:" + deviceUpgradeVersion);
                            LogUtil.d("设备当前记录版本:" + version_get);
                            if (!deviceUpgradeVersion.equals(version_get)) {
                                PreferenceUtils.getInstance(mContext).setDeviceUpgradeVersion(deviceUID, version_get);
                                //外弹升级
                                callBackSelectUpdate(newDeviceBeanTemp, rsp);
                            }
                            //选中设备拼接
                            selectAllDevice(newDeviceBeanTemp);
                        } else {
                            //非强制升级
                            if (rsp.getVersion() != null && !TextUtils.isEmpty(MagicUtil.convertText(rsp.getVersion()))) {
                                // The upgrade callback is fired only when compareVersion returns true.
                                // Otherwise, the device is selected directly and the flag is recorded.
                                if (GeneralUtil.compareVersion(MagicUtil.convertText(rsp.getVersion()), deviceVersion)) {
                                    stopCheckUpgrades.put(newDeviceBeanTemp.getDeviceUID(), true);
                                    callBackSelectUpdate(newDeviceBeanTemp, rsp);
                                    //选中设备拼接
                                    selectAllDevice(newDeviceBeanTemp);
                                } else {
                                    stopCheckUpgrades.put(newDeviceBeanTemp.getDeviceUID(), true);
                                    selectAllDevice(newDeviceBeanTemp);
                                }
                            } else {
                                // A missing or empty server version counts as no upgrade: the UID
                                // is marked as checked and the device is selected.
                                stopCheckUpgrades.put(newDeviceBeanTemp.getDeviceUID(), true);
                                selectAllDevice(newDeviceBeanTemp);
                            }
                        }
                    }
                }

                @Override
                public void onResponseEmpty() {

                }

                // A failed request is treated as no upgrade and selects the device, but
                // stopCheckUpgrades is left unchanged, so the next selection asks the server
                // again.
                @Override
                public void onResponseFailed() {
                    //升级失败判断无升级
                    LogUtil.d("开始访问设备升级接口失败");
                    selectAllDevice(newDeviceBeanTemp);
                }
            });
        }
    }

    /**
     * 设备选中拼接
     */
    private void selectAllDevice(NewDeviceBean newDeviceBeanTemp) {
        // The selection is stored before the type switch. Type 2 starts UPnP polling of the chosen
        // device. Types 3, 4 and 1 stop that polling, and type 3 also starts MQTT interaction. The
        // UID is then persisted, which autoSelectDevice later matches against, and select
        // listeners are notified.
        checkedNewDeviceBean = newDeviceBeanTemp;
        switch (checkedNewDeviceBean.getDeviceType()) {
            case 2:
                //发起wifi设备UPNP数据交互
                UpNpPlayInfoManager.getInstance().selectUpNPDevice(checkedNewDeviceBean);
                break;
            case 3:
                //开启MQTT数据交互
                MDeviceManager.getInstance().selectMDevice();
                //取消wifi设备轮询，都是控制MQTT设备
                UpNpPlayInfoManager.getInstance().stopGetDeviceInfo();
                break;
            case 4:
                UpNpPlayInfoManager.getInstance().stopGetDeviceInfo();
                break;
            case 1:
                //先断开wifi设备轮询
                UpNpPlayInfoManager.getInstance().stopGetDeviceInfo();
                //OTA升级中不切换设备
                if (BlueToothDeviceManager.getInstance().isOTAUpgrade()) {
                    // During a Bluetooth OTA upgrade the method returns here: the Bluetooth focus
                    // does not move, the UID is not saved and no select callback fires, yet
                    // checkedNewDeviceBean already points at the new bean.
                    return;
                }
                //选中蓝牙
                BlueToothDeviceManager.getInstance().setFocusBluetoothDevice(checkedNewDeviceBean);
                //在线首次埋点
                if (BlueToothDeviceManager.getInstance().getCollectDeviceOnLine()) {
                    // The collect flag is cleared before reporting, so the online event goes out
                    // once each time the Bluetooth manager raises the flag. deviceEventCollection
                    // also limits the MAC report to once per process.
                    BlueToothDeviceManager.getInstance().setCollectDeviceOnLine(false);
                    DataCollectionManager.getInstance().deviceStateEvent(newDeviceBeanTemp.getDeviceProductModel(), "在线");
                    deviceEventCollection();
                }
                break;
        }
        //记住选中的设备
        PreferenceUtils.getInstance(mContext).putSelectDeviceUID(newDeviceBeanTemp.getDeviceUID());
        callBackSelect(newDeviceBeanTemp);
    }

    /**
     * 自动选中虚拟设备
     */
    private void autoSelectVMDevice() {
        // Runs at most once until setAutoSelectReset clears isCheckVMDevice. When the saved UID is
        // "vm_device", the current user's virtual device is loaded from the database and reported
        // as selected directly, with no upgrade check and no transport setup.
        if (!isCheckVMDevice) {
            isCheckVMDevice = true;
            String selectDeviceUID = PreferenceUtils.getInstance(mContext).getSelectDeviceUID();
            if (selectDeviceUID.equals("vm_device")) {
                int userId = UserInfoManager.INSTANCE.getUserId();
                LogUtil.d("当前用户的UserID:" + userId);
                checkedNewDeviceBean = DeviceDBManager.getInstance().getVMDevice(String.valueOf(userId));
                callBackSelect(checkedNewDeviceBean);
            }
        }
    }

    /**
     * 自动选中设备
     *
     * @param newDeviceBeanTemp
     */
    private void autoSelectDevice(NewDeviceBean newDeviceBeanTemp) {
        // Called for every online report. Types 1 and 6 re-arm isAutoSelect unless a pull search
        // is running, so a returning Bluetooth device can be picked again; other types rely on the
        // flag being set elsewhere. Matching uses contains, so the reported UID only has to
        // include the saved one. With no saved UID, the reported device is taken.
        String selectDeviceUID = PreferenceUtils.getInstance(mContext).getSelectDeviceUID();
        //蓝牙设备允许自动选中
        if (newDeviceBeanTemp.getDeviceType() == 1 ||
                newDeviceBeanTemp.getDeviceType() == 6) {
            if (!pullSearchBTDevice) {
                isAutoSelect = true;
            }
        }

        if (newDeviceBeanTemp.getDeviceUID().contains(selectDeviceUID)) {
            //自动选中设备
            selectDeviceAuto(newDeviceBeanTemp);
        } else if (TextUtils.isEmpty(selectDeviceUID)) {
            //首次选中设备，直接选择扫描到设备
            selectDeviceAuto(newDeviceBeanTemp);
        }

    }

    /**
     * 自动选择设备
     *
     * @param newDeviceBeanTemp
     */
    private void selectDeviceAuto(NewDeviceBean newDeviceBeanTemp) {
        // Nothing happens until a select listener is registered. With isAutoSelect set, the flag
        // is consumed, so only one device is auto-selected per arming, and the full
        // upgrade-then-select path runs. Otherwise, a device whose check already passed becomes
        // the selection again silently, with no preference write or callback, and type 2 restarts
        // UPnP polling. A device never checked is re-checked only when its model is "MW-B2".
        if (onDeviceSelectListeners.size() > 0) {
            if (isAutoSelect) {
                isAutoSelect = false;
                //检测设备升级
                if (!newDeviceBeanTemp.getDeviceUID().equals("vm_device")) {
                    checkDeviceUpGradeAgain(newDeviceBeanTemp);
                }

            } else {
                Boolean checkTemp = stopCheckUpgrades.get(newDeviceBeanTemp.getDeviceUID());
                if (checkTemp != null) {
                    if (checkTemp) {
                        checkedNewDeviceBean = newDeviceBeanTemp;
                        if (newDeviceBeanTemp.getDeviceType() == 2) {
                            //发起wifi设备UPNP数据交互
                            UpNpPlayInfoManager.getInstance().selectUpNPDevice(checkedNewDeviceBean);
                        }
                    }
                } else {
                    //再次升级强制选中MW-B2
                    if (newDeviceBeanTemp.getDeviceProductModel().equals("MW-B2")) {
                        LogUtil.d("<===================检测MW-B2===============>");
                        checkDeviceUpGradeAgain(newDeviceBeanTemp);
                    }
                }
            }
        }
    }

    /**
     * 再次检测升级
     *
     * @param newDeviceBeanTemp
     */
    private void checkDeviceUpGradeAgain(NewDeviceBean newDeviceBeanTemp) {
        // Devices whose getDeviceSupportUpgrade is not 1 are selected immediately. For upgradable
        // devices the cached result decides: true selects without asking the server, while false
        // (a pending forced upgrade) or no entry starts a fresh server check.
        isAutoSelect = false;
        //再次升级判断
        if (newDeviceBeanTemp.getDeviceSupportUpgrade() == 1) {
            Boolean checkTemp = stopCheckUpgrades.get(newDeviceBeanTemp.getDeviceUID());
            if (checkTemp != null) {
                LogUtil.d("再次升级checkTemp:" + checkTemp);
                if (checkTemp) {
                    selectAllDevice(newDeviceBeanTemp);
                } else {
                    checkDeviceUpGrade(newDeviceBeanTemp);
                }
            } else {
                checkDeviceUpGrade(newDeviceBeanTemp);
            }
        } else {
            selectAllDevice(newDeviceBeanTemp);
        }

    }

    /**
     * 设备是否停止升级检测
     */
    private static Map<String, Boolean> stopCheckUpgrades = new ArrayMap<>();

    /**
     * 设置播放列表
     *
     * @param controlURL            控制地址
     * @param userID                用户ID
     * @param time                  时间戳
     * @param isPlay                播放模式
     * @param deviceCtrlServiceTYPE 服务类型
     */
    public void setUpdateChannel(String controlURL, String userID, String time, String isPlay, String deviceCtrlServiceTYPE) {
        // checkedNewDeviceBean is read when the pool thread runs, not when the method is called,
        // so a selection change in between redirects the command. Nothing is sent with no
        // selection or for types other than 2 and 3. The UPnP branch always sends "http" as the
        // playlist address.
        ThreadPoolManager.executeThread(() -> {
            if (checkedNewDeviceBean != null) {
                switch (checkedNewDeviceBean.getDeviceType()) {
                    case 2:
                        //wifi设备
                        int rc = UpNpManager.getInstance().setDeviceChannelUpdate(controlURL, userID, time, isPlay, deviceCtrlServiceTYPE, "http");
                        LogUtil.d("发送更新频道命令成功rc:" + rc);
                        break;
                    case 3:
                        LogUtil.d("MQTT设备发送更新频道命令啦啦啦啦啦======channelOrder:" + isPlay);
                        setMTDeviceChannelUpdate(isPlay, userID, time, isPlay);
                        //MQTT设备
                        break;
                }
            }
        });
    }

    /**
     * 循环切换播放模式
     *
     * @param channelOrder 播放模式
     */
    public void setPlayModel(String channelOrder) {
        // Gathers the user id, the selected device's third control URL and service type, and a
        // fresh timestamp on a pool thread. It then hands them to setUpdateChannel, which queues a
        // second task to send the command.
        ThreadPoolManager.executeThread(() -> {
            String userID = String.valueOf(UserInfoManager.INSTANCE.getUserId());
            // Nothing is sent when no device is selected.
            NewDeviceBean deviceBean = getInstance().getCheckedNewDeviceBean();
            if (deviceBean == null) {
                return;
            }
            String controlURL = deviceBean.getDeviceCtrlURL_3();
            String times = TimeUtil.getTimeStampStr();
            String serviceType = deviceBean.getDeviceCtrlServiceTYPE();
            getInstance().setUpdateChannel(controlURL, userID, times, channelOrder, serviceType);
        });

    }

    /**
     * 播放
     */
    public void setWiFiDevicePlay(String controlURL) {
        // These Wi-Fi transport controls forward straight to UpNpManager with the caller's control
        // URL; they do not consult checkedNewDeviceBean.
        UpNpManager.getInstance().setUpNpPlay(controlURL);
    }

    /**
     * 暂停
     */
    public void setWiFiDevicePause(String controlURL) {
        UpNpManager.getInstance().setUpNpPause(controlURL);
    }

    /**
     * 停止
     */
    public void setWiFiDeviceStop(String controlURL) {
        UpNpManager.getInstance().setUpNpStop(controlURL);
    }

    /**
     * 下一首
     */
    public void setWiFiPlayNext(String controlURL) {
        UpNpManager.getInstance().setUpNpPlayNext(controlURL);
    }

    /**
     * 上一首
     */
    public void setWiFiPlayPrevious(String controlURL) {
        UpNpManager.getInstance().setUpNpPlayPrevious(controlURL);
    }

    /**
     * 拖动
     */
    public void setWiFiPlaySeek(String controlURL, String relTime) {
        UpNpManager.getInstance().setUpNpPlaySeek(controlURL, relTime);
    }

    /**
     * 设备音量
     *
     * @param volume 音量值
     */
    public void setWiFiVolume(String deviceUDN, String controlURL, String deviceCtrlServiceTYPE, int volume) {
        // The volume is first stored under the UDN in UpNpManager, where getUpNPDeviceVolume reads
        // it back for getDeviceVolume and the key-volume steps, and then sent to the device.
        LogUtil.d("更新设备音量volume:" + volume);
        UpNpManager.getInstance().setUpNPDeviceVolume(deviceUDN, volume);
        UpNpManager.getInstance().setUpNpVolume(controlURL, deviceCtrlServiceTYPE, volume);
    }

    /**
     * 重命名
     *
     * @param controlURL           重命名地址
     * @param deviceCtrlServiceTYPE 服务
     * @param newName              新名称
     */
    public int setWiFiReName(String controlURL, String deviceCtrlServiceTYPE, String deviceUDN, String newName) {
        // Blocks the calling thread for up to about seven seconds, so it belongs off the UI
        // thread. Polling is stopped and the UID recorded before renaming, so deviceOnLineFilter
        // can flag the device when it reappears. isReNameDeviceOnLine is cleared first, so a true
        // left over from an earlier rename is not read.
        UpNpPlayInfoManager.getInstance().stopGetDeviceInfo();
        this.reNameDeviceUID = deviceUDN;
        int rc = UpNpManager.getInstance().setUpNpReName(controlURL, deviceCtrlServiceTYPE, newName);
        LogUtil.d("修改名称rc===TTTTT:" + rc);
        LogUtil.d("修改名称deviceID===TTTTT:" + deviceUDN);
        LogUtil.d("修改名称newName===TTTTT:" + newName);
        boolean isSearchAgain = false;
        isReNameDeviceOnLine = false;
        if (rc == 0) {
            //修改成功重启UPNP服务
            int rcTemp = UpNpManager.getInstance().setUpNpReBoot(controlURL, deviceCtrlServiceTYPE);
            LogUtil.d("重启upnp服务rc:" + rcTemp);
            if (rcTemp == 0) {
                //重启成功修改名称数据库
                DeviceDBManager.getInstance().updateDeviceName(deviceUDN, newName);
                //判断是否在线过滤，不在线搜索一次
                for (int i = 0; i < 7; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    LogUtil.d("当前过滤时间===================i:" + i);
                    if (i == 2) {
                        UpNpManager.getInstance().setSearchUpNpDevice();
                    }
                    if (isReNameDeviceOnLine) {
                        //设备在线
                        isAutoSelect = true;
                        isSearchAgain = false;
                        break;
                    } else {
                        isSearchAgain = true;
                    }
                }
                LogUtil.d("当前过滤时间isSearchAgain" + isSearchAgain);
                if (isSearchAgain) {
                    //再次搜索
                    UpNpManager.getInstance().setSearchUpNpDevice();
                }
                // A non-zero rename or reboot code is passed back as is.
                return rcTemp;
            } else {
                return rcTemp;
            }
        } else {
            return rc;
        }
    }

    /**
     * 限制设备最低电量
     *
     * @param criticalStr 电量
     */
    public int setWiFiLowBatteryNotification(String criticalStr) {
        // Targets the selected device's third control URL. With no selection, empty URL and
        // service-type strings are passed, and whatever UpNpManager returns is handed back.
        String controUrl = "";
        String controlType = "";
        if (checkedNewDeviceBean != null) {
            controUrl = checkedNewDeviceBean.getDeviceCtrlURL_3();
            controlType = checkedNewDeviceBean.getDeviceCtrlServiceTYPE();
        }
        return UpNpManager.getInstance().setUpNpLowBatteryNotification(controUrl, controlType, criticalStr);
    }

    /**
     * 本地设备定时关闭
     *
     * @param controlURL           URL地址
     * @param deviceCtrlServiceTYPE 服务类型
     * @param minutes              定时
     */
    public int setWiFiPauseShutDownTime(String controlURL, String deviceCtrlServiceTYPE, String minutes) {
        return UpNpManager.getInstance().setUpNpPauseShutDownTime(controlURL, deviceCtrlServiceTYPE, minutes);
    }

    /**
     * 重启设备服务
     *
     * @param controlURL           URL地址
     * @param deviceCtrlServiceTYPE 服务类型
     */
    public int setWiFiRebootService(String controlURL, String deviceCtrlServiceTYPE) {
        return UpNpManager.getInstance().setUpNpRebootService(controlURL, deviceCtrlServiceTYPE);
    }

    /**
     * 设备升级
     */
    public int setWiFiFirmWareUpdate(String controlURL, String upnpControlURL, String version, String url, String info, String data) {
        // A null info becomes the literal text "null" before the UPnP call.
        if (info == null) {
            info = "null";
        }
        return UpNpManager.getInstance().setUpNpFirmWareUpdate(controlURL, upnpControlURL, version, url, info, data);
    }

    /**
     * 更新闹钟设置
     */
    public int setWiFiAlarm(String controlURL, String deviceCtrlServiceTYPE, String AlarmID, String setWiFiAlarm, String OnOFFTimestamp,
                            String CurrentTimestamp, String[] WeekFlagList, String[] intArray, String Operation, String SongURI, String WeekLyRepeat,
                            String Enable, String Action) {
        return UpNpManager.getInstance().setUpNpAlarm(controlURL, deviceCtrlServiceTYPE, AlarmID, setWiFiAlarm, OnOFFTimestamp, CurrentTimestamp,
                WeekFlagList, intArray, Operation, SongURI, WeekLyRepeat, Enable, Action);
    }

    /**
     * 开始播放指定的频道(频道名单)和曲目
     */
    public int setWiFiDevicePlayNumber(String controlURL, String playNumStr, String userID, String time, String M3uHttp, String plat, boolean isStopUpdatePlayList) {
        // The flag is stored before sending, so onDeviceChannel starts suppressing channel
        // callbacks at once. A caller passing true freezes the reported channel until the
        // seven-second window in setPlaySeekCheck clears the flag.
        isStopUpdatePlayNumber = isStopUpdatePlayList;
        return UpNpManager.getInstance().setUpNpDevicePlayNumber(controlURL, playNumStr, userID, time, M3uHttp, plat, isStopUpdatePlayList);
    }


    /**
     * wifi====是否使用本地m3u
     *
     * @param newDeviceBeanTemp
     * @return
     */
    public boolean isPlayByLocalM3u(NewDeviceBean newDeviceBeanTemp) {
        if (newDeviceBeanTemp == null) {
            return false;
        }
        String modelName = newDeviceBeanTemp.getDeviceProductModel();
        // Exact, case-sensitive model match. These models take the local M3U path in
        // setUpNpDevicePlayTemp; every other model uses the uploaded temporary channel.
        return "MW-RLX".equals(modelName) ||
                "MW-R".equals(modelName) ||
                "MW-R9".equals(modelName) ||
                "MW-RWL".equals(modelName) ||
                "MW-RLX_WL".equals(modelName);
    }

    /**
     * 控制设备播放临时频道
     *
     * @param newDeviceBeanTemp
     * @param playNumTemp
     */
    public void setUpNpDevicePlayTemp(List<MusicBean> musicListTemp, NewDeviceBean newDeviceBeanTemp, int playNumTemp) {
        // Local-M3U models are dispatched before the list check, so they reach
        // setUpNpDevicePlayTempByM3u even with a null or empty list; other devices need a
        // non-empty list.
        if (newDeviceBeanTemp == null) {
            return;
        }
        if (isPlayByLocalM3u(newDeviceBeanTemp)) {
            setUpNpDevicePlayTempByM3u(musicListTemp, newDeviceBeanTemp, playNumTemp);
            return;
        }
        if (musicListTemp == null || musicListTemp.isEmpty()) {
            return;
        }
        ThreadPoolManager.executeThread(() -> {
            //发送播放命令
            Pair<Integer, List<MusicBean>> pair = PlayInfoUtil.interceptMusicListByCount(playNumTemp, musicListTemp, 50);
            if (pair != null) {
                if (pair.first < pair.second.size()) {
                    int playIndex = pair.first;
                    List<MusicBean> playList = pair.second;
                    String controlURLTemp = newDeviceBeanTemp.getDeviceCtrlURL_1();
                    // The play number joins the channel prefix 13 with the index inside the
                    // returned list; for example, index 3 gives "13-3".
                    String playNumTempNow = "13-" + playIndex;
                    String userIDTemp = String.valueOf(UserInfoManager.INSTANCE.getUserId());
                    MusicBean musicBean = playList.get(playIndex);
                    updateDevicePlayInfo(musicBean);
                    String playURL = "LORSAREX//ID_" + musicBean.getSongInfoID() + "//";
                    String songFromTemp = 0 + "//" + musicBean.getSongCode_1() + "//" + musicBean.getSongInfoID() + "//";
                    LogUtil.d("wifi设备SetAVT===playURL====Temp:" + playURL);
                    LogUtil.d("wifi设备SetAVT===songFromTemp====Temp:" + songFromTemp);
                    //设置AVTRANSPO
                    int rcTemp = UpNpManager.getInstance().setUpNpAVTransportNew(controlURLTemp, playURL, songFromTemp, "13");
                    LogUtil.d("设置播放setAVT命令RC:" + rcTemp);
                    Magic.audio_type audioType = PlayInfoUtil.conversionSongType(musicBean.getSongType(), musicBean.getSongFrom());
                    //上传列表
                    TempChannelUpdateHelper.getInstance().updateTempChannelAudioList(playList, audioType.getNumber(), result -> {
                        if (result.getError() == 0) {
                            // Sent only when the upload reports error 0. The timestamp is whole
                            // seconds by integer division; for example, 12345678 ms becomes
                            // "12345".
                            String timesTemp = System.currentTimeMillis() / 1000 + "";
                            int rc = setWiFiDevicePlayNumber(controlURLTemp, playNumTempNow, userIDTemp, timesTemp, "http", "1", false);
                            LogUtil.d("播放命令====platRC:" + rc);
                        }
                    });
                }
            }

        });
    }

    /**
     * WIFI设备使用本地播放列表
     *
     * @param musicListTemp     音乐列表
     * @param newDeviceBeanTemp 选中设备
     * @param playNumTemp       播放位置
     */
    public void setUpNpDevicePlayTempByM3u(List<MusicBean> musicListTemp, NewDeviceBean newDeviceBeanTemp, int playNumTemp) {
        if (newDeviceBeanTemp == null) {
            return;
        }
        // The M3U file is written first, and its address stays "http" unless the device accepts
        // the file. The AVTransport command goes out only when playNumTemp lies inside the list,
        // but the play-number command is sent in every case. It uses the timestamp "0", the M3U
        // address and playNumTemp unchanged, with no trimming to 50.
        ThreadPoolManager.executeThread(() -> {
            //创建M3u
            String m3uURLTemp = setCreateM3UListFile(musicListTemp);
            String controlURLTemp = newDeviceBeanTemp.getDeviceCtrlURL_1();
            String playNumTempNow = "13-" + playNumTemp;
            String userIDTemp = String.valueOf(UserInfoManager.INSTANCE.getUserId());
            LogUtil.d("发送播放命令playNumTemp:" + playNumTempNow);
            if (musicListTemp != null && musicListTemp.size() > playNumTemp) {
                MusicBean musicBean = musicListTemp.get(playNumTemp);
                updateDevicePlayInfo(musicBean);
                String playURL = "LORSAREX//ID_" + musicBean.getSongInfoID() + "//";
                String songFromTemp = 0 + "//" + musicBean.getSongCode_1() + "//" + musicBean.getSongInfoID() + "//";
                LogUtil.d("wifi设备SetAVT===playURL====Temp:" + playURL);
                LogUtil.d("wifi设备SetAVT===songFromTemp====Temp:" + songFromTemp);
                //设置AVTRANSPO
                int rcTemp = UpNpManager.getInstance().setUpNpAVTransportNew(controlURLTemp, playURL, songFromTemp, "13");
                LogUtil.d("设置播放setAVT命令RC:" + rcTemp);
            } else {
                LogUtil.d("临时播放列表数据异常啦啦");
            }
            LogUtil.d("======WiFi设备URL======:" + m3uURLTemp);
            int rc = setWiFiDevicePlayNumber(controlURLTemp, playNumTempNow, userIDTemp, "0", m3uURLTemp, "1", false);
            LogUtil.d("播放命令====platRC:" + rc);
        });
    }


    /**
     * M通道设备临时播放模式
     */
    public void setMQTTDevicePlayTemp(List<MusicBean> musicListTemp, String DeviceUDN, int playNumTemp) {
        if (musicListTemp == null || musicListTemp.isEmpty()) {
            return;
        }
        ThreadPoolManager.executeThread(() -> {
            //重置
            TempChannelUpdateHelper.getInstance().reset();
            //发送播放命令
            Pair<Integer, List<MusicBean>> pair = PlayInfoUtil.interceptMusicListByCount(playNumTemp, musicListTemp, 50);
            if (pair != null && pair.first < pair.second.size()) {
                int playIndex = pair.first;
                List<MusicBean> playList = pair.second;
                MusicBean musicBean = playList.get(playIndex);
                updateDevicePlayInfo(musicBean);
                Magic.audio_type audioType = PlayInfoUtil.conversionSongType(musicBean.getSongType(), musicBean.getSongFrom());
                //上传临时频道
                TempChannelUpdateHelper.getInstance().updateTempChannelAudioList(playList, audioType.getNumber(), result -> {
                    LogUtil.d("上传歌曲updateTempChannelAudioList==getError:" + result.getError());
                    if (result.getError() == 0) {
                        String sonUrlTemp = 0 + "//" + musicListTemp.get(playNumTemp).getSongCode_1() + "//" + musicListTemp.get(playNumTemp).getSongInfoID() + "//";
                        setMDevicePlayNumber(13, DeviceUDN, "0", playNumTemp, "", sonUrlTemp);
                    } else {
                        LogUtil.d("上传数据失败");
                    }
                });
            } else {
                LogUtil.d("==========没有执行==========");
            }

        });
    }


    /**
     * 创建临时频道通知本地Http服务和远程WiFi设备
     */
    private String setCreateM3UListFile(List<MusicBean> musicList) {
        // Returns "http" when musicList is null or setM3UListFile does not return 0, and otherwise
        // the device IP followed by "/web/playlist". The parallel arrays hold one entry per song;
        // file_count is the last index and file_size the length, so 10 songs give "9" and "10".
        // The play model is read from the preferences of the current Activity.
        String m3u_url_temp = "http";
        if (musicList == null) {
            LogUtil.d("musicList===NULL===");
            return m3u_url_temp;
        }
        //临时频道
        int channelSize = musicList.size();
        int file_i;
        LogUtil.d("临时频道集合大小:" + channelSize);
        //播放模式
        String model = PreferenceUtils.getInstance(AppManager.getAppManager().currentActivity()).getPlayModel();
        String file_count = channelSize - 1 + "";
        String file_size = channelSize + "";
        String file_channel = "0";
        String file_resver = "0";
        String file_type = "0";
        String Number = "13";
        String CH_Name_UTF8 = "3//临时频道" + "//" + "http" + "//" + file_type;//wifi原有接口
        String ChannelStr = CH_Name_UTF8;
        String name[] = new String[channelSize];
        String singer[] = new String[channelSize];
        String type[] = new String[channelSize];
        String url[] = new String[channelSize];
        String songfrom[] = new String[channelSize];

        String isVip[] = new String[channelSize];
        for (file_i = 0; file_i < channelSize; file_i++) {
            name[file_i] = musicList.get(file_i).getSongName();
            singer[file_i] = musicList.get(file_i).getSongArtist();
            type[file_i] = "0";
            url[file_i] = "LORSAREX//ID_" + musicList.get(file_i).getSongInfoID() + "//";
            songfrom[file_i] = 0 + "//" + musicList.get(file_i).getSongCode_1() + "//" + musicList.get(file_i).getSongInfoID() + "//";
            //是否VIP
            if ("0".equals(musicList.get(file_i).getVip_canPlay()) || "1".equals(musicList.get(file_i).getVip_canPlay())) {
                isVip[file_i] = "0";
            } else {
                isVip[file_i] = "1";
            }
        }
        int rc = UpNpManager.getInstance().setM3UListFile(Number, model, file_channel, file_resver, file_count, file_size, file_type, ChannelStr, name, singer, type, url, songfrom, isVip);
        LogUtil.d("设置M3U文件返回RC:" + rc);
        String ip = UpNpManager.getInstance().getDeviceIP();
        if (rc == 0) {
            m3u_url_temp = ip + "/web/playlist";
        }
        LogUtil.d("createM3UList m3u_url_temp=" + m3u_url_temp + ".m3u");
        return m3u_url_temp;
    }

    /**
     * 设置更新通道
     */
    public void updateChannelPlayList(List<MusicBean> musicList, int urlNumTemp, String userID, String time) {
        // Only channel 13 regenerates the M3U file; other channels send the placeholder "http".
        // The command always names channel "13" and goes to the selected device's third control
        // URL. With no selection, nothing is sent.
        String m3uURLTemp = "http";
        if (checkedNewDeviceBean != null) {
            String controlURLTemp = checkedNewDeviceBean.getDeviceCtrlURL_3();
            String deviceCtrlServiceTYPE = checkedNewDeviceBean.getDeviceCtrlServiceTYPE();
            int rc;
            if (urlNumTemp == 13) {
                //更新自定义频道
                m3uURLTemp = setCreateM3UListFile(musicList);
            }
            LogUtil.d("更新之后生成M3U文件:" + m3uURLTemp);
            rc = UpNpManager.getInstance().setDeviceChannelUpdate(controlURLTemp, userID, time, "13", deviceCtrlServiceTYPE, m3uURLTemp);
            LogUtil.d("发送更新频道命令成功rc:" + rc);
        }
    }

    /**
     * MQTT设备
     */
    public void setMDevicePlayNumber(int num, String UDNUUID, String ID, int playNum, String M3uHttp, String sonUrlTemp) {
        //MQTT设备播放模式
        MQTTCommandManager.getInstance().setChannelNumberPlay(num, UDNUUID, ID, M3uHttp, playNum, sonUrlTemp);
    }


    /**
     * MQTT=更新播放模式
     *
     * @param UDNUUID
     * @param uid
     * @param timestamps
     * @param channeltype
     */
    public void setMTDevicePlayModel(String UDNUUID, String uid, String timestamps, String channeltype) {
        //发送更新模式
        MQTTCommandManager.getInstance().setMQTTUpdateChannel(UDNUUID, uid, timestamps, channeltype);
    }


    /**
     * MQT=更新通道
     *
     * @param UDNUUID
     * @param uid
     * @param timestamps
     * @param channeltype
     */
    public void setMTDeviceChannelUpdate(String UDNUUID, String uid, String timestamps, String channeltype) {
        //发送更新通道
        MQTTCommandManager.getInstance().setMQTTUpdateChannel(UDNUUID, uid, timestamps, channeltype);
    }

    /**
     * 暂停
     */
    public void setMTDevicePause() {
        // These MQTT commands carry no device identifier from this class; addressing is left to
        // MDeviceManager and MQTTCommandManager.
        MDeviceManager.getInstance().setMQTTPlayCtrl("pause");
    }

    /**
     * 开始
     */
    public void setMTDevicePlay() {
        MDeviceManager.getInstance().setMQTTPlayCtrl("play");
    }

    /**
     * 下一首
     */
    public void setMTDeviceNext() {
        MDeviceManager.getInstance().setMQTTPlayCtrl("next");
    }

    /**
     * 上一首
     */
    public void setMTDevicePrevious() {
        MDeviceManager.getInstance().setMQTTPlayCtrl("previous");
    }

    /**
     * 停止
     */
    public void setMTDeviceStop() {
        MDeviceManager.getInstance().setMQTTPlayCtrl("stop");
    }

    /**
     * 拖动
     */
    public void setMTDeviceSeek(int seek) {
        MDeviceManager.getInstance().seekMQTTPlaySeek(seek);
    }

    /**
     * 音量
     *
     * @param volume 音量值
     */
    public void setMTDeviceVolume(int volume) {
        MQTTCommandManager.getInstance().setMQTTDeviceVolume(volume);
    }

    /**
     * 设置设备SIM模式
     */
    public void setMTDeviceSimModel(int modelValue) {
        MQTTCommandManager.getInstance().setMQTTDeiceSimModel(modelValue);
    }

    /**
     * 设置闹钟
     */
    public void setMTDeviceAlertSet(AlarmData alarmData) {
        // The week flags are strings turned into a JSON array with Integer.valueOf, so a
        // non-numeric flag throws NumberFormatException before anything is sent. The remaining
        // alarm fields are copied under snake_case keys.
        Map<String, Object> params = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < alarmData.getWeekFlagList().length; i++) {
            jsonArray.put(Integer.valueOf(alarmData.getWeekFlagList()[i]));
        }
        params.put("alarm_id", alarmData.getAlarmID());
        params.put("alarm_name", alarmData.getAlarmName());
        params.put("on_off_timestamp", alarmData.getOnOffTimestamp());
        params.put("current_timestamp", alarmData.getCurrentTimestamp());
        params.put("operation", alarmData.getOperation());
        params.put("song_uri", alarmData.getSongUri());
        params.put("weekly_repeat", alarmData.getWeekLyRepeat());
        params.put("enable", alarmData.getEnable());
        params.put("week_actives", jsonArray);
        params.put("action", alarmData.getAction());
        MQTTCommandManager.getInstance().setMQTTDeviceAlertSet(params);
    }

    /**
     * 设备升级
     */
    public void setMTDeviceUpdate(String UDNUID, String version, String downLoadUrl) {
        MQTTCommandManager.getInstance().setMQTTDeviceUpdateVersion(UDNUID, version, downLoadUrl);
    }

    /**
     * MQTT设备定时关闭
     */
    public void setMTDeviceShutdownPause(String minutes) {
        MQTTCommandManager.getInstance().setMQTTDeviceShutdownPause(minutes);
    }

    /**
     * 获取设备电量
     *
     * @return
     */
    public int getDevicePower() {
        // Type 2 asks the device over UPnP with the selected control URL, and type 3 reads the
        // MQTT manager. No selection, or any other type, yields 50.
        if (checkedNewDeviceBean != null) {
            switch (checkedNewDeviceBean.getDeviceType()) {
                case 2:
                    //获取wifi设备电量
                    return UpNpManager.getInstance().getUpNpDevicePower(checkedNewDeviceBean.getDeviceCtrlURL_3(), checkedNewDeviceBean.getDeviceCtrlServiceTYPE());
                case 3:
                    return MDeviceManager.getInstance().getMQTTDevicePower();
            }
        }
        return 50;
    }

    /**
     * 获取设备电量
     *
     * @return
     */
    public int getDevicePower(NewDeviceBean newDeviceBean) {
        // Works like the no-argument form but for any given device; the MQTT branch ignores the
        // bean and returns the MQTT manager's single value.
        if (newDeviceBean != null) {
            switch (newDeviceBean.getDeviceType()) {
                case 2:
                    //获取wifi设备电量
                    return UpNpManager.getInstance().getUpNpDevicePower(newDeviceBean.getDeviceCtrlURL_3(), newDeviceBean.getDeviceCtrlServiceTYPE());
                case 3:
                    return MDeviceManager.getInstance().getMQTTDevicePower();
            }
        }
        return 50;
    }

    /**
     * 获取设备播放编号
     *
     * @return
     */
    public int getDevicePlayNumber() {
        // Falls back to 1000 without a type 2 or 3 selection, which lies outside the 0..12 range
        // that onDeviceChannel passes to listeners.
        if (checkedNewDeviceBean != null) {
            switch (checkedNewDeviceBean.getDeviceType()) {
                case 2:
                    return UpNpPlayInfoManager.getInstance().getUpNpChannelNumber();
                case 3:
                    return MPlayInfoManager.getInstance().getMQTTPlayNumber();
            }
        }
        return 1000;
    }

    /**
     * 获取设备播放状态
     *
     * @return
     */
    public int getDevicePlayStatus() {
        // Without a type 2 or 3 selection, the status is reported as 3.
        if (checkedNewDeviceBean != null) {
            switch (checkedNewDeviceBean.getDeviceType()) {
                case 2:
                    return UpNpPlayInfoManager.getInstance().getUpNpPlayStatus();
                case 3:
                    return MPlayInfoManager.getInstance().getMQTTPlayStatus();
            }
        }
        return 3;
    }

    /**
     * 播放信息-歌曲
     *
     * @return
     */
    public String getDevicePlayName() {
        // The play-info getters from here on share one pattern: type 2 reads the UPnP poller's
        // stored state, type 3 the MQTT manager's, and anything else returns an empty string, 0 or
        // null.
        if (checkedNewDeviceBean != null) {
            switch (checkedNewDeviceBean.getDeviceType()) {
                case 2:
                    return UpNpPlayInfoManager.getInstance().getUpNpSongName();
                case 3:
                    return MPlayInfoManager.getInstance().getMQTTPlaySongName();
            }
        }
        return "";
    }

    /**
     * 播放信息歌手
     *
     * @return
     */
    public String getDeviceArtistName() {
        if (checkedNewDeviceBean != null) {
            switch (checkedNewDeviceBean.getDeviceType()) {
                case 2:
                    return UpNpPlayInfoManager.getInstance().getUpNpNowArtist();
                case 3:
                    return MPlayInfoManager.getInstance().getMQTTArtistName();
            }
        }
        return "";
    }

    /**
     * 播放信息封面
     *
     * @return
     */
    public String getDeviceAlbumCover() {
        if (checkedNewDeviceBean != null) {
            switch (checkedNewDeviceBean.getDeviceType()) {
                case 2:
                    return UpNpPlayInfoManager.getInstance().getUpNpCoverURL();
                case 3:
                    return MPlayInfoManager.getInstance().getMQTTCoverURL();
            }
        }
        return "";
    }

    /**
     * 播放信息SongID
     *
     * @return
     */
    public String getDeviceSongID() {
        if (checkedNewDeviceBean != null) {
            switch (checkedNewDeviceBean.getDeviceType()) {
                case 2:
                    return UpNpPlayInfoManager.getInstance().getUpNpSongID();
                case 3:
                    return MPlayInfoManager.getInstance().getMQTTSongID();
            }
        }
        return "";
    }

    /**
     * 声音来源
     *
     * @return
     */
    public int getDeviceSongFrom() {
        if (checkedNewDeviceBean != null) {
            switch (checkedNewDeviceBean.getDeviceType()) {
                case 2:
                    return UpNpPlayInfoManager.getInstance().getSongFrom();
                case 3:
                    return MPlayInfoManager.getInstance().getMQTTSongFrom();
            }
        }
        return 0;
    }

    /**
     * 播放音频类型
     *
     * @return
     */
    public int getDeviceSongType() {
        if (checkedNewDeviceBean != null) {
            switch (checkedNewDeviceBean.getDeviceType()) {
                case 2:
                    return UpNpPlayInfoManager.getInstance().getSongType();
                case 3:
                    return MPlayInfoManager.getInstance().getMQTTSongType();
            }
        }
        return 0;
    }

    /**
     * 获取云音频ID
     *
     * @return
     */
    public String getDeviceSongAlbumID() {
        if (checkedNewDeviceBean != null) {
            switch (checkedNewDeviceBean.getDeviceType()) {
                case 2:
                    return UpNpPlayInfoManager.getInstance().getSongAlbumID();
                case 3:
                    return MPlayInfoManager.getInstance().getMQTTAlbumID();
            }
        }
        return "";
    }

    /**
     * 获取当前播放的音乐信息
     */
    public MusicBean getDeviceMusicBean() {
        // For type 2 this is the bean last passed to setCurrentMusicBean, which
        // updateDevicePlayInfo also sets when a temporary channel starts.
        if (checkedNewDeviceBean != null) {
            switch (checkedNewDeviceBean.getDeviceType()) {
                case 2:
                    return UpNpPlayInfoManager.getInstance().getCurrentMusicBean();
                case 3:
                    return MPlayInfoManager.getInstance().getMQTTMusicBean();
            }
        }
        return null;
    }

    /**
     * 获取选中设备音量
     *
     * @return
     */
    public int getDeviceVolume() {
        // Type 2 reads the value stored under the UID in UpNpManager, the same store that
        // setWiFiVolume writes.
        if (checkedNewDeviceBean != null) {
            switch (checkedNewDeviceBean.getDeviceType()) {
                case 2:
                    //获取wifi设备音量
                    return UpNpManager.getInstance().getUpNPDeviceVolume(checkedNewDeviceBean.getDeviceUID());
                case 3:
                    return MDeviceManager.getInstance().getMQTTDeviceVolume();
            }
        }
        return 0;
    }


    /**
     * 获取本地wifi设备的信息
     *
     * @param controlUrl 地址
     * @return
     */
    public String[] getWiFiDeviceInfo(String controlUrl, String type) {
        return UpNpManager.getInstance().getUpNpDeviceInfo(controlUrl, type);
    }

    /**
     * 获取所有在线列表数据库设备类
     *
     * @return 设备List
     */
    public List<NewDeviceBean> getAllOnLineDeviceList() {
        // These list queries read DeviceDBManager only; they do not look at onLineDeviceList or
        // the current selection.
        return DeviceDBManager.getInstance().getALLDeviceList();
    }

    /**
     * 获取实时在线设备
     *
     * @return 实时在线设备
     */
    public List<NewDeviceBean> getAllRealOnlineDevice() {
        return DeviceDBManager.getInstance().getRealOnLineDevice();
    }

    /**
     * 【首页】显示设备列表
     *
     * @return 实时在线设备
     */
    public List<NewDeviceBean> getAllRealDevice() {
        return DeviceDBManager.getInstance().getAllRealDeviceList();
    }

    /**
     * 判断数据库中是否有数据
     *
     * @return 有则返回true
     */
    public boolean hasDevice() {
        return DeviceDBManager.getInstance().hasDevice();
    }

    /**
     * 判断网络状态
     *
     * @param type
     */

    //AUTO
    @Network(netType = NetType.AUTO)
    public void onNetChanged(NetType type) {

        // Only logs the network type; no device state changes on connectivity events.
        switch (type) {

            case WIFI:
                LogUtil.d("AUTO监控：WIFI CONNECT");
                break;
            case MOBILE:
                LogUtil.d("AUTO监控：MOBILE CONNECT");
                break;
            case AUTO:
                LogUtil.d("AUTO监控：AUTO CONNECT");
                break;
            case NONE:
                LogUtil.d("AUTO监控：NONE CONNECT");
                break;
        }
    }

    //WIFI
    @Network(netType = NetType.WIFI)
    public void onWifiChanged(NetType type) {

        // Logs only, like onNetChanged.
        switch (type) {

            case WIFI:
                LogUtil.d("wifi监控：WIFI CONNECT");
                break;
            case NONE:
                LogUtil.d("wifi监控：NONE CONNECT");
                break;
        }
    }


    /**
     * 当前选中设备
     *
     * @return
     */
    public NewDeviceBean getCheckedNewDeviceBean() {
        return checkedNewDeviceBean;
    }

    /**
     * 重新设置
     */
    public void resetCheckDevice(NewDeviceBean checkedNewDeviceBean) {
        // Replaces the selection with no upgrade check, transport switch, preference write or
        // callback. Passing null makes every getter fall back to its default.
        this.checkedNewDeviceBean = checkedNewDeviceBean;
    }

    /**
     * 注册设备在线回调
     *
     * @param onDeviceOnLineListener 在线回调
     */
    public void setOnDeviceOnLineListener(OnDeviceOnLineListener onDeviceOnLineListener) {
        // Removing first means a repeated registration moves the listener to the end instead of
        // adding a duplicate.
        onLineListenerLists.remove(onDeviceOnLineListener); //先移除再新增
        onLineListenerLists.add(onDeviceOnLineListener);
    }

    /**
     * 移除设备在线回调
     */
    public void removeOnLineListener(OnDeviceOnLineListener onDeviceOnLineListener) {
        onLineListenerLists.remove(onDeviceOnLineListener);
    }

    /**
     * 注册设备非在线回调
     *
     * @param onDeviceOffLineListener 非在线回调
     */
    public void setOnDeviceOffLineListener(OnDeviceOffLineListener onDeviceOffLineListener) {
        offLineListenerLists.remove(onDeviceOffLineListener); //先移除再新增
        offLineListenerLists.add(onDeviceOffLineListener);
    }

    /**
     * 移除设备非在线回调
     */
    public void removeOffLineListener(OnDeviceOffLineListener onDeviceOffLineListener) {
        offLineListenerLists.remove(onDeviceOffLineListener);
    }

    /**
     * 注册设备播放信息回调
     *
     * @param onDevicePlayInfoListener 在线回调
     */
    public void setOnDevicePlayInfoListener(OnDevicePlayInfoListener onDevicePlayInfoListener) {
        onPlayInfoListeners.remove(onDevicePlayInfoListener); //先移除再新增
        onPlayInfoListeners.add(onDevicePlayInfoListener);
    }

    /**
     * 移除设备播放信息回调
     */
    public void removePlayInfoListener(OnDevicePlayInfoListener onDevicePlayInfoListener) {
        onPlayInfoListeners.remove(onDevicePlayInfoListener);
    }

    /**
     * 设备选中回调接口
     *
     * @param onDeviceSelectListener 设备选中回调接口
     */
    public void setOnDeviceSelectListener(OnDeviceSelectListener onDeviceSelectListener) {
        onDeviceSelectListeners.remove(onDeviceSelectListener);
        onDeviceSelectListeners.add(onDeviceSelectListener);
    }

    /**
     * 移除设备播放信息回调
     */
    public void removeDeviceSelectListener(OnDevicePlayInfoListener onDevicePlayInfoListener) {
        onPlayInfoListeners.remove(onDevicePlayInfoListener);
    }

    /**
     * 解绑设备选中接口
     *
     * @param onDeviceSelectListener 回调接口
     */
    public void unregisterDeviceSelectListener(OnDeviceSelectListener onDeviceSelectListener) {
        if (onDeviceSelectListener != null) {
            onDeviceSelectListeners.remove(onDeviceSelectListener);
        }
    }

    //设备在线
    @Override
    public void onDeviceOnLine(NewDeviceBean deviceBean) {
        //在线回调添加保持在线
        deviceOnLineFilter(deviceBean);
    }

    /**
     * If the offline device is the selected one, isAutoSelect is re-armed so its next online
     * report selects it again through autoSelectDevice. A Bluetooth device going offline ends any
     * pull-search window early. The database and the UPnP poller are updated before offline
     * listeners are called.
     */
    @Override
    public void onDeviceOffLine(int deviceType, String deviceID) {
        //判断离线设备是否为当前选中设备
        if (checkedNewDeviceBean != null) {
            if (checkedNewDeviceBean.getDeviceUID().equals(deviceID)) {
                isAutoSelect = true;
            }
        }
        if (deviceType == DeviceConstantUtils.Type_Device_BT) {
            pullSearchBTDevice = false;
        }
        DeviceDBManager.getInstance().updateDeviceOffLine(deviceID);
        UpNpPlayInfoManager.getInstance().deviceOffLineStatus(deviceID);
        for (int i = 0; i < offLineListenerLists.size(); i++) {
            if (offLineListenerLists.get(i) != null) {
                offLineListenerLists.get(i).onDeviceOffLine(deviceType, deviceID);
            }
        }
    }

    @Override
    public void onPlayInfo(String songName, String artist, String AlbumCover) {
        // The play callbacks from here on are relayed unchanged to each play-info listener in
        // registration order, and null entries are skipped.
        for (int i = 0; i < onPlayInfoListeners.size(); i++) {
            if (onPlayInfoListeners.get(i) != null) {
                onPlayInfoListeners.get(i).callBackPlayInfo(songName, artist, AlbumCover);
            }
        }
    }

    @Override
    public void onPlayStatus(int status) {
        for (int i = 0; i < onPlayInfoListeners.size(); i++) {
            if (onPlayInfoListeners.get(i) != null) {
                onPlayInfoListeners.get(i).callBackPlayStatus(status);
            }
        }
    }

    @Override
    public void onPlayProgress(long now, long max) {
        for (int i = 0; i < onPlayInfoListeners.size(); i++) {
            if (onPlayInfoListeners.get(i) != null) {
                onPlayInfoListeners.get(i).callBackPlayProgress(now, max);
            }
        }

    }

    @Override
    public void onChannelNumber(int channelNumber) {
        for (int i = 0; i < onPlayInfoListeners.size(); i++) {
            if (onPlayInfoListeners.get(i) != null) {
                LogUtil.d("DeviceManager====callBackChannelNumber====channelNumber:" + channelNumber);
                onPlayInfoListeners.get(i).callBackChannelNumber(channelNumber);
            }
        }
    }

    @Override
    public void onSongIDAndFrom(String songID, int songFrom, int songType) {
        for (int i = 0; i < onPlayInfoListeners.size(); i++) {
            if (onPlayInfoListeners.get(i) != null) {
                onPlayInfoListeners.get(i).callBackSongFromAndSongID(songID, songFrom, songType);
            }
        }
    }

    @Override
    public void onSongChange(MusicBean musicTemp) {
        for (int i = 0; i < onPlayInfoListeners.size(); i++) {
            if (onPlayInfoListeners.get(i) != null) {
                onPlayInfoListeners.get(i).callBackDeviceSongChange(musicTemp);
            }
        }
    }

    @Override
    public void onDeviceVolume(String deviceUDN, int volume) {
        // With no selection the whole method returns, so no listener is told. An empty UDN, as the
        // MQTT path reports, is passed to every listener; otherwise only volume for the selected
        // UID is relayed.
        for (int i = 0; i < onPlayInfoListeners.size(); i++) {
            if (onPlayInfoListeners.get(i) != null) {
                if (checkedNewDeviceBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(deviceUDN)) {
                    //MQTT
                    onPlayInfoListeners.get(i).callBackDeviceVolume(deviceUDN, volume);
                } else {
                    if (checkedNewDeviceBean.getDeviceUID().equals(deviceUDN)) {
                        onPlayInfoListeners.get(i).callBackDeviceVolume(deviceUDN, volume);
                    }
                }
            }
        }
    }

    /**
     * 设备过滤
     *
     * @param deviceBean
     */
    private void deviceOnLineFilter(NewDeviceBean deviceBean) {
        // Clearing closeTimeCount makes the search-timeout loop stop after its current tick. The
        // renamed device is flagged for the wait loop in setWiFiReName, and autoSelectDevice runs
        // for every report, duplicates included.
        closeTimeCount = false;
        if (!onLineDeviceList.contains(deviceBean)) {
            onLineDeviceList.add(deviceBean);
        }
        //判断重命名设备是否在线
        if (!TextUtils.isEmpty(reNameDeviceUID)) {
            if (reNameDeviceUID.equals(deviceBean.getDeviceUID())) {
                isReNameDeviceOnLine = true;
            }
        }
        //自动选中设备重载列表过滤
        autoSelectDevice(deviceBean);

        // Only one debounce thread runs at a time. Each second it removes entries from
        // onLineDeviceList. When a pass leaves the list empty, both flags are cleared and online
        // listeners get onDeviceOnLineFinish. Devices reported in the meantime refill the list and
        // keep the thread alive, so finish comes at least a second after reports stop.
        if (!stopOnLineReceive) {
            stopOnLineReceive = true;
            onLineListening = true;
            ThreadPoolManager.executeThread(() -> {
                while (onLineListening) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (onLineDeviceList.size() > 0) {
                        for (int i = 0; i < onLineDeviceList.size(); i++) {
                            onLineDeviceList.remove(onLineDeviceList.get(i));
                        }
                    }
                    if (onLineDeviceList.size() <= 0) {
                        stopOnLineReceive = false;
                        onLineListening = false;
                        for (int i = 0; i < onLineListenerLists.size(); i++) {
                            if (onLineListenerLists.get(i) != null) {
                                onLineListenerLists.get(i).onDeviceOnLineFinish();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 搜索计时停止
     */
    private void searchTimeOutCount() {
        // Every call resets the counter, but only the first starts a thread, so later calls extend
        // its life. The thread ticks once a second and, on reaching two, clears closeTimeCount and
        // notifies online listeners. Example: a search at t=0 and another at t=1.5 reset the
        // count, so finish comes at about t=3 instead of t=2.
        timeOutCount = 0;
        if (!closeTimeCount) {
            closeTimeCount = true;
            ThreadPoolManager.executeThread(() -> {
                while (closeTimeCount) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    timeOutCount++;
                    if (timeOutCount >= 2) {
                        closeTimeCount = false;
                        for (int i = 0; i < onLineListenerLists.size(); i++) {
                            if (onLineListenerLists.get(i) != null) {
                                onLineListenerLists.get(i).onDeviceOnLineFinish();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A plain selection is sent through callBackSelectUpdate with a null result, which becomes
     * callBackDeviceSelect.
     */
    private void callBackSelect(NewDeviceBean newDeviceBean) {
        callBackSelectUpdate(newDeviceBean, null);
    }

    private void callBackSelectUpdate(NewDeviceBean newDeviceBean, Object result) {
        // Delivery needs mContext to be a live Activity; otherwise the event is dropped with no
        // notice. Listeners run on the UI thread, and a non-null result (the version response)
        // means callBackDeviceUpgrade. When checkDeviceUpGrade prompts and then selects, both
        // runnables are posted in that order.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            ((Activity) mContext).runOnUiThread(() -> {
                for (int i = 0; i < onDeviceSelectListeners.size(); i++) {
                    if (onDeviceSelectListeners.get(i) != null) {
                        if (result == null) {
                            onDeviceSelectListeners.get(i).callBackDeviceSelect(newDeviceBean);
                        } else {
                            onDeviceSelectListeners.get(i).callBackDeviceUpgrade(newDeviceBean, result);
                        }
                    }
                }


            });
        }
    }

    public void setAutoSelectReset() {
        // Re-arms both the one-shot automatic selection and the one-shot virtual-device selection.
        isAutoSelect = true;
        isCheckVMDevice = false;
    }

    public void setAutoSelect(boolean autoSelect) {
        isAutoSelect = autoSelect;
    }

    /**
     * 停止设备获取播放信息
     */
    public void stopDeviceGetDeviceInfo() {
        UpNpPlayInfoManager.getInstance().stopGetDeviceInfo();
    }

    /**
     * 首页设备信息
     */

    private void updateDevicePlayInfo(MusicBean musicBean) {
        // Stores the bean in the UPnP poller, so getDeviceMusicBean returns it for type 2, then
        // pushes name, artist and cover to listeners at once. Its callers run on pool threads, so
        // these listeners are called off the UI thread.
        String name = musicBean.getSongName();
        String singer = musicBean.getSongArtist();
        String url = musicBean.getSongAlbumCover();
        UpNpPlayInfoManager.getInstance().setCurrentMusicBean(musicBean);
        for (int i = 0; i < onPlayInfoListeners.size(); i++) {
            if (onPlayInfoListeners.get(i) != null) {
                onPlayInfoListeners.get(i).callBackPlayInfo(name, singer, url);
            }
        }
    }

    /**
     * 设备播放频道回调
     *
     * @param deviceUDN    设备UDN
     * @param channelIndex 频道ID
     */
    @Override
    public void onDeviceChannel(String deviceUDN, int channelIndex) {
        // While isStopUpdatePlayNumber is set, channel reports are not passed on, and each one
        // restarts the seven-second window of setPlaySeekCheck. Otherwise only reports for the
        // selected UID are passed on, shifted down by one and clamped to 0..12: 1 and 0 both give
        // 0, 5 gives 4, and 20 gives 12.
        if (!isStopUpdatePlayNumber) { //防止UI列表重复跳动
            if (checkedNewDeviceBean != null) {
                if (deviceUDN.equals(checkedNewDeviceBean.getDeviceUID())) {
                    //频道编号限制在0-12
                    if (channelIndex - 1 < 0) {
                        channelIndex = 0;
                    } else {
                        channelIndex = channelIndex - 1;
                    }
                    if (channelIndex > 12) {
                        channelIndex = 12;
                    }
                    for (int i = 0; i < onPlayInfoListeners.size(); i++) {
                        if (onPlayInfoListeners.get(i) != null) {
                            LogUtil.d("DeviceManager==主动回调啦啦啦啦啦==onDeviceChannel====channelNumber:" + channelIndex);
                            onPlayInfoListeners.get(i).callBackChannelNumber(channelIndex);
                        }
                    }
                }
            }
        } else {
            setPlaySeekCheck();
        }

    }

    public void setPullSearchDevice() {
        // Opens a window of roughly three seconds in which pullSearchBTDevice stays true. A call
        // during the window resets the counter and extends it without starting a second thread.
        pullSearchBTDevice = true;
        isStopPullCount = 0;
        if (!isStopPullSearch) {
            ThreadPoolManager.executeThread(() -> {
                //开始停止
                isStopPullSearch = true;
                while (true) {
                    if (isStopPullCount >= 3) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isStopPullCount++;
                }
                isStopPullSearch = false;
                pullSearchBTDevice = false;
            });
        }
    }

    private void setPlaySeekCheck() {
        LogUtil.d("停止播放标记isStopUpdate:" + !isStopUpdate);
        // The first call starts a thread that waits until stopCount reaches seven one-second
        // ticks, then clears isStopUpdatePlayNumber so channel updates flow again. A call while
        // the thread runs sets stopCount to 0, so suppression ends seven seconds after the last
        // suppressed report.
        if (!isStopUpdate) {
            ThreadPoolManager.executeThread(() -> {
                //开始停止
                isStopUpdate = true;
                while (true) {
                    if (stopCount >= 7) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    stopCount++;
                }
                isStopUpdate = false;
                isStopUpdatePlayNumber = false;
                stopCount = 0;

            });
        } else {
            stopCount = 0;
        }
    }


    private boolean isEvent = false;

    /**
     * 设备MAC上报
     */
    private void deviceEventCollection() {
        // isEvent makes the MAC report one-shot for the life of the process. It reads
        // checkedNewDeviceBean, which selectAllDevice has just set.
        if (!isEvent) {
            isEvent = true;
            if (mContext != null) {
                int userId = UserInfoManager.INSTANCE.getUserId();
                String MAC = checkedNewDeviceBean.getDeviceMac();
                String productionLine = checkedNewDeviceBean.getDeviceProductModel();
                DataCollectionManager.getInstance().deviceMacEvent(mContext, userId, MAC, productionLine);
            }
        }
    }

    /**
     * 操作设备音量
     *
     * @return
     */
    public boolean setDeviceKeyVolume(int keyCode) {
        // Only a selected type 2 device consumes volume keys, in steps of 5. The return value
        // tells the caller whether the key was handled, and it is false for any other device or
        // key.
        boolean result = false;
        if (checkedNewDeviceBean != null) {
            String deviceUID = checkedNewDeviceBean.getDeviceUID();
            switch (checkedNewDeviceBean.getDeviceType()) {
                case 2:
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        //增加音量
                        result = true;
                        setWiFiDeviceKeyVolume(deviceUID, 5);
                    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        //减少音量
                        result = true;
                        setWiFiDeviceKeyVolume(deviceUID, -5);
                    }
                    break;
            }
        }
        LogUtil.d("     ======isKeyUp:" + result);
        return result;
    }

    /**
     * 判断OnKeyDown是否走监听
     *
     * @return
     */
    public boolean setDeviceOnKeyDown() {
        // True only for a selected type 2 device, matching the cases that setDeviceKeyVolume
        // handles.
        if (checkedNewDeviceBean != null) {
            switch (checkedNewDeviceBean.getDeviceType()) {
                case 2:
                    return true;
            }
        }
        return false;
    }

    /**
     * 设备音量修改
     *
     * @param deviceUDN 设备UDN
     * @param add       增减量
     */
    private void setWiFiDeviceKeyVolume(String deviceUDN, int add) {
        //获取当前设备音量
        int upNpDeviceVolume = UpNpManager.getInstance().getUpNPDeviceVolume(deviceUDN);
        LogUtil.d("设备记录oldVolume:" + upNpDeviceVolume);
        // Adds the step to the stored volume and clamps the result to 0..100: 97 + 5 gives 100 and
        // 3 − 5 gives 0. The URL and service type come from checkedNewDeviceBean, so a selection
        // is required.
        upNpDeviceVolume += add;
        if (upNpDeviceVolume <= 0) {
            upNpDeviceVolume = 0;
        } else if (upNpDeviceVolume >= 100) {
            upNpDeviceVolume = 100;
        }
        String controUrl = checkedNewDeviceBean.getDeviceCtrlURL_3();
        String controlType = checkedNewDeviceBean.getDeviceCtrlServiceTYPE();

        LogUtil.d("发送给设备端音量Volume:" + upNpDeviceVolume);

        setWiFiVolume(deviceUDN, controUrl, controlType, upNpDeviceVolume);
    }


    /**
     * 设备删除
     */
    public void deleteDevice(NewDeviceBean newDeviceBean) {
        deleteDevice(newDeviceBean.getDeviceUID());
    }

    public void deleteDevice(String deviceUID) {
        DeviceDBManager.getInstance().deleteDeviceByUUID(deviceUID);
        // Removing the selected device clears the selection and starts a combined UPnP and
        // Bluetooth search (type 5), which also arms the search timeout.
        if (checkedNewDeviceBean != null && TextUtils.equals(deviceUID, checkedNewDeviceBean.getDeviceUID())) {
            checkedNewDeviceBean = null;
            //重新搜索设备
            getInstance().searchDevice(5);

        }


    }

    /**
     * 记录当前设备选择
     *
     * @param isSelectWiFiDevice
     */
    public void setSelectWiFiDevice(boolean isSelectWiFiDevice) {
        this.isSelectWiFiDevice = isSelectWiFiDevice;
    }

    public boolean getSelectWiFiDevice() {
        return isSelectWiFiDevice;
    }

    public boolean getPullSearchBTDevice() {
        return pullSearchBTDevice;
    }

}
