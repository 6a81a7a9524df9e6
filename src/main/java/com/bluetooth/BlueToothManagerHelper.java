/*
 * Ties an Android app's audio, speech and phone features to its Bluetooth devices by wiring one
 * device-manager proxy, its button-radio manager, a BLE watch server and a speech helper together.
 * initBlueTooth must run first: it fetches those singletons and then registers every listener, and
 * the listener code dereferences them without checks. Device callbacks are turned into abstract
 * hooks for a subclass and also fanned out to registered connection and adapter listeners. An SPP
 * connection asks for the firmware version, the version starts a validity check, and a passed
 * check runs initDeviceCommod to push settings and sync the RTC clock. Mutable flags shared
 * between main-thread callbacks and two worker retry loops (SPP and SCO) coordinate volume,
 * channel and voice behaviour, while phone SMS, call and notification events are forwarded to the
 * BLE watch.
 */
package com.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Consumer;
import android.support.v4.util.Pair;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.meldator.utils.ThreadManage;

import com.lorsarex.library.notifycationlistener.MWNotifycationListener;
import com.lorsarex.library.notifycationlistener.MWSmsListener;
import com.lorsarex.library.notifycationlistener.MoblieCallStateListener;
import com.lorsarex.library.notifycationlistener.Music;
import com.lorsarex.library.notifycationlistener.MusicNotificationListenerService;
import com.lorsarex.library.notifycationlistener.NotificationUtils;
import com.lorsarex.library.speech.SpeechHelper;
import com.lorsarex.library.speech.listeners.OnBTDevicePlayControlCallback;
import com.lorsarex.library.speech.voice.PlayLocalVoice;
import com.lorsarex.logger.LogManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.annimon.stream.Stream;
import com.bluetooth.common.BTConnectionState;
import com.bluetooth.utils.AlarmXMLTools;
import com.bluetooth.utils.AngleTransform;
import com.bluetooth.utils.BluetoothUtils;
import com.bluetooth.utils.TimeUtil;
import com.galtario.base.utils.SPUtil;
import com.melnetor.library_btdevice.R;
import com.melnetor.radioplayer.baselibrary.entity.AlarmData;
import com.melnetor.radioplayer.baselibrary.entity.EventFrom;
import com.melnetor.radioplayer.baselibrary.listener.IBlueToothHelper;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.repository.DeviceRepositoryKt;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PermissionUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.StreamVolumeUtils;
import com.melnetor.radioplayer.database.bluetooth.BlueToothModelBean;
import com.sysazo.lib.playerengine.api.MobilePhoneStateChangeListener;
import com.sysazo.lib.playerengine.core.local.MediaButtonIntentReceiver;
import com.sysazo.lib.playerengine.core.local.MediaSessionHelper;
import com.sysazo.lib.playerengine.util.AudioHelper;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import spp.bluetooth.jackwaiting.lib.extend.devices.BluetoothDeviceButtonRadioManager;
import spp.bluetooth.jackwaiting.lib.extend.listeners.OnBluetoothDeviceButtonRadioPaonChangeListener;
import spp.bluetooth.jackwaiting.lib.extend.listeners.OnBluetoothDeviceButtonRadiolUIChangedListener;
import spp.bluetooth.jackwaiting.lib.extend.listeners.OnBluetoothDeviceCheckCommodListener;
import spp.bluetooth.jackwaiting.lib.extend.listeners.OnBluetoothDeviceOldCheckListener;
import spp.bluetooth.jackwaiting.lib.extend.listeners.OnBluetoothDeviceRTCStatusListener;
import spp.bluetooth.jackwaiting.lib.listeners.OnBleConnectionStateListener;
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothAdapterStatusListener;
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothScanBleDeviceListener;
import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager;
import spp.bluetooth.jackwaiting.lib.services.BluetoothChatA2dpService;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnBleChannelChangedListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnHeartRateChangeListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnPhoneOperationListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnSleepChangeListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnStepChangeListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.WeatherChangeListener;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.HeartRateInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.MovementHeartRateInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.manager.BluetoothDeviceManagerProxy;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.BluetoothConfigKt;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.constant.BtDeviceMode;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.listener.VoiceStateListener;
import spp.speech.jackwaiting.SpeechRecognizeManager;

@SuppressWarnings("ALL")
public abstract class BlueToothManagerHelper implements IBlueToothHelper, OnBleConnectionStateListener, OnStepChangeListener, WeatherChangeListener, OnPhoneOperationListener, OnBleChannelChangedListener {
    /**
     * Log tag shared by most of the log calls in this class.
     */
    public static final String TAG = "BlueToothHelper";
    protected Context mContext;
    //BLE服务
    protected BleServer bleServer;
    protected SpeechHelper speechHelper = null;
    protected BluetoothDeviceManagerProxy bluetoothDeviceManagerProxy;
    protected BluetoothDeviceManager bluetoothDeviceManager;
    protected BluetoothDeviceButtonRadioManager bluetoothDeviceButtonRadioManager;

    /**
     * Outside listeners that receive every connection-state event after the subclass hook; added
     * and removed through the add/remove methods, with null ignored.
     */
    protected List<BluetoothDeviceManagerProxy.OnBluetoothDeviceConnectionStateChangedProxyListener> connectListenerList = new ArrayList<>();
    protected List<OnBluetoothScanBleDeviceListener> bleScanListenerList = new ArrayList<>();
    /**
     * Adapter on/off listeners, notified in insertion order after a BLE reconnect has been
     * requested for the "on" case.
     */
    protected List<OnBluetoothAdapterStatusListener> statusListenerList = new ArrayList<>();
    protected OnBTDevicePlayControlCallback onBTDevicePlayControlCallback;
    /**
     * Optional UI callbacks: each is set from outside and invoked only when non-null, with the raw
     * values the device reported (enable/mode pair, EQ bytes, power mode, control-switch bytes).
     */
    protected Consumer<Pair<Byte, Byte>> lowDelayModeCallback;
    protected Consumer<byte[]> eqValueCallback;
    protected Consumer<Integer> lowPowerModeCallback;
    protected Consumer<byte[]> ctrlStatusCallback;
    /**
     * Set by registerMobilePhoneListener; until then the call-state listener below forwards
     * nothing to it.
     */
    private MobilePhoneStateChangeListener mobilePhoneStateChangeListener;
    /**
     * The device most recently reported for SPP; many model checks (2AS, B2, B5, earphone) read
     * it, so it is null until an SPP state event arrives.
     */
    protected BluetoothDevice mBluetoothDevice;
    protected Consumer<byte[]> headSetBatterCallback;
    protected AudioManager audioManager;

    /**
     * Bound to the main looper so delayed volume syncs, timeouts and flag resets run on the UI
     * thread whatever thread posted them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Timestamp of the last RTC sync in initDeviceCommod, used to drop repeat syncs that arrive
     * within one second.
     */
    protected long inqureVersionTime;
    /**
     * Last volume the device reported; -1 means unknown, which lets the next report through the
     * duplicate filter and makes getCurrentDeviceVolume fall back to the phone stream volume.
     */
    protected int lastDeviceVolume = -1;
    /**
     * Set while the device has entered its recording state; onBluetoothDeviceTipSuccess uses it to
     * start the PCM recorder instead of stopping recording.
     */
    protected boolean isDeviceStartVoice = false;
    /**
     * When true, device volume reports are still recorded in lastDeviceVolume but no longer
     * forwarded to the subclass.
     */
    protected boolean stopReceiveVolume = false;
    /**
     * Used only for 2AS devices: targetDeviceVolume is the latest report and currentDeviceVolume
     * is stepped toward it one unit at a time by ajustVolume.
     */
    protected int targetDeviceVolume = -1, currentDeviceVolume = -1;

    /**
     * isConnectedSco keeps the SCO retry loop alive; connectScoCount counts its attempts and is
     * reset only when the loop is switched off.
     */
    private boolean isConnectedSco = false;
    private int connectScoCount;

    /**
     * Known device models; a device whose name finds no entry here is treated as foreign by
     * disconnectIllegalityDevice.
     */
    protected List<BlueToothModelBean> blueToothModelBeans = new ArrayList<>();
    /**
     * Attempt counter of the SPP retry loop, compared against 5.
     */
    protected int connectBluetoothSppCount;
    protected boolean isPhoneCalling;

    /**
     * Last radio channel derived from the device's knob angle, seeded from the saved play channel;
     * -1 means the knob is between channels.
     */
    protected int channelValue;
    /**
     * Set for a B5 earphone right after its A2DP connection and cleared after 5 seconds or on any
     * other A2DP state.
     */
    protected Runnable queryB5BatteryRunnable;
    /**
     * Opens a one-second window in which a headset battery report also opens the battery page.
     */
    protected boolean isShowB5BatteryDialog;

    /**
     * Order matters: the proxy yields the device manager, which yields the button-radio manager,
     * and every init* call afterwards registers listeners on these instances. bleServer.init must
     * precede initBleWatchesListener, which attaches the watch listeners to the same server.
     */
    public void initBlueTooth(Context context) {
        mContext = context;
        bluetoothDeviceManagerProxy = BluetoothDeviceManagerProxy.Companion.getInstance(mContext);
        bluetoothDeviceManager = bluetoothDeviceManagerProxy.getBluetoothDeviceManager();
        channelValue = PreferenceUtils.getInstance(ApplicationUtils.getContext()).getCurrentPlayChannel();
        audioManager = (AudioManager) ApplicationUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
        bluetoothDeviceButtonRadioManager = bluetoothDeviceManager.getBluetoothDeviceButtonRadioManager();
        speechHelper = SpeechHelper.getInstance();
        bleServer = BleServer.getInstance();
        bleServer.init(context.getApplicationContext());
        AudioOutputObserver.getInstance().init(audioManager);
        initBluetoothListener();
        initDeviceRadioPaonChangeListener();
        initDeviceOnLineListener();
        initVersionChangeListener();
        initOnBluetoothDeviceGlobalUIChangedListener();
        initRtcStatusListener();
        initMediaButtonStateChangeListener();
        speechHelper.initSpeechListener(mContext);
        initBleWatchesListener();

    }

    /**
     * Looks up the model entry for a device name. B2 and B2-earphone names all map to the entry
     * whose model is "MW-B2"; any other name needs an entry with exactly that device name. Empty,
     * null or the text "null" returns null, as does a name with no match, so callers treat null as
     * an unknown device.
     */
    public BlueToothModelBean getDeviceModel(String deviceName) {
        if (!TextUtils.isEmpty(deviceName) && !"null".equals(deviceName)) {
            if (BluetoothConfigKt.isMW_B2_Ear(deviceName) || BluetoothUtils.isMW_B2(deviceName)) {
                for (int i = 0; i < blueToothModelBeans.size(); i++) {
                    if (TextUtils.equals(blueToothModelBeans.get(i).getDeviceModel(), "MW-B2")) {
                        return blueToothModelBeans.get(i);
                    }
                }
            } else {
                for (int i = 0; i < blueToothModelBeans.size(); i++) {
                    if (TextUtils.equals(blueToothModelBeans.get(i).getDeviceName(), deviceName)) {
                        return blueToothModelBeans.get(i);
                    }
                }
            }
        }
        return null;
    }

