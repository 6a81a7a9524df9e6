/*
 * Singleton that takes the Bluetooth and BLE callbacks raised by its base helper and turns them
 * into device database records, changes to the selected device, listener calls and EventBus
 * events. Classic A2DP/HID connection changes arrive as device lists. They are matched to known
 * models, stored as type-1 devices and then reported online or offline. BLE watch changes go
 * through addBleDevice or onBleDeviceOffLine and are stored as type 6. Channel-step and
 * media-button play/pause commands go to the baby-mode callback when one is set, and otherwise to
 * the play-control callback. Alarm and dormancy responses are merged into each device's alarm XML
 * under this instance's monitor. Step reports are uploaded.
 */
package com.eldavan.melnetor.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.lorsarex.library.notifycationlistener.NotificationUtils;
import com.lorsarex.library.speech.listeners.OnSemanticCallback;
import com.lorsarex.library.speech.voice.PlayLocalVoice;
import com.lorsarex.logger.LogManager;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.bluetooth.BlueToothManagerHelper;
import com.bluetooth.common.BTConnectionState;
import com.bluetooth.listeners.OnBabyModeCallback;
import com.bluetooth.utils.BluetoothUtils;
import com.bluetooth.utils.TimeUtil;
import com.bluetooth.utils.WeekCycleTools;
import com.melnetor.radioplayer.baselibrary.entity.AlarmData;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.EventFrom;
import com.melnetor.radioplayer.baselibrary.helper.DeviceNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.helper.WatchScenePlayHelper;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoManager;
import com.melnetor.radioplayer.baselibrary.listener.OnDeviceListLister;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.repository.DeviceRepositoryKt;
import com.melnetor.radioplayer.baselibrary.threadmanager.MWRunnable;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AlarmXMLTools;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.StreamVolumeUtils;
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.bluetooth.BlueToothModelBean;
import com.melnetor.radioplayer.database.bluetooth.BlueToothSupportDBManager;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.listeners.onCallBackListener;
import com.eldavan.melnetor.listeners.onCallBackVolumeListener;
import com.eldavan.melnetor.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import main.player.Watches;

import org.greenrobot.eventbus.EventBus;

import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleConstant;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.StepInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.BluetoothConfigKt;
import spp.speech.jackwaiting.entitys.SemanticParam;

/**
 * 蓝牙设备管理：处理蓝牙 / BLE 设备的连接状态、播放控制、闹钟与休眠等回调
 */
public class BlueToothDeviceManager extends BlueToothManagerHelper {
    public static final String TAG  = "BlueToothDeviceManager";
    /**
     * Holds the name last given to setChannelNameToTTS. parseChannelNameToTTS reads this field
     * instead of taking a parameter, so the amplifier-ready callbacks can voice a name that was
     * stored earlier.
     */
    private             String channelName;
    /**
     * Exposed through getCollectDeviceOnLine and setCollectDeviceOnLine. deviceOffLine sets it
     * back to true for every classic device of a known model that goes offline. Watches and
     * unknown models leave it unchanged.
     */
    private boolean isCollectDeviceOnLine = true;

    /**
     * Created lazily by getInstance. It is never reset in this class, so once created the same
     * manager serves every caller.
     */
    private static BlueToothDeviceManager mInstance;

    /**
     * The constructor is private, so the only instance is the one getInstance builds. Building it
     * also registers it with ApplicationUtils as the Bluetooth helper, so that registration
     * happens once, on first access.
     */
    private BlueToothDeviceManager() {
        channelName = "";
        ApplicationUtils.setiBlueToothHelper(this);
    }

    /**
     * The null check and the construction both run while holding the lock on the class object. If
     * two threads make the first call at the same time, one of them sees the instance the other
     * created and does not build a second one.
     */
    public static BlueToothDeviceManager getInstance() {
        synchronized (BlueToothDeviceManager.class) {
            synchronized (BlueToothDeviceManager.class) {
                if (mInstance == null) {
                    mInstance = new BlueToothDeviceManager();
                }
            }
            return mInstance;
        }
    }


    /**
     * Runs base-class initialisation first, then registers the speech semantic callback, tries to
     * reconnect the saved watch, and finally loads the supported-model list on a worker thread.
     * That list is what addBluetoothDevice and getDeviceModelStr use to recognise classic devices.
     */
    public void initBlueToothManager(Context context) {
        Log.e("BootCompleted", "BlueToothDeviceManager initBlueToothManager");

        initBlueTooth(context);
        initSpeechRecognizeListener();
        reconnectBleDevice();
        getBlueToothModeList();

    }

    /**
     * Returns at once if the BLE server is already connected. Otherwise it reads the watch saved
     * in the database and makes that MAC the BLE focus device, so the server can reconnect to it.
     * getRemoteDevice throws IllegalArgumentException for a malformed address, so the stored MAC
     * must be a valid Bluetooth address.
     */
    @Override
    public void reconnectBleDevice() {
        Log.e("BootCompleted", "BlueToothDeviceManager reconnectBleDevice");
        if (bleServer.isConnected()) {
            return;
        }
        NewDeviceBean deviceBean = DeviceDBManager.getInstance().getWatchesDeviceBean();
        Log.e("BootCompleted", "BlueToothDeviceManager reconnectBleDevice deviceBean = " + deviceBean);
        if (deviceBean != null) {
            String           mac          = deviceBean.getDeviceMac();
            BluetoothAdapter adapter      = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice  device       = adapter.getRemoteDevice(mac);
            String           name         = device.getName();
            String           deviceName   = device.getName();
            String           mainModel    = deviceName;
            Log.e("BootCompleted", "BlueToothDeviceManager reconnectBleDevice device = " + device + " ,deviceName = " + name);

            if (device != null) {
                // When the system reports no name for the remote device, the stored product model
                // is used instead. The focus pair therefore still carries a usable model string.
                if (TextUtils.isEmpty(mainModel)) {
                    mainModel = deviceBean.getDeviceProductModel();
                }

                bleServer.setFocusDevice(device.getAddress(), mainModel);
            }
        }
    }

    /**
     * Resolves a display name in this order: the device's own name; the name stored with the BLE
     * focus device when the addresses match; the product model of the database record for that
     * MAC; and finally null when none of these exists.
     */
    @Override
    public String getBleNameByDevice(BluetoothDevice device) {
        if (!TextUtils.isEmpty(device.getName())) {
            return device.getName();
        }
        Pair<String, BluetoothDevice> focusDevice = bleServer.getFocusDevice();
        // The focus pair's second element is dereferenced here, so a focus pair that is present
        // must hold a device.
        if (focusDevice != null && TextUtils.equals(device.getAddress(), focusDevice.second.getAddress())) {
            return focusDevice.first;
        }
        NewDeviceBean deviceBean = DeviceDBManager.getInstance().getBleDeviceByMac(device.getAddress());
        if (deviceBean != null) {
            return deviceBean.getDeviceProductModel();
        }
        return null;
    }

    /**
     * 蓝牙设备连接事件监听
     */
    private onCallBackListener onCallBackListener;

    /**
     * 蓝牙设备音量监听事件
     */
    private onCallBackVolumeListener onVolumeListener;

