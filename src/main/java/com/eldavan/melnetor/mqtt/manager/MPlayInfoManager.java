/*
 * Keeps the playback state of a remote device, as reported over MQTT, and passes it on to one
 * registered listener. readMQTTPlayInfo takes a full play-info JSON message, overwrites the cached
 * fields, builds a MusicBean and fires the song, status and channel callbacks. readDevicePlayState
 * takes a lighter state message and reports only status changes. Between messages,
 * startDevicePlayInfo runs a one-second loop on a pool thread that advances the progress itself,
 * and stopGetDeviceInfo ends that loop and clears the cache; the flags and counters that loop
 * shares with the message callers are volatile.
 */
package com.eldavan.melnetor.mqtt.manager;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.eldavan.melnetor.listeners.onCallBackPlayInfoListener;
import com.eldavan.melnetor.mqtt.bean.MQTTDevicePlayBean;
import com.eldavan.melnetor.mqtt.bean.MQTTDevicePlayState;
import com.eldavan.melnetor.util.DeviceUtils;

public class MPlayInfoManager {

    private static MPlayInfoManager mInstance;

    private volatile int playStatus = -1; //播放状态 1 正在播放
    private int oldPlayStatus = -1;
    private String playSongID = "";
    private String oldPlaySongID = "-1";
    private int songFrom = 0;
    private int songType = 0;
    private String songAlbumID = ""; //歌曲album_id
    private int playMode = 0; //播放模式
    private String nowArtistName = ""; //艺术家名字
    private String albumCoverURL = ""; //专辑图片
    private String playSongURL = ""; //播放歌曲地址
    private int playChannelNumber = 1000; //播放频道
    private int oldChannelNumber = -1;
    private int channelNumberIntMQTT = 0; //播放频道 -1
    private String playSongName = ""; //歌曲名字
    /**
     * Both progress values are in seconds; the listener receives them multiplied by 1000, so 75 of
     * 200 is reported as 75000 and 200000.
     */
    private volatile int nowPlayTimeCount = 0; //播放进度
    private volatile int totalTime = 0; //播放总进度;
    private volatile boolean isStartCountThread = false;
    private volatile boolean isStartRun = false;
    /**
     * Set by readDevicePlayState when the status changes to anything but 1, and cleared by
     * readMQTTPlayInfo; while it is set, the counting loop does not advance the progress.
     */
    private volatile boolean isNeedUpdate = false;
    /**
     * Each start of the counting loop takes a new number; a loop whose number no longer matches
     * exits, so only the newest loop keeps counting.
     */
    private volatile int countGeneration = 0;

    private onCallBackPlayInfoListener onPlayInfoCallBackListener;

