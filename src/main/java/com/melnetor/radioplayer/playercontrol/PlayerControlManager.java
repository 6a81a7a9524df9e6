/*
 * Routes playback commands from screens, notification controls, media buttons and Bluetooth input
 * to whichever output is selected: the local player proxy, a WiFi device reached through
 * DeviceManager and UpNpManager, or an MQTT-controlled device. A single lazily created instance
 * holds the selected device and its type, which resetDevice sets, and most public commands switch
 * on that type. Playing a list first passes network, cellular-data and device-online checks. It
 * then records the last channel and the current list through preferences and the music DAO, and
 * hands off to localPlay, upnpPlay or mqttPlay, with most device calls run on a thread pool.
 * Shared flags such as canPlay, isContinuePlay, isRoulettePlay and the seek token coordinate work
 * across threads and calls. A sleep timer and conversions between the phone's stream volume and a
 * 0–15 device scale sit alongside the playback routing.
 */
package com.melnetor.radioplayer.playercontrol;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.widget.SeekBar;

import cn.meldator.utils.ThreadManage;

import com.lorsarex.library.speech.SpeechHelper;
import com.lorsarex.library.speech.voice.PlayLocalVoice;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.EventFrom;
import com.melnetor.radioplayer.baselibrary.entity.PlayEvent;
import com.melnetor.radioplayer.baselibrary.entity.PlayType;
import com.melnetor.radioplayer.baselibrary.listener.BleMediaButtonCallBack;
import com.melnetor.radioplayer.baselibrary.listener.IPlayNotificationStateChangeListener;
import com.melnetor.radioplayer.baselibrary.listener.MKFeaturedRadioMediaButtonCallBack;
import com.melnetor.radioplayer.baselibrary.listener.MediaButtonPlayPauseChangeListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.ConstantUtils;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.NetworkUtils;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.StreamVolumeUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.VolumeChangeObserver;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.VMDeviceBatteryChargingDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.VMDeviceStateDialog;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.playercontrol.data.ChannelAlbumListManager;
import com.melnetor.radioplayer.playercontrol.data.ChannelMusicListManager;
import com.melnetor.radioplayer.playercontrol.listeners.OnChannelPlayListener;
import com.melnetor.radioplayer.playercontrol.listeners.OnPauseListener;
import com.melnetor.radioplayer.playercontrol.listeners.OnScreenLockOffListener;
import com.melnetor.radioplayer.playercontrol.local.manager.BleSpeechCallBackManager;
import com.melnetor.radioplayer.playercontrol.local.manager.PlayerManager;
import com.melnetor.radioplayer.playercontrol.local.manager.PlayerWrapperProxy;
import com.melnetor.radioplayer.playercontrol.upnp.DevicePlayInfoManager;
import com.melnetor.radioplayer.playercontrol.util.PlayUtil;
import com.sysazo.lib.playerengine.api.PlaybackMode;
import com.sysazo.lib.playerengine.core.local.MediaButtonIntentReceiver;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.upnp.UpNpManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 控制中心
 *  考虑这个app有本地播放功能不仅有对硬件控制
 *  设备类型默认是0，即本地播放
 *  设备类型 0、1、4、6 使用本地播放器，2 为WiFi设备，3 为MQTT设备
 */
public class PlayerControlManager implements IPlayNotificationStateChangeListener , MediaButtonPlayPauseChangeListener{
    public static final String TAG = "PlayerControlManager";
    /**
     * Static gate that localPlay's worker thread reads before handing any list to the player.
     * setCanPlay changes it from outside, and localPlay sets it back to true whenever it is called
     * without a channel bean.
     */
    private static boolean canPlay = true;
    /**
     * Fallback receiver for next and previous on channel 1; mkFeaturedRadioMediaButtonCallBack2 is
     * consulted first, and this one is used only when that field is null.
     */
    private MKFeaturedRadioMediaButtonCallBack mkFeaturedRadioMediaButtonCallBack;
    /**
     * Lazily created singleton, guarded by the class lock in getManagerInstance.
     */
    private static PlayerControlManager mInstance;
    /**
     * Local player used for device types 0, 1, 4 and 6. It is assigned only in the constructor,
     * though most methods still null-check it before use.
     */
    PlayerWrapperProxy playerWrapperProxy;
    /**
     * Currently selected device, replaced by resetDevice; WiFi commands read their control URLs
     * and uid from it.
     */
    private NewDeviceBean newDeviceBean;
    /**
     * Null until initBleAndSpeechHelp runs; setBleMediaButtonCallBack and
     * setBleMediaButtonCallBackClear skip their work while it is null.
     */
    private BleSpeechCallBackManager bleSpeechCallBackManager;
    private OnPauseListener onPauseListener;
    private OnScreenLockOffListener onScreenLockOffListener;
    /**
     * Sleep timer started by timeShutDown; each new call cancels the previous timer before
     * creating another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Public static value reset to 0 when the sleep timer pauses playback or when
     * countDownTimerCancel cancels an existing timer.
     */
    public static int shutDownIndex = 0;
    /**
     * Type of the selected device, copied in resetDevice. It starts at 0, so the local-player
     * branches are used until a device is set.
     */
    private int deviceType;
    /**
     * Per-mille position (0 to 1000) stepped by the Bluetooth seek loops; setCurrentPercent resets
     * it to 0.
     */
    private long currentPercent = 0L;
    /**
     * Volatile because the seek loops poll it on pool threads while the caller's thread clears it
     * to stop them.
     */
    private volatile boolean isStatPlaySeek = false;
    /**
     * Incremented for every new seek. A running loop exits once its captured token no longer
     * matches, so starting a new seek retires the old loop even while isStatPlaySeek stays true.
     */
    private volatile int seekToken = 0;
    private BlueToothDeviceManager bluetoothDeviceHelper;
    private SpeechHelper speechHelper;
    /**
     * True while the background delay started by stopDeviceReceiveVolume is running, so repeated
     * volume key presses do not start a second delay thread.
     */
    private boolean receiveVolume_delay = false;
    /**
     * Counter polled by that delay thread; stopDeviceReceiveVolume resets it to 0 to make the
     * delay last longer.
     */
    private int receiveVolumeCount = 0;
    /**
     * Last playback speed chosen through setSpeedTo(float), 1.0 until then; the no-argument
     * setSpeedTo reapplies it.
     */
    private float speed = 1.0f;
    private boolean autoPlay = false;
    /**
     * Chooses how upnpPlay and mqttPlay address the track: true sends only the channel number,
     * false adds a theme id or list position. Several play overloads set it just before
     * dispatching.
     */
    private boolean isRoulettePlay = true;
    /**
     * True while a sleep timer is armed. It is cleared when the timer pauses playback, when
     * timeShutDown receives -1, or when countDownTimerCancel runs.
     */
    public boolean isSetShutDown = false;

    /**
     * The constructor's screen-lock lambda reads this field on every event, so a listener set
     * after construction still receives screen-off states.
     */
    public void setOnScreenLockOffListener(OnScreenLockOffListener onScreenLockOffListener) {
        this.onScreenLockOffListener = onScreenLockOffListener;
    }

    /**
     * 是否支持继续播放
     */
    private boolean isContinuePlay = false;
    /**
     * 监听音量大小变化
     */
    private VolumeChangeObserver observer;

    /**
     * Registers this instance as the proxy's notification and media-button listener, so
     * notification and headset buttons come back into the same routing used by in-app controls.
     */
    private PlayerControlManager(){
        playerWrapperProxy = PlayerWrapperProxy.getInstance(ApplicationUtils.getContext());//本地播放
        playerWrapperProxy.setIPlayNotificationStateChangeListener(this);
        playerWrapperProxy.setMediaButtonPlayPauseChangeListener(this);
        observer = new VolumeChangeObserver(ApplicationUtils.getContext());//音量改变监听
        PlayerManager.getInstance(ApplicationUtils.getContext()).setOnScreenLockOffListener(state -> {
            if (onScreenLockOffListener != null) {
                onScreenLockOffListener.OnScreenOff(state);
            }
        });
    }

    @SuppressWarnings("all")
    public static PlayerControlManager getManagerInstance(){
        synchronized (PlayerControlManager.class) {
            if (mInstance == null) {

                mInstance = new PlayerControlManager();
            }

            return mInstance;
        }
    }

    /**
     * Set-up runs only once: the null check on bleSpeechCallBackManager makes later calls do
     * nothing. Bluetooth is initialised with the application context before the speech helper is
     * fetched, and all three are then handed to the callback manager together with the local
     * player.
     */
    public void initBleAndSpeechHelp(){
        if (bleSpeechCallBackManager == null) {
            bleSpeechCallBackManager = BleSpeechCallBackManager.getManagerInstance();
            bluetoothDeviceHelper = BlueToothDeviceManager.getInstance();
            bluetoothDeviceHelper.initBlueTooth(ApplicationUtils.getContext());
            speechHelper = SpeechHelper.getInstance();
            bleSpeechCallBackManager.init(playerWrapperProxy, bluetoothDeviceHelper, speechHelper);
        }

    }

    /**
     * Forwards without a null check, so initBleAndSpeechHelp has to have run before this is
     * called.
     */
    public void setQQMusicServiceConnectedChangeListener(BleSpeechCallBackManager.QQMusicServiceConnectedChangeListener qqMusicServiceConnectedChangeListener) {
        bleSpeechCallBackManager.setQQMusicServiceConnectedChangeListener(qqMusicServiceConnectedChangeListener);
    }