    /**
     * 设置监听
     *
     * @param onCallBackListener 蓝牙设备连接事件
     */
    public void setOnCallBackListener(onCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    /**
     * 音量监听
     *
     * @param onVolumeListener 蓝牙设备的音量变化监听
     */
    public void setOnVolumeListener(onCallBackVolumeListener onVolumeListener) {
        this.onVolumeListener = onVolumeListener;
    }

    /**
     * 儿童模式蓝牙按钮转发事件界面监听
     */
    private OnBabyModeCallback onBabyModeCallback;

    /**
     * While this is non-null, the channel previous/next callbacks and the play, pause and toggle
     * media-button callbacks call this object instead of the play-control callback. Setting it
     * back to null restores the default routing. Speech commands and the other button commands
     * never go through it.
     */
    public void setOnBabyModeCallback(OnBabyModeCallback onBabyModeCallback) {
        this.onBabyModeCallback = onBabyModeCallback;
    }

    /**
     * 功放打开完成回调
     */
    @Override
    protected void onBluetoothDevicePaonReady() {

        // Voices the stored channelName. In setChannelNameToTTS, the branch that needs SPP calls
        // openPA instead of speaking, so this callback is where the name is spoken in that case.
        LogUtil.d(TAG, "speech onBluetoothDevicePaonReady 功放打开是否准备好回调");
        parseChannelNameToTTS();
    }
    @Override
    protected void onBluetoothDevicePaonReadyByType(int type) {
        // The type is only logged. Every type leads to the same call that speaks the stored
        // channel name.
        LogUtil.d(TAG, "speech onBluetoothDevicePaonReadyByType 功放打开是否准备好回调 type = " + type);
        parseChannelNameToTTS();
    }

    /**
     * 自动播放反馈：按选中设备的 mac 保存开机自动播放开关，并通知界面
     */
    @Override
    protected void onBluetoothDeviceAutoPlayMusic(int feedback, int powerSwitch) {
        // The switch value is saved under the key "device:" followed by the selected device's MAC.
        // It is saved only when both a context and a selected device exist. The event carrying the
        // switch value is posted in every case.
        LogUtil.debug("自动播放反馈，feedBack：" + feedback + "，powerSwitch：" + powerSwitch);

        if (mContext != null) {
            NewDeviceBean checkedNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
            if (checkedNewDeviceBean != null) {
                String strDeviceUid = checkedNewDeviceBean.getDeviceMac();
                PreferenceUtils.getInstance(mContext).putInt("device:" + strDeviceUid, powerSwitch);
            }
        }

        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICE_BT_AUTO_PLAY, powerSwitch));
    }

    @Override
    public void onBleConnectionStateChange(BluetoothDevice device, String openBleService, int bleConnState, boolean isModeChange) {
        // On STATE_CONNECTED the device is always recorded through addBleDevice, but the
        // post-connect sync in onBleConntected runs only when isModeChange is true.
        // STATE_DISCONNECTED marks it offline. Any other state is ignored. openBleService is the
        // name passed on to both paths.
        LogUtil.w(TAG, "onConnectionStateChange BLE连接状态回调 =====》 state: " + bleConnState + " , bluetoothDevice：" + device + " ,isReal = " + isModeChange);
        if (device == null) {
            return;
        }
        switch (bleConnState) {
            case BleConstant.STATE_CONNECTED:
                addBleDevice(device, openBleService, isModeChange);
                if (isModeChange) {
                    onBleConntected();
                }
                break;
            case BleConstant.STATE_DISCONNECTED:
                onBleDeviceOffLine(device, openBleService);
                break;
        }
    }

    /**
     * ble 连接成功
     */
    void onBleConntected() {
        // This work runs on a pool thread because it does database lookups and a one-second sleep,
        // which would otherwise block the connection callback's thread.
        ThreadPoolManager.executeThread(() -> {
            WatchScenePlayHelper.getInstance().startStepCounter();
            BluetoothUtils.syncBleUserInfo();
            BluetoothUtils.obtWeather();
            // The now-playing info is pushed to the watch only when a play-info manager is
            // registered. The song info and the playing flag come from the same manager instance.
            if (ApplicationUtils.getiPlayInfoManager() != null) {
                IPlayInfoManager playInfoManager = ApplicationUtils.getiPlayInfoManager();
                MusicBean currentProgram = playInfoManager.getCurrentProgram();
                if (currentProgram != null) {

                    BleServer.getInstance().setMusicInfo(currentProgram.getSongName(), currentProgram.getSongArtist(), false);
                }
                // The watch is told that music is playing only when the play status equals 1. Any
                // other status sends false.
                BleServer.getInstance().setMusicPlayerState(playInfoManager.getPlayStatus() == 1);
                int channelNumber = playInfoManager.getChannelNumber();
                LogUtil.w(TAG, "onBleConntected channelNumber = " + channelNumber);
                // The channel name is sent only for channel numbers 1 to 12. The lookup uses
                // channelNumber + 1, so for example channel number 3 reads the channel stored as 4
                // for the current user.
                if (channelNumber > 0 && channelNumber <= 12) {
                    ChannelBean channelBean = ChannelDBManager.getInstance().getChannelBean(channelNumber + 1, UserInfoManager.INSTANCE.getUserId(), "");
                    LogUtil.w(TAG, "onBleConntected channelBean = " + channelNumber);
                    if (channelBean != null) {

                        BleServer.getInstance().sendChannelName(channelBean.getChannelName());
                    }
                }
            }
            // Waits one second on the worker thread before the period query. If the thread is
            // interrupted, the exception is only printed and the query still runs.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            BluetoothUtils.queryPhysiologcalPeriod();
        });
    }


    /**
     * 蓝牙连接状态回调
     *
     * @param BTDeviceList     获取 蓝牙连接设备集合
     * @param btConnectionState 获取 蓝牙连接状态
     */
    @Override
    protected void onBTConnectStateChanged(List<BluetoothDevice> BTDeviceList, BTConnectionState btConnectionState) {
        LogUtil.d(TAG, "onBTConntectStateChanged 蓝牙连接状态回调 =====》 state: " + btConnectionState + " , BTDeviceList：" + BTDeviceList);
        // A2DP and HID are handled alike: either connection adds the listed devices and either
        // disconnection marks them offline. Any other state value falls through without doing
        // anything.
        switch (btConnectionState) {
            case A2DP_CONNECTED:
                addBluetoothDevice(BTDeviceList);
                break;
            case HID_CONNECTED:
                addBluetoothDevice(BTDeviceList);
                break;
            case A2DP_DISCONNECTED:
                deviceOffLine(BTDeviceList);
                break;
            case HID_DISCONNECTED:
                deviceOffLine(BTDeviceList);
                break;
        }
    }

    /**
     * 获取固件版本名称回调
     */
    @Override
    protected void onBluetoothDeviceCurrentVersion(int version) {
        // Without a current classic device there is nothing to match against, so the method
        // returns before the event is posted.
        LogUtil.d(TAG, "onBluetoothDeviceCurrentVersion 版本号获取回调 version:" + version);
        if (mBluetoothDevice == null) {
            return;
        }
        // Only an online record of type 1 whose MAC equals the current device gets the formatted
        // version written back. When there is no such record, the database is left alone but the
        // raw version is still posted.
        Optional<NewDeviceBean> onLineDeviceBean = Stream.of(DeviceManager.getInstance().getAllOnLineDeviceList()).filter(bean -> TextUtils.equals(mBluetoothDevice.getAddress(), bean.getDeviceMac()) && bean.getDeviceType() == 1).findFirst();
        if (onLineDeviceBean.isPresent()) {
            NewDeviceBean newDeviceBean = onLineDeviceBean.get();
            newDeviceBean.setDeviceVersion(getCurrentVersionName(version));
            DeviceDBManager.getInstance().updateDeviceBean(newDeviceBean);
        }

        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.CALLBACK_BLUETOOTH_VERSION, version));
    }

    @Override
    protected void onConnectionStateChangedOnce(BluetoothDevice bluetoothDevice, int state) {
        // queryB5BatteryRunnable is used once: it runs only when state is 8 and the current device
        // passes the MW-B5 check, and it is then cleared, so later state changes do not run it
        // again until it is assigned anew.
        LogManager.w("BlueToothHelper", "onConnectionStateChangedOnce state =" + state + " , queryB5BatteryRunnable =" + queryB5BatteryRunnable);
        // MW-B5 连接后执行一次电量查询任务
        if (state == 8 && BluetoothConfigKt.isMW_B5(mBluetoothDevice)&& queryB5BatteryRunnable != null) {
            queryB5BatteryRunnable.run();
            queryB5BatteryRunnable = null;
        }
    }

    /**
     * 设备频道变化回调：-2 上一频道，-1 下一频道，其余为频道值
     */
    @Override
    public void onBleDeviceChannelChanged(int channel) {
        // -2 steps to the previous channel and -1 to the next. Other negative values are dropped.
        // Zero and above are treated as an absolute channel value through onChannelAngle.
        if (channel < 0) {
            if (channel == -2) {
                onBluetoothDeviceChannelPre();
            } else if (channel == -1) {
                onBluetoothDeviceChannelNext();
            }
        } else {
            onChannelAngle(channel);
        }
    }

    /**
     * 上一个频道命令回调
     */
    @Override
    protected void onBluetoothDeviceChannelPre() {
        LogUtil.d(TAG, "onBluetoothDeviceChannelPre 上一频道回调");
        // The baby-mode callback has priority. The play-control callback is reached only when no
        // baby-mode callback is set, and it is told that the request came from a button.
        if (onBabyModeCallback != null) {
            onBabyModeCallback.onChannelPrevious();
        } else if (onBTDevicePlayControlCallback != null) {
            onBTDevicePlayControlCallback.onChannelPrevious(EventFrom.button);
        }
    }

    /**
     * 下一个频道命令回调
     */
    @Override
    protected void onBluetoothDeviceChannelNext() {
        LogUtil.d(TAG, "onBluetoothDeviceChannelNext 下一频道回调");
        // The same priority applies as for the previous-channel path: the baby-mode callback
        // first, otherwise the play-control callback tagged as a button.
        if (onBabyModeCallback != null) {
            onBabyModeCallback.onChannelNext();
        } else if (onBTDevicePlayControlCallback != null) {
            onBTDevicePlayControlCallback.onChannelNext(EventFrom.button);
        }
    }

    /**
     * 开始录音
     */
    @Override
    protected void onBluetoothDeviceStartRecord() {
        LogUtil.d(TAG, "onBluetoothDeviceStartRecord 开始录音回调");
        // Recording is ignored when no device is selected and when the selected device is of type
        // 4. In both cases neither checkConnectHTP nor the play-control callback runs.
        NewDeviceBean checkedNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if (checkedNewDeviceBean == null) {
            return;
        }
        if ((checkedNewDeviceBean.getDeviceType()) == 4) {
            return;
        }
        LogUtil.d("当前设备是否支持语音:" + checkedNewDeviceBean.getDeviceSupportSpeech());
        // 设备是否支持语音
        boolean manual = checkedNewDeviceBean.getDeviceSupportSpeech() == 1;
        // The flag passed on is true only when the selected device records speech support as 1.
        // Records with 0 or 2 pass false.
        checkConnectHTP(manual);
        if (onBTDevicePlayControlCallback != null) {
            onBTDevicePlayControlCallback.onDeviceStartRecord();
        }
    }

    /**
     * 停止录音
     */
    @Override
    protected void onBluetoothDeviceStopRecord() {
        // This only logs, so a stop-record event from the device has no further effect here.
        LogUtil.d(TAG, "onBluetoothDeviceStartRecord 停止录音回调");
    }

    /**
     * 下一节目回调
     */
    @Override
    protected void onBluetoothDeviceMusicNext(int type) {
        LogUtil.d(TAG, "onBluetoothDeviceMusicNext 下一节目回调 type = " + type);
        if (onBTDevicePlayControlCallback != null) {
            // A type of 0 is reported as a button press; any other type is reported as a
            // media-button press. The same mapping is used for previous.
            onBTDevicePlayControlCallback.onMusicNextCallback(type == 0 ? EventFrom.button : EventFrom.mediaButton);
        }
    }

    /**
     * 上一节目回调
     */
    @Override
    protected void onBluetoothDeviceMusicPre(int type) {
        LogUtil.d(TAG, "onBluetoothDeviceMusicPre 上一节目回调 type = " + type);
        if (onBTDevicePlayControlCallback != null) {
            // This mirrors the next-program mapping: type 0 becomes EventFrom.button and anything
            // else becomes EventFrom.mediaButton.
            onBTDevicePlayControlCallback.onMusicPreviousCallback(type == 0 ? EventFrom.button : EventFrom.mediaButton);
        }
    }

    /**
     * 开始快进节目回调
     */
    @Override
    protected void onBluetoothDeviceSeekToStart() {
        LogUtil.d(TAG, "onBluetoothDeviceSeekToStart 开始快进节目回调");
        if (onBTDevicePlayControlCallback != null) {
            onBTDevicePlayControlCallback.onBluetoothDeviceSeekToStart();
        }
    }

    /**
     * 停止快进节目回调
     */
    @Override
    protected void onBluetoothDeviceSeekToStop() {
        LogUtil.d(TAG, "onBluetoothDeviceSeekToStop 停止快进节目回调");
        if (onBTDevicePlayControlCallback != null) {
            onBTDevicePlayControlCallback.onBluetoothDeviceSeekToStop();
        }
    }

    /**
     * 开始快退节目回调
     */
    @Override
    protected void onBluetoothDeviceSeekBackStart() {
        LogUtil.d(TAG, "onBluetoothDeviceSeekBackStart 开始快退节目回调");
        if (onBTDevicePlayControlCallback != null) {
            onBTDevicePlayControlCallback.onBluetoothDeviceSeekBackStart();
        }
    }

    /**
     * 停止快退节目回调
     */
    @Override
    protected void onBluetoothDeviceSeekBackStop() {
        LogUtil.d(TAG, "onBluetoothDeviceSeekBackStop 停止快退节目回调");
        if (onBTDevicePlayControlCallback != null) {
            onBTDevicePlayControlCallback.onBluetoothDeviceSeekBackStop();
        }
    }

    @Override
    protected void onBluetoothDeviceVolume(int volume, int valumeFeedback) {
        // The device volume uses a 0–15 scale and is converted to the phone's stream range. For
        // example, with a maximum of 25 the factor is 25/15 ≈ 1.667, so device volume 7 gives
        // round(11.67) = 12. The listener receives the untranslated device value.
        LogUtil.d(TAG, "onBluetoothDeviceVolume volume = " + volume + " , feedback = " + valumeFeedback);
        //当前连接的是这个蓝牙设备才进行音量处理
        NewDeviceBean checkedNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        // The stream volume is applied only when the selected record is a type-1 device with the
        // same MAC as the current one. Once the first two checks pass, mBluetoothDevice is
        // dereferenced, so it must be set at that point.
        if (checkedNewDeviceBean != null && checkedNewDeviceBean.getDeviceType() == 1 && TextUtils.equals(mBluetoothDevice.getAddress(), checkedNewDeviceBean.getDeviceMac())) {
            int max = StreamVolumeUtils.getMaxStreamVolume(mContext);
            // The factor is computed in float. Integer division would make any maximum below 15
            // give 0 and would mute the stream.
            float percent = (float) max / 15;
            //更新音量
            int sendVolume = Math.round(percent * volume);
            StreamVolumeUtils.setStreamVolume(mContext, sendVolume);
            if (onVolumeListener != null) {
                onVolumeListener.onDeviceVolume("", volume);
            }
        }
    }

    /**
     * 音量加
     */
    void onVolumeUp() {
        // Raises the system stream volume by one step and clamps it at the maximum. The listener
        // gets the new stream value, not the 0–15 device scale that onBluetoothDeviceVolume
        // reports.
        Context context = ApplicationUtils.getContext();
        int volume = StreamVolumeUtils.getCurrentStreamVolume(context) + 1;
        if (volume > StreamVolumeUtils.getMaxStreamVolume(context)) {
            volume = StreamVolumeUtils.getMaxStreamVolume(context);
        }
        StreamVolumeUtils.setStreamVolume(context, volume);

        if (onVolumeListener != null) {
            onVolumeListener.onDeviceVolume("", volume);
        }

    }

    /**
     * 音量减
     */
    void onVolumeDown() {
        // Lowers the stream volume by one step and clamps it at the minimum. For example, at the
        // minimum a further press leaves the value unchanged, but the listener is still notified.
        Context context = ApplicationUtils.getContext();
        int volume = StreamVolumeUtils.getCurrentStreamVolume(context) - 1;

        if (volume < StreamVolumeUtils.getMinStreamVolume(context)) {
            volume = StreamVolumeUtils.getMinStreamVolume(context);
        }
        StreamVolumeUtils.setStreamVolume(context, volume);
        if (onVolumeListener != null) {
            onVolumeListener.onDeviceVolume("", volume);
        }
    }

    /**
     * 加载完成提示音
     */
    @Override
    protected void onBluetoothDeviceTipSuccess() {
        LogUtil.d(TAG, "onBluetoothDeviceTipSuccess 提示音加载成功回调");
    }

    /**
     * 不需要回连SPP的回调
     */
    @Override
    protected void onNoConnectedSpp() {
        LogUtil.d(TAG, "onNoConnectedSpp 不需要回连SPP回调");
    }

    /**
     * 电量获取
     *
     * @param battery 蓝牙的电量
     */
    @Override
    protected void onBluetoothBattery(int battery) {
        // The battery level is only forwarded as an event. Nothing is stored here.
        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICE_BLE_POWER, battery));
    }

    /**
     * 频道值回调
     *
     * @param channelValue 频道值
     */
    @Override
    protected void onChannelAngle(int channelValue) {
        // This path always calls the play-control callback and tags the request as a button, even
        // when a baby-mode callback is set.
        LogUtil.d(TAG, "onChannelAngle 频道值回调 channelValue = " + channelValue);
        if (onBTDevicePlayControlCallback != null) {
            onBTDevicePlayControlCallback.onChannelValue(channelValue, EventFrom.button);
        }
    }

    /**
     * 手环操作回调
     *
     * @param type 手环的音乐控制指令
     */
    @Override
    public void onOperationChange(int type) {
        // Only types 3 (end call), 4 and 5 (volume) and 12 (answer call) do anything. All other
        // codes are ignored.
        LogUtil.d(TAG, "onOperationChange 手环发出ble音乐控制指令回调 type = " + type);
        switch (type) {
            case 3:
                //结束通话
                NotificationUtils.endCall(ApplicationUtils.getContext());
                break;
            case 4:
                //音量加
                if (!BleServer.getInstance().isUseHidCommond()) {
                    onVolumeUp();
                }
                break;
            case 5:
                //音量减
                if (!BleServer.getInstance().isUseHidCommond()) {
                    onVolumeDown();
                }
                break;
            case 12:
                NotificationUtils.answerCall(ApplicationUtils.getContext());
                break;
            default:
                break;
        }
    }
    //---------------------------------------------------------------------------------------------------

    //    ================================播放控制=================================

    /**
     * 播放命令回调
     */
    @Override
    protected void mediaButtonPlay() {
        // The play, pause and toggle handlers all use the same routing: the baby-mode callback if
        // set, otherwise the play-control callback tagged as a media button.
        LogUtil.d(TAG, "mediaButtonPlay 播放回调");
        if (onBabyModeCallback != null) {
            onBabyModeCallback.onPlayCallback();
        } else if (onBTDevicePlayControlCallback != null) {
            onBTDevicePlayControlCallback.onPlayCallback(EventFrom.mediaButton);
        }
    }

    /**
     * 暂停命令回调
     */

    @Override
    protected void mediaButtonPause() {
        LogUtil.d(TAG, "mediaButtonPause 暂停回调");
        if (onBabyModeCallback != null) {
            onBabyModeCallback.onPauseCallback();
        } else if (onBTDevicePlayControlCallback != null) {
            onBTDevicePlayControlCallback.onPauseCallback(EventFrom.mediaButton);
        }
    }

    /**
     * 播放/暂停切换命令回调
     */

    @Override
    protected void mediaButtonToggle() {
        LogUtil.d(TAG, "mediaButtonToggle 播放/暂停回调");
        if (onBabyModeCallback != null) {
            onBabyModeCallback.onPlayToggle();
        } else if (onBTDevicePlayControlCallback != null) {
            onBTDevicePlayControlCallback.onPlayToggle(EventFrom.mediaButton);
        }
    }

    //    ==========================定时设置=================================

    /**
     * 功放闹钟响应：单次闹钟响过后关闭该闹钟并通知界面
     */
    @Override
    protected void onRtcAlarmResponse(int feedback) {
        // Looks for alarm "1" in the selected device's alarm XML. If that alarm repeats on no
        // weekdays, it is a one-time alarm: it is disabled after ringing, the XML is rebuilt and
        // saved, and the UI is notified. Repeating alarms are left unchanged.
        LogUtil.d(TAG, "蓝牙设备闹钟信息反馈:" + feedback);
        NewDeviceBean checkedNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        List<AlarmData> hashAlarm = AlarmXMLTools.getInstance().parseAlarmClockData(checkedNewDeviceBean.getDeviceAlarmInfo(), checkedNewDeviceBean.getDeviceUID());
        for (int t = 0; t < hashAlarm.size(); t++) {
            //设备闹钟 id ：1
            if (hashAlarm.get(t).alarmID.equals("1")) {
                AlarmData alarmData = hashAlarm.get(t);
                if (WeekCycleTools.isOnlyOneTimes(alarmData.getWeekFlagList())) {
                    LogUtil.d("onRtcAlarmResponse isOnlyOneTimes");
                    alarmData.setEnable("0");
                    // This locks the same monitor as the background alarm and dormancy updates,
                    // since their lambdas refer to this manager. That keeps the shared
                    // hashAlarmList entry and the rebuilt XML from interleaving.
                    synchronized (this) {
                        AlarmXMLTools.getInstance().hashAlarmList.put(checkedNewDeviceBean.getDeviceUID(), hashAlarm);
                        // createXml builds the XML from the hashAlarmList entry stored just above,
                        // so that put must come first or the old alarm state would be serialised.
                        String s = AlarmXMLTools.getInstance().createXml(checkedNewDeviceBean.getDeviceUID());
                        checkedNewDeviceBean.setDeviceAlarmInfo(s);
                        DeviceDBManager.getInstance().updateDeviceAlarmInfo(checkedNewDeviceBean.getDeviceUID(), s);
                    }
                    // 发事件改界面
                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICE_ALARM));
                    // The loop stops at the first one-time alarm with id "1". A repeating alarm
                    // with that id does not stop the loop.
                    break;
                }
            }
        }
    }

    /**
     * 休眠响应
     */
    @Override
    protected void onRtcDormantResponse() {
        LogUtil.d(TAG, "onRtcDormantResponse 休眠响应");
    }

    /**
     * 设置时间响应
     */
    @Override
    protected void setRtcTimeResponse(int year, int month, int day, int hours, int minutes, int seconds) {
        LogUtil.d(TAG, "设置时间响应 inquireRtcTimeResponse: year:" + year + " month:" + month + " day:" + day + " hour:" + hours + " minute:" + minutes + " second:" + seconds);

    }

    /**
     * 查询时间响应
     */
    @Override
    protected void inquireRtcTimeResponse(int year, int month, int day, int hours, int minutes, int seconds) {
        LogUtil.d(TAG, "查询时间响应 inquireRtcTimeResponse: year:" + year + " month:" + month + " day:" + day + " hour:" + hours + " minute:" + minutes + " second:" + seconds);

    }

    /**
     * 设置闹钟响应
     */
    @Override
    protected void setRtcAlarmTimeResponse(int switches, int dayRepeat, int hours, int minutes, int songUri, int flag) {
        LogUtil.d(TAG, "设置闹钟响应 setRtcAlarmTimeResponse switchStatus:" + switches + " weekCycle:" + dayRepeat + " hour:" + hours + " minute:" + minutes + " channel:" + songUri + " isSetSuccess:" + flag);
        // A flag of 0 means the device rejected the alarm. The battery is queried, the requested
        // values are still written into local alarm data through the inquiry handler, and a
        // low-battery toast is shown.
        if (flag == 0) {// 0未设置成功
            inquireBattery();
            inquireRtcAlarmTimeResponse(switches, dayRepeat, hours, minutes, songUri);
            ToastUtil.showToast("电量低，设置闹钟失败");
        } else {
            // On success the device's current alarm is requested, and its response arrives through
            // inquireRtcAlarmTimeResponse to refresh local data. The wake-up event is posted
            // either way.
            if (bluetoothDeviceButtonRadioManager != null) {
                bluetoothDeviceButtonRadioManager.inquireRtcAlarmTime();
            }
            EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICE_BLE_WAKE_UP));
        }
    }

    /**
     * 关闭闹钟响应
     */
    @Override
    protected void closeRtcAlarmResponse(int switches) {
        LogUtil.d(TAG, "关闭闹钟响应 closeRtcAlarmResponse: switchStatus" + switches);
    }

    /**
     * 查询闹钟响应：更新支持 RTC 的在线蓝牙设备的闹钟数据
     */
    @Override
    protected void inquireRtcAlarmTimeResponse(int switches, int dayRepeat, int hours, int minutes, int songUri) {
        LogUtil.d(TAG, "查询闹钟响应 inquireRtcAlarmTimeResponse: switchStatus " + switches + " weekCycle:" + dayRepeat + " hour:" + hours + " minute:" + minutes + " channel:" + songUri);
        // 需要更新对应设备的闹钟
        ThreadPoolManager.executeThread(() -> {
            synchronized (this) {
                NewDeviceBean deviceItem = null;

                List<NewDeviceBean> allOnLineDeviceList = DeviceDBManager.getInstance().getOnLineDeviceList();
                // The target is the first online type-1 device whose product model has the RTC
                // function. If there is none, the method returns without posting an event.
                for (int i = 0; i < allOnLineDeviceList.size(); i++) {
                    NewDeviceBean newDeviceBean = allOnLineDeviceList.get(i);
                    if (newDeviceBean.getDeviceType() != 1) {
                        continue;
                    }
                    if (!BluetoothUtils.isHaveRtcFunction(newDeviceBean.getDeviceProductModel())) {
                        continue;
                    }
                    deviceItem = newDeviceBean;
                    break;
                }
                LogUtil.d(TAG, "inquireRtcAlarmTimeResponse deviceItem:" + deviceItem);
                if (deviceItem == null) {
                    return;
                }
                List<AlarmData> dataList = AlarmXMLTools.getInstance().parseAlarmClockData(deviceItem.getDeviceAlarmInfo(), deviceItem.getDeviceUID());
                for (int t = 0; t < dataList.size(); t++) {
                    // 默认B5设备只有一个闹钟闹钟 id ：1
                    if (dataList.get(t).alarmID.equals("1")) {
                        AlarmData alarmData = dataList.get(t);
                        // 1、更新闹钟 开关
                        alarmData.setEnable(String.valueOf(switches == 1 ? 1 : 0));
                        // 2、更新闹钟 具体时间
                        int alarmHours = hours < 0 ? 0 : hours;
                        int alarmMinutes = minutes < 0 ? 0 : minutes;
                        int hoursTime = alarmHours * 60 * 60 + alarmMinutes * 60;
                        alarmData.setOnOffTimestamp(TimeUtil.getTimeString(hoursTime));
                        // 3、更新频道
                        alarmData.setSongUri(String.valueOf(songUri));
                        // 4、重复时间
                        alarmData.setWeekFlagList(StringFormatUtil.forMartWeek(WeekCycleTools.getWeekCycleList(dayRepeat)));
                        // The modified list is stored back so that createXml serialises the
                        // updated alarm rather than older cached data.
                        AlarmXMLTools.getInstance().hashAlarmList.put(deviceItem.getDeviceUID(), dataList);
                        // 回写
                        String alarmInfo = AlarmXMLTools.getInstance().createXml(deviceItem.getDeviceUID());
                        deviceItem.setDeviceAlarmInfo(alarmInfo);
                        // The selected-device object held by DeviceManager gets the same XML when
                        // its UID matches, so the UI does not keep stale alarm info until the next
                        // database read.
                        NewDeviceBean checkedNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
                        if (checkedNewDeviceBean != null && checkedNewDeviceBean.getDeviceUID().equals(deviceItem.getDeviceUID())) {
                            checkedNewDeviceBean.setDeviceAlarmInfo(alarmInfo);
                        }
                        DeviceDBManager.getInstance().updateDeviceAlarmInfo(deviceItem.getDeviceUID(), alarmInfo);
                    }
                }
                // This is posted after the loop whenever an RTC device was found, even if it had
                // no alarm with id "1".
                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICE_ALARM));

            }
        });

    }

    /**
     * 设置休眠成功
     */
    @Override
    protected void setRtcDormantTimeResponse(int switchStatus, int hours, int minutes) {
        LogUtil.w("nemo", "设置休眠响应 setRtcDormantTimeResponse  switchStatus：" + switchStatus + " hour:" + hours + " minute:" + minutes);
        // The switch and time values are only logged. Listeners learn of the change from the
        // dormancy event and must re-query for details.
        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICE_BLE_DORMANCY));
    }

    /**
     * 查询休眠成功
     */
    @Override
    protected void inquireRtcDormantTimeResponse(int switchStatus, int currentHour, int currentMinute, int dormantHour, int dormantMinute, int dormantSecond, String alarmId) {
        LogUtil.d(TAG, "查询休眠响应 inquireRtcDormantTimeResponse switchStatus：" + switchStatus + " hour:" + currentHour + " minute:" + currentMinute + " residueHour:" + dormantHour + " residueMinute:" + dormantMinute + " residueSecond:" + dormantSecond);
        // This follows the same device selection and locking as inquireRtcAlarmTimeResponse, but
        // it updates alarm entry "0", which holds the dormancy data. Unlike the alarm path, it
        // posts no event afterwards.
        ThreadPoolManager.executeThread(() -> {
            synchronized (this) {
                NewDeviceBean deviceItem = null;
                List<NewDeviceBean> allOnLineDeviceList = DeviceDBManager.getInstance().getOnLineDeviceList();
                for (int i = 0; i < allOnLineDeviceList.size(); i++) {
                    NewDeviceBean newDeviceBean = allOnLineDeviceList.get(i);
                    if (newDeviceBean.getDeviceType() != 1) {
                        continue;
                    }
                    if (!BluetoothUtils.isHaveRtcFunction(newDeviceBean.getDeviceProductModel())) {
                        continue;
                    }
                    deviceItem = newDeviceBean;
                    break;
                }
                LogUtil.d(TAG, "inquireRtcAlarmTimeResponse deviceItem:" + deviceItem);
                if (deviceItem == null) {
                    return;
                }
                List<AlarmData> dataList = AlarmXMLTools.getInstance().parseAlarmClockData(deviceItem.getDeviceAlarmInfo(), deviceItem.getDeviceUID());
                for (int t = 0; t < dataList.size(); t++) {
                    // 休眠数据 id ：0
                    if (dataList.get(t).alarmID.equals("0")) {
                        AlarmData alarmData = dataList.get(t);
                        // 1、更新休眠 开关
                        alarmData.setEnable(String.valueOf(switchStatus == 1 ? 1 : 0));
                        // 2、更新休眠 具体时间
                        int hours = dormantHour < 0 ? 0 : dormantHour;
                        int minutes = dormantMinute < 0 ? 0 : dormantMinute;
                        String hourAndMinuteTime = TimeUtil.setHourAndMinuteTime(hours, minutes);
                        String yearDay = TimeUtil.setYearDay(hours, minutes);
                        alarmData.setOnOffTimestamp(hourAndMinuteTime);
                        // 设置设置时间
                        alarmData.setCurrentTimestamp(yearDay);
                        // 判断休息时间是否比设置时间小
                        long timeSize = TimeUtil.getTimeSize(alarmData.getOnOffTimestamp(), TimeUtil.getSystemHourTime());
                        if (timeSize > 0) {
                            //第二天
                            alarmData.setCurrentTimestamp(TimeUtil.getTomorrowTime());
                        } else {
                            alarmData.setCurrentTimestamp(TimeUtil.getSystemYearTime());
                        }
                        AlarmXMLTools.getInstance().hashAlarmList.put(deviceItem.getDeviceUID(), dataList);
                        String alarmInfo = AlarmXMLTools.getInstance().createXml(deviceItem.getDeviceUID());
                        deviceItem.setDeviceAlarmInfo(alarmInfo);
                        NewDeviceBean checkedNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
                        if (checkedNewDeviceBean != null && checkedNewDeviceBean.getDeviceUID().equals(deviceItem.getDeviceUID())) {
                            checkedNewDeviceBean.setDeviceAlarmInfo(alarmInfo);
                        }
                        DeviceDBManager.getInstance().updateDeviceAlarmInfo(deviceItem.getDeviceUID(), alarmInfo);
                        LogUtil.w("nemo", "----info =" + alarmInfo);
                    }

                }
            }
        });
    }

    @Override
    protected void closeRtcDormantResponse() {
        LogUtil.d(TAG, "关闭休眠 closeRtcDormantResponse");

    }
    //---------------------------------------------------------------------------------------------------

    // ================================播放暂停休眠控制

    /**
     * 设置播放暂停后进入休眠
     */
    @Override
    protected void setRtcPlayPauseDormantTimeResponse(int switchStatus, int hour, int minute, int second) {
        LogUtil.d(TAG, "设置播放暂停后休眠响应setRtcPlayPauseDormantTimeResponse switchStatus:" + switchStatus + ",hour:" + hour + ",minute:" + minute);
        // After a set response, the device is queried at once, so the UI update comes from the
        // query response.
        inquirRtcPlayPauseDormantTime();
    }

    /**
     * 查询休眠
     */
    @Override
    protected void inquireRtcPlayPauseDormantTimeResponse(int switchStatus, int hour, int minute, int second, int residueHour, int residueMinute, int residueSecond) {
        LogUtil.d(TAG, "查询播放暂停后的休眠时间响应 switchStatus:" + switchStatus + ",hour:" + hour + ",minute:" + minute);
        String sleepTime;
        // A switch of 0 is reported as "-1". Otherwise the total seconds are sent as a string. For
        // example, 0 h 30 min 0 s gives "1800".
        if (switchStatus == 0) {
            sleepTime = "-1";
        } else {
            sleepTime = (hour * 60 * 60 + minute * 60 + second) + "";
        }
        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICE_BLE_PLAY_PAUSE, sleepTime));
    }
    //===================语音识别语义===============================

    /**
     * 设置语音识别的事件回调
     */
    private void initSpeechRecognizeListener() {
        // Each semantic result is forwarded to the play-control callback tagged with
        // EventFrom.speech, or with no tag for the list and replay calls. Nothing is routed
        // through the baby-mode callback, and each call is dropped when no play-control callback
        // is set.
        speechHelper.setOnSemanticCallback(new OnSemanticCallback() {
            @Override
            public void onSemanticChannelIndex(int channel) {
                if (onBTDevicePlayControlCallback != null) {
                    onBTDevicePlayControlCallback.onChannelValue(channel, EventFrom.speech);
                }
            }

            @Override
            public void onSemanticChannelPre() {
                if (onBTDevicePlayControlCallback != null) {
                    onBTDevicePlayControlCallback.onChannelPrevious(EventFrom.speech);
                }
            }

            @Override
            public void onSemanticChannelNext() {
                if (onBTDevicePlayControlCallback != null) {
                    onBTDevicePlayControlCallback.onChannelNext(EventFrom.speech);
                }
            }

            @Override
            public void onSemanticMusicNext() {
                if (onBTDevicePlayControlCallback != null) {
                    onBTDevicePlayControlCallback.onMusicNextCallback(EventFrom.speech);
                }
            }

            @Override
            public void onSemanticMusicPre() {
                if (onBTDevicePlayControlCallback != null) {
                    onBTDevicePlayControlCallback.onMusicPreviousCallback(EventFrom.speech);
                }
            }

            @Override
            public void onSemanticMusicResume() {
                if (onBTDevicePlayControlCallback != null) {
                    onBTDevicePlayControlCallback.onResumeCallback(EventFrom.speech);
                }
            }

            @Override
            public void onSemanticMusicReplay() {
                if (onBTDevicePlayControlCallback != null) {
                    onBTDevicePlayControlCallback.onSemanticMusicReplay();
                }
            }

            @Override
            public void onSemanticMusicReplayAll() {
                if (onBTDevicePlayControlCallback != null) {
                    onBTDevicePlayControlCallback.onSemanticMusicReplayAll();
                }
            }

            @Override
            public void onSemanticMusicPause() {
                if (onBTDevicePlayControlCallback != null) {
                    onBTDevicePlayControlCallback.onPauseCallback(EventFrom.speech);
                }
            }

            @Override
            public void onSemanticMusicList(List<QQMusicBean> list) {
                if (onBTDevicePlayControlCallback != null) {
                    onBTDevicePlayControlCallback.onSemanticMusicList(list);
                }
            }

            @Override
            public void onSemanticNewsList(List<MusicBean> newsList) {
                if (onBTDevicePlayControlCallback != null) {
                    onBTDevicePlayControlCallback.onSemanticNewsList(newsList);
                }
            }

            @Override
            public void onSemanticFMList(List<MusicBean> fmList) {
                if (onBTDevicePlayControlCallback != null) {
                    onBTDevicePlayControlCallback.onSemanticFMList(fmList);
                }
            }

            @Override
            public void onSemanticResult(SemanticParam.SemanticJsonBean.SemanticBean semanticDetailBean, List<QQMusicBean> list) {
                if (onBTDevicePlayControlCallback != null) {
                    onBTDevicePlayControlCallback.onSemanticResult(semanticDetailBean, list);
                }
            }

            @Override
            public void onPlayCompleted() {
                //状态执行
                LogUtil.d("=======onPlayCompleted isPlayingForVoice = " + isPlayingForVoice);
                // When voice playback ends, music is resumed if it was playing before the voice.
                // Otherwise the local voice is played only when channelValue is still -1.
                if (isPlayingForVoice) {
                    //播放语音之前功放是播放状态
                    setMusicResume();
                } else {
                    //没有进行频道更换,恢复默认
                    if (channelValue==-1) {
                        PlayLocalVoice.playVoice(ApplicationUtils.getContext());
                    }
                }
            }
        });
    }

    @Override
    public void onStepChange(StepInfo stepInfo) {
        LogUtil.i(TAG, "onStepChange stepInfo = " + stepInfo);
        // This debounces steps: each new report cancels the pending upload and schedules a new one
        // 10 seconds later. A burst of reports therefore uploads only the last one.
        handler.removeCallbacks(uploadStepRun);
        uploadStepRun.setData(stepInfo);
        handler.postDelayed(uploadStepRun, 10 * 1000);
    }

    /**
     * Runnable that carries the latest StepInfo handed over by onStepChange. When it is empty, run
     * does nothing.
     */
    MWRunnable uploadStepRun = new MWRunnable<StepInfo>() {
        @Override
        public void run() {
            StepInfo stepInfo = getData();
            if (stepInfo != null) {
                uploadStep(stepInfo);
            }
        }
    };

    void uploadStep(StepInfo stepInfo) {
        LogUtil.i(TAG, "uploadStep stepInfo = " + stepInfo);
        // The long-time field is estimated as steps * 0.008 * 60 and truncated to int. For
        // example, 1000 steps gives 480.
        Watches.user_step_info stepInfo1 = Watches.user_step_info.newBuilder()
                .setStep(stepInfo.getSteps())
                .setCalories(stepInfo.getCalories())
                .setWay(stepInfo.getDistance())
                .setLongTime((int) (stepInfo.getSteps() * 0.008 * 60))
                .setTime(stepInfo.getTimeInSecond())
                .build();
        // The step is sent under the BLE server's device UID. The response callback is empty, so a
        // failed upload is not retried here.
        DeviceRepositoryKt.uploadStep(BleServer.getInstance().getDeviceUid(), Stream.of(stepInfo1).toList(),respones->{

        });
    }

    @Override
    public void onPastStepChange(int CODE, StepInfo stepInfo) {
        LogUtil.i(TAG, "onPastStepChange timeType = " + CODE + ", stepInfo = " + stepInfo);
        Watches.user_step_info stepInfo1 = Watches.user_step_info.newBuilder()
                .setStep(stepInfo.getSteps())
                .setCalories(stepInfo.getCalories())
                .setWay(stepInfo.getDistance())
                .setLongTime((int) (stepInfo.getSteps() * 0.008 * 60))
                .setTime(stepInfo.getTimeInSecond())
                .build();
        DeviceRepositoryKt.uploadStep(BleServer.getInstance().getDeviceUid(), Stream.of(stepInfo1).toList(),respones->{

        });
    }

    /**
     * 设置频道名称
     *
     * @param channelName 频道名称
     */
    public void setChannelNameToTTS(String channelName) {
        // When channelValue is not -1 this only logs. The name is stored whatever channelValue is.
        if (channelValue != -1) {
            LogUtil.d(TAG, "setChannelNameToTTS：channelValue == -1");
        }
        this.channelName = channelName;
        // Music is paused before the name is spoken so the announcement is not mixed with the
        // current programme.
        if (isPlaying()) {
            setMusicPause();
        }
        // With a known firmware version, a slave device speaks at once. A device that needs SPP
        // and has it connected opens the amplifier first, and the name is spoken later in the
        // amplifier-ready callback. Every other case, including a version of 0 or below, speaks
        // immediately.
        if (getCurrentVersion() > 0) {
            if (BluetoothUtils.isBluetoothSlave(mBluetoothDevice, isSppConnected())) {
                parseChannelNameToTTS();
            } else if (BluetoothUtils.isNeedConnectSpp(mBluetoothDevice) && isSppConnected()) {
                openPA();
            } else {
                //不打开功放，直接播放频道名称
                LogUtil.i("TAG", "setChannelNameToTTS openPA 不打开功放");
                parseChannelNameToTTS();
            }

        } else {
            //版本号小于0,不需要打开功放,直接进行语音播报
            LogUtil.i("TAG", "setChannelNameToTTS version <=0 openPA 不打开功放");
            parseChannelNameToTTS();

        }
    }

    /**
     * 当前手机时蓝牙音箱设备
     */
    public boolean isBluetoothSlave() {
        // Uses the current classic device and the SPP connection state, the same inputs
        // setChannelNameToTTS uses to choose its first branch.
        return BluetoothUtils.isBluetoothSlave(mBluetoothDevice, isSppConnected());
    }

    /**
     * 解析频道名称到合成引擎播报
     */
    private void parseChannelNameToTTS() {
        // Skipped when the speech helper is not set, so a name stored before initialisation is not
        // spoken.
        if (speechHelper != null) {
            speechHelper.parseChannelNameToTTS(channelName);
        }
    }

    /**
     * 用户主动点击频道
     *
     * @param index 频道值
     */
    public void clickChannelIcon(int index) {
        // The value is recorded first. For MW-2AS devices any local voice that is playing is
        // stopped, so it does not talk over the newly selected channel.
        setChannelValue(index);
        if (BluetoothConfigKt.isMW_2AS(mBluetoothDevice)) {
            PlayLocalVoice.stopVoice();
        }

    }

    /**
     * 蓝牙刷新回调
     */
    public void refreshBTDevice(boolean needRefreshVoice, boolean needFreshBTDeviceState) {
        // The voice-refresh flag is always updated. The device-state query runs only when
        // requested; getBlueToothModeList passes false for both.
        setIsNeedRefreshVoice(needRefreshVoice);
        if (needFreshBTDeviceState) {
            //尝试刷新设备状态
            getBlueDeviceStateCallBack();
        }
    }

    /**
     * 搜索蓝牙设备
     */
    public void searchBlueToothDevice() {
        //默认查询状态
        getBlueDeviceStateCallBack();

        //选中的是 BLE 设备时，仅在 BLE 断开时重新设置焦点设备
        NewDeviceBean checkedNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        // For a selected type-6 device, the focus is reset only while BLE is disconnected, and the
        // method returns either way, so the SPP step below is skipped.
        if (checkedNewDeviceBean != null && checkedNewDeviceBean.getDeviceType() == 6) {
            if (BleServer.getInstance().getConnectState() == BleConstant.STATE_DISCONNECTED) {
                setFocusBluetoothDevice(checkedNewDeviceBean.getDeviceMac());
            }
            return;
        }
        // 判断 SPP 设备是否已存在
        if (getSppDevice() == null) {
            // The selected record may be null here. The overload returns early for null, offline,
            // non-type-1 or MAC-less records.
            setFocusBluetoothDevice(checkedNewDeviceBean);
        }
    }

    /**
     * 注册选中的设备
     */
    public void setFocusBluetoothDevice(NewDeviceBean newDeviceBean) {
        LogUtil.i(TAG, "setFocusBluetoothDevice NewDeviceBean = " + newDeviceBean);
        // Only an online type-1 record that has a MAC is passed to the MAC overload. Every other
        // record is ignored without any message.
        if (newDeviceBean == null || newDeviceBean.getDeviceOnLine() != 1 || newDeviceBean.getDeviceType() != 1 || TextUtils.isEmpty(newDeviceBean.getDeviceMac())) {
            return;
        }
        setFocusBluetoothDevice(newDeviceBean.getDeviceMac());
    }

    /**
     * 设备离线
     *
     * @param bluetoothDevice 移除设备
     */
    void onBleDeviceOffLine(BluetoothDevice bluetoothDevice, String name) {
        // The step computation is stopped before any check, so it stops even when the offline
        // update is then skipped because of a missing address, an empty name or no listener.
        WatchScenePlayHelper.getInstance().stopComputer();
        if (bluetoothDevice == null || TextUtils.isEmpty(bluetoothDevice.getAddress()) || TextUtils.isEmpty(name) || onCallBackListener == null) {
            return;
        }
        // The second argument is true because this path handles BLE devices. The classic path in
        // deviceOffLine passes its watch flag instead.
        NewDeviceBean newDeviceBean = DeviceDBManager.getInstance().updateBTDeviceOffLine(bluetoothDevice.getAddress(), true);
        LogUtil.w(TAG, "onBleDeviceOffLine  newDeviceBean = " + newDeviceBean);
        onBleDeviceOffLine(newDeviceBean);
    }

    /**
     * onCallBackListener is dereferenced without a check, so callers must make sure it is set. The
     * private overload checks this before calling.
     */
    public void onBleDeviceOffLine(NewDeviceBean newDeviceBean) {
        if (newDeviceBean != null) {
            onCallBackListener.onDeviceOffLine(1, newDeviceBean.getDeviceUID());
        }
    }

    /**
     * 设备离线的逻辑
     *
     * @param BTDeviceList 蓝牙设备离线集合信息
     */
    private void deviceOffLine(List<BluetoothDevice> BTDeviceList) {
        // Without a listener the offline handling is skipped entirely, and the database is not
        // updated either.
        if (onCallBackListener == null) {
            return;
        }
        ThreadPoolManager.executeThread(() -> {
            // The list is processed on a pool thread. BLE watches are skipped because their
            // offline handling goes through onBleDeviceOffLine.
            for (int i = 0; i < BTDeviceList.size(); i++) {
                BluetoothDevice b = BTDeviceList.get(i);
                boolean bleWatches = BluetoothConfigKt.isBleWatches(b);
                if (bleWatches) {
                    continue;
                }
                LogUtil.w(TAG, "deviceOffLine  bluetoothDevice = " + b);
                String addAndRemoveDeviceModel = getDeviceModelStr(b);
                // Devices that cannot be matched to a known model are skipped and produce no
                // collection event.
                if (TextUtils.isEmpty(addAndRemoveDeviceModel)) {
                    continue;
                }
                isCollectDeviceOnLine = true;
                DataCollectionManager.getInstance().deviceStateEvent(addAndRemoveDeviceModel, "离线");


                // 获取 deviceBean
                NewDeviceBean deviceBean = BtDeviceTools.updateDeviceBeanOffline(this, b);
                // When BtDeviceTools returns a bean, it is saved, the selected device is
                // refreshed, and the bean is reported through onDeviceOnLine. Only the fallback
                // branch reports the device offline.
                if (deviceBean != null) {
                    LogUtil.i(TAG, "deviceOffLine  ====updateDeviceBeanOffline deviceBean =" + deviceBean);
                    DeviceDBManager.getInstance().updateDeviceBean(deviceBean);
                    updateCheckDeviceBean(deviceBean);
                    onCallBackListener.onDeviceOnLine(deviceBean);
                } else {
                    LogUtil.w(TAG, "deviceOffLine  bluetoothDevice = " + b + " , name = " + b.getName());
                    //更新数据库信息
                    String mac = b.getAddress();
                    if (mac == null) {
                        continue;
                    }
                    // The device's record is marked offline by MAC. The flag is false here,
                    // because watches were skipped above.
                    NewDeviceBean newDeviceBean = DeviceDBManager.getInstance().updateBTDeviceOffLine(mac, bleWatches);
                    LogUtil.w(TAG, "deviceOffLine  newDeviceBean = " + newDeviceBean);
                    if (newDeviceBean != null) {
                        onCallBackListener.onDeviceOffLine(1, newDeviceBean.getDeviceUID());
                    }
                }
            }
        });
    }

    /**
     * The selected device is replaced only when it corresponds to the bean. MW-B2 records match by
     * UID and refocus on the connected control device; all other records match by MAC. A null
     * selection does nothing.
     */
    void updateCheckDeviceBean(NewDeviceBean deviceBean) {
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
            return;
        }
        // Both UIDs must be "MW-B2". Then the control device, if one is connected, becomes the
        // focus, so commands keep reaching that family after the record changes.
        if ("MW-B2".equals(deviceBean.getDeviceUID()) && "MW-B2".equals(DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID())) {
            DeviceManager.getInstance().resetCheckDevice(deviceBean);
            BluetoothDevice b2 = getConnectedB2ControlDevice();
            if (b2 != null) {
                LogUtil.i(TAG, "updateCheckDeviceBean   bluetoothDevice.name =" + b2.getName() + ", bluetoothDevice.mac = " + b2.getAddress());
                setFocusBluetoothDevice(b2);
            }
        } else if (TextUtils.equals(deviceBean.getDeviceMac(), DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceMac())) {
            DeviceManager.getInstance().resetCheckDevice(deviceBean);
        }
    }

    /**
     * MW-B2 and its ear variant both map to "MW-B2". Other devices are looked up by name in the
     * supported-model list. A null result makes callers skip the device.
     */
    String getDeviceModelStr(BluetoothDevice b) {
        if (BluetoothConfigKt.isMW_B2(b) || BluetoothConfigKt.isMW_B2_Ear(b)) {
            return "MW-B2";
        } else {
            //使用名称特征获取设备的具体型号
            BlueToothModelBean bleToothModels = getDeviceModel(b.getName());
            if (bleToothModels != null) {
                return bleToothModels.getDeviceModel();
            }
        }
        return null;
    }


    /**
     * 给数据库添加一个连接上的蓝牙设备
     *
     * @param bluetoothDevice 连接的蓝牙设备集合
     */
    private void addBluetoothDevice(List<BluetoothDevice> bluetoothDevice) {
        LogUtil.w(TAG, "插入蓝牙设备到数据库中 addBluetoothDevice isSetDeviceUpgrade = " + isSetDeviceUpgrade);
        // While an upgrade is in progress, or when there is no list, connections are not recorded.
        // addBleDevice does not check this flag.
        if (isSetDeviceUpgrade || bluetoothDevice == null) {
            return;
        }
        // 在子线程中写入设备数据
        ThreadPoolManager.executeThread(() -> {
            List<NewDeviceBean> tmpDeviceBeanList = new ArrayList<>();
            String equalSelectUID = "";

            // Each recognised device is turned into a fresh online record and inserted. Watches
            // and names with no model match are skipped and never reach tmpDeviceBeanList.
            for (int i = 0; i < bluetoothDevice.size(); i++) {
                BluetoothDevice b = bluetoothDevice.get(i);
                String tempModel;
                String deviceName = b.getName();
                tempModel = deviceName;
                boolean watches = BluetoothConfigKt.isBleWatches(deviceName);
                if (watches) {
                    // A name that matches a BLE watch is skipped here, since watches are added
                    // through the BLE callback. The remaining devices are still processed.
                    continue;
                }
                LogUtil.d("====设备上报=====deviceNameTemp:" + deviceName);
                //设备连接数据库操作
                BlueToothModelBean bleToothModels = getDeviceModel(tempModel);
                if (bleToothModels == null) {
                    continue;
                }
                NewDeviceBean newDeviceBean = new NewDeviceBean();
                newDeviceBean.setDeviceName(BluetoothUtils.getDeviceName(deviceName));
                newDeviceBean.setDeviceUID(bleToothModels.getDeviceModel());
                newDeviceBean.setDeviceGID(bleToothModels.getDeviceModel());
                newDeviceBean.setDeviceProductModel(bleToothModels.getDeviceModel());
                LogUtil.d("蓝牙设备上线Name:" + b.getName() + ",型号：" + bleToothModels.getDeviceModel() + "   类型:" + bleToothModels.getDeviceType());

                // 功放支持语音，其余蓝牙设备不支持语音控制 0 ：未知 1： 支持，2：不支持。
                int spppCheck;
                // Devices whose model type is 1 support upgrade and support speech unless their
                // name is marked as not supporting voice (1 or 2). All other model types get
                // speech 2 and upgrade 0.
                if (bleToothModels.getDeviceType() == 1) {
                    if (BluetoothConfigKt.isUnSupportVoice(deviceName)) {
                        spppCheck = 2;
                    } else {
                        spppCheck = 1;
                    }
                    newDeviceBean.setDeviceSupportSpeech(spppCheck);
                    newDeviceBean.setDeviceSupportUpgrade(1);
                } else {
                    newDeviceBean.setDeviceSupportSpeech(2);
                    newDeviceBean.setDeviceSupportUpgrade(0);
                }

                newDeviceBean.setDeviceBaseURL("");
                newDeviceBean.setDeviceCtrlURL_0("");
                newDeviceBean.setDeviceCtrlURL_1("");
                newDeviceBean.setDeviceCtrlURL_2("");
                newDeviceBean.setDeviceCtrlURL_3("");
                newDeviceBean.setDeviceCtrlServiceTYPE("");
                newDeviceBean.setDeviceOnLine(1);
                newDeviceBean.setDeviceVisible(1);
                newDeviceBean.setDeviceVersion(getCurrentVersionName(getCurrentVersion()));

                // The new record takes over the alarm XML of any existing record with the same
                // model UID, so reconnecting does not wipe saved alarms.
                NewDeviceBean deviceBeanByUID = DeviceDBManager.getInstance().getDeviceBeanByUID(bleToothModels.getDeviceModel());
                newDeviceBean.setDeviceAlarmInfo(deviceBeanByUID == null ? "" : deviceBeanByUID.getDeviceAlarmInfo());
                newDeviceBean.setDeviceVolume("");
                newDeviceBean.setDeviceMac(b.getAddress());
                newDeviceBean.setDeviceUserID("");
                // The watches flag is always false here, because watches are skipped earlier, so classic
                // devices are stored as type 1.
                newDeviceBean.setDeviceType(watches ? 6 : 1);
                newDeviceBean.setDeviceAppearance(DeviceUtils.getDeviceAppearance(bleToothModels.getDeviceModel()));
                // BtDeviceTools gets the completed bean before it is inserted, so any changes it
                // makes are saved.
                BtDeviceTools.updateDeviceBeanOnline(b, newDeviceBean, this);
                DeviceDBManager.getInstance().insertDevice(newDeviceBean);
                tmpDeviceBeanList.add(newDeviceBean);
            }

            if (mContext != null) {
                equalSelectUID = PreferenceUtils.getInstance(mContext).getSelectDeviceUID();
            }
            //同时上线多个设备时，优先选择之前选中的设备
            if (tmpDeviceBeanList.size() > 1) {
                // When several devices come online together, only one whose UID equals the saved
                // selection is selected and reported. If none matches, no device is selected and
                // the listener is not called.
                for (int i = 0; i < tmpDeviceBeanList.size(); i++) {
                    //如果找到之前选中的设备,优选设备
                    if (tmpDeviceBeanList.get(i).getDeviceUID().equals(equalSelectUID)) {
                        updateCheckDeviceBean(tmpDeviceBeanList.get(i));
                        if (onCallBackListener != null) {
                            onCallBackListener.onDeviceOnLine(tmpDeviceBeanList.get(i));
                        }
                        return;
                    }
                }
            } else if (tmpDeviceBeanList.size() > 0) {
                if (mContext != null) {
                    // When the device list was not pulled from a search, the first new device
                    // becomes the saved selection without condition.
                    if (!DeviceManager.getInstance().getPullSearchBTDevice()) {// 查询列表没有获取蓝牙设备
                        Log.w("orca", "更新sp putSelectDeviceUID BT1 getDeviceUID = " + tmpDeviceBeanList.get(0).getDeviceUID());
                        PreferenceUtils.getInstance(mContext).putSelectDeviceUID(tmpDeviceBeanList.get(0).getDeviceUID());
                    } else {
                        NewDeviceBean checkedNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
                        // Otherwise the saved selection is overwritten only when nothing is
                        // selected, the saved UID differs from the selected one, or the selected
                        // device is offline. For example, a selected online device whose UID
                        // equals the saved UID keeps it.
                        if (checkedNewDeviceBean == null || !equalSelectUID.equals(checkedNewDeviceBean.getDeviceUID()) || (checkedNewDeviceBean != null && checkedNewDeviceBean.getDeviceOnLine() != 1)) {
                            Log.w("orca", "更新sp putSelectDeviceUID BT2 getDeviceUID = " + tmpDeviceBeanList.get(0).getDeviceUID());
                            PreferenceUtils.getInstance(mContext).putSelectDeviceUID(tmpDeviceBeanList.get(0).getDeviceUID());
                        }
                    }
                }
                // With one new device it is always selected and reported, whether or not the saved
                // UID was changed above.
                updateCheckDeviceBean(tmpDeviceBeanList.get(0));
                if (onCallBackListener != null) {
                    onCallBackListener.onDeviceOnLine(tmpDeviceBeanList.get(0));
                }
            }
        });
    }


    /**
     * Records a connected BLE watch. An empty address or name, or a name that maps to no watch
     * type, is ignored. The watch type serves as UID, GID and product model.
     */
    void addBleDevice(BluetoothDevice device, String blueToothName, boolean isModeChange) {
        LogUtil.w(TAG, "添加BLE设备=======addBleDevice: NAME = " + blueToothName + " , mac = " + device);
        if (device == null || TextUtils.isEmpty(device.getAddress()) || TextUtils.isEmpty(blueToothName)) {
            return;
        }
        String watchTypeByName = BluetoothConfigKt.getWatchTypeByName(blueToothName);
        if (TextUtils.isEmpty(watchTypeByName)) {
            return;
        }
        NewDeviceBean newDeviceBean = new NewDeviceBean();
        newDeviceBean.setDeviceName(BluetoothConfigKt.getWatchNameByType(watchTypeByName, blueToothName));
        newDeviceBean.setDeviceUID(watchTypeByName);
        newDeviceBean.setDeviceGID(watchTypeByName);
        newDeviceBean.setDeviceProductModel(watchTypeByName);
        // 功放支持语音，其余蓝牙设备不支持语音控制 0 ：未知 1： 支持，2：不支持。
        newDeviceBean.setDeviceSupportSpeech(2);
        newDeviceBean.setDeviceSupportUpgrade(1);

        newDeviceBean.setDeviceBaseURL("");
        newDeviceBean.setDeviceCtrlURL_0("");
        newDeviceBean.setDeviceCtrlURL_1("");
        newDeviceBean.setDeviceCtrlURL_2("");
        newDeviceBean.setDeviceCtrlURL_3("");
        newDeviceBean.setDeviceCtrlServiceTYPE("");
        newDeviceBean.setDeviceOnLine(1);
        newDeviceBean.setDeviceVisible(1);
        newDeviceBean.setDeviceVersion(getCurrentVersionName(getCurrentVersion()));
        newDeviceBean.setDeviceVolume("");
        newDeviceBean.setDeviceMac(device.getAddress());
        newDeviceBean.setDeviceUserID("");
        // Type 6 marks BLE records. searchBlueToothDevice and setFocusBluetoothDevice use it to
        // tell watches apart from classic devices.
        newDeviceBean.setDeviceType(6);
        newDeviceBean.setDeviceAppearance(DeviceUtils.getDeviceAppearance(watchTypeByName));

        // The record is inserted before the listener is told, so a listener that reads the
        // database finds the watch.
        DeviceDBManager.getInstance().insertDevice(newDeviceBean);
        //上报watch
        if (onCallBackListener != null) {
            onCallBackListener.onDeviceOnLine(newDeviceBean);
        }
    }

    /**
     * If models are already stored locally, they are used at once, and after ten seconds a network
     * refresh is requested without a listener. With no local models, the list is fetched and
     * applied only on success; a failure leaves the model list unset.
     */
    private void getBlueToothModeList() {
        ThreadPoolManager.executeThread(() -> {
            List<BlueToothModelBean> modelBeans = BlueToothSupportDBManager.getInstance().getSupportDeviceList();
            if (modelBeans.size() != 0) {
                addWatchModel(modelBeans);
                setBlueToothModelBeans(modelBeans);
                refreshBTDevice(false, false);
                try {
                    // This sleep blocks only the pool thread, after the local list has been
                    // applied and devices refreshed.
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DeviceNetWorkHelper.getInstance().getSupportDeviceList(null);
            } else {
                DeviceNetWorkHelper.getInstance().getSupportDeviceList(new OnDeviceListLister() {
                    @Override
                    public void onSuccess(List<BlueToothModelBean> modelBeans) {
                        addWatchModel(modelBeans);
                        setBlueToothModelBeans(modelBeans);
                        refreshBTDevice(false, false);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }

        });
    }

    /**
     * Adds an MW-W3 entry when the list has none, so the watch is always treated as a supported
     * model. The list is changed in place, so it must accept add. A null or empty list is left as
     * it is.
     */
    void addWatchModel(List<BlueToothModelBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Optional<BlueToothModelBean> watch3 = Stream.of(list).filter(bean -> "MW-W3".equals(bean.getDeviceModel())).findFirst();
        if (!watch3.isPresent()) {
            // The entry that is added is of type 1, supports upgrade and does not support voice,
            // using the same speech codes as the device records.
            BlueToothModelBean modelBean = new BlueToothModelBean();
            modelBean.setDeviceID(0L);
            modelBean.setDeviceName("MW-W3");
            modelBean.setUpdateStatus(1);
            modelBean.setSupportVoice(2);
            modelBean.setDeviceType(1);
            modelBean.setDeviceModel("MW-W3");
            list.add(modelBean);
        }
    }


    public boolean getCollectDeviceOnLine() {
        return isCollectDeviceOnLine;
    }

    public void setCollectDeviceOnLine(boolean collectDeviceOnLine) {
        isCollectDeviceOnLine = collectDeviceOnLine;
    }

    @Override
    public void clearBlueToothDeviceManager() {
        super.clearBlueToothDeviceManager();
    }

    //蓝牙设备升级过程中不处理设备上线
    private boolean isSetDeviceUpgrade = false;

    /**
     * Set to true during a device upgrade so addBluetoothDevice ignores connection events. It must
     * be cleared afterwards, or classic devices are never recorded again.
     */
    public void setDeviceUpgrade(boolean setDeviceUpgrade) {
        isSetDeviceUpgrade = setDeviceUpgrade;
    }
}