    private void initBluetoothListener() {
        // Readiness is forwarded to onBluetoothDeviceManagerReady, which does nothing here unless
        // a subclass overrides it.
        bluetoothDeviceManagerProxy.setOnBluetoothDeviceManagerReadyListener(() -> onBluetoothDeviceManagerReady());
        bluetoothDeviceManagerProxy.setVoiceStateListener(new VoiceStateListener() {
            @Override
            public void onSpeexState(int state, BtDeviceMode deviceMode) {
                // States -1 and 2 are handled alike as the end of recording; state 1 is the start.
                // For earphones the recording stops only if BLE voice is active, while other
                // devices stop the audio stream.
                switch (state) {
                    case -1:
                    case 2:
                        if (deviceMode == BtDeviceMode.EAR_PHONE) {
                            LogUtil.i(TAG, "speech 监听到按键录音结束 ");
                            if (speechHelper.getBleVoice()) {
                                speechHelper.stopRecord();
                                LogUtil.i(TAG, "speech 测试BLE录音结束");
                            }
                        } else {
                            LogUtil.e(TAG, "speech onSpeexState 结束录音");
                            speechHelper.stopAudioData();
                        }
                        break;
                    case 1:
                        LogUtil.e(TAG, "speech onSpeexState 开始录音");
                        // Remembers whether music was playing before pausing it for voice input;
                        // callers read this through isPlayingForVoice().
                        isPlayingForVoice = isPlaying();
                        setMusicPause();
                        // B2 devices get a chime on recording start, while 2AS devices stop their
                        // background hiss voice instead.
                        if (BluetoothUtils.isMW_B2(mBluetoothDevice)) {
                            PlayLocalVoice.playDingDongVoice(ApplicationUtils.getContext());
                        } else if (BluetoothUtils.isMW_2AS(mBluetoothDevice)) {
                            PlayLocalVoice.stopShaShaVoice();
                        }
                        break;
                }
            }

            @Override
            public void onStream(byte[] bytes) {
                // Each audio chunk from the device goes straight to the speech helper's recorder.
                speechHelper.onRecord(bytes);
            }

            @Override
            public void onSpeexReady(BtDeviceMode deviceMode) {
                if (deviceMode == BtDeviceMode.EAR_PHONE) {
                    LogUtil.i(TAG, "speech onSpeexReady监听到按键录音开始 " + speechHelper.getBleVoice());
                    // For earphones recognition starts only when BLE voice is not already active,
                    // so a repeated ready event does not restart it; music is paused only if it
                    // was playing.
                    if (!speechHelper.getBleVoice()) {
                        isPlayingForVoice = isPlaying();
                        LogUtil.i(TAG, "speech onSpeexReady 测试BLE录音开始 当时是否在播放音乐 " + isPlaying());
                        if (isPlaying()) setMusicPause();
                        speechHelper.startRecognize(true);
                    }
                } else {
                    // Non-earphone devices stream voice over SPP, so recognition is started in SPP
                    // audio mode.
                    speechHelper.startRecognize(SpeechRecognizeManager.AudioMode.SPP);
                }
            }
        });
        //设备自动播放是否开启回调
        bluetoothDeviceButtonRadioManager.setOnBluetoothDeviceButtonRadioAutoPlayMusicChangeListener((autoPlay, resultCode) -> onBluetoothDeviceAutoPlayMusic(autoPlay, resultCode));
        //监听蓝牙适配器的开关状态
        bluetoothDeviceManager.setOnBluetoothAdapterStatusListener(new OnBluetoothAdapterStatusListener() {
            @Override
            public void adapterStatus(boolean state) {
                LogManager.i(TAG, "OnBluetoothAdapterStatusChange" + " " + "state = " + state);
                // On adapter power-on a BLE reconnect is requested before outside listeners are
                // told, so they see the new state with reconnection already underway.
                if (state) {
                    reconnectBleDevice();
                }
                for (int i = 0; i < statusListenerList.size(); i++) {
                    statusListenerList.get(i).adapterStatus(state);
                }
            }
        });
    }

    private void initDeviceRadioPaonChangeListener() {
        // Both amplifier-ready callbacks are forwarded unchanged to the abstract hooks of the same
        // name.
        bluetoothDeviceButtonRadioManager.setOnBluetoothDeviceButtonRadioPaonChangeListener(new OnBluetoothDeviceButtonRadioPaonChangeListener() {
            @Override
            public void onBluetoothDevicePaonReady() {
                LogUtil.d(TAG, "speech onBluetoothDevicePaonReady 功放打开是否准备好回调");
                BlueToothManagerHelper.this.onBluetoothDevicePaonReady();
            }

            @Override
            public void onBluetoothDevicePaonReadyByType(int type) {
                LogUtil.d(TAG, "speech onBluetoothDevicePaonReadyByType 功放打开是否准备好回调 type = " + type);
                BlueToothManagerHelper.this.onBluetoothDevicePaonReadyByType(type);
            }
        });
    }

    private void initVersionChangeListener() {
        // Runs after inquireCurrentVersion: saves the version to preferences (read back by
        // getCurrentVersion, openPA and supportInquireBartty), starts the device validity check,
        // informs the subclass, and prepares Opus for earphones.
        bluetoothDeviceButtonRadioManager.setOnBluetoothDeviceButtonRadioVersionChangeListener(currentVersion -> {
            LogManager.d(TAG, "onBluetoothDeviceVersion：" + currentVersion + " " + "isConnectedSpp = " + isConnectedSpp);
            // 设备当前版本及当前工作模式
            setCurrentVersion(currentVersion);
            // 版本返回之后验证设备是否合法
            bluetoothDeviceManagerProxy.startOldCheck();
            onBluetoothDeviceCurrentVersion(currentVersion);
            if (BluetoothUtils.isBluetoothEarPhone(mBluetoothDevice)) {
                initOpusAction();
            }
            // After 1.5 seconds the volume is synced: over SPP, and always for 2AS, the device is
            // asked for its volume; otherwise a default is pushed unless a focus change set
            // isNeedRefreshVoice.
            handler.postDelayed(() -> {
                //同步设备音量
                if (isConnectedSpp) {
                    inquireBTDeviceVolume();
                } else if (BluetoothUtils.isMW_2AS(mBluetoothDevice)) {
                    inquireBTDeviceVolume();
                } else {
                    if (!isNeedRefreshVoice) {
                        Log.e("speech", "setDefaultVolume: ");
                        setDefaultVolume();
                    }
                }
                // isNeedRefreshVoice is cleared 5 seconds after the sync, so it suppresses the
                // default volume only for the version report that follows a
                // setFocusBluetoothDevice call.
                handler.postDelayed(() -> isNeedRefreshVoice = false, 5000);
            }, 1500);

        });

        // The random code and exception callbacks only log; a successful check response runs
        // initDeviceCommod.
        bluetoothDeviceManagerProxy.setOnBluetoothDeviceCheckCommodListener(new OnBluetoothDeviceCheckCommodListener() {
            @Override
            public void decodeCheckCommondResult(int randomCode, boolean isRight) {
                LogManager.d("decodeCheckCommondResult:" + "random: " + randomCode + " decodeResult:" + isRight);
            }

            @Override
            public void checkCommondSuccessResponse() {
                LogManager.d("检验流程完成，checkCommondSuccessResponse 之后的头部要加密");
                initDeviceCommod();
            }

            @Override
            public void decodeCommondException() {
                LogManager.d("decodeCommondException");
            }
        });
        // The older check path also ends in initDeviceCommod, so both check paths can fire; the
        // one-second guard in initDeviceCommod keeps the RTC sync from running twice.
        bluetoothDeviceButtonRadioManager.setOnBluetoothDeviceOldCheckListener(new OnBluetoothDeviceOldCheckListener() {
            @Override
            public void checkSuccess() {
                initDeviceCommod();
            }
        });
    }

    /**
     * Pushes the saved low-battery tone, the auto-play setting, and for RTC-capable devices syncs
     * the clock and queries alarm and sleep times.
     */
    private void initDeviceCommod() {
        setBluetoothDeviceLowBattery();
        inquireBluetoothDeviceAutoPlayMusicState();
        if (BluetoothUtils.isHaveRtcFunction(mBluetoothDevice)) {
            long currentTimeMillis = System.currentTimeMillis();
            // Runs the RTC sync only if more than 1000 ms passed since the last one; e.g. calls at
            // t=5000 and t=5400 sync once.
            if (currentTimeMillis - inqureVersionTime > 1000) {
                inqureVersionTime = currentTimeMillis;
                LogManager.d("setRtcTime" + " 同步RTC时间");
                (new Thread(() -> {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    bluetoothDeviceButtonRadioManager.setRtcTime();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    bluetoothDeviceButtonRadioManager.inquireRtcAlarmTime();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    bluetoothDeviceButtonRadioManager.inquireRtcDormantTime();

                })).start();
            }
        }
    }

    /**
     * isConnectedSpp is set by setSnatchTime and decides the volume path after a version report;
     * isConnectBluetoothSpp keeps the SPP retry loop running; isOTAUpgrade stops that loop during
     * firmware updates.
     */
    protected boolean isConnectedSpp = false;
    protected boolean isConnectBluetoothSpp = false;
    protected boolean isOTAUpgrade = false;
    /**
     * Generation token for the SPP retry loop; volatile so the worker thread sees increments made
     * by later calls.
     */
    private volatile int sppRetryGeneration;

    /**
     * Maps a raw state code to the enum by ordinal. -1 gives INIT_CONNECT; any other negative or a
     * value at or past the enum length gives UNKNOW; e.g. 0 gives the first constant.
     */
    public BTConnectionState getStateEnumByInt(int i) {
        if (i == -1) {
            return BTConnectionState.INIT_CONNECT;
        } else if (i < 0 || i >= BTConnectionState.values().length) {
            return BTConnectionState.UNKNOW;

        } else {
            return BTConnectionState.values()[i];
        }
    }

    private void initDeviceOnLineListener() {
        bluetoothDeviceManagerProxy.setBluetoothOnConnectionStateChangedProxyListener(new BluetoothDeviceManagerProxy.OnBluetoothDeviceConnectionStateChangedProxyListener() {
            @Override
            public void onConnectionStateChangedOnce(BluetoothDevice bluetoothDevice, int state) {
                Log.i(TAG, "speech onConnectionStateRealChanged==蓝牙state:" + state
                        + " deviceName:" + (null == bluetoothDevice ? "null" : bluetoothDevice.getName())
                        + " address:" + bluetoothDevice);
                // An SPP connection triggers a version query, whose answer starts the version,
                // check and initDeviceCommod chain above.
                if (state == BluetoothDeviceManager.SPP_BASE_STATE) {
                    if (bluetoothDeviceButtonRadioManager != null) {
                        bluetoothDeviceButtonRadioManager.inquireCurrentVersion();
                    }
                }

                // The subclass hook runs before outside listeners, and the audio output observer
                // is told last.
                BlueToothManagerHelper.this.onConnectionStateChangedOnce(bluetoothDevice, state);
                for (int i = 0; i < connectListenerList.size(); i++) {
                    connectListenerList.get(i).onConnectionStateChangedOnce(bluetoothDevice, state);
                }
                AudioOutputObserver.getInstance().onConnectionStateChangedOnce(state);
            }

            @Override
            public void onStateChangedProxyListener(final List<BluetoothDevice> list, int state) {

                // Null devices are filtered out of the log line only; the unfiltered list still
                // goes to the subclass and listeners.
                LogUtil.d(TAG, "speech上报状态======蓝牙state:" + state + " , BTDeviceList：" +
                        Arrays.toString(Stream.of(list).filter(s -> s != null).map(s -> new Pair<>(s.getName(), s.getAddress())).toArray()));

                // The subclass receives the enum form while outside listeners receive the raw int.
                onBTConnectStateChanged(list, getStateEnumByInt(state));
                for (int i = 0; i < connectListenerList.size(); i++) {
                    connectListenerList.get(i).onStateChangedProxyListener(list, state);
                }

                switch (state) {
                    // A2DP offset 2: the cached volume is reset so the next report is not dropped
                    // as a duplicate, and the 2AS hiss voice is stopped.
                    case BluetoothDeviceManager.A2DP_BASE_STATE + 2:
                        lastDeviceVolume = -1;
                        if (BluetoothUtils.isMW_2AS(mBluetoothDevice)) {
                            PlayLocalVoice.stopShaShaVoice();
                        }
                        break;
                    // On A2DP connection foreign devices are dropped from A2DP and the phone-call
                    // listener is created.
                    case BluetoothDeviceManager.A2DP_BASE_STATE:
                        disconnectIllegalityDevice(list, BluetoothDeviceManager.A2DP_BASE_STATE);
                        registerMobilePhoneListener();
                        break;
                    // State 24 also creates the phone-call listener, and state 26 only resets the
                    // cached volume.
                    case 24:
                        registerMobilePhoneListener();
                        break;
                    case 26:
                        lastDeviceVolume = -1;
                        break;
                    // HFP offset 2 routes audio back to A2DP through the speech helper.
                    case BluetoothDeviceManager.HFP_BASE_STATE + 2:
                        setBluetoothA2dpOn();
                        break;
                    // SPP offsets 1 and 2 record the device and start the SPP retry loop;
                    // list.get(0) requires a non-empty list here. Earphones also release their
                    // Opus resources.
                    case BluetoothDeviceManager.SPP_BASE_STATE + 1:
                    case BluetoothDeviceManager.SPP_BASE_STATE + 2:
                        mBluetoothDevice = list.get(0);
                        reConnectSPP();
                        if (BluetoothUtils.isBluetoothEarPhone(mBluetoothDevice)) {
                            releaseOpusAction();
                        }
                        break;
                    // SPP connected: records the device, sets the connect type, turns on the 2AS
                    // light if music is playing, and initBluetoothState(false) ends any running
                    // retry loop.
                    case BluetoothDeviceManager.SPP_BASE_STATE:
                        mBluetoothDevice = list.get(0);
                        if (bluetoothDeviceManager != null) {
                            bluetoothDeviceManager.setConnectType(BluetoothDeviceManager.SPP_BASE_STATE);
                        }
                        if (BluetoothUtils.isMW_2AS(mBluetoothDevice) && isPlaying()) {
                            switchLight(true);
                        }
                        initBluetoothState(false);
                        break;
                    // HFP connected: either disconnects HFP or starts voice setup depending on
                    // isCallbackHfp, then drops foreign devices from HFP.
                    case BluetoothDeviceManager.HFP_BASE_STATE:
                        loadHfpConnectedReady();
                        disconnectIllegalityDevice(list, BluetoothDeviceManager.HFP_BASE_STATE);
                        break;
                }
            }
        });
        // For a B5 earphone, a battery-query runnable is made available for 5 seconds after A2DP
        // connects; any other A2DP state clears it.
        BluetoothChatA2dpService.getInstance(ApplicationUtils.getContext()).setOnA2dpStateChangedListener((device, state) -> {
            LogManager.w(TAG, "onA2dpStateChanged state =" + state);
            if (state == BluetoothDeviceManager.A2DP_BASE_STATE) {
                if (BluetoothConfigKt.isMW_B5(device)) {
                    queryB5BatteryRunnable = () -> queryB5Battery();
                    handler.postDelayed(() -> {
                        LogManager.w(TAG, "B5 A2DP连接成功后，timeout ");
                        queryB5BatteryRunnable = null;
                    }, 5000);
                }
            } else {
                queryB5BatteryRunnable = null;
            }
        });
    }

