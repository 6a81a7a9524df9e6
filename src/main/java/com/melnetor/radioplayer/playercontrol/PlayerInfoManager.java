/*
 * Keeps one shared record of what is playing and relays each change to registered listeners on the
 * UI thread of the current top Activity. Player code pushes song text, status, progress, URL,
 * channel and errors in through the set* methods, and each of them posts a runnable that loops
 * over the matching listener list. The query methods choose their source by PlayerControlManager's
 * device type: types 0, 1, 4 and 6 read LocalPlayInfoManager, and any other type reads
 * DeviceManager. It also restores a channel's saved play position from a Paper book, and it turns
 * progress ticks and elapsed time into play-time reports for DataCollectionManager.
 */
package com.melnetor.radioplayer.playercontrol;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.util.Consumer;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.melnetor.radioplayer.baselibrary.convert.DataConversion;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.PlayEvent;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoManager;
import com.melnetor.radioplayer.baselibrary.listener.IQQMusicLister;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.ConstantUtils;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.VolumeChangeObserver;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.playercontrol.data.ChannelAlbumListManager;
import com.melnetor.radioplayer.playercontrol.local.LocalPlayInfoManager;
import com.melnetor.radioplayer.playercontrol.util.PlayUtil;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.device.DeviceManager;

import io.paperdb.Book;
import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The private constructor hands the instance to ApplicationUtils, so code that holds only the
 * IPlayInfoManager interface reaches this same object.
 */
public class PlayerInfoManager implements IPlayInfoManager {
    public static final String TAG = "PlayerInfoManager";
    /**
     * Each add method first removes an equal listener and then appends it, so a listener appears
     * at most once and moves to the end. Notify loops index into the list and skip null entries.
     */
    private List<IPlayInfoListener> iPlayInfoListeners = new ArrayList<>();
    private List<IQQMusicLister> iqqMusicListeners = new ArrayList<>();
    private List<OnDeviceVolumeChange> onDeviceVolumeChanges = new ArrayList<>();
    /**
     * Each listener receives a Pair of progress in tenths of a percent (0 to 1000) and the total
     * duration that setPlayProgress was given.
     */
    private List<Consumer<Pair<Integer, Long>>> iPlayPercentListeners = new ArrayList<>();

    /**
     * This default title is also restored by setPlayInfo when it gets a blank name, and
     * getCurrentPlayProgramName uses it when nothing is playing.
     */
    private String nowSongName = "猫王妙播";
    private String nowSongArtist = "Keep radio on!";
    /**
     * setPlayProgress compares against this last progress text so that local device types are not
     * notified twice with the same value.
     */
    private String currentProgress = "";
    /**
     * setPlayPercent notifies only when the new per-mille value differs from this one.
     */
    private int curPercent = 0;
    /**
     * lastSongId, lastSongFrom and lastSongType describe the song that started at the previous
     * setPlayInfo. They are read at the next change to decide whether to send its play report.
     */
    private String lastSongId = "";
    /**
     * Only lastSongType is initialised to -1 here. lastSongFrom starts at the int default of 0.
     */
    private int lastSongFrom, lastSongType = -1;
    /**
     * While this is true, getChannelNumber returns 1000. setPlayInfo clears it.
     */
    private boolean isReset = false;
    private long lastMusicProgress = 0;
    private long lastMusicTotal = 0;
    private int lastChannelNumber = 0;
    private MusicBean lastMusicBean;
    /**
     * While this is null, isCheckUrl returns true.
     */
    IsCheckUrlCallback isCheckUrlCallback;
    private String nowPlayTotal = "";
    /**
     * Each setPlayProgress call adds one tick. The count is halved when reported and is reset on
     * every setPlayInfo.
     */
    private int playTime = 0;
    /**
     * qtPlayTime is cleared on pause and on setCheckUrl. qtPlayTimeTotal is cleared only in
     * setCheckUrl, so it keeps counting across pauses of the same item.
     */
    private int qtPlayTime = 0, qtPlayTimeTotal = 0;

    /**
     * elapsedRealtime in milliseconds when the current timed stretch began. A value of 0 means no
     * stretch is open, and doUploadPlayTimeEvent then reports nothing.
     */
    private long startPlayTime = 0;
    private boolean isQTResource = false;
    private long qtChannelId, qtProgramId;

    /**
     * Every write and read uses ConstantUtils.DEFAULT_DEVICE_UID as the key, so the map holds at
     * most one play mode.
     */
    private Map<String, String> playModeMap = new HashMap<>();

    private static PlayerInfoManager mInstance;

    /**
     * Built with the top Activity when there is one and with the application context otherwise.
     * getCurrentDeviceVolume reads the local music volume from it.
     */
    private VolumeChangeObserver observer;

    private PlayerInfoManager() {
        observer = new VolumeChangeObserver(AppManager.getAppManager().currentActivity() == null ?
                ApplicationUtils.getContext() : AppManager.getAppManager().currentActivity());
        ApplicationUtils.setiPlayInfoManager(this);
    }