    /**
     * Creates the instance lazily under the class lock, so every caller shares one instance and
     * therefore one listener and one cached state.
     */
    public static MPlayInfoManager getInstance() {
        synchronized (MPlayInfoManager.class) {
            synchronized (MPlayInfoManager.class) {
                if (mInstance == null){
                    mInstance = new MPlayInfoManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only one listener is held; a later call replaces it, and null turns off every callback.
     */
    public void setPlayInfoListener(onCallBackPlayInfoListener listener){
        this.onPlayInfoCallBackListener = listener;
    }

    private MusicBean currentMusicBean;

    public void readMQTTPlayInfo(String nowMsg) {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();

        // Gson returns null for an empty message, which the check below handles; malformed JSON
        // throws and is not caught here.
        MQTTDevicePlayBean devicePlayBean = gson.fromJson(nowMsg, MQTTDevicePlayBean.class);
        if (devicePlayBean == null){
            return;
        }
        MQTTDevicePlayBean.OtherBean otherBean = devicePlayBean.getOther();
        if (otherBean == null){
            return;
        }
        // A full message resynchronises the progress from relTime below, so counting may resume.
        isNeedUpdate = false;
        playSongID = otherBean.getSongInfoID();
        songAlbumID = otherBean.getSongAlbumID();
        playMode = otherBean.getPlayMode();
        nowArtistName = otherBean.getArtist();
        playChannelNumber = otherBean.getChannel();
        totalTime = otherBean.getDuration();
        nowPlayTimeCount = otherBean.getRelTime();
        playSongName = otherBean.getTitle();
        albumCoverURL = otherBean.getAlbumURI();
        playStatus = otherBean.getPlayState();
        playSongURL = otherBean.getUrl();
        // Without a song ID the song callbacks are skipped, but status and channel are still
        // reported.
        if (playSongID != null) {
            // Built from the fields assigned just above, so it has to follow them.
            currentMusicBean = makeDevicePlayMusicBean();
            oldPlaySongID = playSongID;
            if (onPlayInfoCallBackListener != null) {
                onPlayInfoCallBackListener.onPlayInfo(playSongName, nowArtistName, albumCoverURL);
                onPlayInfoCallBackListener.onSongChange(currentMusicBean);
            }
            if (onPlayInfoCallBackListener != null) {
                onPlayInfoCallBackListener.onSongIDAndFrom(playSongID, songFrom, songType);
            }
        }

        oldPlayStatus = playStatus;
        if (onPlayInfoCallBackListener != null) {
            onPlayInfoCallBackListener.onPlayStatus(oldPlayStatus);
        }
        // The channel value kept for getMQTTPlayNumber is refreshed only while a listener is set.
        // It is the reported channel minus one, clamped to 0..12: channel 1 gives 0, channel 0
        // gives -1 and then 0, and channel 20 gives 19 and then 12.
        if (onPlayInfoCallBackListener != null) {
            oldChannelNumber = playChannelNumber;
            channelNumberIntMQTT = oldChannelNumber - 1;
            if (channelNumberIntMQTT < 0) {
                channelNumberIntMQTT = 0;
            }
            if (channelNumberIntMQTT > 12) {
                channelNumberIntMQTT = 12;
            }
            onPlayInfoCallBackListener.onChannelNumber(channelNumberIntMQTT);
        }
    }


    /**
     * Only the first call after construction or after stopGetDeviceInfo starts a loop; further
     * calls do nothing until stopGetDeviceInfo clears the flag.
     */
    public void startDevicePlayInfo() {
        LogUtil.d("====isStartCountThread=====:" + !isStartCountThread);
        if (!isStartCountThread) {
            isStartCountThread = true;
            isStartRun = false;
            // Because a restart sets isStartRun back to false, an old loop still sleeping could
            // resume; the generation check stops it.
            final int generation = ++countGeneration;
            ThreadPoolManager.executeThread(() -> {
                while (!isStartRun && generation == countGeneration) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Counts only while the status is 1 and no pause is pending. With 59 of 60
                    // seconds, the counter goes to 60 and is then held at 60 on each further tick;
                    // with a total of 0, it is held at 0.
                    if (!isNeedUpdate && playStatus == 1) {
                        nowPlayTimeCount = nowPlayTimeCount + 1;
                        if (nowPlayTimeCount >= totalTime) {
                            nowPlayTimeCount = totalTime;
                        }
                        if (onPlayInfoCallBackListener != null) {
                            onPlayInfoCallBackListener.onPlayProgress(nowPlayTimeCount * 1000, totalTime * 1000);
                        }
                    }
                }
            });
        }
    }


    /**
     * The loop stops at its next check, up to one second later. The song ID, cover, channel and
     * MusicBean are kept; only the name, artist, progress and the last-seen values are reset
     * before status 3 and empty info are reported.
     */
    public void stopGetDeviceInfo() {
        isStartCountThread = false;
        isStartRun = true;
        nowPlayTimeCount = 0;
        totalTime = 0;
        oldPlayStatus = -1;
        oldPlaySongID = "-1";
        oldChannelNumber = -1;
        nowArtistName = "";
        playSongName = "";
        if (onPlayInfoCallBackListener != null) {
            onPlayInfoCallBackListener.onPlayStatus(3);
        }
        if (onPlayInfoCallBackListener != null) {
            onPlayInfoCallBackListener.onPlayInfo("", "", "");
        }
    }

    public void readDevicePlayState(String nowMsg) {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        MQTTDevicePlayState playState = gson.fromJson(nowMsg, MQTTDevicePlayState.class);
        if (playState == null) {
            return;
        }
        if (null != playState.getOther()) {
            playStatus = playState.getOther().getPlayState();
            // Only a change is reported: 1 followed by 2 fires a callback and sets the pause flag,
            // and a second 2 fires nothing.
            if (oldPlayStatus != playStatus) {
                oldPlayStatus = playStatus;
                isNeedUpdate = playStatus != 1;
                if (onPlayInfoCallBackListener != null) {
                    onPlayInfoCallBackListener.onPlayStatus(playStatus);
                }
            }
        }
    }

    public void setPlayStatus(int status) {
        playStatus = status;
    }

    public int getMQTTPlayNumber() {
        return channelNumberIntMQTT;
    }

    public int getMQTTPlayStatus() {
        return playStatus;
    }

    public String getMQTTPlaySongName() {
        return playSongName;
    }

    public String getMQTTArtistName() {
        return nowArtistName;
    }

    public String getMQTTCoverURL() {
        return albumCoverURL;
    }

    public String getMQTTSongID() {
        return playSongID;
    }

    public int getMQTTSongFrom() {
        return songFrom;
    }

    public int getMQTTSongType() {
        return songType;
    }

    public String getMQTTAlbumID() {
        return songAlbumID;
    }

    public MusicBean getMQTTMusicBean() {
        return currentMusicBean;
    }

    public void setNowPlayTimeCount(int currentTime) {
        nowPlayTimeCount = currentTime;
    }

    /**
     * Fills empty name and artist with fixed fallback strings. The type and source come from
     * DeviceUtils applied to songType, which no code shown here changes from 0.
     */
    private MusicBean makeDevicePlayMusicBean() {
        MusicBean currentMusicBean = new MusicBean();
        currentMusicBean.setSongName(TextUtils.isEmpty(playSongName) ? "猫王妙播" : playSongName);
        currentMusicBean.setSongArtist(TextUtils.isEmpty(nowArtistName) ? "OhPlay" : nowArtistName);
        currentMusicBean.setSongInfoID(playSongID);
        Pair<String, String> songResultPair = DeviceUtils.conversionSongType(songType);
        currentMusicBean.setSongType(songResultPair.second);
        currentMusicBean.setSongFrom(songResultPair.first);
        currentMusicBean.setPlatformId(String.valueOf(songFrom));
        currentMusicBean.setSongAlbumCover(albumCoverURL);
        // For type "1" the song ID is used as the album ID; any other type uses the album ID from
        // the message.
        if (TextUtils.equals(String.valueOf(1), currentMusicBean.getSongType())) {
            currentMusicBean.setSongAlbumID(playSongID);
        } else {
            currentMusicBean.setSongAlbumID(songAlbumID);
        }
        currentMusicBean.setStart_time("00:00");
        currentMusicBean.setEnd_time("00:00");
        currentMusicBean.setSongDesc("");
        currentMusicBean.setSongIP("");
        // The subtraction happens before the string join, so channel 5 gives "4" and the initial
        // 1000 gives "999".
        currentMusicBean.setSongUid(playChannelNumber - 1 + "");
        return currentMusicBean;
    }
}