    /**
     * 查询耳机电量，1秒内收到电量回调时弹出电量页面
     */
    protected void queryB5Battery() {
        // Asks for the battery and opens a one-second window; a headset battery report inside the
        // window opens the battery page, after which the flag is cleared so the page opens once.
        inquireBattery();
        isShowB5BatteryDialog = true;
        handler.postDelayed(() -> {
            isShowB5BatteryDialog = false;
        }, 1000);

    }

    /**
     * Scales a progress value by the phone's maximum stream volume divided by 15. E.g. max 30
     * gives divisor 2, so progress 20 becomes 10; a max below 15 gives 0, replaced by 1 to avoid
     * dividing by zero.
     */
    private int setCalculationVolume(int progress) {
        int maxVolume = StreamVolumeUtils.getMaxStreamVolume(ApplicationUtils.getContext());
        LogManager.i("speech ", "maxVolume = " + maxVolume);

        int result = maxVolume / 15;
        return progress / (result == 0 ? 1 : result);
    }

    private void initOnBluetoothDeviceGlobalUIChangedListener() {
        bluetoothDeviceButtonRadioManager.setOnBluetoothDeviceGlobalUIChangedListener(new OnBluetoothDeviceButtonRadiolUIChangedListener() {
            @Override
            public void onBluetoothDeviceChannelPre() {
                LogUtil.d("speech===设备切换上一频道:" + !isSnatchTime);
                // While isSnatchTime is set (5 seconds after setSnatchTime) channel and track skip
                // buttons from the device are ignored.
                if (!isSnatchTime) {
                    BlueToothManagerHelper.this.onBluetoothDeviceChannelPre();
                }
            }

            @Override
            public void onBluetoothDeviceChannelNext() {
                LogUtil.d("speech===设备切换下一频道：" + !isSnatchTime);
                if (!isSnatchTime) {
                    BlueToothManagerHelper.this.onBluetoothDeviceChannelNext();
                }
            }

            @Override
            public void onBluetoothDeviceStartRecord() {
                //设备进入录音状态  开启手机输入源录音
                LogUtil.d("speech onBluetoothDeviceStartRecord");
                // Clearing isCallbackHfp makes the next HFP-connected event run voice setup
                // instead of disconnecting HFP.
                isCallbackHfp = false;
                isDeviceStartVoice = true;
                BlueToothManagerHelper.this.onBluetoothDeviceStartRecord();
            }

            @Override
            public void onBluetoothDeviceStopRecord() {
                //设备停止录音  关闭手机输入源录音
                LogUtil.d("speech:onBluetoothDeviceStopRecord");
                // Stopping recording also ends the SCO retry loop before the recorder is stopped.
                setBluetoothScoConnected(false);
                isDeviceStartVoice = false;
                speechHelper.stopRecord();
                BlueToothManagerHelper.this.onBluetoothDeviceStopRecord();
            }

            @Override
            public void onBluetoothDeviceMusicNext() {
                LogUtil.d("speech ===========onBluetoothDeviceMusicNext====");
                if (!isSnatchTime) {
                    BlueToothManagerHelper.this.onBluetoothDeviceMusicNext(0);
                }
            }

            @Override
            public void onBluetoothDeviceMusicPre() {
                LogUtil.d("speech ===========onBluetoothDeviceMusicPre====");
                if (!isSnatchTime) {
                    BlueToothManagerHelper.this.onBluetoothDeviceMusicPre(0);
                }
            }

            @Override
            public void onBluetoothDeviceSeekToStart() {
                LogUtil.d("speech ===========onBluetoothDeviceSeekToStart====");
                BlueToothManagerHelper.this.onBluetoothDeviceSeekToStart();
            }

            @Override
            public void onBluetoothDeviceSeekToStop() {
                LogUtil.d("speech ===========onBluetoothDeviceSeekToStop====");
                BlueToothManagerHelper.this.onBluetoothDeviceSeekToStop();
            }

            @Override
            public void onBluetoothDeviceSeekBackStart() {
                LogUtil.d("speech ===========onBluetoothDeviceSeekBackStart====");
                BlueToothManagerHelper.this.onBluetoothDeviceSeekBackStart();
            }

            @Override
            public void onBluetoothDeviceSeekBackStop() {
                LogUtil.d("speech ===========onBluetoothDeviceSeekBackStop====");
                BlueToothManagerHelper.this.onBluetoothDeviceSeekBackStop();

            }

            @Override
            public void onBluetoothDeviceVolume(int volume, int type) {
                //忽略重复的音量回调
                if (lastDeviceVolume == volume) {
                    return;
                }
                LogUtil.d("speech onBluetoothDeviceVolume==== volume = " + volume + ", feedback =" + type);
                lastDeviceVolume = volume;
                // 2AS devices are stepped gradually toward the reported value; other devices
                // forward it directly.
                if (!stopReceiveVolume) {
                    if (BluetoothUtils.isMW_2AS(mBluetoothDevice)) {
                        targetDeviceVolume = volume;
                        ajustVolume(type);
                    } else {
                        onBluetoothDeviceVolumeCallback(volume, type);
                    }
                }
            }

            //逐级调整到目标音量，每一级都回调一次
            private void ajustVolume(int feedback) {
                // Steps currentDeviceVolume one unit per recursive call while the gap exceeds 1.
                // E.g. current 3, target 7 reports 4, 5, 6, then 7. An unknown current (-1) or a
                // gap of 1 jumps straight to the target.
                if (currentDeviceVolume != -1 && Math.abs(targetDeviceVolume - currentDeviceVolume) > 1) {
                    if (targetDeviceVolume - currentDeviceVolume > 1) {
                        currentDeviceVolume++;
                    } else {
                        currentDeviceVolume--;
                    }
                    onBluetoothDeviceVolumeCallback(currentDeviceVolume, feedback);
                    ajustVolume(feedback);
                } else {
                    currentDeviceVolume = targetDeviceVolume;
                    onBluetoothDeviceVolumeCallback(currentDeviceVolume, feedback);
                }
            }

            void onBluetoothDeviceVolumeCallback(int volume, int feedback) {
                BlueToothManagerHelper.this.onBluetoothDeviceVolume(volume, feedback);
            }

            @Override
            public void onBluetoothDeviceTipSuccess() {
                LogUtil.d("speech ===========onBluetoothDeviceTipSuccess====");
                // A tip tone finishing starts PCM recording only if the device had entered
                // recording; otherwise recording is stopped.
                if (isDeviceStartVoice) {
                    LogManager.d("连接蓝牙设备状态speech", "onBluetoothDeviceTipSuccess");
                    speechHelper.startPcmRecorder();
                } else {
                    speechHelper.stopRecord();
                }
                BlueToothManagerHelper.this.onBluetoothDeviceTipSuccess();
            }

            @Override
            public void onNoConnectedSpp() {
                // setSnatchTime is posted to the main handler so the Handler it creates binds the
                // main looper.
                handler.post(() -> setSnatchTime());
                BlueToothManagerHelper.this.onNoConnectedSpp();
            }

            @Override
            public void onBluetoothBattery(int battery) {
                BlueToothManagerHelper.this.onBluetoothBattery(battery);
            }

            @Override
            public void onHeadSetBattery(byte[] batterys) {
                // Precondition: the headset report must hold at least two bytes, read as left and
                // right levels.
                LogUtil.w(TAG, "onHeadSetBattery bytes = " + Arrays.toString(batterys) + " , isShowB5BatteryDialog = " + isShowB5BatteryDialog);
                if (headSetBatterCallback != null) {
                    headSetBatterCallback.accept(batterys);
                }
                int battery = 0;
                // When both sides are non-negative the lower level is reported; otherwise the
                // larger value is used, so a negative side is ignored. E.g. [80, 60] gives 60 and
                // [-1, 70] gives 70.
                if (batterys[0] >= 0 && batterys[1] >= 0) {
                    battery = Math.min(batterys[0], batterys[1]);
                } else {
                    battery = Math.max(batterys[0], batterys[1]);
                }
                onBluetoothBattery(battery);
                if (isShowB5BatteryDialog) {
                    isShowB5BatteryDialog = false;
                    Bundle bundle = new Bundle();
                    if (mBluetoothDevice != null)
                        bundle.putString("deviceName", mBluetoothDevice.getName());
                    bundle.putByteArray("batterys", batterys);
                    // Opens the headset battery page as a new task hidden from recents, passing
                    // the device name when known and the raw battery bytes.
                    ARouter.getInstance()
                            .build("/speech/HeadSetBatteryAty")
                            .with(bundle)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            .withTransition(R.anim.push_up_in, R.anim.push_up_out)
                            .navigation();
                }

            }

            @Override
            public void onLowDelayMode(byte enable, byte mode) {
                LogUtil.d(TAG, "onLowDelayMode enable = " + enable + " , mode = " + mode);
                if (lowDelayModeCallback != null) {
                    lowDelayModeCallback.accept(new Pair<Byte, Byte>(enable, mode));
                }
            }

            @Override
            public void onEQValue(byte[] values) {
                LogUtil.d(TAG, "onEQValue values = " + Arrays.toString(values));
                if (eqValueCallback != null) {
                    eqValueCallback.accept(values);
                }
            }

            @Override
            public void onChannelAngle(int angle) {
                // An angle mapping to channel -1 pauses music, plays the local voice and pauses
                // speech, unless audio focus was lost, in which case nothing is reported. A valid
                // channel stops that voice and is reported only when it differs from channelValue.
                int channel = AngleTransform.INSTANCE.angleToChannel(angle);
                if (channel == -1) {
                    if (isLostAudioFoucus) return;
                    channelValue = channel;
                    setMusicPause();
                    PlayLocalVoice.playVoice(ApplicationUtils.getContext());
                    //通道为-1时暂停语音播放
                    speechHelper.pausePlay();
                } else {
                    PlayLocalVoice.stopVoice();
                    if (channelValue == channel) return;
                    channelValue = channel;
                }
                BlueToothManagerHelper.this.onChannelAngle(channel);
            }

            @Override
            public void onLowPowerMode(int mode) {
                if (lowPowerModeCallback != null) {
                    lowPowerModeCallback.accept(mode);
                }
            }

            @Override
            public void onDeviceControlSwitch(byte[] values) {
                if (ctrlStatusCallback != null) {
                    ctrlStatusCallback.accept(values);
                }
            }
        });
    }