    /**
     * Every call takes the class lock, so concurrent first calls create only one instance.
     */
    public static PlayerInfoManager getManagerInstance() {
        synchronized (PlayerInfoManager.class) {
            synchronized (PlayerInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new PlayerInfoManager();
                }
            }
            return mInstance;
        }
    }

    /**
     * Runs resumePlayList(false) on a pool thread, which restores the list without starting
     * playback.
     */
    public void initPlayList() {
        ThreadPoolManager.executeThread(() -> resumePlayList(false));
    }

    /**
     * Takes the channel from the active device. If that is outside 0 to 12 (for example the 1000
     * "no channel" value), it uses the last channel stored in preferences. Channel 12 loads its
     * list with no ChannelBean. A ChannelBean of type 4 is handed to ChannelAlbumListManager.
     * Every other channel loads its stored music list. When isPlay is set and nothing can be
     * resumed, a PLAY_CHANNEL event for channel 0 is posted instead.
     */
    public void resumePlayList(boolean isPlay) {
        int channelNumber = PlayerInfoManager.getManagerInstance().getChannelNumber();
        if (channelNumber < 0 || channelNumber > 12) {
            channelNumber = PreferenceUtils.getInstance(ApplicationUtils.getContext()).getLastPlayChannel();
        }
        // This check comes after the preference fallback, so an event is posted only when both the
        // device channel and the saved channel are invalid.
        if (channelNumber < 0 || channelNumber > 12) {
            if (isPlay) {
                EventBus.getDefault().post(new PlayEvent(EventTypeUtils.PLAY_CHANNEL, 0, 0, true));
            }
            return;
        }
        if (channelNumber == 12) {
            doResumePlayList(null, MusicDaoManager.getInstance().getMusicListByChannelNumber(null), channelNumber, isPlay);
        } else {
            ChannelBean channelBean = PlayUtil.getChannelByChannelNum(channelNumber);
            // A null ChannelBean takes the else branch, and the DAO is then asked for the list of
            // a null channel.
            if (channelBean != null && channelBean.getChannelType() == 4) {
                ChannelAlbumListManager.getInstance().playChannel(channelBean, isPlay);
            } else {
                List<MusicBean> musicList = MusicDaoManager.getInstance().getMusicListByChannelNumber(channelBean);
                if (musicList == null || musicList.isEmpty()) {
                    if (isPlay) {
                        EventBus.getDefault().post(new PlayEvent(EventTypeUtils.PLAY_CHANNEL, 0, 0, true));
                    }
                } else {
                    doResumePlayList(channelBean, musicList, channelNumber, isPlay);
                }
            }
        }
    }

    /**
     * Reads the per-user index stored under userId + "_PLAY_POS" in the "BOOK_PLAY" book, with 0
     * as the default. It then either starts playback at that index or only replaces the play list.
     * An empty or null list ends the method after the two log lines.
     */
    private void doResumePlayList(ChannelBean channelBean, List<MusicBean> musicList, int channelNumber, boolean isPlay) {
        LogUtil.i(TAG, "doResumPlay channelNumber = " + channelNumber + " , channelBean = " + channelBean);
        int size = musicList == null ? -1 : musicList.size();
        LogUtil.i(TAG, "doResumPlay channelNumber = " + channelNumber + " , channelBean = " + channelBean + ", size = " + size);
        if (musicList == null || musicList.isEmpty()) {
            return;
        }
        Book bookPlay = Paper.book("BOOK_PLAY");
        int playIndex = bookPlay.read(UserInfoManager.INSTANCE.getUserId() + "_PLAY_POS", 0);
        // The list may have shrunk since the index was saved. For example, a saved 7 with a 5-item
        // list restarts at 0. savePlayListPos writes only non-negative values.
        if (playIndex >= musicList.size()) {
            playIndex = 0;
        }
        if (isPlay) {
            // The index is copied into an effectively final local so that the lambda below can
            // capture it.
            int finalPlayIndex = playIndex;
            MusicBean musicBean = musicList.get(playIndex);
            LogUtil.debug("doResumPlay musicBean = " + musicBean);
            // Playback starts only inside this callback, after the stored percent for that song is
            // known.
            MusicDaoManager.getInstance().getMusicPercent(musicBean, musicPercent -> {
                LogUtil.debug("doResumPlay musicPercent = " + musicPercent);
                // The seek flag has to be set before play() is called so the player resumes at the
                // saved percent rather than at the start. It is left unset when there is no stored
                // percent or the percent is 0.
                if (musicPercent != null && musicPercent.getPercent() != 0) {
                    PlayerControlManager.getManagerInstance().isSeekToPercent(true);
                }
                PlayerControlManager.getManagerInstance().play(ApplicationUtils.getContext(), musicList, finalPlayIndex, channelNumber, channelBean, true, false);
            });
        } else {
            updatePlayList(musicList, playIndex, channelNumber);
        }
    }

    /**
     * Converts each item through DataConversion.convertResource and plays the result as channel 12
     * from playPosition, whatever channelNumber was passed. Channel 6 also saves the list info
     * with channelId. isBaby marks the converter and posts a BaseEvent of type 3003 carrying the
     * converted list.
     */
    @Override
    public void playTempMusic(List<? extends Object> musicList, int playPosition, int channelNumber, long channelId, boolean isBaby) {
        List<MusicBean> tempMusicBeans = new ArrayList<>();
        for (int i = 0; i < musicList.size(); i++) {
            DataConversion dataConversion = DataConversion.getInstance();
            if (isBaby) {
                // This flag is set on the shared DataConversion instance and is never cleared in
                // this method.
                dataConversion.setIsBaby(true);
            }
            tempMusicBeans.add(DataConversion.convertResource(musicList.get(i)));
        }
        PlayerControlManager.getManagerInstance().play(tempMusicBeans, playPosition, 12, false);
        if (channelNumber == 6) {
            PlayInfoUtil.saveMusicListInfo(tempMusicBeans, channelId, true, 1, 1, isBaby);
        }
        if (isBaby) {
            EventBus.getDefault().post(new BaseEvent(3003, tempMusicBeans));
        }
    }

    /**
     * Does the same as setPause(). Both delegate to PlayerControlManager.
     */
    @Override
    public void setPauseByWatchPlay() {
        PlayerControlManager.getManagerInstance().setPause();
    }

    @Override
    public void setPause() {
        PlayerControlManager.getManagerInstance().setPause();
    }

    /**
     * For device types 2 and 3, the stored music list of the checked device's channel is replaced.
     * That channel is looked up as channelNumber + 1, so channel 0 here maps to ChannelBean 1.
     * Lists for which isSxtMusic is true are not stored, and without a checked device only a log
     * line is written. Every other type passes the list and index on to PlayerControlManager.
     */
    public void updatePlayList(List<MusicBean> musicList, int playIndex, int channelNumber) {
        if (PlayerControlManager.getManagerInstance().getDeviceType() == 2 || PlayerControlManager.getManagerInstance().getDeviceType() == 3) {
            NewDeviceBean newDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
            if (newDeviceBean != null) {
                ChannelBean channelBean = ChannelDBManager.getInstance().getChannelBean(channelNumber + 1, UserInfoManager.INSTANCE.getUserId(), newDeviceBean.getDeviceUID());
                if (!PlayInfoUtil.isSxtMusic(musicList)) {
                    MusicDaoManager.getInstance().replaceCurrentMusicList(musicList, channelBean);
                }
            } else {
                LogUtil.d("====newDeviceBean===NULL====");
            }
        } else {
            PlayerControlManager.getManagerInstance().updatePlayList(musicList, playIndex, channelNumber);
        }
    }

    //获取当前界面Activity
    private Activity getCurrentActivity() {
        // May return null. Every notifier here then drops its update instead of queuing it.
        Activity topActivity = AppManager.getAppManager().currentActivity();
        return topActivity;
    }

    /**
     * Runs on each track change. It first closes the open timing stretch and starts a new one,
     * then reports the previous song if it qualifies, resets the tick count, and records the new
     * song's id, source and type for the next change. The title falls back to the default when
     * blank. The artist is passed through PlayInfoUtil when a URL is given.
     */
    public void setPlayInfo(String nowSongName, String nowSongArtist, String songUrl) {
        doUploadPlayTimeEvent();
        startPlayTime = SystemClock.elapsedRealtime();
        // The report is sent only when the previous song ran more than 30 ticks, has an id, came
        // from source 14 and has type 0. It sends half the tick count, so 80 ticks are reported as
        // 40.
        if (playTime > 30 && !TextUtils.isEmpty(lastSongId) && "14".equals(String.valueOf(lastSongFrom)) && lastSongType == 0) {
            LogUtil.debug("切换正在播放的歌曲时，记录上首歌曲数据埋点 lastSongId：" + lastSongId + "，playTime：" + playTime / 2);
            // A song id that is not numeric makes Long.parseLong throw. The exception is printed
            // and the report is skipped.
            try {
                long id = Long.parseLong(lastSongId);
                DataCollectionManager.getInstance().songDataReturnEvent(getCurrentActivity(), id, playTime / 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        playTime = 0;
        isReset = false;
        this.nowSongName = nowSongName == null || nowSongName.trim().equals("") ? "猫王妙播" : nowSongName;
        if (getCurrentProgramId() != null && !getCurrentProgramId().equals(lastSongId)) {
            lastSongId = getCurrentProgramId();
        }
        if (getCurrentProgramFrom() != lastSongFrom) {
            lastSongFrom = getCurrentProgramFrom();
        }
        if (getCurrentProgramType() != lastSongType) {
            lastSongType = getCurrentProgramType();
        }
        // The parameter nowSongArtist shadows the field, so the field gets either the parameter
        // itself or the value PlayInfoUtil derives from it.
        this.nowSongArtist = !TextUtils.isEmpty(songUrl) ? PlayInfoUtil.getCurrentArtistName(nowSongArtist, songUrl) : nowSongArtist;

        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the fields when it runs, not when it was posted. A later
                    // setPlayInfo that runs first therefore delivers its own values to both
                    // runnables.
                    for (int i = 0; i < iPlayInfoListeners.size(); i++) {
                        if (iPlayInfoListeners.get(i) != null) {
                            iPlayInfoListeners.get(i).callBackPlayInfo(PlayerInfoManager.this.nowSongName, PlayerInfoManager.this.nowSongArtist);
                        }
                    }
                }
            });
        }
    }

    /**
     * Status 2 is handled as a pause and 1 as playing. For a QT resource on a local device, a
     * pause sends the QT report when any ticks were counted and then clears the session counter.
     * Listeners are notified next, and finally the play-time timer is started or closed for this
     * status.
     */
    public void setPlayStatus(int status) {
        // isLocalPlay is false when no device is checked, so QT reporting on pause needs a checked
        // device that is not type 2 or 3.
        if (isLocalPlay() && isQTResource) {
            if (status == 2) {
                LogUtil.debug("暂停---播放的是蜻蜓资源, 本次播放时长：" + (qtPlayTime / 2));
                if (qtPlayTime > 0) {
                    sendBackQTData();
                }
                qtPlayTime = 0;
            }
        }
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < iPlayInfoListeners.size(); i++) {
                        if (iPlayInfoListeners.get(i) != null) {
                            iPlayInfoListeners.get(i).callBackPlayStatus(status);
                        }
                    }
                }
            });
        }
        uploadPlayTimeEvent(status);
    }

    /**
     * Status 1 restarts the timer without reporting. Any other status reports and closes the
     * stretch that is open.
     */
    void uploadPlayTimeEvent(int status) {
        if (status == 1) {
            startPlayTime = SystemClock.elapsedRealtime();
        } else {
            doUploadPlayTimeEvent();
        }
    }

    /**
     * Reports whole seconds since startPlayTime. A start at 10,000 ms and a call at 73,500 ms
     * gives 63. Stretches under one second are dropped. Watch playback is reported on its own, and
     * other playback carries the checked device's product model, or "phone" when no device is
     * checked. startPlayTime is always cleared, so a second call reports nothing until the timer
     * is started again.
     */
    void doUploadPlayTimeEvent() {
        if (startPlayTime > 0) {
            int duration = (int) ((SystemClock.elapsedRealtime() - startPlayTime) / 1000);
            if (duration > 0) {
                if (PlayInfoUtil.isWatchPlay()) {
                    DataCollectionManager.getInstance().watchPlayTimeEvent(duration);
                } else {
                    String deviceProductModel = DeviceManager.getInstance().getCheckedNewDeviceBean() != null ? DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel() : "phone";
                    DataCollectionManager.getInstance().playTimeEvent(duration, deviceProductModel);
                }
            }
        }
        startPlayTime = 0;
    }

    /**
     * Counts one tick per call, and the QT counters only tick while a checked non-2/3 device plays
     * a QT resource with local status 1. It then stores the total and progress text, notifies
     * listeners, and derives the percent. Ticks are counted before the unchanged-text check, so
     * repeated identical progress still adds to playTime.
     */
    public void setPlayProgress(String currentProgress, String allProgress, long curr, long total) {
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() != 2 &&
                DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() != 3) {
            playTime++;
            if (isQTResource && LocalPlayInfoManager.getManagerInstance().getLocalPlayStatus() == 1) {
                qtPlayTime++;
                qtPlayTimeTotal++;
            }
        } else {
            playTime++;
        }
        // local playback only notifies when the progress text actually changed
        if ((currentProgress == null || this.currentProgress.equals(currentProgress)) &&
                (PlayerControlManager.getManagerInstance().getDeviceType() == 0 ||
                        PlayerControlManager.getManagerInstance().getDeviceType() == 1 ||
                        PlayerControlManager.getManagerInstance().getDeviceType() == 4 ||
                        PlayerControlManager.getManagerInstance().getDeviceType() == 6)) {
            return;
        }
        // For device types other than 0, 1, 4 and 6, the early return never fires, so every call
        // reaches this point and notifies, even with null or repeated text.
        if (!allProgress.equals(nowPlayTotal)) {
            this.nowPlayTotal = allProgress;
        }
        this.currentProgress = currentProgress;
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(() -> {
                for (int i = 0; i < iPlayInfoListeners.size(); i++) {
                    if (iPlayInfoListeners.get(i) != null) {
                        iPlayInfoListeners.get(i).callBackPlayProgress(currentProgress, allProgress);
                    }
                }
            });
        }
        // The ratio is scaled to tenths of a percent. curr 45,000 and total 180,000 give 0.25 ×
        // 1000 = 250, and a total of 0 gives 0 so there is no division.
        int percent = total != 0 ? (int) (((float) curr / total) * 1000) : 0;
        setPlayPercent(percent, total);
    }

    /**
     * Listeners hear only about real changes to the per-mille value. A change in duration alone,
     * with the same percent, sends nothing.
     */
    public void setPlayPercent(int percent, long duration) {
        if (percent != curPercent) {
            curPercent = percent;
            if (getCurrentActivity() != null) {
                getCurrentActivity().runOnUiThread(() -> {
                    for (int i = 0; i < iPlayPercentListeners.size(); i++) {
                        if (iPlayPercentListeners.get(i) != null) {
                            iPlayPercentListeners.get(i).accept(new Pair<>(percent, duration));
                        }
                    }
                });
            }
        }
    }

    public void setPlayUrl(String currentURL, String playCover) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < iPlayInfoListeners.size(); i++) {
                        if (iPlayInfoListeners.get(i) != null) {
                            iPlayInfoListeners.get(i).callBackPlayUrl(currentURL, playCover);
                        }
                    }
                }
            });
        }
    }

    public void setPlayResourceFromAndId(String from, String fromId, int resourceType) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < iPlayInfoListeners.size(); i++) {
                        if (iPlayInfoListeners.get(i) != null) {
                            iPlayInfoListeners.get(i).callBackPlayResourceFromAndId(from, fromId, resourceType);
                        }
                    }
                }
            });
        }
    }

    /**
     * Listeners receive the channel number exactly as given. The Init variant below derives it
     * from a song instead.
     */
    public void setPlayChannelNumber(int channelNumber, boolean isSwitchedChannel) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(() -> {
                for (int i = 0; i < iPlayInfoListeners.size(); i++) {
                    if (iPlayInfoListeners.get(i) != null) {
                        iPlayInfoListeners.get(i).callBackChannelNumber(channelNumber, isSwitchedChannel);
                    }
                }
            });
        }
    }

    /**
     * The channel is worked out on the UI thread from the song's UID through PlayInfoUtil. When
     * there is no song or the UID is not a valid channel, listeners receive 0, not the 1000 used
     * by getChannelNumber.
     */
    public void setPlayChannelNumberInit(MusicBean musicBean, boolean isSwitchedChannel) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(() -> {
                int channelUid = 0;
                if (musicBean != null) {
                    String songUid = PlayInfoUtil.getCurrentChannelNumber(musicBean.getSongUid());
                    if (!TextUtils.isEmpty(songUid) && PlayInfoUtil.isCorrectChannel(songUid)) {
                        channelUid = Integer.parseInt(songUid);
                    }
                }
                for (int i = 0; i < iPlayInfoListeners.size(); i++) {
                    if (iPlayInfoListeners.get(i) != null) {
                        iPlayInfoListeners.get(i).callBackChannelNumber(channelUid, isSwitchedChannel);
                    }
                }
            });
        }
    }

    public void setSongAutoChange(boolean shouldShow) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < iPlayInfoListeners.size(); i++) {
                        if (iPlayInfoListeners.get(i) != null) {
                            iPlayInfoListeners.get(i).callBackSongAutoChange(shouldShow);
                        }
                    }
                }
            });
        }
    }

    /**
     * Inside one UI runnable, QQ listeners are told of the start with the current channel. After
     * that, the title, a status of 1, the URL, channel 12 and the source and id are pushed. Each
     * of those setters posts its own runnable, so those listener calls run after this runnable has
     * finished. The song type must be a numeric string, or Integer.parseInt throws.
     */
    public void setStartQQMusicPlayInfo(MusicBean musicBean) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (musicBean != null) {
                        if (iqqMusicListeners != null) {
                            for (int i = 0; i < iqqMusicListeners.size(); i++) {
                                if (iqqMusicListeners.get(i) != null) {
                                    iqqMusicListeners.get(i).callBackQQMusicStart(musicBean,
                                            PlayerInfoManager.this.getChannelNumber());
                                }
                            }
                        }
                        setPlayInfo(musicBean.getSongName(), musicBean.getSongArtist(), musicBean.getSongUrl());
                        setPlayStatus(1);
                        setPlayUrl(musicBean.getSongUrl(), musicBean.getSongAlbumCover());
                        setPlayChannelNumber(12, true);
                        setPlayResourceFromAndId(musicBean.getSongFrom(), musicBean.getSongInfoID(), Integer.parseInt(musicBean.getSongType()));
                    }
                }
            });
        }
    }

    /**
     * The progress value is always overwritten. The total is written only when it differs, which
     * leaves the field with the same value either way.
     */
    public void setMusicProgressAndTotal(long lastMusicProgress, long lastMusicTotal) {
        this.lastMusicProgress = lastMusicProgress;
        if (this.lastMusicTotal != lastMusicTotal) {
            this.lastMusicTotal = lastMusicTotal;
        }
    }

    /**
     * Works like setStartQQMusicPlayInfo, but it sends no play status and reports the channel only
     * when the song UID is a valid channel.
     */
    public void setStartLocalPlayInfo(MusicBean musicBean) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (musicBean != null) {
                        if (iqqMusicListeners != null) {
                            for (int i = 0; i < iqqMusicListeners.size(); i++) {
                                if (iqqMusicListeners.get(i) != null) {
                                    iqqMusicListeners.get(i).callBackQQMusicStart(musicBean,
                                            PlayerInfoManager.this.getChannelNumber());
                                }
                            }
                        }
                        setPlayInfo(musicBean.getSongName(), musicBean.getSongArtist(), musicBean.getSongUrl());
                        setPlayUrl(musicBean.getSongUrl(), musicBean.getSongAlbumCover());
                        String songUid = musicBean.getSongUid();
                        boolean channelState = !TextUtils.isEmpty(songUid) && PlayInfoUtil.isCorrectChannel(songUid);
                        if (channelState) {
                            setPlayChannelNumber(Integer.parseInt(songUid), true);
                        }
                        setPlayResourceFromAndId(musicBean.getSongFrom(), musicBean.getSongInfoID(), Integer.parseInt(musicBean.getSongType()));
                    }
                }
            });
        }
    }

    /**
     * The play position is saved on the calling thread before the UI hop, so it is stored even
     * when there is no Activity to notify.
     */
    public void setChangeLocalPlayInfo(MusicBean musicBean) {
        savePlayListPos(musicBean);
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (musicBean != null) {
                        if (iqqMusicListeners != null) {
                            for (int i = 0; i < iqqMusicListeners.size(); i++) {
                                if (iqqMusicListeners.get(i) != null) {
                                    iqqMusicListeners.get(i).callBackQQMusicChange(musicBean);
                                }
                            }
                        }
                        if (iPlayInfoListeners != null) {
                            for (int i = 0; i < iPlayInfoListeners.size(); i++) {
                                if (iPlayInfoListeners.get(i) != null) {
                                    iPlayInfoListeners.get(i).callBackSongChange(musicBean);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores PlayerControlManager's current index under the same per-user key that
     * doResumePlayList reads. It is skipped for negative positions, null or unplayable songs, and
     * songs whose source is "17".
     */
    void savePlayListPos(MusicBean musicBean) {
        int position = PlayerControlManager.getManagerInstance().getCurrentPosition();
        if (position >= 0 && musicBean != null && musicBean.isCanPlay() && !"17".equals(musicBean.getSongFrom())) {
            Book bookPlay = Paper.book("BOOK_PLAY");
            bookPlay.write(UserInfoManager.INSTANCE.getUserId() + "_PLAY_POS", position);
        }
    }

    /**
     * Sends only callBackSongChange to play-info listeners. QQ listeners are not called.
     */
    public void setWiFIPlayInfo(MusicBean musicBean) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (musicBean != null) {
                        if (iPlayInfoListeners != null) {
                            for (int i = 0; i < iPlayInfoListeners.size(); i++) {
                                if (iPlayInfoListeners.get(i) != null) {
                                    iPlayInfoListeners.get(i).callBackSongChange(musicBean);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike the other notifiers, this one calls listeners directly on the caller's thread and
     * does not need an Activity.
     */
    public void setPlayErr(int errorType, MusicBean musicBean) {
        if (iPlayInfoListeners != null) {
            for (int i = 0; i < iPlayInfoListeners.size(); i++) {
                if (iPlayInfoListeners.get(i) != null) {
                    iPlayInfoListeners.get(i).callBackPlayErr(errorType, musicBean);
                }
            }
        }
    }

    /**
     * The flag, together with the two ids set below, decides what setPlayStatus, setPlayProgress
     * and setCheckUrl count and report.
     */
    public void setQTResource(boolean isQTResource) {
        this.isQTResource = isQTResource;
    }

    public void setQtChannelId(long channelId) {
        qtChannelId = channelId;
    }

    public void setQtProgramId(long programId) {
        qtProgramId = programId;
    }

    /**
     * When the QT flag is set, the finished item is reported and both QT counters are reset before
     * the new URL is converted. This relies on the flag still describing the item that was playing
     * when this method is called. Unlike the pause path, this report is sent even when qtPlayTime
     * is 0.
     */
    public void setCheckUrl(String protocol, MusicBean musicBean) {
        if (isQTResource) {
            sendBackQTData();
            qtPlayTime = 0;
            qtPlayTimeTotal = 0;
        } else {
            LogUtil.debug("上一首播放的不是蜻蜓资源");
        }
        if (ApplicationUtils.getiProgramUrl() != null) {
            ApplicationUtils.getiProgramUrl().convertUrl(protocol, musicBean);
        }
    }

    /**
     * Sends the halved session and total tick counts together with the QT channel and program ids,
     * platform fields and a timestamp parsed from TimeUtil's string. Nothing is sent when there is
     * no application context. The timestamp string must be numeric, or Long.parseLong throws.
     */
    private void sendBackQTData() {
        Context context = ApplicationUtils.getContext();
        if (context != null) {
            LogUtil.debug("播放的是蜻蜓资源, 本次播放时长：" + (qtPlayTime / 2) + ",距节目开头的时间：" + (qtPlayTimeTotal / 2));
            DataCollectionManager.getInstance().qtProgramDataBack(context,
                    Long.parseLong(TimeUtil.getTimeStampStr()),
                    qtChannelId, qtProgramId, qtPlayTime / 2, qtPlayTimeTotal / 2,
                    "ANDROID", Build.VERSION.RELEASE,
                    context.getResources().getString(R.string.default_program_name),
                    "2.6.5", Build.MODEL,
                    GeneralUtil.getDeviceId());
        }
    }


    public void setIsCheckUrlCallback(IsCheckUrlCallback isCheckUrlCallback) {
        this.isCheckUrlCallback = isCheckUrlCallback;
    }

    /**
     * Without a registered callback every URL is accepted.
     */
    boolean isCheckUrl(String url, MusicBean bean) {
        if (isCheckUrlCallback == null) {
            return true;
        }
        return isCheckUrlCallback.isCheckUrl(url, bean);
    }

    /**
     * On local device types the channel comes from the current song's UID when it is a valid
     * channel. Other types ask DeviceManager. 1000 marks "no channel" and is outside the 0 to 12
     * range that resumePlayList accepts, and isReset forces it whatever the source says.
     */
    @Override
    public int getChannelNumber() {
        int channelNumber = 1000;
        if (PlayerControlManager.getManagerInstance().getDeviceType() == 0 ||
                PlayerControlManager.getManagerInstance().getDeviceType() == 1 ||
                PlayerControlManager.getManagerInstance().getDeviceType() == 6 ||
                PlayerControlManager.getManagerInstance().getDeviceType() == 4) {
            MusicBean musicBean = LocalPlayInfoManager.getManagerInstance().getCurrentMusic();
            if (musicBean != null) {
                String songUid = musicBean.getSongUid();
                if (!TextUtils.isEmpty(songUid) && PlayInfoUtil.isCorrectChannel(songUid)) {
                    channelNumber = Integer.parseInt(songUid);
                }
            }
        } else {
            channelNumber = DeviceManager.getInstance().getDevicePlayNumber();
        }
        if (isReset) {
            channelNumber = 1000;
        }
        return channelNumber;
    }

    /**
     * Reads only the local player's song and ignores both the device type and isReset.
     */
    public int getLocalChannelNumber() {
        int channelNumber = 1000;
        MusicBean musicBean = LocalPlayInfoManager.getManagerInstance().getCurrentMusic();
        if (musicBean != null) {
            String songUid = musicBean.getSongUid();
            if (!TextUtils.isEmpty(songUid) && PlayInfoUtil.isCorrectChannel(songUid)) {
                channelNumber = Integer.parseInt(songUid);
            }
        }
        return channelNumber;
    }

    /**
     * Only getDevicePlayMode reads this value, and only on local device types.
     */
    public void updatePlayMode(String playMode) {
        String deviceUid = ConstantUtils.DEFAULT_DEVICE_UID;
        playModeMap.put(deviceUid, playMode);
    }

    /**
     * On non-local device types, channel 12 uses the play model stored in preferences, and other
     * channels use their ChannelBean's mode, keeping REPEAT_ALL when no bean is found. Local types
     * use the stored map value or REPEAT_ALL.
     */
    public String getDevicePlayMode() {
        String deviceUid = ConstantUtils.DEFAULT_DEVICE_UID;
        String playModeStr = "REPEAT_ALL";
        if (PlayerControlManager.getManagerInstance().getDeviceType() != 0 &&
                PlayerControlManager.getManagerInstance().getDeviceType() != 1 &&
                PlayerControlManager.getManagerInstance().getDeviceType() != 6 &&
                PlayerControlManager.getManagerInstance().getDeviceType() != 4) {
            int channelNumber = getChannelNumber();
            if (channelNumber == 12) {
                PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(AppManager.getAppManager().currentActivity());
                playModeStr = preferenceUtils.getPlayModel();
            } else {
                ChannelBean channelBean = PlayUtil.getChannelByChannelNum(channelNumber);
                if (channelBean != null) {
                    playModeStr = channelBean.getPlayMode();
                }
            }
        } else {
            if (playModeMap.isEmpty() || playModeMap.get(deviceUid) == null) {
                playModeStr = "REPEAT_ALL";
            } else {
                playModeStr = playModeMap.get(deviceUid);
            }
        }
        return playModeStr;
    }

    /**
     * Local device types report the local player's status, or 2 when no song is loaded. 2 is the
     * value setPlayStatus handles as a pause. Other types return DeviceManager's status.
     */
    @Override
    public int getPlayStatus() {
        return PlayerControlManager.getManagerInstance().getDeviceType() == 0 ||
                PlayerControlManager.getManagerInstance().getDeviceType() == 1 ||
                PlayerControlManager.getManagerInstance().getDeviceType() == 6 ||
                PlayerControlManager.getManagerInstance().getDeviceType() == 4 ?
                LocalPlayInfoManager.getManagerInstance().getCurrentMusic() != null ?
                        LocalPlayInfoManager.getManagerInstance().getLocalPlayStatus() :
                        2 : DeviceManager.getInstance().getDevicePlayStatus();
    }

    /**
     * Returns the default title only when no song object exists. A song with a null name gives
     * null.
     */
    @Override
    public String getCurrentPlayProgramName() {
        String name = "猫王妙播";
        if (PlayerControlManager.getManagerInstance().getDeviceType() == 0 || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                || PlayerControlManager.getManagerInstance().getDeviceType() == 6 || PlayerControlManager.getManagerInstance().getDeviceType() == 4) {
            if (LocalPlayInfoManager.getManagerInstance().getCurrentMusic() != null)
                name = LocalPlayInfoManager.getManagerInstance().getCurrentMusic().getSongName();
        } else {
            MusicBean musicBean = DeviceManager.getInstance().getDeviceMusicBean();
            if (musicBean != null) {
                name = musicBean.getSongName();
            }
        }
        return name;
    }

    /**
     * Follows the same source rule as the name, with "Keep radio on!" returned when there is no
     * song.
     */
    public String getCurrentProgramArtist() {
        String artist = "Keep radio on!";
        if (PlayerControlManager.getManagerInstance().getDeviceType() == 0 || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                || PlayerControlManager.getManagerInstance().getDeviceType() == 6 || PlayerControlManager.getManagerInstance().getDeviceType() == 4) {
            if (LocalPlayInfoManager.getManagerInstance().getCurrentMusic() != null)
                artist = LocalPlayInfoManager.getManagerInstance().getCurrentMusic().getSongArtist();
        } else {
            MusicBean musicBean = DeviceManager.getInstance().getDeviceMusicBean();
            if (musicBean != null) {
                artist = musicBean.getSongArtist();
            }
        }
        return artist;
    }

    /**
     * Returns "" when no song exists. setPlayInfo compares this value against lastSongId.
     */
    public String getCurrentProgramId() {
        String id = "";
        if (PlayerControlManager.getManagerInstance().getDeviceType() == 0 || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                || PlayerControlManager.getManagerInstance().getDeviceType() == 6 || PlayerControlManager.getManagerInstance().getDeviceType() == 4) {
            if (LocalPlayInfoManager.getManagerInstance().getCurrentMusic() != null)
                id = LocalPlayInfoManager.getManagerInstance().getCurrentMusic().getSongInfoID();
        } else {
            MusicBean musicBean = DeviceManager.getInstance().getDeviceMusicBean();
            if (musicBean != null) {
                id = musicBean.getSongInfoID();
            }
        }
        return id;
    }

    /**
     * Returns -1 when there is no song or its type string is empty. A type that is not numeric
     * makes Integer.parseInt throw.
     */
    public int getCurrentProgramType() {
        int type = -1;
        if (PlayerControlManager.getManagerInstance().getDeviceType() == 0 || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                || PlayerControlManager.getManagerInstance().getDeviceType() == 6 || PlayerControlManager.getManagerInstance().getDeviceType() == 4) {
            if (LocalPlayInfoManager.getManagerInstance().getCurrentMusic() != null &&
                    !TextUtils.isEmpty(LocalPlayInfoManager.getManagerInstance().getCurrentMusic().getSongType()))
                type = Integer.parseInt(LocalPlayInfoManager.getManagerInstance().getCurrentMusic().getSongType());
        } else {
            MusicBean musicBean = DeviceManager.getInstance().getDeviceMusicBean();
            if (musicBean != null && !TextUtils.isEmpty(musicBean.getSongType())) {
                type = Integer.parseInt(musicBean.getSongType());
            }
        }
        return type;
    }

    /**
     * Returns "" when there is no song.
     */
    public String getCurrentProgramAlbumCover() {
        String albumCover = "";
        if (PlayerControlManager.getManagerInstance().getDeviceType() == 0 || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                || PlayerControlManager.getManagerInstance().getDeviceType() == 6 || PlayerControlManager.getManagerInstance().getDeviceType() == 4) {
            if (LocalPlayInfoManager.getManagerInstance().getCurrentMusic() != null)
                albumCover = LocalPlayInfoManager.getManagerInstance().getCurrentMusic().getSongAlbumCover();
        } else {
            MusicBean musicBean = DeviceManager.getInstance().getDeviceMusicBean();
            if (musicBean != null) {
                albumCover = musicBean.getSongAlbumCover();
            }
        }
        return albumCover;
    }

    /**
     * Returns 0 when there is no song or its source is empty. A source that is not numeric makes
     * Integer.parseInt throw.
     */
    public int getCurrentProgramFrom() {
        int songFrom = 0;
        if (PlayerControlManager.getManagerInstance().getDeviceType() == 0 || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                || PlayerControlManager.getManagerInstance().getDeviceType() == 6 || PlayerControlManager.getManagerInstance().getDeviceType() == 4) {
            if (LocalPlayInfoManager.getManagerInstance().getCurrentMusic() != null &&
                    !TextUtils.isEmpty(LocalPlayInfoManager.getManagerInstance().getCurrentMusic().getSongFrom()))
                songFrom = Integer.parseInt(LocalPlayInfoManager.getManagerInstance().getCurrentMusic().getSongFrom());
        } else {
            MusicBean musicBean = DeviceManager.getInstance().getDeviceMusicBean();
            if (musicBean != null && !TextUtils.isEmpty(musicBean.getSongFrom())) {
                songFrom = Integer.parseInt(musicBean.getSongFrom());
            }
        }
        return songFrom;
    }

    /**
     * This is the total text last stored by setPlayProgress, and getNowPlayProgram returns it for
     * song types 0 and 2.
     */
    public String getNowPlayTotal() {
        return nowPlayTotal;
    }

    public String getNowPlayProgress() {
        return currentProgress;
    }

    /**
     * Device types 0, 4 and 6 read the local music volume. Type 1 asks the Bluetooth manager, even
     * though it counts as local elsewhere. Every other type asks DeviceManager. This method only
     * reads the volume, and setDeviceVolume below only notifies listeners.
     */
    public int getCurrentDeviceVolume() {
        if (PlayerControlManager.getManagerInstance().getDeviceType() == 0 ||
                PlayerControlManager.getManagerInstance().getDeviceType() == 6 ||
                PlayerControlManager.getManagerInstance().getDeviceType() == 4) {
            return observer == null ? 0 : observer.getCurrentMusicVolume();
        } else if (PlayerControlManager.getManagerInstance().getDeviceType() == 1) {
            return BlueToothDeviceManager.getInstance().getCurrentDeviceVolume();
        }
        return DeviceManager.getInstance().getDeviceVolume();
    }

    /**
     * Listeners are called on the caller's thread, and unlike the other loops there is no null
     * check on entries.
     */
    public void setDeviceVolume(String deviceUid, int volume) {
        if (!onDeviceVolumeChanges.isEmpty()) {
            for (int i = 0; i < onDeviceVolumeChanges.size(); i++) {
                onDeviceVolumeChanges.get(i).onDeviceVolumeChange(deviceUid, volume);
            }
        }
    }

    /**
     * Checks the same four local device types as the other getters, written in a different order.
     */
    @Override
    public MusicBean getCurrentProgram() {
        if (PlayerControlManager.getManagerInstance().getDeviceType() == 0 || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                || PlayerControlManager.getManagerInstance().getDeviceType() == 4 || PlayerControlManager.getManagerInstance().getDeviceType() == 6) {
            return LocalPlayInfoManager.getManagerInstance().getCurrentMusic();
        } else {
            return DeviceManager.getInstance().getDeviceMusicBean();
        }
    }

    public void setLastMusicBean(MusicBean musicBean) {
        this.lastMusicBean = musicBean;
    }

    public MusicBean getLastMusicBean() {
        return this.lastMusicBean;
    }

    public int getLastChannelNumber() {
        return lastChannelNumber;
    }

    /**
     * Snapshots the local channel, which is 1000 when the current song has no valid channel UID.
     */
    public void setLastChannelNumber() {
        lastChannelNumber = getLocalChannelNumber();
    }

    /**
     * Removing first and then adding keeps a single copy of the listener and moves it to the end
     * of the notify order.
     */
    public void setIPlayInfoListener(IPlayInfoListener iPlayInfoListener) {
        if (iPlayInfoListeners.contains(iPlayInfoListener)) {
            iPlayInfoListeners.remove(iPlayInfoListener);
        }
        iPlayInfoListeners.add(iPlayInfoListener);
    }

    public void setOnDeviceVolumeChange(OnDeviceVolumeChange onDeviceVolumeChange) {
        if (onDeviceVolumeChanges.contains(onDeviceVolumeChange)) {
            onDeviceVolumeChanges.remove(onDeviceVolumeChange);
        }
        onDeviceVolumeChanges.add(onDeviceVolumeChange);
    }

    public void setIqqMusicListeners(IQQMusicLister iqqMusicListener) {
        if (iqqMusicListeners.contains(iqqMusicListener)) {
            iqqMusicListeners.remove(iqqMusicListener);
        }
        iqqMusicListeners.add(iqqMusicListener);
    }

    public void addIPlayPercentListener(Consumer<Pair<Integer, Long>> listener) {
        if (iPlayPercentListeners.contains(listener)) {
            iPlayPercentListeners.remove(listener);
        }
        iPlayPercentListeners.add(listener);
    }

    /**
     * A null argument is ignored. Any other listener is removed if present.
     */
    public void removeIPlayPercentListener(Consumer<Pair<Integer, Long>> listener) {
        if (listener != null) {
            iPlayPercentListeners.remove(listener);
        }
    }

    public void removeIPlayInfoListener(IPlayInfoListener iPlayInfoListener) {
        if (iPlayInfoListeners.contains(iPlayInfoListener)) {
            iPlayInfoListeners.remove(iPlayInfoListener);
        }
    }

    public void removeOnDeviceVolumeChange(OnDeviceVolumeChange onDeviceVolumeChange) {
        if (onDeviceVolumeChanges.contains(onDeviceVolumeChange)) {
            onDeviceVolumeChanges.remove(onDeviceVolumeChange);
        }
    }

    public void removeIQQMusicListener(IQQMusicLister iqqMusicListener) {
        if (iqqMusicListeners.contains(iqqMusicListener)) {
            iqqMusicListeners.remove(iqqMusicListener);
        }
    }

    /**
     * Clears the info, QQ and volume lists only. Percent listeners stay registered until
     * removeIPlayPercentListener is called for each one.
     */
    public void removeAllListener() {
        iPlayInfoListeners.clear();
        iqqMusicListeners.clear();
        onDeviceVolumeChanges.clear();
    }

    public long getLastMusicProgress() {
        return lastMusicProgress;
    }

    public long getLastMusicTotal() {
        return lastMusicTotal;
    }

    @Override
    public List<MusicBean> getNowPlayList() {
        return PlayerControlManager.getManagerInstance().getNowPlayList();
    }

    /**
     * Returns a title and a total-duration text. A checked device of type 2 gives the current
     * title and "". Otherwise the channel's stored list is indexed at PlayerControlManager's
     * position, and a position outside the list becomes 0, so 9 in a 4-item list shows item 0.
     * Channel 1 shows the live title rather than the list entry. The total is shown only for song
     * types 0 and 2, and an empty list gives two empty strings.
     */
    public String[] getNowPlayProgram(int channelNumber) {
        String[] strArray = new String[2];
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2) {
            strArray[0] = nowSongName;
            strArray[1] = "";
        } else {
            ChannelBean channelBean = PlayUtil.getChannelByChannelNum(channelNumber);
            List<MusicBean> musicBeans = MusicDaoManager.getInstance().getMusicListByChannelNumber(channelBean);
            if (musicBeans != null && !musicBeans.isEmpty()) {
                int playIndex = PlayerControlManager.getManagerInstance().getCurrentPosition();
                if (playIndex < 0) {
                    playIndex = 0;
                }
                if (playIndex >= musicBeans.size()) {
                    playIndex = 0;
                }
                if (channelNumber == 1) {
                    strArray[0] = nowSongName;
                } else {
                    strArray[0] = musicBeans.get(playIndex).getSongName();
                }
                // The song type must be a numeric string, or Integer.parseInt throws.
                int musicType = Integer.parseInt(musicBeans.get(playIndex).getSongType());
                if (musicType == 0 || musicType == 2) {
                    strArray[1] = nowPlayTotal;
                } else {
                    strArray[1] = "";
                }
            } else {
                strArray[1] = "";
                strArray[0] = "";
            }
        }
        return strArray;
    }

    /**
     * Returns the next title. A checked device of type 2 gives the current artist. Channel 1
     * returns an array whose two slots are null. REPEAT_ONE repeats the current name, SHUFFLE
     * gives "", and any other mode takes the item after the current position, wrapping past the
     * end to item 0.
     */
    public String[] getNextPlayProgram(int channelNumber) {
        String[] strArray = new String[2];
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2) {
            strArray[0] = nowSongArtist;
            strArray[1] = "";
        } else if (channelNumber == 1) {
            return strArray;
        } else {
            ChannelBean channelBean = PlayUtil.getChannelByChannelNum(channelNumber);
            List<MusicBean> musicBeans = MusicDaoManager.getInstance().getMusicListByChannelNumber(channelBean);
            if (musicBeans != null && !musicBeans.isEmpty()) {
                int playIndex = PlayerControlManager.getManagerInstance().getCurrentPosition();
                if (playIndex < 0) {
                    playIndex = 0;
                }
                // Only positions beyond the size are reset, so a position equal to the size is
                // kept and then wraps to item 0 after the increment. In a 4-item list, position 3
                // becomes index 4, and 4 ≥ 4 gives item 0.
                if (playIndex > musicBeans.size()) {
                    playIndex = 0;
                }
                playIndex++;
                String playMode = PlayerInfoManager.getManagerInstance().getDevicePlayMode();
                switch (playMode) {
                    case "REPEAT_ONE":
                        strArray[0] = getCurrentPlayProgramName();
                        strArray[1] = "";
                        break;
                    case "REPEAT_ALL":
                    // Java matches case labels by value, not by their order in the switch, so
                    // "SHUFFLE" still reaches its own case even though it comes after default.
                    default:
                        if (playIndex >= musicBeans.size()) {
                            strArray[0] = musicBeans.get(0).getSongName();
                        } else {
                            strArray[0] = musicBeans.get(playIndex).getSongName();
                        }
                        strArray[1] = "";
                        break;
                    case "SHUFFLE":
                        strArray[0] = "";
                        strArray[1] = "";
                        break;
                }
            } else {
                strArray[1] = "";
                strArray[0] = "";
            }
        }
        return strArray;
    }

    /**
     * Requires a checked device whose type is neither 2 nor 3. With no checked device this returns
     * false.
     */
    private boolean isLocalPlay() {
        return DeviceManager.getInstance().getCheckedNewDeviceBean() != null &&
                DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() != 2 &&
                DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() != 3;
    }

    /**
     * Maps local song types to device type strings: 1, 2 and 7 give "1", 4 and 6 give "2", and any
     * other value gives "0". For example, 6 maps to "2".
     */
    private String getDeviceSongType(int localSongType) {
        String songType = "0";
        switch (localSongType) {
            case 1:
            case 2:
            case 7:
                songType = "1";
                break;
            case 4:
            case 6:
                songType = "2";
                break;
            default:
                break;
        }
        return songType;
    }

    /**
     * 当前设备的音量变化回调
     */
    public interface OnDeviceVolumeChange {
        /**
         * Called from setDeviceVolume on whatever thread reports the change, with the device UID
         * and volume exactly as passed in.
         */
        void onDeviceVolumeChange(String deviceUid, int volume);
    }

    /**
     * 回调出是否可以播放的标识
     */
    public interface IsCheckUrlCallback {
        /**
         * Its result is returned directly by isCheckUrl. While no callback is set, that method
         * returns true.
         */
        boolean isCheckUrl(String url, MusicBean musicBean);
    }
}