    /**
     * 根据当前设备类型设置播放模式
     *
     * @param playMode
     */
    public void setPlayModel(String playMode) {
        LogUtil.d(TAG,"setPlayModel playMode = "+playMode);
        // Local types (0, 1, 4, 6) store the mode text in PlayerInfoManager and convert it to a
        // PlaybackMode for the player. WiFi and MQTT types send the change to the device instead.
        switch (deviceType) {
            case 0:
            case 1:
                updateLocalChannelPlayMode(playMode);
                if (playerWrapperProxy != null) {
                    PlaybackMode playbackMode = PlayUtil.getIndexByCurrentMode(playMode);
                    LogUtil.d(TAG,"setPlayModel playbackMode = "+ playbackMode);
                    playerWrapperProxy.changePlayMode(playbackMode);
                }
                break;
            case 2:
                int channelNumber = PlayerInfoManager.getManagerInstance().getChannelNumber();
                LogUtil.d("当前操作播放模式playChannelNumber:" + channelNumber);
                //根据当前的频道类型
                if (channelNumber==12){
                    // Channel 12 keeps its mode in preferences and re-sends the stored music list
                    // to the device as list number 13, stamped with the user id and the current
                    // time.
                    PreferenceUtils.getInstance(AppManager.getAppManager().currentActivity()).setPlayModel(playMode);
                    List<MusicBean> musicBeanList = MusicDaoManager.getInstance().getMusicListByChannelNumber(null);
                    DeviceManager.getInstance().updateChannelPlayList(musicBeanList, 13, String.valueOf(UserInfoManager.INSTANCE.getUserId()), TimeUtil.getTimeStampStr());
                }
                else {
                    // Other channels send the one-based channel number as text, so channel index 4
                    // is sent as "5".
                    String channelNumStr = String.valueOf(channelNumber+1);
                    DeviceManager.getInstance().setPlayModel(channelNumStr);

                }
                break;
            case 3:
                // The MQTT call runs on the thread pool with the default device uid, the user id
                // and the current timestamp.
                ThreadPoolManager.executeThread(new Runnable() {
                    @Override
                    public void run() {
                        String userId = "" + UserInfoManager.INSTANCE.getUserId();
                        String deviceUid = ConstantUtils.DEFAULT_DEVICE_UID;
                        DeviceManager.getInstance().setMTDevicePlayModel(deviceUid, userId, String.valueOf(TimeUtil.getTimeStamp()), playMode);

                    }
                });
                break;
            case 4:
            case 6:
                updateLocalChannelPlayMode(playMode);
                if (playerWrapperProxy != null) {
                    PlaybackMode playbackMode = PlayUtil.getIndexByCurrentMode(playMode);
                    LogUtil.d(TAG,"setPlayModel playbackMode = "+ playbackMode);
                    playerWrapperProxy.changePlayMode(playbackMode);
                }
                break;
        }
    }


    public String getLocalPlayMode(){
        // Starts from REPEAT_ALL, which is also the result when the player is null, reports no
        // mode, or reports a mode not listed below.
        String mode = "REPEAT_ALL";
        if(playerWrapperProxy != null){
            PlaybackMode playbackMode  = playerWrapperProxy.getCurrentPlayMode();
            LogUtil.d(TAG,"getLocalPlayMode playbackMode = "+playbackMode);
            if (null != playbackMode) {
                switch (playbackMode){
                    case SINGLE_REPEAT:
                        mode = "REPEAT_ONE";
                        break;
                    case ALL:
                        mode = "REPEAT_ALL";
                        break;
                    case SHUFFLE:
                        mode = "SHUFFLE";
                        break;
                }
            }
        }
        return mode;
    }

    /**
     * Returns null when there is no local player.
     */
    public String getCurrentTrackUri(){
        if(playerWrapperProxy != null){
            return playerWrapperProxy.getCurrentTrackUri();
        }
        return null;
    }


    public void setPause() {
        //会有不同设备的停止播放，手机的停止播放，音箱的停止播放，WIFI设备的停止播放
        switch (deviceType) {
            case 0:
            case 1:
                if (playerWrapperProxy != null) {
                    playerWrapperProxy.pause();
                }
                break;
            case 2:
                // The WiFi pause runs on the pool using the device's first control URL; the MQTT
                // pause is sent from the calling thread.
                ThreadPoolManager.executeThread(() -> DeviceManager.getInstance().setWiFiDevicePause(newDeviceBean.getDeviceCtrlURL_1()));
                break;
            case 3:
                DeviceManager.getInstance().setMTDevicePause();
                break;
            case 4:
            case 6:
                if (playerWrapperProxy != null) {
                    playerWrapperProxy.pause();
                }
                break;
        }

    }

    /**
     * Pauses the phone's player whatever deviceType is, unlike setPause.
     */
    public void  setLocalPause(){
        if (playerWrapperProxy != null) {
            playerWrapperProxy.pause();
        }
    }