    public void setChannelValue(int channelValue) {
        this.channelValue = channelValue;
    }

    protected boolean isPlayingForVoice = false;
    protected boolean isLostAudioFoucus;

    /**
     * Called on HFP offset 2 and when a call ends; null-checked because
     * clearBlueToothDeviceManager nulls speechHelper.
     */
    void setBluetoothA2dpOn() {
        if (speechHelper != null) {
            speechHelper.setBluetoothA2dpOn();
        }
    }

    public boolean isNeedRefreshVoice() {
        return isNeedRefreshVoice;
    }

    public void setIsNeedRefreshVoice(boolean isNeedRefreshVoice) {
        this.isNeedRefreshVoice = isNeedRefreshVoice;
    }

    /**
     * isNeedRefreshVoice is set by setFocusBluetoothDevice and suppresses the default volume push;
     * isSnatchTime gates device button events and SPP connects for 5 seconds.
     */
    protected boolean isNeedRefreshVoice, isSnatchTime;

    public void setBlueToothModelBeans(List<BlueToothModelBean> blueToothModelBeans) {
        this.blueToothModelBeans = blueToothModelBeans;
    }

    void registerMobilePhoneListener() {
        // Each call replaces the phone-state listener used by the call-state forwarder. The focus
        // listener applies only to 2AS devices: focus loss stops the local voice and blocks the
        // channel -1 handling until focus returns.
        mobilePhoneStateChangeListener = new PhoneStateChangeListener();
        AudioHelper.registerAudioFocusChangeListener((typeFoucs) -> {
            LogManager.i("onChannelAngle ", "focusChange = " + typeFoucs);
            if (BluetoothUtils.isMW_2AS(mBluetoothDevice)) {
                if (typeFoucs == AudioManager.AUDIOFOCUS_LOSS) {
                    isLostAudioFoucus = true;
                    PlayLocalVoice.stopVoice();
                } else if (typeFoucs == AudioManager.AUDIOFOCUS_GAIN) {
                    isLostAudioFoucus = false;
                }
            }

        });
    }


    public void setIsPlaying(boolean isPlaying) {
        this.isPlayingForVoice = isPlaying;
    }

    public boolean isPlayingForVoice() {
        return isPlayingForVoice;
    }

    /**
     * With true, polls every 3 s on a pool thread, asking the proxy to recheck SPP. It gives up
     * after 5 attempts, on encryption failure, or when OTA starts. With false, it resets the flags
     * and counter, which stops a running loop at its next check. A newer call ends the older loop,
     * and only the newest loop clears the same state again when it exits.
     */
    void initBluetoothState(boolean isConnected) {
        if (isConnected) {
            isConnectBluetoothSpp = true;
            final int generation = ++sppRetryGeneration;
            // The loop runs on a pool thread and exits once isConnectBluetoothSpp is cleared or a
            // newer call has taken a later generation.
            ThreadPoolManager.executeThread(() -> {
                while (isConnectBluetoothSpp && generation == sppRetryGeneration) {
                    if (isOTAUpgrade) {
                        LogUtil.d("OTA ing");
                        break;
                    }
                    // The counter rises before the sleep, so the first check runs as attempt 1
                    // after 3 seconds; checks 1 to 5 re-query SPP and attempt 6 gives up, about 18
                    // seconds in.
                    connectBluetoothSppCount += 1;
                    try {
                        Thread.sleep(3 * 1000);
                        // Rechecked after the sleep so a loop replaced while sleeping neither
                        // queries nor counts further.
                        if (generation != sppRetryGeneration) {
                            return;
                        }
                        if (bluetoothDeviceManagerProxy == null) {
                            return;
                        }
                        LogUtil.d("getEncryptionStatus:" + bluetoothDeviceManagerProxy.getEncryptionStatus());
                        // Encryption failure resets all SPP state and ends the loop at once.
                        if (bluetoothDeviceManagerProxy.getEncryptionStatus() == BluetoothDeviceManagerProxy.EncryptionStatus.FAIL) {
                            initBluetoothState(false);
                            break;
                        } else if (isConnectBluetoothSpp || isOTAUpgrade) {
                            if (connectBluetoothSppCount <= 5) {
                                LogUtil.d("----连接蓝牙设备状态----重新开始建立连接---- connectBluetoothSppCount：" + connectBluetoothSppCount);
                                if (bluetoothDeviceManagerProxy != null) {
                                    bluetoothDeviceManagerProxy.checkSppConnectStatus();
                                } else {
                                    LogUtil.d("----bluetoothDeviceManagerProxy----null----");
                                }
                            } else {
                                LogUtil.d(TAG, "speech 我连接了5次没有连接上SPP");
                                initBluetoothState(false);
                                break;
                            }
                        } else {
                            LogUtil.d("----连接蓝牙设备状态----已经建立连接-或者正在OTA---");
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Only the loop holding the newest generation clears the shared flag and counter,
                // so an older loop cannot reset state owned by a newer one.
                if (generation == sppRetryGeneration) {
                    isConnectBluetoothSpp = false;
                    connectBluetoothSppCount = 0;
                }
            });
        } else {
            // Also clears isOTAUpgrade, so calling this with false during an update ends the OTA
            // block as well.
            isOTAUpgrade = false;
            connectBluetoothSppCount = 0;
            isConnectBluetoothSpp = false;
        }
    }


    /**
     * Starts the SPP retry loop only for devices that need SPP and only if SPP is not marked
     * connected and no loop is already running.
     */
    void reConnectSPP() {
        if (BluetoothUtils.isNeedConnectSpp(mBluetoothDevice)) {
            if (!isConnectedSpp && !isConnectBluetoothSpp) {
                initBluetoothState(true);
            }
        }
    }

    protected boolean isCallbackHfp = true;

    /**
     * Normally HFP is disconnected through the disconnectHfp hook, which is empty here. After a
     * device recording start, this instead checks the microphone permission, starts the SCO loop
     * if idle, and stops it once speech voice is ready; without permission it speaks a prompt and
     * requests it. isCallbackHfp is then set back.
     */
    void loadHfpConnectedReady() {
        if (isCallbackHfp) {
            disconnectHfp();
        } else {
            LogManager.d(TAG, "speech loadHfpConnectedReady 连接蓝牙设备状态 开始进行语音连接");
            PermissionUtil permissionUtil = new PermissionUtil(null);
            if (AndPermission.hasPermissions(ApplicationUtils.getContext(), Manifest.permission.RECORD_AUDIO)) {
                LogManager.d(TAG, "speech 连接蓝牙设备状态 我获取到了权限");
                speechHelper.setSpeechVoiceReadyListener(new SpeechRecognizeManager.OnSpeechVoiceReadyListener() {
                    @Override
                    public void onSpeechVoiceReady() {
                        LogManager.d(TAG, "speech 连接蓝牙设备状态 onSpeechVoiceReady");
                        setBluetoothScoConnected(false);
                    }
                });
                if (!isConnectedSco) {
                    setBluetoothScoConnected(true);
                }
            } else {
                LogManager.d(TAG, "speech 没有权限");
                speechHelper.parseSemanticToTTS("请开启语音权限");
                permissionUtil.requestPermission(Manifest.permission.RECORD_AUDIO);
            }

            isCallbackHfp = true;
        }
    }

    public void disconnectHfp() {
    }

    /**
     * With true, retries recognition every second on a worker thread; the count is not reset on
     * start, so from zero it starts recognition four times and on the fourth, with the count above
     * 3, gives up and speaks a failure message. With false it stops the loop at its next check.
     */
    void setBluetoothScoConnected(boolean isConnected) {
        LogUtil.d("----speech setBluetoothScoConnected---" + isConnected);
        if (isConnected) {
            isConnectedSco = true;
            ThreadManage.getInstance().execute(() -> {
                while (isConnectedSco) {
                    try {
                        Thread.sleep(1000);
                        if (!isConnectedSco) {
                            return;
                        }
                        LogUtil.d("----speech 连接蓝牙设备状态----重新开始建立连接----" + speechHelper.isBluetoothScoOn());
                        speechHelper.startRecognize(false);
                        speechHelper.isBluetoothScoOn();
                        connectScoCount += 1;
                        if (connectScoCount > 3) {
                            setBluetoothScoConnected(false);
                            if (speechHelper != null) {
                                speechHelper.parseSemanticToTTS("语音连接建立失败，请尝试重启妙播或重启蓝牙");
                            }
                            break;
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            });
        } else {
            isConnectedSco = false;
            connectScoCount = 0;
        }
    }

    /**
     * Acts only with a known-model list and at least two devices. If known and unknown devices are
     * both connected, each unknown device except B2 types is dropped from the given profile; a
     * profile other than A2DP or HFP drops nothing.
     */
    public void disconnectIllegalityDevice(List<BluetoothDevice> list, int profileType) {
        if (blueToothModelBeans.size() == 0) return;
        if (list.size() < 2) {
            return;
        }
        boolean isExistenceIllegalityDevice = false;
        boolean isExistentLegalComplianceDevice = false;

        for (BluetoothDevice device : list) {

            if (device == null) {
                continue;
            }
            if (getDeviceModel(device.getName()) == null) {
                isExistenceIllegalityDevice = true;
            } else {
                isExistentLegalComplianceDevice = true;
            }

        }
        // 当合法设备和非法设备同时存在的时候需要去断开
        if (isExistenceIllegalityDevice && isExistentLegalComplianceDevice) {
            for (BluetoothDevice device : list) {
                if (device == null) {
                    continue;
                }
                if (BluetoothConfigKt.isMW_B2_Ear(device) || BluetoothConfigKt.isMW_B2(device)) {
                    continue;
                }
                if (getDeviceModel(device.getName()) == null) {
                    switch (profileType) {
                        case BluetoothDeviceManager.A2DP_BASE_STATE:
                            bluetoothDeviceManagerProxy.getBluetoothDeviceManager().disConnectA2dp(device);
                            break;
                        case BluetoothDeviceManager.HFP_BASE_STATE:
                            bluetoothDeviceManagerProxy.getBluetoothDeviceManager().disconnectHfp(device);
                            break;
                    }

                }

            }
        }
    }

    /**
     * RTC监听
     */
    public void initRtcStatusListener() {
        // Each RTC response is logged and forwarded to the matching abstract hook; only the
        // sleep-time query adds work before forwarding.
        bluetoothDeviceButtonRadioManager.setOnBluetoothRtcStatusListener(new OnBluetoothDeviceRTCStatusListener() {
            @Override
            public void onRtcAlarmResponse(int switchStatus) {
                LogManager.d("onRtcAlarmResponse" + " " + "闹钟响应:" + switchStatus);
                BlueToothManagerHelper.this.onRtcAlarmResponse(switchStatus);
            }

            @Override
            public void onRtcDormantResponse() {
                LogManager.d("onRtcDormantResponse" + " 休眠响应");
                BlueToothManagerHelper.this.onRtcDormantResponse();
            }

            @Override
            public void setRtcTimeResponse(int year, int month, int day, int hour, int minute, int second) {
                LogManager.d("设置时间响应 setRtcTimeResponse:" + " year:" + year + " month:" + month + " day:" + day + " hour:" + hour + " minute:" + minute + " second:" + second);
                BlueToothManagerHelper.this.setRtcTimeResponse(year, month, day, hour, minute, second);
            }

            @Override
            public void inquireRtcTimeResponse(int year, int month, int day, int hour, int minute, int second) {
                LogManager.d("查询时间响应" + " inquireRtcTimeResponse:" + " year:" + year + " month:" + month + " day:" + day + " hour:" + hour + " minute:" + minute + " second:" + second);
                BlueToothManagerHelper.this.inquireRtcTimeResponse(year, month, day, hour, minute, second);
            }

            @Override
            public void setRtcAlarmTimeResponse(int switchStatus, int weekCycle, int hour, int minute, int channel, int isSuccessful) {
                LogManager.d("设置闹钟响应" + " setRtcAlarmTimeResponse" + " switchStatus:" + switchStatus + " weekCycle:" + weekCycle + " hour:" + hour + " minute:" + minute + " channel:" + channel + " isSetSuccess:" + isSuccessful);
                BlueToothManagerHelper.this.setRtcAlarmTimeResponse(switchStatus, weekCycle, hour, minute, channel, isSuccessful);
            }

            @Override
            public void closeRtcAlarmResponse(int switchStatus) {
                LogManager.d("关闭闹钟响应" + " closeRtcAlarmResponse:" + " switchStatus" + switchStatus);
                BlueToothManagerHelper.this.closeRtcAlarmResponse(switchStatus);
            }

            @Override
            public void inquireRtcAlarmTimeResponse(int switchStatus, int weekCycle, int hour, int minute, int channel) {
                LogManager.d("查询闹钟响应" + " inquireRtcAlarmTimeResponse:" + " switchStatus " + switchStatus + " weekCycle:" + weekCycle + " hour:" + hour + " minute:" + minute + " channel:" + channel);
                BlueToothManagerHelper.this.inquireRtcAlarmTimeResponse(switchStatus, weekCycle, hour, minute, channel);
            }

            @Override
            public void setRtcDormantTimeResponse(int switchStatus, int hour, int minute) {
                LogManager.d("设置休眠响应" + " setRtcDormantTimeResponse " + " switchStatus：" + switchStatus + " hour:" + hour + " minute:" + minute);
                BlueToothManagerHelper.this.setRtcDormantTimeResponse(switchStatus, hour, minute);
            }

            @Override
            public void inquireRtcDormantTimeResponse(final int switchStatus, final int hour, final int minute, final int residueHour, final int residueMinute, final int residueSecond) {
                LogManager.d("查询休眠" + " inquireRtcDormantTimeResponse" + " switchStatus：" + switchStatus + " hour:" + hour + " minute:" + minute +
                        " residueHour:" + residueHour + " residueMinute:" + residueMinute + " residueSecond:" + residueSecond);
                // On a pool thread, builds an "off" alarm record from the sleep time and turns it
                // into XML for the hook. A switch status above 1 is stored as 0. The date is
                // tomorrow when getTimeSize of the off time against the system time is positive,
                // else today; the first timestamp set is then overwritten.
                ThreadPoolManager.executeThread(() -> {
                    String onOffTimestamp = TimeUtil.setHourAndMinuteTime(hour, minute);
                    String currentTimestamp = TimeUtil.setYearDay(hour, minute);
                    String sleepXml;
                    AlarmData alarmData = new AlarmData();
                    alarmData.setEnable(String.valueOf(switchStatus > 1 ? 0 : switchStatus));
                    alarmData.setAction("update");
                    alarmData.setOnOffTimestamp(onOffTimestamp);
                    alarmData.setCurrentTimestamp(currentTimestamp);
                    alarmData.setSongUri("0");
                    alarmData.setAlarmID("0");
                    alarmData.setAlarmName("关机");
                    alarmData.setOperation("off");
                    alarmData.setWeekLyRepeat("0");
                    if (TimeUtil.getTimeSize(alarmData.getOnOffTimestamp(), TimeUtil.getSystemHourTime()) > 0) {
                        alarmData.setCurrentTimestamp(TimeUtil.getTomorrowTime());
                    } else {
                        alarmData.setCurrentTimestamp(TimeUtil.getSystemYearTime());
                    }
                    sleepXml = AlarmXMLTools.getInstance().createDeviceSleepXml(alarmData);
                    BlueToothManagerHelper.this.inquireRtcDormantTimeResponse(switchStatus, hour, minute, residueHour, residueMinute, residueSecond, sleepXml);
                });
            }

            @Override
            public void closeRtcDormantResponse() {
                LogManager.d("关闭休眠" + " closeRtcDormantResponse");
                BlueToothManagerHelper.this.closeRtcDormantResponse();
            }

            @Override
            public void setRtcPlayPauseDormantTimeResponse(int switchStatus, int dormant_hour, int dormant_minute, int startPlayhour) {
                BlueToothManagerHelper.this.setRtcPlayPauseDormantTimeResponse(switchStatus, dormant_hour, dormant_minute, startPlayhour);
            }

            @Override
            public void inquireRtcPlayPauseDormantTimeResponse(int switchStatus, int dormant_hour, int dormant_minute, int startPlayhour, int startPlayminute, int alarmTimeHour, int alarmTimeMinute) {
                BlueToothManagerHelper.this.inquireRtcPlayPauseDormantTimeResponse(switchStatus, dormant_hour, dormant_minute, startPlayhour, startPlayminute, alarmTimeHour, alarmTimeMinute);

            }
        });
    }


    protected abstract void onRtcAlarmResponse(int switchStatus);

    protected abstract void onRtcDormantResponse();

    protected abstract void setRtcTimeResponse(int year, int month, int day, int hour, int minute, int second);

    protected abstract void inquireRtcTimeResponse(int year, int month, int day, int hour, int minute, int second);

    protected abstract void setRtcAlarmTimeResponse(int switchStatus, int weekCycle, int hour, int minute, int channel, int isSetSuccess);

    protected abstract void closeRtcAlarmResponse(int switchStatus);

    protected abstract void inquireRtcAlarmTimeResponse(int switchStatus, int weekCycle, int hour, int minute, int channel);

    protected abstract void setRtcDormantTimeResponse(int switchStatus, int hour, int minute);

    protected abstract void inquireRtcDormantTimeResponse(int switchStatus, int hour, int minute, int residueHour, int residueMinute, int residueSecond, String acirmDataXml);

    protected abstract void closeRtcDormantResponse();

    protected abstract void setRtcPlayPauseDormantTimeResponse(int isOpen, int hour, int minute, int endMinute);

    protected abstract void inquireRtcPlayPauseDormantTimeResponse(int isOpen, int hour, int minute, int endHour, int endMinute, int remainHour, int remainMinute);


    public void setDeviceColor(int RIntenisity, int GIntenisity, int BIntenisity) {
        bluetoothDeviceButtonRadioManager.setMW_H1DeviceColor(RIntenisity, GIntenisity, BIntenisity);
    }

    public boolean inquireDeviceColor() {
        return bluetoothDeviceButtonRadioManager.inquireMW_H1DeviceColor();
    }


    /**
     * 媒体按键监听
     */
    private void initMediaButtonStateChangeListener() {
        // Repeats of a command within 500 ms are dropped. Play, pause and toggle go to their
        // hooks, while next and previous pass source 1, unlike the device buttons, which pass 0;
        // unknown commands are ignored.
        MediaSessionHelper.setMediaButtonStateChangeListener(new MediaButtonIntentReceiver.MediaButtonStateChangeListener() {
            @Override
            public void mediaButtonStateChange(String command) {
                //拦截短时间内的多次响应
                if (BluetoothUtils.isManyTimesResponse(500L, command)) {
                    Log.d(TAG, "多次响应 command = " + command);
                    return;
                } else {
                    Log.d(TAG, "command = " + command);
                }
                if ("com.jackwaiting.play".equals(command)) {
                    //播放
                    mediaButtonPlay();
                } else if ("com.jackwaiting.pause".equals(command)) {
                    //暂停
                    mediaButtonPause();
                } else if ("com.jackwaiting.toggle".equals(command)) {
                    //转换状态
                    mediaButtonToggle();
                } else if ("com.jackwaiting.next".equals(command)) {
                    //下一首
                    onBluetoothDeviceMusicNext(1);
                } else if ("com.jackwaiting.pre".equals(command)) {
                    //上一首
                    onBluetoothDeviceMusicPre(1);
                }
            }
        });
    }


    protected abstract void mediaButtonPause();

    protected abstract void mediaButtonPlay();

    protected abstract void mediaButtonToggle();

    protected abstract void onBluetoothDeviceMusicNext(int playSoure);

    protected abstract void onBluetoothDeviceMusicPre(int playSoure);

    protected abstract void onBluetoothDeviceStopRecord();

    protected abstract void onBluetoothDevicePaonReady();

    protected abstract void onBluetoothDevicePaonReadyByType(int status);

    protected abstract void onBluetoothDeviceTipSuccess();

    protected abstract void onBluetoothDeviceChannelNext();

    protected abstract void onBluetoothDeviceChannelPre();

    protected abstract void onBluetoothDeviceStartRecord();

    protected abstract void onNoConnectedSpp();

    protected abstract void onBluetoothDeviceSeekToStart();

    protected abstract void onBluetoothDeviceSeekToStop();

    protected abstract void onBluetoothDeviceSeekBackStart();

    protected abstract void onBluetoothDeviceSeekBackStop();

    protected abstract void onBluetoothDeviceVolume(int volume, int type);

    protected abstract void onBluetoothDeviceAutoPlayMusic(int type, int resultCode);

    protected abstract void onConnectionStateChangedOnce(BluetoothDevice device, int state);

    protected abstract void onBTConnectStateChanged(List<BluetoothDevice> list, BTConnectionState state);

    protected abstract void onBluetoothBattery(int progress);

    protected abstract void onBluetoothDeviceCurrentVersion(int version);

    protected abstract void onChannelAngle(int channelValue);


    /**
     * Default no-op, called when the proxy reports the device manager ready.
     */
    protected void onBluetoothDeviceManagerReady() {
    }


    public void setOnBluetoothDeviceButtonRadioPaonChangeListener(OnBluetoothDeviceButtonRadioPaonChangeListener listener) {
        bluetoothDeviceButtonRadioManager.setOnBluetoothDeviceButtonRadioPaonChangeListener(listener);
    }

    /**
     * Null listeners are ignored; the list is read on every connection event, with the subclass
     * hook called first.
     */
    public void addOnBTConnectionStateChangedListener(BluetoothDeviceManagerProxy.OnBluetoothDeviceConnectionStateChangedProxyListener listener) {
        if (listener != null) {
            connectListenerList.add(listener);
        }
    }

    public void removeOnBTConnectionStateChangedListener(BluetoothDeviceManagerProxy.OnBluetoothDeviceConnectionStateChangedProxyListener listener) {
        if (listener != null) {
            connectListenerList.remove(listener);
        }
    }

    /**
     * Scan listeners are delegated to the device manager and are skipped once
     * clearBlueToothDeviceManager has nulled it.
     */
    public void addScanBleDeviceListener(OnBluetoothScanBleDeviceListener listener) {
        if (bluetoothDeviceManager != null) {
            bluetoothDeviceManager.addScanBleDeviceListener(listener);
        }
    }

    public boolean containsScanBleDeviceListener(OnBluetoothScanBleDeviceListener listener) {
        if (bluetoothDeviceManager != null) {
            return bluetoothDeviceManager.containsScanBleDeviceListener(listener);
        } else {
            return false;
        }
    }

    public void removeScanBleDeviceListener(OnBluetoothScanBleDeviceListener listener) {
        if (bluetoothDeviceManager != null) {
            bluetoothDeviceManager.removeScanBleDeviceListener(listener);
        }
    }

    @Override
    public void addOnBluetoothAdapterStatusListener(OnBluetoothAdapterStatusListener listener) {
        if (listener != null) {
            statusListenerList.add(listener);
        }
    }

    @Override
    public void removeOnBluetoothAdapterStatusListener(OnBluetoothAdapterStatusListener listener) {
        if (listener != null) {
            statusListenerList.remove(listener);
        }
    }

    public void setOnBTDevicePlayControlCallback(OnBTDevicePlayControlCallback onBTDevicePlayControlCallback) {
        this.onBTDevicePlayControlCallback = onBTDevicePlayControlCallback;
    }

    public void setHeadSetBatterCallback(Consumer<byte[]> headSetBatterCallback) {
        this.headSetBatterCallback = headSetBatterCallback;
    }

    public void setLowDelayModeCallback(Consumer<Pair<Byte, Byte>> lowDelayModeCallback) {
        this.lowDelayModeCallback = lowDelayModeCallback;
    }

    public void setEqValueCallback(Consumer<byte[]> eqValueCallback) {
        this.eqValueCallback = eqValueCallback;
    }

    public void setLowPowerModeCallback(Consumer<Integer> lowPowerModeCallback) {
        this.lowPowerModeCallback = lowPowerModeCallback;
    }

    public void setCtrlStatusCallback(Consumer<byte[]> ctrlStatusCallback) {
        this.ctrlStatusCallback = ctrlStatusCallback;
    }

    public boolean isOTAUpgrade() {
        return isOTAUpgrade;
    }


    public void initOpusAction() {
        handler.postDelayed(() -> speechHelper.initOpusAction(), 500);
    }

    public void releaseOpusAction() {
        speechHelper.releaseOpusAction();
    }

    /**
     * Resolves the MAC address through the default adapter and forwards the device; an empty
     * address does nothing.
     */
    public void setFocusBluetoothDevice(String address) {
        LogUtil.i(TAG, "setFocusBluetoothDevice btDeviceMac = " + address);
        if (!TextUtils.isEmpty(address)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(address);
            setFocusBluetoothDevice(remoteDevice);
        }
    }

    /**
     * BLE watches are focused on the BLE server only. Other devices become the active device, and
     * those needing SPP are also focused on the proxy, with isNeedRefreshVoice set so the next
     * version report does not push a default volume.
     */
    public void setFocusBluetoothDevice(BluetoothDevice bluetoothDevice) {
        LogUtil.i(TAG, "setFocusBluetoothDevice btName = " + (bluetoothDevice != null ? bluetoothDevice.getName() : "null"));
        if(bluetoothDevice == null) return;
        String btName = getBleNameByDevice(bluetoothDevice);
        if (BluetoothConfigKt.isBleWatches(btName)) {
            BleServer.getInstance().setFocusDevice(bluetoothDevice.getAddress(), btName);
            return;
        }
        if (bluetoothDeviceManager != null) {
            boolean setActiveDeviceResult = bluetoothDeviceManager.setActiveDevice(bluetoothDevice);
            LogUtil.d(TAG, "setFocusBluetoothDevice setActiveDevice isSuccess:" + setActiveDeviceResult);
        }
        boolean connectSpp = BluetoothConfigKt.isNeedConnectSpp(bluetoothDevice);
        if (!connectSpp) return;
        if (bluetoothDeviceManagerProxy != null) {

            bluetoothDeviceManagerProxy.setFocusBluetoothDevice(bluetoothDevice);
            isNeedRefreshVoice = true;
        }

    }

    public BluetoothDevice getConnectedDevice() {
        return bluetoothDeviceManagerProxy.getConnectedDevice();
    }

    public boolean isHfpConnect() {
        return bluetoothDeviceManagerProxy.isHfpConnect();
    }

    public void connectHfp(BluetoothDevice bluetoothDevice) {
        bluetoothDeviceManagerProxy.connectHfp(bluetoothDevice);
    }

    public void inquireCurrentVersion() {
        if (bluetoothDeviceButtonRadioManager != null) {
            bluetoothDeviceButtonRadioManager.inquireCurrentVersion();
        }
    }

    public void disconnectHfp(BluetoothDevice bluetoothDevice) {
        bluetoothDeviceManagerProxy.disconnectHfp(bluetoothDevice);
    }

    public boolean isSppConnected() {
        if (bluetoothDeviceManagerProxy != null) {
            return bluetoothDeviceManagerProxy.isSPPConnect();
        } else {
            return false;
        }
    }

    public BluetoothDevice getSppDevice() {
        if (bluetoothDeviceManager != null) {
            return bluetoothDeviceManager.getBluetoothDeviceConnected();
        } else {
            return null;
        }
    }

    public void disconnectSpp() {
        bluetoothDeviceManagerProxy.getBluetoothDeviceManager().disconnectSpp();
    }

    public void connectSpp(BluetoothDevice bluetoothDevice) {
        bluetoothDeviceManagerProxy.connectSpp(bluetoothDevice);
    }

    @Override
    public void onUpdateWeather() {
        BluetoothUtils.obtWeather();
    }

    public void checkSppConnectStatus() {
        bluetoothDeviceManagerProxy.checkSppConnectStatus();
    }

    public boolean isA2dpConnected() {
        return bluetoothDeviceManagerProxy.isConnected();
    }

    public void getBlueDeviceStateCallBack() {
        if (bluetoothDeviceManagerProxy != null) {
            bluetoothDeviceManagerProxy.getBlueDeviceStateCallBack();
        }
        if (bleServer != null) {
            bleServer.getBleDeviceStateCallBack();
        }
    }

    public void setBlueToothDeviceVolume(int volume) {
        LogManager.i("speech", " 我开始设置了音量值volume = " + volume + "  , bluetoothDeviceButtonRadioManager = " + bluetoothDeviceButtonRadioManager);
        if (bluetoothDeviceButtonRadioManager != null) {
            bluetoothDeviceButtonRadioManager.setVolume(volume);
        }
    }

    public void setLowBatteryTone(int lowBatteryTone) {
        if (bluetoothDeviceButtonRadioManager != null) {
            bluetoothDeviceButtonRadioManager.setLowBatteryTone(lowBatteryTone);
        }
    }

    public void inquireWatchesBattery() {
        BleServer.getInstance().queryDeviceBattery();
    }

    /**
     * B5 earphones are asked for their headset battery, which arrives through onHeadSetBattery;
     * other devices use the plain battery query.
     */
    public void inquireBattery() {
        if (bluetoothDeviceButtonRadioManager != null) {
            if (BluetoothConfigKt.isMW_B5(mBluetoothDevice)) {
                bluetoothDeviceButtonRadioManager.queryHeadsetBattery();
            } else {
                bluetoothDeviceButtonRadioManager.inquireBattery();
            }
        }
    }

    public void queryLowDelayMode() {
        if (bluetoothDeviceButtonRadioManager != null) {
            bluetoothDeviceButtonRadioManager.queryLowDelayMode();
        }
    }

    public void setLowDelayMode(int delayMode, int hreadsetType) {
        if (bluetoothDeviceButtonRadioManager != null) {
            LogManager.i(TAG, "setLowDelayMode 设置低延时模式 enable = " + delayMode + ", value = " + hreadsetType);
            bluetoothDeviceButtonRadioManager.setLowDelayMode(delayMode, hreadsetType);
        }
    }

    public void queryEq() {
        if (bluetoothDeviceButtonRadioManager != null) {
            bluetoothDeviceButtonRadioManager.queryEq();
        }
    }

    public void setEq(byte[] eqValues) {
        if (bluetoothDeviceButtonRadioManager != null) {
            bluetoothDeviceButtonRadioManager.setEq(eqValues);
        }
    }

    public void queryLowPowerModel() {
        if (bluetoothDeviceButtonRadioManager != null) {
            bluetoothDeviceButtonRadioManager.queryLowPowerModel();
        }
    }

    public void setLowPowerModel(int lowPowerModel) {
        if (bluetoothDeviceButtonRadioManager != null) {
            bluetoothDeviceButtonRadioManager.setLowPowerModel(lowPowerModel);
        }
    }

    public void queryCtrlStatus() {
        if (bluetoothDeviceButtonRadioManager != null) {
            bluetoothDeviceButtonRadioManager.queryCtrlStatus();
        }
    }

    public void setCtrlStatus(int ambient, int spatial, int noiseRed, int ambientSwitch) {
        if (bluetoothDeviceButtonRadioManager != null) {
            bluetoothDeviceButtonRadioManager.setCtrlStatus(ambient, spatial, noiseRed, ambientSwitch);
        }
    }

    public void setBluetoothAutoPlay(int isAutoPlay) {
        bluetoothDeviceButtonRadioManager.setBluetoothAutoPlay(isAutoPlay);
    }

    public void feedBackNoConnectedSpp() {
        bluetoothDeviceButtonRadioManager.feedBackNoConnectedSpp();
    }

    public void openPA() {
        // B612 devices at firmware 20 or lower use the parameterless amplifier command; everything
        // else sends openPA(1).
        if (getCurrentVersion() <= 20 && BluetoothUtils.isBluetoothB612(mBluetoothDevice)) {
            LogManager.i("speech openPA 打开功放旧方法");
            bluetoothDeviceButtonRadioManager.openPA();
        } else {
            LogManager.i("speech openPA 打开功放新方法");
            bluetoothDeviceButtonRadioManager.openPA(1);
        }
    }

    public void setStopReceiveVolume(boolean stopReceiveVolume) {
        this.stopReceiveVolume = stopReceiveVolume;
    }

    public boolean startSpeechResponseCmd() {
        return bluetoothDeviceButtonRadioManager.startSpeechResponseCmd();
    }

    public void stopSpeechResponseCmd() {
        bluetoothDeviceButtonRadioManager.stopSpeechResponseCmd();
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public boolean isB2() {
        return BluetoothConfigKt.isMW_B2(mBluetoothDevice);
    }

    public boolean isLocalCtrlVolume() {
        return BluetoothConfigKt.isSupportVolume(mBluetoothDevice);
    }

    /**
     * Only for 2AS devices whose A2DP is connected; turning the light on also stops the hiss
     * voice.
     */
    public void switchLight(boolean isOpen) {
        if (bluetoothDeviceButtonRadioManager != null && BluetoothUtils.isMW_2AS(mBluetoothDevice)) {
            if (!bluetoothDeviceManagerProxy.isConnected()) {
                return;
            }
            if (isOpen) {
                PlayLocalVoice.stopShaShaVoice();
            }
            bluetoothDeviceButtonRadioManager.switchLight(isOpen);
        }
    }

    /**
     * Over SPP the last device-reported volume is used when known; otherwise, or without SPP, the
     * phone stream volume is returned.
     */
    public int getCurrentDeviceVolume() {

        if (bluetoothDeviceManagerProxy.isSPPConnect()) {
            return lastDeviceVolume == -1 ? StreamVolumeUtils.getCurrentStreamVolume(ApplicationUtils.getContext()) : lastDeviceVolume;
        } else {
            return StreamVolumeUtils.getCurrentStreamVolume(ApplicationUtils.getContext());
        }
    }

    public int getMaxVolume() {
        return StreamVolumeUtils.getMaxStreamVolume(ApplicationUtils.getContext());
    }

    public int getMinVolume() {
        return StreamVolumeUtils.getMinStreamVolume(ApplicationUtils.getContext());
    }

    public void setRtcAlarmTime(int isOpen, int weekLyRepeat, int hour, int minute, int songId) {
        bluetoothDeviceButtonRadioManager.setRtcAlarmTime(isOpen, weekLyRepeat, hour, minute, songId);
    }

    public void inquireRtcAlarmTime() {
        bluetoothDeviceButtonRadioManager.inquireRtcAlarmTime();
    }

    public void closeRtcAlarm() {
        bluetoothDeviceButtonRadioManager.closeRtcAlarm();
    }

    public void setRtcDormantTime(int isOpen, int startPlayHour, int startPlayMinute) {
        bluetoothDeviceButtonRadioManager.setRtcDormantTime(isOpen, startPlayHour, startPlayMinute);
    }

    public boolean inquireRtcDormantTime() {
        return bluetoothDeviceButtonRadioManager.inquireRtcDormantTime();
    }

    public boolean inquirRtcPlayPauseDormantTime() {
        return bluetoothDeviceButtonRadioManager.inquireRtcPlayPauseDormantTime();
    }

    public void setRtcPlayPauseDormantTime(int isOpen, int startPlayHour, int startPlayMinute, int pausePlayMinute) {
        bluetoothDeviceButtonRadioManager.setRtcPlayPauseDormantTime(isOpen, startPlayHour, startPlayMinute, pausePlayMinute);
    }


    public void setCurrentVersion(int currentVersion) {
        PreferenceUtils.getInstance(ApplicationUtils.getContext()).saveCurrentDeviceVersion(currentVersion);
    }

    /**
     * 当前连接蓝牙设备的版本
     */
    public int getCurrentVersion() {
        return PreferenceUtils.getInstance(ApplicationUtils.getContext()).getCurrentDeviceVersion();
    }

    public void setBluetoothDeviceLowBattery() {
        // The low-power prompt preference defaults to "1", which enables the device tone; any
        // other stored value disables it.
        String spString = SPUtil.INSTANCE.getSpString("lowPower_prompt", "1");
        if ("1".equals(spString)) {
            if (bluetoothDeviceButtonRadioManager != null) {
                bluetoothDeviceButtonRadioManager.setLowBatteryTone(1);
            }
        } else {
            if (bluetoothDeviceButtonRadioManager != null) {
                bluetoothDeviceButtonRadioManager.setLowBatteryTone(0);
            }
        }
    }

    /**
     * B612C always supports battery queries; B612 below firmware 31, P2 below 39, B2 below 38, and
     * any earphone do not. E.g. B612 at version 30 returns false and at 31 returns true.
     */
    public boolean supportInquireBartty() {
        if (BluetoothUtils.isBluetoothB612C(mBluetoothDevice)) {
            return true;
        } else if ((BluetoothUtils.isBluetoothB612(mBluetoothDevice) && getCurrentVersion() < 31)
                || (BluetoothUtils.isMW_P2(mBluetoothDevice) && getCurrentVersion() < 39)
                || (BluetoothUtils.isMW_B2(mBluetoothDevice) && getCurrentVersion() < 38)
                || BluetoothUtils.isBluetoothEarPhone(mBluetoothDevice)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Devices not needing SPP never support the battery query; others are judged by the connected
     * device's model and version.
     */
    public boolean supportInquireBartty(String deviceName) {
        if (BluetoothConfigKt.isNeedConnectSpp(deviceName))
            return supportInquireBartty();
        else
            return false;
    }

    /**
     * With a context, the locally saved auto-play value under "device:" plus the MAC address
     * (default 1) is pushed to the device; without one, the device is asked for its value. The
     * context branch reads mBluetoothDevice, so it must be set.
     */
    private void inquireBluetoothDeviceAutoPlayMusicState() {
        if (bluetoothDeviceButtonRadioManager != null) {
            if (mContext == null) {
                bluetoothDeviceButtonRadioManager.inquireBluetoothAutoPlay();
            } else {
                String deviceMacAdress = mBluetoothDevice.getAddress();
                int tempLocalAutoPlay = PreferenceUtils.getInstance(mContext).getInt("device" + ":" + deviceMacAdress, 1);
                bluetoothDeviceButtonRadioManager.setBluetoothAutoPlay(tempLocalAutoPlay);
            }
        }
    }

    public void inquireBluetoothAutoPlay() {
        bluetoothDeviceButtonRadioManager.inquireBluetoothAutoPlay();
    }

    public abstract String getBleNameByDevice(BluetoothDevice bluetoothDevice);

    public abstract void reconnectBleDevice();

    public void removeOnScanBleDeviceListener(OnBluetoothScanBleDeviceListener onScanBleDeviceListener) {
    }

    /**
     * Default volume is 70% of the maximum for a maximum up to 16; above that the formula works
     * out to 65% of 16, about 10 steps. It never exceeds the current phone volume. E.g. max 15
     * gives 10; max 30 gives 10; with current 8 the result is 8.
     */
    private void setDefaultVolume() {
        int maxStreamVolume = StreamVolumeUtils.getMaxStreamVolume(ApplicationUtils.getContext());
        int stepVolume = (maxStreamVolume <= 16) ? (int) (0.7f * maxStreamVolume) : (int) (0.65f * maxStreamVolume / ((float) maxStreamVolume / 16));
        int currentStreamVolume = StreamVolumeUtils.getCurrentStreamVolume(ApplicationUtils.getContext());
        stepVolume = currentStreamVolume >= stepVolume ? stepVolume : currentStreamVolume;
        LogManager.i("speech ", "defaultVolume = " + stepVolume);
        setBlueToothDeviceVolume(stepVolume);
    }

    public List<BlueToothModelBean> getBlueToothModelBeans() {
        return blueToothModelBeans;
    }

    public void setOTAUpgrade(boolean OTAUpgrade) {
        isOTAUpgrade = OTAUpgrade;
    }

    /**
     * When voice is supported, music is paused and voice starts on an existing HFP link, or HFP is
     * connected first; without a proxy or device a reconnect prompt is spoken.
     */
    public void checkConnectHTP(boolean isSVoice) {
        LogUtil.d("speech 服务器控制是否支持语音:" + isSVoice);
        if (isSVoice) {
            isPlayingForVoice = isPlaying();
            setMusicPause();
            if (bluetoothDeviceManagerProxy != null) {
                if (bluetoothDeviceManagerProxy.isHfpConnect()) {
                    LogUtil.d("speech 我已经连接上HFP");
                    loadHfpConnectedReady();
                } else if (mBluetoothDevice != null) {
                    LogUtil.d("speech 我没有连接上HFP，正在连接");
                    bluetoothDeviceManagerProxy.connectHfp(mBluetoothDevice);
                } else {
                    speechHelper.parseSemanticToTTS("语音无法正常连接，请重新连接蓝牙");
                }
            } else {
                speechHelper.parseSemanticToTTS("语音无法正常连接，请重新连接蓝牙");
            }

        } else {
            speechHelper.parseSemanticToTTS("该设备不支持语音");
        }
    }

    public void inquireBTDeviceVolume() {
        bluetoothDeviceButtonRadioManager.inquireVolume();
    }

    /**
     * Marks SPP as connected and opens the 5-second window in which device buttons are ignored and
     * checkConnectSpp will not connect; the device is also told SPP is not connected.
     */
    private void setSnatchTime() {
        isConnectedSpp = true;
        isSnatchTime = true;
        if (bluetoothDeviceButtonRadioManager != null) {
            bluetoothDeviceButtonRadioManager.feedBackNoConnectedSpp();
        }
        new Handler().postDelayed(() -> isSnatchTime = false, 5000);
    }

    public void checkConnectSpp() {
        if (bluetoothDeviceManager != null && mBluetoothDevice != null) {
            LogManager.i("speech", "connectedSpp" + bluetoothDeviceManager.isSppConnected() + "isSnatchTime = " + isSnatchTime);
            // A channel of -1 is restored from the saved play channel, stopping the local voice
            // for 2AS devices.
            if (channelValue == -1) {
                LogManager.d("onChannelAngle", "stopVoice");
                if (BluetoothConfigKt.isMW_2AS(mBluetoothDevice)) {
                    PlayLocalVoice.stopVoice();
                }
                channelValue = PreferenceUtils.getInstance(mContext).getCurrentPlayChannel();
            }
            // SPP is connected only for an earphone with A2DP but no SPP, outside the snatch
            // window.
            if (!isSnatchTime && !bluetoothDeviceManager.isSppConnected()
                    && BluetoothUtils.isBluetoothEarPhone(mBluetoothDevice)
                    && bluetoothDeviceManager.isA2dpConnect()
            ) {
                LogManager.i("speech", "开始进行SPP连接" + bluetoothDeviceManager.isSppConnected());
                if (bluetoothDeviceButtonRadioManager != null) {
                    bluetoothDeviceButtonRadioManager.feedBackNoConnectedSpp();
                }
                bluetoothDeviceManager.connectSpp(mBluetoothDevice);
            }
        }
    }

    @Override
    public void speekTTS(String ttsContent) {
        if (speechHelper != null && !TextUtils.isEmpty(ttsContent)) {
            speechHelper.parseSemanticToTTS(ttsContent);
        }
    }

    /**
     * Converts a progress value through setCalculationVolume before sending it to the device.
     */
    public void setBlueToothDeviceVolumeForProxy(int progress) {
        int calculationVolume = setCalculationVolume(progress);
        LogManager.i("speech ", "defaultVolume = " + calculationVolume);
        setBlueToothDeviceVolume(calculationVolume);
    }

    /**
     * Returns on the first HID device that is a B2; a null HID list gives false.
     */
    public boolean isB2ControlConnected() {
        List<BluetoothDevice> hidDevice = bluetoothDeviceManager.getHidDevice();
        if (hidDevice != null) {
            for (BluetoothDevice bluetoothDevice : hidDevice) {
                if (BluetoothConfigKt.isMW_B2(bluetoothDevice)) {
                    LogUtil.d("isMW_B2:" + "bluetoothDevice:" + bluetoothDevice.getName() + " address" + bluetoothDevice.getAddress());
                    return true;

                }
            }
        }
        return false;
    }

    public BluetoothDevice getConnectedB2ControlDevice() {
        List<BluetoothDevice> hidDevice = bluetoothDeviceManager.getHidDevice();
        if (hidDevice != null) {
            for (BluetoothDevice bluetoothDevice : hidDevice) {
                if (BluetoothConfigKt.isMW_B2(bluetoothDevice)) {
                    LogUtil.d("isMW_B2:" + "bluetoothDevice:" + bluetoothDevice.getName() + " address" + bluetoothDevice.getAddress());
                    return bluetoothDevice;

                }
            }
        }
        return null;
    }

    /**
     * Same search over connected A2DP devices for a B2 earphone.
     */
    public boolean isB2earConnected() {
        List<BluetoothDevice> connectA2dpDevices = bluetoothDeviceManager.getConnectA2dpDevices();
        if (connectA2dpDevices != null) {
            for (BluetoothDevice bluetoothDevice : connectA2dpDevices) {
                if (BluetoothConfigKt.isMW_B2_Ear(bluetoothDevice)) {
                    LogUtil.d("isMW_B2:" + "bluetoothDevice:" + bluetoothDevice.getName() + " address" + bluetoothDevice.getAddress());
                    return true;
                }
            }
        }
        return false;
    }

    public BluetoothDevice getConnectedB2earDevice() {
        List<BluetoothDevice> connectA2dpDevices = bluetoothDeviceManager.getConnectA2dpDevices();
        if (connectA2dpDevices != null) {
            for (BluetoothDevice bluetoothDevice : connectA2dpDevices) {
                if (BluetoothConfigKt.isMW_B2_Ear(bluetoothDevice)) {
                    LogUtil.d("isMW_B2:" + "bluetoothDevice:" + bluetoothDevice.getName() + " address" + bluetoothDevice.getAddress());
                    return bluetoothDevice;
                }
            }
        }
        return null;
    }

    public boolean initBleServer() {
        if (bluetoothDeviceManager != null) {
            return bluetoothDeviceManager.initBleServer();
        }
        return false;
    }

    public void startBleScan() {
        if (bluetoothDeviceManager != null) {
            bluetoothDeviceManager.startBleScan();
        }
    }

    public void stopBleScan() {
        if (bluetoothDeviceManager != null) {
            bluetoothDeviceManager.stopBleScan();
        }
    }

    public boolean isBleScaning() {
        if (bluetoothDeviceManager != null) {
            return bluetoothDeviceManager.isBleScaning();
        }
        return false;
    }

    public boolean isHidConnect() {
        if (bluetoothDeviceManager != null) {
            return bluetoothDeviceManager.isHidConnect();
        }
        return false;
    }

    public void connectHid(BluetoothDevice bluetoothDevice) {
        if (bluetoothDeviceManager != null) {
            bluetoothDeviceManager.connectHid(bluetoothDevice);
        }
    }


    public List<BluetoothDevice> getHidDevice() {
        if (bluetoothDeviceManager != null) {
            return bluetoothDeviceManager.getHidDevice();
        }
        return null;
    }

    public boolean isA2dpConnect() {
        if (bluetoothDeviceManager != null) {
            return bluetoothDeviceManager.isA2dpConnect();
        }
        return false;
    }

    public List<BluetoothDevice> getConnectA2dpDevices() {

        if (bluetoothDeviceManager != null) {
            return bluetoothDeviceManager.getConnectA2dpDevices();
        }
        return null;
    }

    public void connectA2dp(BluetoothDevice bluetoothDevice) {
        if (bluetoothDeviceManager != null) {
            bluetoothDeviceManager.connectA2dp(bluetoothDevice);
        }
    }

    public boolean isDiscovering() {
        if (bluetoothDeviceManager != null) {
            return bluetoothDeviceManager.isDiscovering();
        }
        return false;
    }

    public boolean startDiscovery() {
        if (bluetoothDeviceManager != null) {
            return bluetoothDeviceManager.startDiscovery();
        }
        return false;
    }

    public boolean cancelDiscovery() {
        if (bluetoothDeviceManager != null) {
            return bluetoothDeviceManager.cancelDiscovery();
        }
        return false;
    }

    public void connectDevice(BluetoothDevice device) {
        if (bluetoothDeviceManagerProxy != null) {
            bluetoothDeviceManagerProxy.connectDevice(device);
        }
    }

    public boolean isHaveServerConnect(BluetoothDevice device) {
        if (bluetoothDeviceManager != null) {
            return bluetoothDeviceManager.isHaveServerConnect(device);
        }
        return false;
    }

    /**
     * Playback state and control come from the outside play-control callback; without one,
     * isPlaying is false and the play commands do nothing.
     */
    public boolean isPlaying() {
        if (onBTDevicePlayControlCallback != null) {
            return onBTDevicePlayControlCallback.isPlaying();
        }
        return false;
    }

    public void setMusicResume() {
        if (onBTDevicePlayControlCallback != null) {
            onBTDevicePlayControlCallback.onResumeCallback(EventFrom.other);
        }
    }

    private void setMusicPlay() {
        if (onBTDevicePlayControlCallback != null) {
            onBTDevicePlayControlCallback.onPlayCallback(EventFrom.other);
        }
    }

    public void setMusicPause() {
        if (onBTDevicePlayControlCallback != null) {
            onBTDevicePlayControlCallback.onPauseCallback(EventFrom.other);
        }
    }

    public String getCurrentVersionName(int currentVersion) {
        if (currentVersion < 10) {
            return "0.0." + currentVersion;
        } else if (currentVersion < 100) {
            String oneversions = currentVersion + "";
            return "0." + oneversions.substring(0, 1) + "." + oneversions.substring(1, 2);
        } else {
            String twoVersionNames = "1.0.0";
            try {
                StringBuilder twoVersions = new StringBuilder();
                char[] chars = (currentVersion + "").toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if (i == chars.length - 1) {
                        twoVersions.append(chars[i]);
                    } else {
                        twoVersions.append(chars[i]).append(".");
                    }
                }
                twoVersionNames = twoVersions.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("=====版本信息:" + twoVersionNames);
            return twoVersionNames;
        }
    }


    /**
     * Ignores earphones and B2 devices. When a call ends, A2DP routing is restored and HFP
     * reconnected if down; when ringing or off-hook, an active HFP link is disconnected.
     */
    class PhoneStateChangeListener implements MobilePhoneStateChangeListener {
        @Override
        public void onCallStateChanged(int phoneState, String incomingNumber) {
            LogUtil.d(TAG, "onCallStateChanged state =" + phoneState + "------incomingNumber = " + incomingNumber);

            switch (phoneState) {
                case TelephonyManager.CALL_STATE_IDLE:
                    isPhoneCalling = false;
                    if (mBluetoothDevice != null && (BluetoothUtils.isBluetoothEarPhone(mBluetoothDevice) || BluetoothUtils.isMW_B2(mBluetoothDevice))) {
                        return;
                    }
                    setBluetoothA2dpOn();
                    if (bluetoothDeviceManagerProxy != null && mBluetoothDevice != null && !bluetoothDeviceManagerProxy.isHfpConnect()) {
                        bluetoothDeviceManagerProxy.connectHfp(mBluetoothDevice);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    isPhoneCalling = true;
                    if (mBluetoothDevice != null && (BluetoothUtils.isBluetoothEarPhone(mBluetoothDevice) || BluetoothUtils.isMW_B2(mBluetoothDevice))) {
                        return;
                    }
                    if (bluetoothDeviceManagerProxy != null && mBluetoothDevice != null && bluetoothDeviceManagerProxy.isHfpConnect()) {
                        bluetoothDeviceManagerProxy.disconnectHfp(mBluetoothDevice);
                    }
                    break;
            }
        }
    }



    public MWSmsListener getMwSmsListener() {
        return mwSmsListener;
    }

    public MoblieCallStateListener getMoblieCallStateListener() {
        return moblieCallStateListener;
    }

    /**
     * Watch battery reports reuse the same battery hook as the radio device.
     */
    Consumer<Integer> onDeviceBatteryCallback = integer -> {
        onBluetoothBattery(integer);
    };
    OnSleepChangeListener onSleepChangeListener = new OnSleepChangeListener() {
        @Override
        public void onPastSleepChange(int type, SleepInfo info) {
            BluetoothUtils.uploadSleep(type, info);
        }
    };
    /**
     * Only single heart-rate measurements are uploaded; the other results are ignored.
     */
    OnHeartRateChangeListener onHeartRateChangeListener = new OnHeartRateChangeListener() {
        @Override
        public void onOnceMeasureComplete(int heartRate) {
            DeviceRepositoryKt.uploadHeartRate(heartRate);
        }

        @Override
        public void on24HourMeasureResult(HeartRateInfo info) {

        }

        @Override
        public void onMovementMeasureResult(List<MovementHeartRateInfo> list) {

        }

        @Override
        public void onMeasureComplete(HeartRateInfo heartRateInfo) {

        }

        @Override
        public void onMeasuring(int week) {

        }
    };


    /**
     * Sends an SMS to the watch as type 1 when SMS push is on and the content is non-empty,
     * prefixed with the sender number when there is one.
     */
    private MWSmsListener mwSmsListener = new MWSmsListener() {

        @Override
        public void onSmsReciver(String phone, String content) {

            boolean smsPushOpen = BluetoothUtils.isSmsPushOpen();
            if (!smsPushOpen || TextUtils.isEmpty(content)) {
                return;
            }
            if (bleServer == null) {
                return;
            }
            if (!TextUtils.isEmpty(phone)) {
                content = phone + " : " + content;
            }

            bleServer.sendMessage(content, 1);
        }
    };
    private MoblieCallStateListener moblieCallStateListener = new MoblieCallStateListener() {
        @Override
        public void onCallStateChanged(int phoneState, String incomingNumber) {
            // Ringing sends the contact name as type 0; off-hook and idle send the hang-up
            // command. Both need phone push enabled and a non-empty number.
            switch (phoneState) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (!BluetoothUtils.isPhonePushOpen() || TextUtils.isEmpty(incomingNumber))
                        break;
                    if (bleServer == null) {
                        break;
                    }
                    String contactNameByPhone = NotificationUtils.getContactNameByPhone(ApplicationUtils.getContext(), incomingNumber);
                    bleServer.sendMessage(contactNameByPhone, 0);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_IDLE:
                    if (!BluetoothUtils.isPhonePushOpen() || TextUtils.isEmpty(incomingNumber))
                        break;
                    if (bleServer == null) {
                        break;
                    }
                    bleServer.sendCall0ffHook();
            }
            // Runs after the switch whatever case was taken, so the phone-state listener sees
            // every call event once registerMobilePhoneListener has run.
            if (mobilePhoneStateChangeListener != null) {
                mobilePhoneStateChangeListener.onCallStateChanged(phoneState, incomingNumber);
            }

        }
    };

    MWNotifycationListener mwNotifycationListener = new MWNotifycationListener() {
        @Override
        public void onNotificationPosted(String pkgName, String titile, String content) {
            if (TextUtils.isEmpty(content)) {
                return;
            }

            // Two messaging packages are sent as types 2 and 3 when their push setting is on.
            // Other packages go as type 128 unless they are this app or the system SMS and phone
            // packages, whose events reach the watch through the SMS and call listeners.
            if ("com.tencent.mm".equals(pkgName)) {
                if (BluetoothUtils.isWXPushOpen()) {
                    bleServer.sendMessage(content, 2);
                }

            } else if ("com.tencent.mobileqq".equals(pkgName)) {
                if (BluetoothUtils.isQQPushOpen()) {
                    bleServer.sendMessage(content, 3);
                }
            } else if (!"com.melnetor.radioplayer".equals(pkgName) && !"com.android.mms".equals(pkgName) && !"com.android.incallui".equals(pkgName) && !"com.android.phone".equals(pkgName)) {
                if (BluetoothUtils.isOtherPushOpen(pkgName)) {
                    bleServer.sendMessage(content, 128);

                }
            }
        }

        @Override
        public void onClientMetadataUpdate(Music metadata) {
            if (metadata != null) {
                // Sends the song title, then the artist, falling back to the album when the artist
                // is empty.
                String title = metadata.getTitle();
                bleServer.sendSongTitle(title);
                String artist = metadata.getArtist();
                if (TextUtils.isEmpty(artist)) {
                    artist = metadata.getAlbum();
                }
                bleServer.sendSongArtist(artist);

            }
        }

        @Override
        public void onClientPlaybackStateUpdate(int state) {
            // Only STATE_PLAYING is sent as playing; every other state is sent as not playing.
            bleServer.setMusicPlayerState(state == PlaybackState.STATE_PLAYING);
        }
    };

    private void initBleWatchesListener() {

        // This class receives the BLE connection, step, weather, phone-operation and channel
        // events, while battery, sleep, heart-rate and sport data use the member listeners; the
        // notification service gets the watch forwarder.
        bleServer.setOnConnectionStateChangeListener(this);
        bleServer.addOnStepChangeListener(this);
        bleServer.setWeatherChangeListener(this);
        bleServer.setOnPhoneOperationListener(this);
        bleServer.setOnBleChannelChangedListener(this);
        bleServer.setOnMovementMeasureCallback(list -> BluetoothUtils.uploadSports(list));
        bleServer.addOnDeviceBatteryCallback(onDeviceBatteryCallback);
        bleServer.addOnSleepChangeListener(onSleepChangeListener);
        bleServer.addOnHeartRateChangeListener(onHeartRateChangeListener);
        MusicNotificationListenerService.setMWNotifycationListener(mwNotifycationListener);
    }

    @Override
    public void clearBlueToothDeviceManager() {
        // Turns off the 2AS light, removes the connection listener and drops SPP before nulling
        // the helpers; methods that null-check these references then do nothing.
        switchLight(false);
        PlayLocalVoice.stopShaShaVoice();
        if (bluetoothDeviceManagerProxy != null) {
            bluetoothDeviceManagerProxy.removeOnBluetoothDeviceConnectionStateChangedProxyListener();
        }
        if (bluetoothDeviceManager != null) {
            bluetoothDeviceManager.disconnectSpp();
        }
        speechHelper = null;
        bluetoothDeviceManagerProxy = null;
        bluetoothDeviceManager = null;

    }

    @Override
    public void destory() {
        // Delegates teardown to the proxy when it is still present.
        if (bluetoothDeviceManagerProxy != null) {
            bluetoothDeviceManagerProxy.destory();
        }
    }
}