    public void setPlay() {
        switch (deviceType) {
            case 0:
            case 1:
                if (playerWrapperProxy != null) {
                    checkNet();
                }
                break;
            case 2:
                ThreadPoolManager.executeThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceManager.getInstance().setWiFiDevicePlay(newDeviceBean.getDeviceCtrlURL_1());
                    }
                });
                break;
            case 3:
                DeviceManager.getInstance().setMTDevicePlay();
                break;
            case 4:
                // Type 4 plays only when TimeUtil.vmCanPlay allows it; otherwise a
                // battery-charging dialog is shown and nothing starts.
                if (TimeUtil.vmCanPlay()) {
                    if (playerWrapperProxy != null) {
                        checkNet();
                    }
                } else {
                    new VMDeviceBatteryChargingDialog(AppManager.getAppManager().currentActivity()).showDialog();
                }
                break;
            case 6:
                if (playerWrapperProxy != null) {
                    checkNet();
                }
                break;
        }
    }

    /**
     * Plays at once unless WiFi is off and mobile data is on. In that case it plays only if the
     * user earlier accepted mobile playback through the mobilePlayFlag preference; otherwise it
     * asks with a traffic dialog.
     */
    private void checkNet() {
        if (!NetworkUtils.isWiFiCloseMobileOpen(AppManager.getAppManager().currentActivity()) || getContinuePlayDialog()) {
            playerWrapperProxy.play();
        } else {
            new UCDialog(AppManager.getAppManager().currentActivity())
                    .setTitle(AppManager.getAppManager().currentActivity().getResources().getString(R.string.traffic_reminder))
                    .setContentText(AppManager.getAppManager().currentActivity().getResources().getString(R.string.no_wifi_continue_play))
                    .setNegativeButton(AppManager.getAppManager().currentActivity().getResources().getString(R.string.no_continue_play_info), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining pauses only if something is already playing; the dialog
                            // never starts playback from this button.
                            if (playerWrapperProxy != null && playerWrapperProxy.isPlaying()) {
                                playerWrapperProxy.pause();
                            }
                        }
                    }).setPositiveButton(AppManager.getAppManager().currentActivity().getResources().getString(R.string.continue_play_info), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Accepting stores mobilePlayFlag, so later checks in checkNet,
                    // checkShowContinuePlayDialog and selectVMAndPlay pass without asking again.
                    PreferenceUtils.getInstance(AppManager.getAppManager().currentActivity()).putBoolean("mobilePlayFlag", true);
                    playerWrapperProxy.play();
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * 下一曲和上一曲
     * ctrlType 为 18030 时是下一曲，否则是上一曲
     */
    public void setPlayNextAndPrevious(int ctrlType) {
        switch (deviceType) {
            case 0:
            case 1:
                if (playerWrapperProxy != null) {
                    if (ctrlType == 18030) {
                        // On channel 0 outside isQQMusic, next at the last index fetches a fresh
                        // list instead of advancing. With 10 songs at position 9, a PLAY_CHANNEL
                        // event for channel 0 is posted and the player is left alone.
                        if (PlayerInfoManager.getManagerInstance().getChannelNumber() == 0 && !playerWrapperProxy.isQQMusic()) {
                            List<MusicBean> nowPlayList = getNowPlayList();
                            int len = nowPlayList.size();
                            int position = getCurrentPosition();
                            if(position == len -1){  //播放最后一首歌,重新拉取一下列表
                                LogUtil.debug("猫王音乐台播放到最后一首，重新拉取新列表");
                                EventBus.getDefault().post(new PlayEvent(EventTypeUtils.PLAY_CHANNEL,0,0));
                            }else{
                                setLocalPlayerNext();
                            }
                        }
                        else {
                            setLocalPlayerNext();
                        }
                    } else if (PlayerInfoManager.getManagerInstance().getChannelNumber()!=0 || playerWrapperProxy.isQQMusic()){
                        setLocalPlayerPre();
                    }
                }
                break;
            case 2:
                ThreadPoolManager.executeThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ctrlType == 18030) {
                            DeviceManager.getInstance().setWiFiPlayNext(newDeviceBean.getDeviceCtrlURL_1());
                        } else {
                            DeviceManager.getInstance().setWiFiPlayPrevious(newDeviceBean.getDeviceCtrlURL_1());
                        }
                    }
                });
                break;
            case 3:
                if (ctrlType == 18030) {
                    DeviceManager.getInstance().setMTDeviceNext();
                } else {
                    DeviceManager.getInstance().setMTDevicePrevious();
                }
                break;
            case 4:
            case 6:
                if (playerWrapperProxy != null) {
                    if (ctrlType == 18030) {
                        if (PlayerInfoManager.getManagerInstance().getChannelNumber()==0 && !playerWrapperProxy.isQQMusic()) {
                            List<MusicBean> nowPlayList = getNowPlayList();
                            int len = nowPlayList.size();
                            int position = getCurrentPosition();
                            if(position == len -1){  //播放最后一首歌,重新拉取一下列表
                                LogUtil.debug("猫王音乐台播放到最后一首，重新拉取新列表");
                                EventBus.getDefault().post(new PlayEvent(EventTypeUtils.PLAY_CHANNEL,0,0));
                            }else{
                                setLocalPlayerNext();
                            }
                        }
                        else {
                            setLocalPlayerNext();
                        }
                    } else if (PlayerInfoManager.getManagerInstance().getChannelNumber()!=0 || playerWrapperProxy.isQQMusic()){
                        setLocalPlayerPre();
                    }
                }
                break;
        }
    }

    /**
     * 接收拖动的进度值，然后发送到当前的设备
     */
    public void setPlaySeekTo(SeekBar seekBar, final String total) {
        // Progress is read before the switch so that the pool tasks use the value from the moment
        // of the call, not a later seek bar position.
        final int progress = seekBar.getProgress();
        switch (deviceType) {
            case 2:
                ThreadPoolManager.executeThread(new Runnable() {
                    @Override
                    public void run() {
                        // WiFi devices receive a formatted time text derived from the progress and
                        // the total time text.
                        String seekTime = PlayInfoUtil.toFormatTime(true, PlayInfoUtil.toStringPercentTime(progress, total));
                        DeviceManager.getInstance().setWiFiPlaySeek(newDeviceBean.getDeviceCtrlURL_1(), seekTime);
                    }
                });
                break;
            case 3:
                ThreadPoolManager.executeThread(new Runnable() {
                    @Override
                    public void run() {
                        // MQTT devices receive an integer time computed from the same progress and
                        // total.
                        int seekTime = PlayInfoUtil.toIntPercentTime(progress, total);
                        DeviceManager.getInstance().setMTDeviceSeek(seekTime);
                    }
                });
                break;
            case 0:
            case 1:
            case 4:
            case 6:
                if (playerWrapperProxy != null) {
                    // Local players get the progress multiplied by 5.0, so progress 40 becomes
                    // 200.0.
                    playerWrapperProxy.seekTo(progress * 5.0f);
                }
                break;
        }
    }

    /**
     * 歌词拖动定位，time 为毫秒，seekTime 为设备用的时间文本
     */
    public void setPlaySeekTo(float time, String seekTime) {
        switch (deviceType) {
            case 2:
                ThreadPoolManager.executeThread(() -> DeviceManager.getInstance().setWiFiPlaySeek(newDeviceBean.getDeviceCtrlURL_1(), seekTime));
                break;
            case 3:
                // MQTT takes whole seconds: 93500 ms becomes 93 after the int cast.
                ThreadPoolManager.executeThread(() -> DeviceManager.getInstance().setMTDeviceSeek((int) (time / 1000)));
                break;
            default:
                // Every other type, including any type not listed, goes to seekTo, which itself
                // acts only for local types.
                seekTo((long) time);
                break;
        }
    }

    /**
     * 播放/暂停切换
     */
    public void setStart() {
        // Uses the same toggle as the notification button: pause when isPlaying reports true,
        // otherwise play.
        setNotificationSongToggle();
    }

    public void setNext() {
        // 18030 selects next in setPlayNextAndPrevious; 18031 is simply a code other than 18030,
        // so it selects previous.
        setPlayNextAndPrevious(18030);
    }

    public void setPrevious() {
        setPlayNextAndPrevious(18031);
    }

    /**
     * QQ音乐直接切歌，不走频道规则
     */
    public void setNextForce() {
        // Calls setPlayCtrl directly, skipping the deviceType and channel checks, so it acts only
        // on the local player.
        setPlayCtrl(0);
    }

    public void setPreviousForce() {
        setPlayCtrl(1);
    }

    /**
     * 点播节目在当前列表里播放上一个
     */
    public void seekPrevious() {
        // Same as setPreviousForce: it steps back in the local list when that list has more than
        // one item or isQQMusic reports true.
        setPlayCtrl(1);
    }

    /**
     * Acts only for local types; nothing is sent to WiFi or MQTT devices.
     */
    public void setPlaySeekTo(float time) {
        switch (deviceType) {
            case 0:
            case 1:
            case 4:
            case 6:
                if (playerWrapperProxy != null) {
                    playerWrapperProxy.seekTo(time);
                }
                break;

        }
    }

    /**
     * Unlike setPlaySeekTo(float), this goes through lrcSeekTo on the local player, taking the
     * time as a long.
     */
    public void seekTo(long time) {
        switch (deviceType) {
            case 0:
            case 1:
            case 4:
            case 6:
                if (playerWrapperProxy != null) {
                    playerWrapperProxy.lrcSeekTo(time);
                }
                break;

        }
    }

    /**
     * Returns 0 for WiFi and MQTT devices or when the local player is null.
     */
    public long getCurrentTime(){
        switch (deviceType) {
            case 0:
            case 1:
            case 4:
            case 6:
                if (playerWrapperProxy != null) {
                    return playerWrapperProxy.getCurrentTime();
                }
                break;

        }
        return 0;
    }

    /**
     * musicID列表
     * 播放序号
     */
    public void skipPlay(List<MusicBean> list, int position) {
        // Only local types act; they skip to the position within the list already loaded in the
        // player.
        switch (deviceType) {
            case 0:
            case 1:
            case 4:
            case 6:
                phoneSkipTo(position);
                break;
        }
    }


    /**
     * 播放索引
     */
    private void phoneSkipTo(int position) {
        LogUtil.d("手机播放指定歌曲");
        // A type-4 device that TimeUtil.vmCanPlay does not allow gets the charging dialog instead
        // of the skip.
        if (newDeviceBean != null
                && newDeviceBean.getDeviceType() == 4
                && !TimeUtil.vmCanPlay()) {
            new VMDeviceBatteryChargingDialog(AppManager.getAppManager().currentActivity()).showDialog();
        } else {
            if (playerWrapperProxy != null) {
                playerWrapperProxy.skipTo(position);
            }
        }
    }

    /***
     * 账户id
     * 时间戳
     */
    public void wifiSkipTo(String playNum , String userID, String timestamp , String LocalPlaylistUrl , String userVip) {
        // Sends directly to the WiFi control URL without checking deviceType. The last argument is
        // false, where upnpPlay passes isRoulettePlay in the same position.
        ThreadPoolManager.executeThread(new Runnable() {
            @Override
            public void run() {
                DeviceManager.getInstance().setWiFiDevicePlayNumber(newDeviceBean.getDeviceCtrlURL_1(), playNum, userID, timestamp, LocalPlaylistUrl, userVip, false);

            }
        });
    }

    /**
     * 设备音量大小
     * 按播放设备类型分发
     */
    public void setDeviceVolume(int volume) {
        switch (deviceType) {
            case 2:
                ThreadPoolManager.executeThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceManager.getInstance().setWiFiVolume(newDeviceBean.getDeviceUID(), newDeviceBean.getDeviceCtrlURL_3(), newDeviceBean.getDeviceCtrlServiceTYPE(), volume);
                    }
                });
                break;
            case 3:
                DeviceManager.getInstance().setMTDeviceVolume(volume);
                break;
            // Type 1 sends the value to the Bluetooth device, and types 0, 4 and 6 set the phone's
            // music volume through the observer. The same number goes to each, with no scale
            // conversion here.
            case 1:
                if (bluetoothDeviceHelper != null) {
                    bluetoothDeviceHelper.setBlueToothDeviceVolumeForProxy(volume);
                }
                break;
            case 0:
            case 4:
            case 6:
                if (observer != null) {
                    observer.setMusicVolume(volume);
                }
                break;
        }
    }


    /**
     * 设置手机音量，并发送给蓝牙外设
     * 1设置手机音量
     * 2发送手机音量信息给手机外设
     *
     * @param keyCode
     * @param context
     */
    private void setPhoneDeviceVolume(int keyCode, Context context) {

        // Reads the stream volume and its maximum first, then stops accepting volume reports from
        // the Bluetooth device for a short while before changing anything.
        int currentPhoneVolume = StreamVolumeUtils.getCurrentStreamVolume(context);
        int localPhoneMax = StreamVolumeUtils.getMaxStreamVolume(context);
        LogUtil.d("当前手机音量大小:" + currentPhoneVolume);

        stopDeviceReceiveVolume();

        // Key code 24 is volume up and 25 is volume down, matching Android's KeyEvent values; any
        // other code changes nothing.
        switch (keyCode) {
            case 24://音量增大键
                int sendToPhone = currentPhoneVolume + 1;
                //得到相对应的音量大小
                int sendToLittle = setVolumeData(context, currentPhoneVolume) + 1;
                LogUtil.d("===========sendToPhone:" + sendToPhone);
                LogUtil.d("===========localPhoneMax:" + localPhoneMax);
                // At the maximum, the method returns before touching either volume, so the device
                // is not updated either.
                if (sendToPhone > localPhoneMax) {
                    return;
                }
                LogUtil.d("发给手机音量大小:" + sendToPhone);
                LogUtil.d("发给小唱机音量大小:" + sendToLittle);

                StreamVolumeUtils.setStreamVolume(context, sendToPhone);
                //播放设备状态to改变成外设的音量大小
                if (bluetoothDeviceHelper != null) {
                    bluetoothDeviceHelper.setBlueToothDeviceVolumeForProxy(sendToLittle);
                }
                updatePhoneVolumeUI(context, true);
                break;

            case 25://音量减小键
                // The phone value is clamped at 0 before it is set; the device value is the
                // converted current volume minus one.
                int needPlusToPhone = currentPhoneVolume - 1;
                int needPlusToLittle = setVolumeData(context, currentPhoneVolume) - 1;
                int needPlus = needPlusToPhone < 0 ? 0 : needPlusToPhone;
                LogUtil.d("发给手机音量大小:" + needPlusToLittle);
                LogUtil.d("发给小唱机音量大小:" + needPlusToLittle);
                StreamVolumeUtils.setStreamVolume(context, needPlus);
                //播放设备状态to改变成外设的音量大小
                if (bluetoothDeviceHelper != null) {
                    bluetoothDeviceHelper.setBlueToothDeviceVolumeForProxy(needPlusToLittle);
                }
                updatePhoneVolumeUI(context, true);
                break;
            default:
                break;
        }
    }


    /**
     * Turns off Bluetooth volume reception and turns it back on from a pool thread once about half
     * a second passes with no further call.
     */
    private void stopDeviceReceiveVolume() {
        if (bluetoothDeviceHelper != null) {
            bluetoothDeviceHelper.setStopReceiveVolume(true);
            // 开启延时
            receiveVolumeCount = 0;
            // Only one delay thread runs at a time; later calls only reset the counter.
            if (!receiveVolume_delay) {
                receiveVolume_delay = true;
                ThreadManage.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        //延时
                        while (receiveVolumeCount < 1) {
                            receiveVolumeCount++;
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        receiveVolumeCount = 0;
                        receiveVolume_delay = false;
                        // Reception is turned back on only after the loop has seen the counter
                        // stay at 1 through a full sleep.
                        bluetoothDeviceHelper.setStopReceiveVolume(false);
                    }
                });
            }

        }
    }

    /**
     * 根据当前音量，换算发给小唱机的音量（0-15）
     *
     * @param currentPhoneVolume
     * @return
     */
    private int setVolumeData(Context context, int currentPhoneVolume) {
        // Maps the phone scale to the device's 0–15 scale: with a maximum of 25, volume 10 gives
        // round(0.6 × 10) = 6. A maximum of 0 returns the input unchanged instead of dividing.
        int localPhoneMax = StreamVolumeUtils.getMaxStreamVolume(context);
        if (localPhoneMax == 0) {
            return currentPhoneVolume;
        }
        return Math.round((float) 15 / localPhoneMax * currentPhoneVolume);
    }


    public void setSpeedTo(float speed) {
        // For a type-4 device that cannot play now, the charging dialog is shown and the speed is
        // neither stored nor applied.
        if (newDeviceBean != null && newDeviceBean.getDeviceType() == 4 && !TimeUtil.vmCanPlay()) {
            new VMDeviceBatteryChargingDialog(AppManager.getAppManager().currentActivity()).showDialog();
        } else {
            if (this.playerWrapperProxy != null) {
                this.speed = speed;
                // The progress ratio is saved before the new speed reaches the player.
                saveSpeedInfo();
                this.playerWrapperProxy.speedTo(speed);
            }
        }
    }

    public void setSpeedTo() {
        // Reapplies the stored speed, which is 1.0 until setSpeedTo(float) has run.
        if (this.playerWrapperProxy != null) {
            this.playerWrapperProxy.speedTo(speed);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay(){
        return autoPlay;
    }

    public boolean isQQMusic(){
        // Network devices never count, whatever the local player reports.
        if (PlayUtil.isNetDevice())
            return false;
        return playerWrapperProxy != null && playerWrapperProxy.isQQMusic();
    }

    public float getSpeed() {
        return speed;
    }


    /*
     * 按当前播放的节目名称存储进度比（千分比）
     */
    private void saveSpeedInfo() {
        // Stores progress in thousandths under the current program name: 30 of 120 gives 0.25 ×
        // 1000 = 250, saved as a float preference.
        float currentLength = PlayerInfoManager.getManagerInstance().getLastMusicProgress();
        float totalLength = PlayerInfoManager.getManagerInstance().getLastMusicTotal();
        float float_status_total = 1000f;
        float preSecond = currentLength / totalLength;
        long result = (int) (preSecond * float_status_total);
        String playNname = PlayerInfoManager.getManagerInstance().getCurrentPlayProgramName();
        LogUtil.debug("当前播放歌曲名称："+playNname+",percent:"+result);
        PreferenceUtils.getInstance(AppManager.getAppManager().getFirstActivity()).putFloat(playNname, result);
    }

    /**
     * musicId 歌曲ID
     * type 歌曲类型
     */
    public void play(Context context, long musicId, int type) {
        // Wraps a single id into a one-item list for channel 12. The id fills the url and the info
        // id, and is used in the flag after an underscore, while conversionSongType supplies the
        // source and type pair.
        String musicIdStr = String.valueOf(musicId);
        Pair<String, String> pair = PlayInfoUtil.conversionSongType(type);
        MusicBean bean = new MusicBean();
        bean.setSongUid("12");
        bean.setSongFlag("_" + musicIdStr);
        bean.setSongName("");
        bean.setSongUrl(musicIdStr);
        bean.setSongFrom(pair.first);
        bean.setSongType(pair.second);
        bean.setSongInfoID(musicIdStr);
        bean.setSongCode_1(String.valueOf(type));
        //如果是专辑
        if(TextUtils.equals(pair.second, String.valueOf(1))){
            bean.setSongAlbumID(musicIdStr);
        }
        List<MusicBean> list = new ArrayList<>();
        list.add(bean);
        // Starts at position 0 with parseChannelName true and toneShow false, so localPlay takes
        // its branch without an announcement.
        play(context, list, 0, 12, PlayUtil.getChannelByChannelNum(12), true, false);
    }

    public void play(Context context, List<MusicBean> musicList, int position, boolean toneShow) {
        // Channel 12 without a bean, so localPlay cannot announce a channel whatever toneShow
        // says.
        play(context, musicList, position, 12, null, true, toneShow);
    }

    public void play(List<MusicBean> musicList, int position, ChannelBean channelBean, boolean parseChannelName, boolean toneShow) {
        // Marks roulette play and passes -1, so the seven-argument play takes the channel index
        // from the bean.
        isRoulettePlay = true;
        play(AppManager.getAppManager().currentActivity(),musicList, position, -1, channelBean, parseChannelName, toneShow);
    }

    /**
     * Leaves isRoulettePlay as it was and uses no channel bean.
     */
    public void play(List<MusicBean> musicList, int position, int channelNum, boolean parseChannelName, boolean toneShow) {
        play(AppManager.getAppManager().currentActivity(), musicList, position, channelNum, null, parseChannelName, toneShow);
    }

    public void play(List<MusicBean> musicList, int position, int channelNum, boolean toneShow) {
        play(AppManager.getAppManager().currentActivity(), musicList, position, channelNum, null, true, toneShow);
    }

    public void play(List<MusicBean> musicList, int position, ChannelBean channelBean, boolean parseChannelName) {
        // Clears roulette play. The fourth argument lands in the toneShow slot, while
        // parseChannelName is fixed to true.
        isRoulettePlay = false;
        play(AppManager.getAppManager().currentActivity(), musicList, position, -1, channelBean, true, parseChannelName);
    }

    /**
     * 手动选择音乐播放,主要针对WIFI设备
     */
    public void play(List<MusicBean> musicList, long themeId, ChannelBean channelBean, boolean parseChannelName, boolean toneShow) {
        // Only WiFi devices go straight to upnpPlay, with position 2 and the theme id. Other types
        // play the list from index 0 through the roulette overload.
        if (deviceType == 2) {
            isRoulettePlay = false;
            upnpPlay(channelBean, musicList, 2, themeId);
        } else {
            play(musicList, 0, channelBean, parseChannelName, toneShow);
        }
    }

    /**
     * 向WiFi设备播放整个频道，没有列表
     */
    public void play(ChannelBean channelBean) {
        // With a non-null channel and no list, upnpPlay skips the AVTransport step and sends only
        // the channel number.
        isRoulettePlay = true;
        upnpPlay(channelBean, null, 0, 0);
    }


    /** 播放音乐列表
     *
     * @param context
     * @param musicList 播放列表
     * @param position
     * @param channelNum 播放频道号
     * @param parseChannelName 是否播报频道内容
     * @param toneShow
     */
    public void play(Context context, List<MusicBean> musicList, int position, int channelNum, ChannelBean channelBean, boolean parseChannelName, boolean toneShow) {
        LogUtil.d("开始调用播放音乐方法channelNum:"+channelNum);
        // Playback proceeds only when GeneralUtil.noNetwork returns false; a true result ends this
        // method before any list is saved or any device is told to play.
        if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
            LogUtil.d("开始调用播放音乐方法===失败Return===>");
            return;
        }
        // One-shot skip set by selectVMAndPlay: the first call after it clears the flag and
        // returns without playing.
        if(isContinuePlay){
            isContinuePlay = false;
            return;
        }
        // Channel indexes 0 to 11 need a checked device that is online; channel 12, -1 and other
        // values outside that range skip this check.
        if(channelNum >= 0 && channelNum < 12 && (DeviceManager.getInstance().getCheckedNewDeviceBean() == null || DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine() == 0)){
            ToastUtil.showToast(R.string.disable_play_tip);
            return;
        }
        int channelNumTemp = channelNum;
        // A call with only a bean derives the zero-based index: channel number 5 becomes 4, the
        // same index that localPlay's announcement callback is compared against.
        if (channelNumTemp == -1 && channelBean != null) {//播放按钮
            channelNumTemp = channelBean.getChannelNumber() - 1;
        }
        LogUtil.d("记录最后一次播放频道序列号channelNumTemp:"+channelNumTemp);
        if (PlayInfoUtil.isRecordChannelNum(musicList))
            PreferenceUtils.getInstance(ApplicationUtils.getContext()).setLastPlayChannel(channelNumTemp);
        // The current list is saved only for lists that are not isSxtMusic, and only when there is
        // no channel or it is an album channel (type 4).
        if (!PlayInfoUtil.isSxtMusic(musicList) && (channelBean == null || channelBean.getChannelType() == 4) ) {
            MusicDaoManager.getInstance().replaceCurrentMusicList(musicList, channelBean);
        }

        switch (deviceType) {
            case 0:
            case 1:
            case 4:
            case 6:
                // Local types play only a non-empty list, and only when
                // checkShowContinuePlayDialog has not taken over by scheduling the cellular
                // prompt.
                if (musicList != null && !musicList.isEmpty() && !checkShowContinuePlayDialog(context,musicList,position,channelBean,parseChannelName,toneShow))
                    localPlay(musicList, position, channelBean, parseChannelName, toneShow);
                break;
            case 2:
                upnpPlay(channelBean, musicList, position, 0);
                break;
            case 3:
                mqttPlay(channelBean, position, musicList);
                break;
        }
    }


    boolean checkShowContinuePlayDialog(Context context, final List<MusicBean> musicList, final int position , final ChannelBean channelBean, final boolean  parseChannelName, final boolean toneShow){
        // Returns true when it schedules the cellular prompt, telling the caller not to play; the
        // prompt's accept button then starts localPlay itself.
        final boolean needShow = (NetworkUtils.isWiFiCloseMobileOpen(context) && !getContinuePlayDialog());
        if(needShow){
            Context activity = context;
            // A non-Activity context falls back to the current activity, and then to the
            // application context.
            if(!(context instanceof Activity)){
                activity = AppManager.getAppManager().currentActivity();
            }
            if(activity == null){
                activity = ApplicationUtils.getContext();
            }
            Context finalActivity = activity;
            if(finalActivity instanceof  Activity){
                ((Activity)finalActivity).runOnUiThread(() -> {
                    new Handler().postDelayed(() -> {
                            Activity activity1 = AppManager.getAppManager().currentActivity();
                        if(activity1 != null && !activity1.isFinishing()) {
                            new UCDialog(activity1)
                                    .setTitle(finalActivity.getResources().getString(R.string.traffic_reminder))
                                    .setContentText(finalActivity.getResources().getString(R.string.no_wifi_continue_play))
                                    .setNegativeButton(finalActivity.getResources().getString(R.string.no_continue_play_info), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (playerWrapperProxy != null && playerWrapperProxy.isPlaying()) {
                                                playerWrapperProxy.pause();
                                            }
                                        }
                                    }).setPositiveButton(finalActivity.getResources().getString(R.string.continue_play_info), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PreferenceUtils.getInstance(ApplicationUtils.getContext()).putBoolean("mobilePlayFlag", true);
                                    localPlay(musicList, position, channelBean, parseChannelName, toneShow);
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }, 600);
                });
            }else{
                // Without an Activity to host the prompt, it only shows a toast and returns false,
                // so the caller plays anyway.
                ToastUtil.showToast(R.string.no_wifi_play);
                return false;
            }
        }
        return needShow;
    }


    public void isSeekToPercent(boolean seekToPercent){
        if (playerWrapperProxy != null) {
            playerWrapperProxy.isSeekToPercent(seekToPercent);
        }
    }


    private void changeVMDevicePlay(Context context, List<MusicBean> musicList, int position, int channelNum, ChannelBean channelBean, boolean parseChannelName, boolean toneShow, boolean isContinue){
        // Only channel 12 can move playback to the VM device; other channels get an offline toast.
        if (channelNum != 12) {
            ToastUtil.showToast(R.string.offline_device_play);
            return;
        }

        // On the first activity it posts GO_DEVICE instead of asking. Elsewhere a type-2 state
        // dialog asks, and on confirmation selectVMAndPlay runs.
        if (AppManager.getAppManager().currentActivity() == AppManager.getAppManager().getFirstActivity()) {
            EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GO_DEVICE));
        }else{
            VMDeviceStateDialog dialog = new VMDeviceStateDialog(AppManager.getAppManager().currentActivity(), 2);
            dialog.setOnChoiceVMDevice(isOk -> {
                if (isOk) {
                    selectVMAndPlay(channelNum, channelBean, position, isContinue, musicList, context, parseChannelName, toneShow);
                }
            });
            dialog.showDialog();
        }
    }

    /**
     * Affects every localPlay task that has not yet reached its check, including announcements
     * still in progress.
     */
    public static void setCanPlay(boolean canPlay) {
        PlayerControlManager.canPlay = canPlay;
    }

    private void selectVMAndPlay(int channelNum, ChannelBean channelBean, int position, boolean isContinue, List<MusicBean> musicList, Context context, boolean parseChannelName, boolean toneShow){
        // Looks up the user's VM device and does nothing if there is none; otherwise it selects
        // that device before deciding how to play.
        NewDeviceBean newDeviceBean = DeviceDBManager.getInstance().getVMDevice("" + UserInfoManager.INSTANCE.getUserId());
        if (newDeviceBean != null) {
            DeviceManager.getInstance().selectDevice(newDeviceBean);
            int channelNumTemp = channelNum;
            if (channelNumTemp == -1 && channelBean != null) {//播放按钮
                channelNumTemp = channelBean.getChannelNumber() - 1;
            }
            // Channel 12 or a missing bean plays here; any other channel goes to PLAY_CHANNEL
            // listeners with its zero-based index.
            if(channelNumTemp == 12 || channelBean == null){
                if (isContinue) {
                    // Continuing sets isContinuePlay first, so the next seven-argument play call
                    // returns without acting, and then resumes the current item.
                    isContinuePlay = true;
                    playerWrapperProxy.play();
                } else if (null != musicList && !musicList.isEmpty()) {
                    if (NetworkUtils.isWiFiCloseMobileOpen(context) && !getContinuePlayDialog()) {
                        new UCDialog(context)
                                .setTitle(context.getResources().getString(R.string.traffic_reminder))
                                .setContentText(context.getResources().getString(R.string.no_wifi_continue_play))
                                .setNegativeButton(context.getResources().getString(R.string.no_continue_play_info), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (playerWrapperProxy != null && playerWrapperProxy.isPlaying()) {
                                            playerWrapperProxy.pause();
                                        }
                                    }
                                }).setPositiveButton(context.getResources().getString(R.string.continue_play_info), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferenceUtils.getInstance(AppManager.getAppManager().currentActivity()).putBoolean("mobilePlayFlag", true);
                                localPlay(musicList, position, channelBean, parseChannelName, toneShow);
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        // Without the prompt it also sets isContinuePlay before loading the list,
                        // so the next seven-argument play call returns early.
                        isContinuePlay = true;
                        localPlay(musicList, position, channelBean, parseChannelName, toneShow);
                    }
                }
            }
            else{
                EventBus.getDefault().post(new PlayEvent(EventTypeUtils.PLAY_CHANNEL, channelNumTemp, position));
            }
        }
    }

    /**
     * 首先停止播放
     */
    final void localPlay(List<MusicBean> musicList, final int position, ChannelBean channelBean, boolean parseChannelName, boolean toneShow) {
        // Stops the local voice clip, then resolves the song URL on the calling thread. A position
        // past the end uses the last song's URL, while the position itself is passed on unchanged.
        PlayLocalVoice.stopShaShaVoice();
        if (playerWrapperProxy != null) {
            final List<MusicBean> musicListTemp = musicList;
            final String songLocalUrl = position >= musicListTemp.size() ? musicListTemp.get(musicListTemp.size()-1).getSongUrl() : musicListTemp.get(position).getSongUrl();
            // The rest runs on the pool: it pauses current playback, then either announces the
            // channel before playing or plays straight away.
            ThreadPoolManager.executeThread(() -> {
                if (playerWrapperProxy.isPlaying()) {
                    playerWrapperProxy.pause();
                }
                // A call without a channel bean reopens the canPlay gate.
                if(channelBean == null)
                    canPlay = true;
                //需要播报频道名称时，播报完再开始播放
                if (speechHelper != null && parseChannelName && toneShow && channelBean!=null) {
                    int nowChannelNumber = channelBean.getChannelNumber() - 1;
                    String text = "频道" + channelBean.getChannelNumber() + channelBean.getChannelName();
                    // For channel type 1 or channel number 2, the announcement includes the song
                    // name and drops the channel name when it equals the song name. Channel 3
                    // named X with song Y reads 频道3XY.
                    if ((channelBean.getChannelType() == 1 || channelBean.getChannelNumber() == 2) && position < musicListTemp.size()) {
                        int channelNumber = channelBean.getChannelNumber();
                        String channelName = channelBean.getChannelName();
                        String songName = musicListTemp.get(position).getSongName();
                        text = "频道" + channelNumber + (channelName.equals(songName) ? "" : channelName) + songName;
                    }
                    LogUtil.d("===当前播报信息===parseName===:" + text);
                    if (TextUtils.isEmpty(text) || text.equals("这个频道还没有内容哦")) {
                        if (canPlay)
                            playerWrapperProxy.setMusicList(musicListTemp, position, true, PlayType.Net, songLocalUrl);
                    } else {
                        try {
                            // Playback starts from the TTS callback only if the last recorded
                            // channel equals the index the callback reports and canPlay is true.
                            // Switching channel during an announcement therefore drops the older
                            // list.
                            speechHelper.parseChannelNameToTTS(text, nowChannelNumber, integer -> {
                                if (PreferenceUtils.getInstance(AppManager.getAppManager().currentActivity()).getLastPlayChannel() == integer.intValue() && canPlay) {
                                    playerWrapperProxy.setMusicList(musicListTemp, position, true, PlayType.Net, songLocalUrl);
                                }
                            });
                        } catch (Exception e) {
                            // If the TTS call throws, playback starts without the announcement,
                            // still subject to canPlay.
                            e.printStackTrace();
                            if (canPlay) {
                                playerWrapperProxy.setMusicList(musicListTemp, position, true, PlayType.Net, songLocalUrl);
                            }
                        }
                    }
                } else {
                    boolean canPlay1 = canPlay;
                    if (canPlay1){
                        // A plain play without a bean or tone tells the speech helper that channel
                        // 12 is current.
                        if(channelBean == null && !toneShow && speechHelper != null){
                            speechHelper.setNowChannelNumber(12);
                        }
                        playerWrapperProxy.setMusicList(musicListTemp, position, true, PlayType.Net, songLocalUrl);
                    }
                }
            });
        } else {
            LogUtil.d("===playerWrapperProxy===NULL===");
        }
    }

    public void updatePlayList(List<MusicBean> allChannelMusicList, final int position, int channelNumber) {
        switch (deviceType) {
            case 0:
            case 1:
            case 4:
            case 6:
                LogUtil.d("BBB===记录最后一次播放频道序列号channelNum:"+channelNumber);
                if (PlayInfoUtil.isRecordChannelNum(allChannelMusicList))
                    PreferenceUtils.getInstance(AppManager.getAppManager().currentActivity()).setLastPlayChannel(channelNumber);
                // Local types look up the bean by one-based number with the default device uid;
                // the WiFi branch below uses the selected device's uid instead.
                ChannelBean channelBean = ChannelDBManager.getInstance().getChannelBean(channelNumber + 1, UserInfoManager.INSTANCE.getUserId(), ConstantUtils.DEFAULT_DEVICE_UID);
                if (!PlayInfoUtil.isSxtMusic(allChannelMusicList))
                    MusicDaoManager.getInstance().replaceCurrentMusicList(allChannelMusicList, channelBean);
                if (this.playerWrapperProxy != null) {
                    ThreadPoolManager.executeThread(new Runnable() {
                        @Override
                        public void run() {
                            // While playing, the new list is set one second later on the main
                            // thread with the flag true; when idle, it is set right away with
                            // false.
                            if (playerWrapperProxy.isPlaying()) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        playerWrapperProxy.setMusicList(allChannelMusicList, position, true, PlayType.Net, allChannelMusicList.get(position).getSongUrl());
                                    }
                                }, 1000);
                            } else {
                                playerWrapperProxy.setMusicList(allChannelMusicList, position, false, PlayType.Net, allChannelMusicList.get(position).getSongUrl());
                            }
                        }
                    });
                }
                break;
            case 2:
                if (PlayInfoUtil.isRecordChannelNum(allChannelMusicList))
                    PreferenceUtils.getInstance(AppManager.getAppManager().currentActivity()).setLastPlayChannel(channelNumber);
                if (newDeviceBean != null) {
                    ChannelBean channelBean1 = ChannelDBManager.getInstance().getChannelBean(channelNumber + 1, UserInfoManager.INSTANCE.getUserId(), newDeviceBean.getDeviceUID());
                    if (!PlayInfoUtil.isSxtMusic(allChannelMusicList))
                        MusicDaoManager.getInstance().replaceCurrentMusicList(allChannelMusicList, channelBean1);
                } else {
                    LogUtil.d("====newDeviceBean===NULL====");
                }
                // WiFi devices also receive the list for the one-based channel, with the user id
                // and a fresh timestamp.
                ThreadPoolManager.executeThread(
                        () -> {
                            String timeStampStr = TimeUtil.getTimeStampStr();
                            String userId = String.valueOf(UserInfoManager.INSTANCE.getUserId());
                            DeviceManager.getInstance().updateChannelPlayList(allChannelMusicList, channelNumber + 1, userId, timeStampStr);
                        }
                );
                break;

        }
    }

    /**
     * WiFi设备播放
     *
     * @param channelBean 频道对象
     * @param musicList   音乐列表
     * @param position    歌曲角标
     * @param themeId     主题ID
     */
    public void upnpPlay(final ChannelBean channelBean, final List<MusicBean> musicList, final int position, final long themeId) {
        ThreadPoolManager.executeThread(() -> {
            if (null != channelBean) {
                int timeStampTemp = channelBean.getChannelUpdateTime();
                String userId = String.valueOf(UserInfoManager.INSTANCE.getUserId());
                String playNum = "";
                LogUtil.d("点击轮盘播放歌曲:" + isRoulettePlay + "    themeIdTemp:" + themeId);
                // playNum forms: roulette sends the channel number, such as "5"; channel 2 sends
                // number and theme, such as "2-37"; others send number and position, such as
                // "5-3".
                if (isRoulettePlay) {
                    playNum = "" + channelBean.getChannelNumber();
                } else {
                    if (channelBean.getChannelNumber() == 2) {
                        playNum = "" + channelBean.getChannelNumber() + "-" + themeId;
                    } else {
                        playNum = "" + channelBean.getChannelNumber() + "-" + position;
                    }
                }
                if (null != musicList) {
                    // The AVTransport step runs only when the position is inside the list;
                    // otherwise only the play command below is sent.
                    if (musicList.size() > position) {
                        String playURL = "LORSAREX//ID_" + musicList.get(position).getSongInfoID() + "//";
                        LogUtil.d("当前播放songID:" + playURL + "   歌曲名称:" + musicList.get(position).getSongName());
                        String songFromTemp = "0//" + musicList.get(position).getSongFrom() + "//" + musicList.get(position).getSongInfoID() + "//";
                        // Song type "2" reports source 4 and type "1" reports source 2, replacing
                        // the song's own source: type "1" with id abc gives 0//2//abc//.
                        if ("2".equals(musicList.get(position).getSongType())) {
                            songFromTemp = "0//" + 4 + "//" + musicList.get(position).getSongInfoID() + "//";
                        } else if ("1".equals(musicList.get(position).getSongType())) {
                            songFromTemp = "0//" + 2 + "//" + musicList.get(position).getSongInfoID() + "//";
                        }
                        String deviceUID = newDeviceBean.getDeviceCtrlURL_1();
                        LogUtil.d("wifi设备SetAVT===playURL:" + playURL);
                        LogUtil.d("wifi设备SetAVT===songFromTemp:" + songFromTemp);
                        LogUtil.d("wifi设备SetAVT===getChannelNumber:" + channelBean.getChannelNumber());
                        LogUtil.d("==================rcAVT:" + UpNpManager.getInstance().setUpNpAVTransportNew(deviceUID, playURL, songFromTemp, channelBean.getChannelNumber() + ""));
                    }
                }
                LogUtil.d("开始发送Play命令===========playNum:" + playNum + "发送用户ID:" + userId + "   时间戳:" + timeStampTemp);
                // The play command carries the channel's update time as its timestamp, the fixed
                // "http" and "1" arguments, and the current isRoulettePlay value.
                LogUtil.d("开始播放WiFi设备Play===============RC:" + DeviceManager.getInstance().setWiFiDevicePlayNumber(newDeviceBean.getDeviceCtrlURL_1(), playNum, userId, String.valueOf(timeStampTemp), "http", "1", isRoulettePlay));
            } else {
                LogUtil.d("当前频道对象为===NULL===,播放临时频道");
                // Without a channel, the list is played as a temporary list on the selected
                // device.
                DeviceManager.getInstance().setUpNpDevicePlayTemp(musicList, newDeviceBean, position);
            }
        });

    }

    /**
     * 根据当前的频道或临时列表向MQTT设备发送播放命令
     *
     * @param musicList
     */
    private void mqttPlay(final ChannelBean channelBean, final int sceneMusicPlaySN, final List<MusicBean> musicList) {
        ThreadPoolManager.executeThread(() -> {
            String userId = String.valueOf(UserInfoManager.INSTANCE.getUserId());
            if (null != channelBean) {
                String timestamp = "" + channelBean.getChannelUpdateTime();//记录时间戳
                LogUtil.d("点击轮盘播放歌曲:" + isRoulettePlay);
                int channelNumber = channelBean.getChannelNumber();
                if (isRoulettePlay) {
                    DeviceManager.getInstance().setMDevicePlayNumber(channelNumber, userId, timestamp, sceneMusicPlaySN, "", "");
                } else {
                    // Outside roulette mode, channel 1 starts at index 0; other channels use the
                    // given position.
                    if (channelBean.getChannelNumber() == 1) {
                        //播放当前频道第0个角标
                        DeviceManager.getInstance().setMDevicePlayNumber(channelNumber, userId, timestamp, 0, "", "");
                    } else {
                        DeviceManager.getInstance().setMDevicePlayNumber(channelNumber, userId, timestamp, sceneMusicPlaySN, "", "");
                    }
                }
            } else if (null != musicList) {
                // Without a channel, a non-null list is sent as a temporary list; with neither,
                // only a log line is written.
                DeviceManager.getInstance().setMQTTDevicePlayTemp(musicList, userId, sceneMusicPlaySN);
            } else {
                LogUtil.d("======musicList=====NULL=====>");
            }
        });
    }

    /**
     * 更新本地频道的播放模式
     *
     * @param playMode
     */
    private void updateLocalChannelPlayMode(String playMode) {
        PlayerInfoManager.getManagerInstance().updatePlayMode(playMode);
    }


    /**
     * 停止当前的播放设备
     */
    public void stopAllDevicePLay() {
        // The WiFi and MQTT stops are sent on the calling thread, unlike most WiFi commands in
        // this class.
        switch (deviceType) {
            case 0:
            case 1:
            case 4:
            case 6:
                stopIJKPlayer();
                break;
            case 2:
                DeviceManager.getInstance().setWiFiDeviceStop(newDeviceBean.getDeviceCtrlURL_1());
                break;
            case 3:
                DeviceManager.getInstance().setMTDeviceStop();
                break;
        }
    }

    /**
     * 停止本地播放器的播放
     */
    public void stopIJKPlayer() {
        if (playerWrapperProxy != null) {
            playerWrapperProxy.stopPlayer();
        }
    }

    private boolean getContinuePlayDialog() {
        // Reads mobilePlayFlag, which stays false until the user accepts a cellular prompt;
        // nothing in this class sets it back to false.
        return PreferenceUtils.getInstance(AppManager.getAppManager().currentActivity()).getBoolean("mobilePlayFlag", false);
    }

    /**
     * 重置当前的进度值
     **/

    public void setCurrentPercent() {
        currentPercent = 0L;
    }

    /**
     * 当前播放状态返回
     * true 代表正在播放
     * false 代表没有播放
     * pause的状态也是无播放状态
     *
     * @return
     */
    public boolean isPlaying() {
        // Local types ask the player; any other type reads the status from DeviceManager, where 1
        // means playing.
        switch (deviceType) {
            case 0:
            case 1:
            case 4:
            case 6:
                return playerWrapperProxy != null && playerWrapperProxy.isPlaying();
            default:
                int playState = DeviceManager.getInstance().getDevicePlayStatus();
                return playState == 1;
        }
    }

    public boolean isLocalPlaying() {
        return playerWrapperProxy != null && playerWrapperProxy.isPlaying();
    }

    /**
     * 设置真实的播放地址
     * @param url
     */
    public void setRealUrl(String url){
        if(playerWrapperProxy != null){
            playerWrapperProxy.setRealPlay(url);
        }else{
            LogUtil.debug("playerWrapperProxy is Null");
        }
    }

    public int getDeviceType() {
        return deviceType;
    }


    public List<MusicBean> getNowPlayList() {
        switch (deviceType) {
            case 0:
            case 1:
            case 4:
            case 6:
                // The player's list is cast unchecked; non-local types get a new empty list.
                return (List<MusicBean>) playerWrapperProxy.getMusicList();
        }
        return new ArrayList<>();
    }

    public int getCurrentPosition() {
        switch (deviceType) {
            case 0:
            case 1:
            case 4:
            case 6:
                // Returns -1 for non-local types.
                return playerWrapperProxy.getCurrentPosition();
        }
        return -1;
    }

    public int getCurrentSongPercent(){
        switch (deviceType) {
            case 0:
            case 1:
            case 4:
            case 6:
                // The value the Bluetooth seek loops start from; they keep it within 0 to 1000.
                // Non-local types get 0.
                return (int) playerWrapperProxy.getCurrentSongPercent();
        }
        return 0;
    }

    /**
     * @param newDeviceBean
     */
    public void resetDevice(NewDeviceBean newDeviceBean) {
        // Replaces the selected device and its type. Types 0 and 4 remove the remote-device
        // listener, and every other type installs it.
        this.newDeviceBean = newDeviceBean;
        deviceType = newDeviceBean.getDeviceType();
        if(deviceType == 0 || deviceType == 4){
            DevicePlayInfoManager.getManagerInstance().removeDeviceListener();
        }else{
            DevicePlayInfoManager.getManagerInstance().initDeviceListener();
        }

    }


    /**
     * 同步设备在线状态
     *
     * @param onlineStatus
     */
    public void resetDeviceOnline(int onlineStatus) {
        if (newDeviceBean != null) {
            newDeviceBean.setDeviceOnLine(onlineStatus);
            // Only types 1 and 6 react to going offline, and only while the phone is playing:
            // playback pauses and a toast names the device.
            if ((newDeviceBean.getDeviceType() == 1||newDeviceBean.getDeviceType() == 6)&& onlineStatus == 0) {//离线
                if (playerWrapperProxy != null && playerWrapperProxy.isPlaying()) {
                    playerWrapperProxy.pause();
                    ToastUtil.showToast("设备" + newDeviceBean.getDeviceName() + "已离线");
                }
            }
        } else {
            // With no device selected, any status pauses local playback if it is running.
            if (playerWrapperProxy != null && playerWrapperProxy.isPlaying()) {
                playerWrapperProxy.pause();
            }
        }
    }

    public NewDeviceBean getNewDeviceBean(){
        return newDeviceBean;
    }

    /**
     * Backward counterpart of setBlueToothDeviceSeekTo. A start call bumps seekToken and captures
     * the new value, so a second start ends the first loop; a stop call only clears the flag.
     */
    public void setBlueToothDeviceBackTo(boolean isStart, final int step) {
        if (isStart) {
            isStatPlaySeek = true;
            // The token is captured before the task is queued, and the loop keeps running only
            // while it still matches.
            final int token = ++seekToken;
            ThreadPoolManager.executeThread(() -> {
                // The seek loop runs until a call with isStart false clears isStatPlaySeek or a
                // newer seek starts. It steps once per second and clamps to 0; the forward loop
                // clamps to 1000.
                currentPercent = playerWrapperProxy.getCurrentSongPercent();
                LogUtil.d("快进矢量值:" + currentPercent);
                while (isStatPlaySeek && token == seekToken) {
                    // Starting from 50 with step 20, the values sought are 30, 10, and then 0
                    // repeatedly until the loop is stopped.
                    currentPercent = currentPercent - step;
                    if (currentPercent < 0) {
                        currentPercent = 0;
                    }
                    LogUtil.d("快进进度值:" + currentPercent);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The seek happens after each one-second sleep, so the first jump arrives
                    // about a second after the start.
                    playerWrapperProxy.seekTo(currentPercent);
                }
                LogUtil.d("发送快进进度:" + currentPercent);
            });
        } else {
            // Clearing the flag stops whichever loop is running, after its current sleep and one
            // more seek.
            isStatPlaySeek = false;
        }
    }

    /**
     * Forward counterpart: it adds offset each second and caps at 1000. From 950 with offset 20 it
     * seeks 970, 990, 1000, 1000 and so on.
     */
    public void setBlueToothDeviceSeekTo(boolean isStart, final int offset) {
        if (isStart) {
            isStatPlaySeek = true;
            final int token = ++seekToken;
            ThreadPoolManager.executeThread(new Runnable() {
                @Override
                public void run() {
                    currentPercent = playerWrapperProxy.getCurrentSongPercent();
                    LogUtil.d("快进矢量值:" + currentPercent);
                    while (isStatPlaySeek && token == seekToken) {
                        currentPercent = currentPercent + offset;
                        if (currentPercent > 1000) {
                            currentPercent = 1000;
                        }
                        LogUtil.d("快进进度值:" + currentPercent);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        playerWrapperProxy.seekTo(currentPercent);
                    }
                    LogUtil.d("发送快进进度:" + currentPercent);
                }
            });
        } else {
            // Stops the forward loop in the same way, after its current sleep and one final seek.
            isStatPlaySeek = false;
        }
    }

    public void setMkFeaturedRadioMediaButtonCallBack(MKFeaturedRadioMediaButtonCallBack mkFeaturedRadioMediaButtonCallBack) {
        this.mkFeaturedRadioMediaButtonCallBack = mkFeaturedRadioMediaButtonCallBack;
    }
    /**
     * Preferred receiver for channel-1 next and previous; while it is set, the first callback is
     * not used.
     */
    private MKFeaturedRadioMediaButtonCallBack mkFeaturedRadioMediaButtonCallBack2;

    public void setMkFeaturedRadioMediaButtonCallBack2(MKFeaturedRadioMediaButtonCallBack mkFeaturedRadioMediaButtonCallBack) {
        this.mkFeaturedRadioMediaButtonCallBack2 = mkFeaturedRadioMediaButtonCallBack;
    }

    public void setBleMediaButtonCallBack(BleMediaButtonCallBack bleMediaButtonCallBack) {
        // Ignored until initBleAndSpeechHelp has created the manager.
        if (bleSpeechCallBackManager != null) {
            bleSpeechCallBackManager.setBleMediaButtonCallBack(bleMediaButtonCallBack);
        }
    }

    public void setBleMediaButtonCallBackClear() {
        if (bleSpeechCallBackManager != null) {
            bleSpeechCallBackManager.setBleMediaCallBackClear();
        }
    }

    /**
     * 硬件、蓝牙和手机的下一曲/上一曲统一处理
     *
     * @param type 下一曲或上一曲
     * @param from 事件来源
     */
    public void deviceCtrlSpeech(BleMediaButtonCallBack.ButtonType type, EventFrom from) {
        // When isQQMusic reports true, next and previous map straight to setPlayCtrl and no
        // channel rules apply.
        if(isQQMusic()){//切歌
            switch (type) {
                case NEXT_PLAY:
                    setPlayCtrl(0);
                    break;
                case PREVIOUS_PLAY:
                    setPlayCtrl(1);
                    break;
            }
        }
        else {
            // Otherwise playback pauses first unless channel 12 is current, so the switch below
            // starts from a paused player.
            if (PlayerInfoManager.getManagerInstance().getChannelNumber() !=12 && playerWrapperProxy != null) {
                playerWrapperProxy.pause();
            }
            // Channel 1 goes to the featured-radio callbacks, with the second callback taking
            // precedence; with neither set, nothing happens.
            if (PlayerInfoManager.getManagerInstance().getChannelNumber() == 1) {
                if (type == BleMediaButtonCallBack.ButtonType.NEXT_PLAY) {
                    if (mkFeaturedRadioMediaButtonCallBack2 != null) {
                        //回调显示的播放
                        mkFeaturedRadioMediaButtonCallBack2.playNextRadio();
                    } else {
                        if (mkFeaturedRadioMediaButtonCallBack != null) {
                            //回调显示的播放
                            mkFeaturedRadioMediaButtonCallBack.playNextRadio();
                        }
                    }

                } else if (type == BleMediaButtonCallBack.ButtonType.PREVIOUS_PLAY) {
                    if (mkFeaturedRadioMediaButtonCallBack2 != null) {
                        mkFeaturedRadioMediaButtonCallBack2.playPreviousRadio();
                    } else {
                        if (mkFeaturedRadioMediaButtonCallBack != null) {
                            //回调显示的播放
                            mkFeaturedRadioMediaButtonCallBack.playPreviousRadio();
                        }
                    }
                }
            } else {
                LogUtil.d("===============拨动摇杆=========下一曲======>");
                int channelNumber = PlayerInfoManager.getManagerInstance().getChannelNumber();
                // getChannelByNum returns null for channel 12 and for missing rows; both cases
                // fall through to plain setPlayCtrl at the end.
                ChannelBean channelBean = getChannelByNum(channelNumber);
                if (channelBean != null) {
                    boolean typeFlag = false;
                    // Album channels (type 4) use the album list only for media-button and button
                    // sources. setLocalPlayerNext and setLocalPlayerPre pass EventFrom.other, so
                    // they take the later branches.
                    if (from == EventFrom.mediaButton || from == EventFrom.button) {
                        if (channelBean.getChannelType() == 4) {
                            typeFlag = true;
                        }
                    }
                    if (typeFlag) {//专辑频道由专辑列表切换
                        switch (type) {
                            case NEXT_PLAY:
                                ChannelAlbumListManager.getInstance().skipToNextOrPrev(true);
                                break;
                            case PREVIOUS_PLAY:
                                ChannelAlbumListManager.getInstance().skipToNextOrPrev(false);
                                break;
                        }
                    } else if (channelBean.getChannelType() == 1) {
                        // Channel type 1 finds the next or previous playable item, announces its
                        // album text, and skips to it from the TTS callback; when no item is
                        // found, nothing happens.
                        List<MusicBean> nowPlayList = getNowPlayList();
                        final int nextOrPreviousPlayPosition = getNextOrPreviousPlayPosition(nowPlayList, type);
                        if (nextOrPreviousPlayPosition >= 0) {
                            String text = nowPlayList.get(nextOrPreviousPlayPosition).getSongAlbum();
                            speechHelper.parsePlayCtrlTTS(text, channelNumber, integer -> {
                                if (playerWrapperProxy != null) {
                                    playerWrapperProxy.skipTo(nextOrPreviousPlayPosition);
                                }
                            });
                        }
                    }
                    else{
                        switch (type) {
                            case NEXT_PLAY:
                                setPlayCtrl(0);
                                break;
                            case PREVIOUS_PLAY:
                                setPlayCtrl(1);
                                break;
                        }
                    }
                } else {
                    switch (type) {
                        case NEXT_PLAY:
                            setPlayCtrl(0);
                            break;
                        case PREVIOUS_PLAY:
                            setPlayCtrl(1);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Convenience overload that reads the current list itself.
     */
    private int getNextOrPreviousPlayPosition(BleMediaButtonCallBack.ButtonType type) {
        List<MusicBean> musicBeans = getNowPlayList();
        return getNextOrPreviousPlayPosition(musicBeans, type);
    }

    private int getNextOrPreviousPlayPosition(List<MusicBean> musicBeans, BleMediaButtonCallBack.ButtonType type) {
        // An empty or null list gives -1; otherwise PlayUtil searches from the player's current
        // position.
        if(musicBeans == null || musicBeans.isEmpty()){
            return -1;
        }
        int position = playerWrapperProxy.getCurrentPosition();
        if (type == BleMediaButtonCallBack.ButtonType.NEXT_PLAY) {
            return PlayUtil.findNextCanPlayMusic(musicBeans, position);
        } else if (type == BleMediaButtonCallBack.ButtonType.PREVIOUS_PLAY) {
            return PlayUtil.findPreviousCanPlayMusic(musicBeans, position);
        }
        return -1;
    }

    public ChannelBean getChannelByNum(int num) {
        // Channel 12 has no database row here and returns null; others are queried by one-based
        // number, taking the first match.
        if (num == 12) {
            return null;
        }
        //执行db操作
        List<ChannelBean> channelBeanByChannelNum = ChannelDBManager.getInstance().getChannelBeanByChannelNum(num + 1, UserInfoManager.INSTANCE.getUserId(), "deviceUid");
        if (channelBeanByChannelNum != null && channelBeanByChannelNum.size() > 0) {
            return channelBeanByChannelNum.get(0);
        }
        return null;
    }

    public void setLocalPlayerNext() {
        LogUtil.d("===============下一曲================:"+PlayerInfoManager.getManagerInstance().getChannelNumber());
        if (playerWrapperProxy != null) {
            // When isQQMusic reports true, this goes straight to the player; everything else
            // enters deviceCtrlSpeech as an EventFrom.other event.
            if(isQQMusic()){
                playerWrapperProxy.next();
            }
            else {
                deviceCtrlSpeech(BleMediaButtonCallBack.ButtonType.NEXT_PLAY, EventFrom.other);
            }
        }
    }


    public void setLocalPlayerPre() {
        LogUtil.d("===============setLocalPlayerPre================");
        // Checks the player's isQQMusic directly rather than this class's isQQMusic, so the
        // network-device exclusion used by setLocalPlayerNext does not apply here.
        if (playerWrapperProxy != null && playerWrapperProxy.isQQMusic()) {
            playerWrapperProxy.prev();
        } else {
            // Channel 0 has no previous, channel 1 uses the featured-radio callbacks, and other
            // channels go through deviceCtrlSpeech.
            if (PlayerInfoManager.getManagerInstance().getChannelNumber() == 0) {
                return;
            }
            if (PlayerInfoManager.getManagerInstance().getChannelNumber() == 1) {
                if (mkFeaturedRadioMediaButtonCallBack2 != null) {
                    mkFeaturedRadioMediaButtonCallBack2.playPreviousRadio();
                } else {
                    if (mkFeaturedRadioMediaButtonCallBack != null) {
                        //回调显示的播放
                        mkFeaturedRadioMediaButtonCallBack.playPreviousRadio();
                    }
                }
            } else {
                deviceCtrlSpeech(BleMediaButtonCallBack.ButtonType.PREVIOUS_PLAY, EventFrom.other);
            }
        }


    }

    private void setPlayCtrl(int ctrlType) {
        // 0 moves forward and 1 moves back. Outside isQQMusic, a list with one item or none is
        // left alone; other codes do nothing.
        switch (ctrlType) {
            case 0://下一曲
                if (playerWrapperProxy != null) {
                    if(isQQMusic())
                        playerWrapperProxy.next();
                    else if (playerWrapperProxy.getMusicList() != null && playerWrapperProxy.getMusicList().size() > 1) {
                        playerWrapperProxy.next();
                    }
                }
                break;
            case 1://上一曲
                if (playerWrapperProxy != null) {

                    if(isQQMusic())
                        playerWrapperProxy.prev();
                    else if (playerWrapperProxy.getMusicList() != null && playerWrapperProxy.getMusicList().size() > 1) {
                        playerWrapperProxy.prev();
                    }
                }
                break;
        }
    }

    public void setMediaButtonReceiver(Class<? extends MediaButtonIntentReceiver> clazz){
        if (playerWrapperProxy != null) {
            playerWrapperProxy.setMediaButtonReceiver(clazz);
        }
    }


    /**
     * Converts the device's 0–15 value to the phone scale: with a maximum of 25, device value 6
     * gives round(25/15 × 6) = 10. Only types 0 and 1 apply it.
     */
    public void receiveBTDeviceVolume(Context context, int currentVolume) {
        //蓝牙设备音量（0-15）换算为手机音量
        switch (deviceType) {
            case 0:
            case 1:
                int maxVolume = StreamVolumeUtils.getMaxStreamVolume(context);
                int settingVolume = Math.round((float) maxVolume / 15 * currentVolume);
                StreamVolumeUtils.setStreamVolume(context, settingVolume);
                updatePhoneVolumeUI(context, false);
                break;
        }
    }

    public void updatePhoneVolumeUI(Context context, boolean changeDeviceState) {
        // Converts the phone volume to a truncated percentage and logs it: 7 of 15 gives 46.66,
        // logged as 46.
        int currentPhoneVolume = StreamVolumeUtils.getCurrentStreamVolume(context);
        int localPhoneMax = StreamVolumeUtils.getMaxStreamVolume(context);
        int volume = (int) ((double) currentPhoneVolume / localPhoneMax * 100);
        LogUtil.d("转化之后音量大小:" + volume);
    }

    @Override
    public void setNotificationSongNext() {
        setPlayNextAndPrevious(18030);
    }

    @Override
    public void setNotificationSongPre() {
        setPlayNextAndPrevious(18031);
    }

    @Override
    public void setNotificationSongToggle() {
        if(isPlaying()){
            setPause();
        }
        else{
            setPlay();
        }
    }

    @Override
    public void mediaButtonPlay() {
        setPlay();
    }

    @Override
    public void mediaButtonPause() {
        setPause();
    }

    @Override
    public void mediaButtonToggle() {
        if (playerWrapperProxy != null)
            playerWrapperProxy.toggle();
    }

    @Override
    public void mediaButtonNext() {
        // Media-button next and previous skip the deviceType switch and apply the local-player
        // channel rules.
        LogUtil.d("==========下一曲============>");
        setLocalPlayerNext();
    }

    @Override
    public void mediaButtonPre() {
        LogUtil.d("==========上一曲============>");
        setLocalPlayerPre();
    }

    public void cleanPlayList(){
        if (playerWrapperProxy != null) {
            playerWrapperProxy.cleanPlayList();
        }
    }

    public void cleanCurrentUri(){
        if (playerWrapperProxy != null)
            playerWrapperProxy.cleanCurrentUri();
    }

    /**
     * 播放频道音源，针对本地播放器
     * 本地存在列表就直接回调，不存在就异步请求服务器列表后回调
     *
     * @param channelBean 频道对象
     */
    public void playChannelAudio(Context context, ChannelBean channelBean, OnChannelPlayListener playNetListener) {
        // Album channels (type 4) are handed to the album list manager, which plays them itself;
        // playNetListener is not called for them.
        if(channelBean != null){
            if(channelBean.getChannelType() == 4){
                ChannelAlbumListManager.getInstance().playChannel(channelBean, true);
            }
            else{
                String musicId = channelBean.getChannelKey();
                int channelUpdateTime = channelBean.getChannelUpdateTime();
                int userId = UserInfoManager.INSTANCE.getUserId();
                // Other channels look up the stored list by channel key. An empty or missing list
                // is fetched from the server and passed to the listener when it arrives; otherwise
                // the stored list is passed at once.
                List<MusicBean> list = MusicDaoManager.getInstance().getAllChannelMusicList(musicId);
                if (list == null || list.size() == 0) {
                    ChannelMusicListManager.getManagerInstance().getChannelAudioList(channelBean, userId, musicList -> {
                        LogUtil.d("本地数据没有,获得服务器下列表,然后开始播放list:" + musicList.size());
                        if (playNetListener != null) {
                            playNetListener.onChannelPlay(musicList);
                        }
                    });
                } else {
                    if (playNetListener != null) {
                        playNetListener.onChannelPlay(list);
                    }
                }
                // The timestamp check runs in both cases, right after the list is requested or
                // delivered.
                ChannelMusicListManager.getManagerInstance().checkChannelTimeStamp(context, newDeviceBean, channelBean, channelUpdateTime, userId);
            }
        }
        else{
            LogUtil.d("=========channelBeanTemp====NULL=======>");
        }
    }

    public void timeShutDown(int time) {
        // Any earlier timer is cancelled, and the listener gets onPause(1) on every call, before
        // the new time is read.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(onPauseListener != null)
            onPauseListener.onPause(1);
        if (time != -1) {
            isSetShutDown = true;
            // Minutes become milliseconds, so 30 gives 1,800,000. The tick interval equals the
            // whole duration, so onTick does nothing and onFinish does the work.
            long second = time * 60 * 1000;
            countDownTimer = new CountDownTimer(second, second) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish() {
                        // The timer pauses only if the local player is playing at that moment;
                        // otherwise the flags and the listener are left as they were.
                        if (playerWrapperProxy != null && playerWrapperProxy.isPlaying()) {
                            playerWrapperProxy.pause();
                            shutDownIndex = 0;
                            isSetShutDown = false;
                            if(onPauseListener != null)
                                onPauseListener.onPause(0);
                        }
                }
            }.start();
        } else {
            // -1 switches the timer off: the old timer is already cancelled, and the listener gets
            // onPause(0) right after the earlier onPause(1).
            isSetShutDown = false;
            if(onPauseListener != null) {
                onPauseListener.onPause(0);
            }
        }
    }

    public void countDownTimerCancel() {
        // Does nothing before the first timer exists, and it does not notify onPauseListener.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            shutDownIndex = 0;
            isSetShutDown = false;//取消定时关闭
        }
    }

    /**
     * timeShutDown reports 1 on each call, and 0 when the timer is switched off or pauses
     * playback.
     */
    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }
}
