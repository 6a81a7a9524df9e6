/*
 * Tracks what the selected UPnP speaker is playing and passes it to one listener. Selecting a
 * device starts a single background loop that ticks once a second: on every fifth tick it queries
 * the transport status and track metadata, and on every tick it moves the play position forward
 * locally and reports progress. Control events set stopUpdateUI to freeze that loop, then start a
 * one-shot pool worker that polls the status until playback resumes, resets the countdown and
 * unfreezes the loop. All this state lives in one shared instance and is read and written from the
 * caller's thread and several pool threads without locks.
 */
package com.eldavan.melnetor.upnp;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.listeners.onCallBackPlayInfoListener;
import com.eldavan.melnetor.util.DeviceUtils;

public class UpNpPlayInfoManager {

    /**
     * Lazily created shared instance, so every caller works on the same device and state.
     */
    private static UpNpPlayInfoManager devicePlayInfoManager = null;
    private onCallBackPlayInfoListener onPlayInfoCallBackListener;//回调播放进度
    /**
     * Set to end the polling loop; cleared again when a device is selected.
     */
    private boolean isStopAlive = false;//停止获取设备播放信息
    /**
     * True while a loop has been started and not stopped. It keeps selectUpNPDevice from starting
     * a second loop, so reselecting without stopping reuses the running loop with the new URL.
     */
    private boolean isGettingInfo = false;//正在获取设备播放信息
    /**
     * Bumped for each new loop. A loop exits once its captured number no longer matches, which
     * ends an older loop still sleeping when stop and reselect happen within one tick.
     */
    private volatile int infoLoopGeneration = 0;//当前轮询线程代号
    private MusicBean currentMusicBean;//当前MusicBean
    /**
     * While true the loop keeps ticking but neither queries the device nor moves the progress
     * forward.
     */
    private boolean stopUpdateUI = false;//由于操作转换、快进等，导致播放状态转换

    /**
     * Seconds, as read from the device; updatePlayProgress stops the position here.
     */
    private int sumTime = 0;//总共播放时间
    /**
     * Seconds; one is added per one-second tick and the value is reported ×1000.
     */
    private int nowTimeCount = 0;//当前已播放时间
    private int devicePlayStatus = -1; // 播放状态
    private int beforeDevicePlayStatus = 0; // 播放状态 -- 前一个状态值

    /**
     * Ticks left before the next query. When it is zero or less the loop queries, reloads it from
     * GetDeviceTime and then decrements, so 5 means a query on the sixth tick and 1 means one on
     * the second tick.
     */
    private int fiveSecondCount = 0; // 剩余倒计时 秒
    private int GetDeviceTime = 5; // 规定获取设备信息的时间
    private String deviceUID = "";//设备UID
    private String deviceCtrlUrl = "";//设备CtrUrl——用于获取设备状态等信息

    /*--------歌曲信息----------*/
    private String songBeforeInfoID = "";
    private String nowSongName = "";//当前歌曲名称
    private String nowArtistName = "";//当前歌曲歌手名称
    private String albumCoverURL = "";//当前歌曲专辑封面URL
    private String beforeChannelNumber = "";//前一个频道号
    /**
     * Zero-based channel index, kept within 0..12.
     */
    private int channelNumberInt = 0; // 当前频道号 -- 0-12
    private String nowSongInfoID = "";//当前歌曲ID——根据歌曲来源，可能是电台ID、歌曲ID 或 专辑ID
    private String songAlbumID = "";//当前歌曲专辑ID
    private int songFrom = 0;//当前歌曲来源
    private int songType = 0;//当前歌曲类型
    private String devicePower;//当前音箱电量
    /**
     * Keeps to one playStatusCheck worker at a time.
     */
    private boolean isStopCheckDeviceInfo = false; // 校验设备信息

    /*------------收藏内容信息--------------*/
    private String radioStartTime = "00:00"; // 默认起始时间
    private String radioEndTime = "00:00"; // 默认结束时间
    private String songIP = ""; // 收藏-地址
    private String songDesc = ""; // 收藏-电台描述

    /**
     * Operation codes for playStatusCheck: NEXT_PREVIOUS makes the loop query again within two
     * ticks, OTHER waits the full count of five.
     */
    private int STATUS_NEXT_PREVIOUS = 0; // 上一曲，下一曲 - 设备状态
    private int STATUS_OTHER = 1;

    /**
     * While true, channel readings from the device are ignored; rouletteDelayCheck sets and clears
     * it.
     */
    private boolean isStopUpdateRoulette = false; // 停止更新频道号

    /**
     * Creates the instance on the first call under the class lock, so concurrent first calls get
     * the same object.
     */
    public static UpNpPlayInfoManager getInstance() {
        synchronized (UpNpPlayInfoManager.class) {
            synchronized (UpNpPlayInfoManager.class) {
                if (devicePlayInfoManager == null) {
                    devicePlayInfoManager = new UpNpPlayInfoManager();
                }
            }
        }
        return devicePlayInfoManager;
    }

    /**
     * Only one listener is kept: a later call replaces it, and null silences every callback.
     */
    public void initListener(onCallBackPlayInfoListener onPlayInfoCallBackListener) {
        this.onPlayInfoCallBackListener = onPlayInfoCallBackListener;
    }

    /**
     * 选中当前UpNP设备
     */
    public void selectUpNPDevice(NewDeviceBean newDeviceBean) {
        // The reset runs before the loop starts, so the first pass sees isStopAlive false and
        // reports status, channel and song again.
        deviceUID = newDeviceBean.getDeviceUID();
        deviceCtrlUrl = newDeviceBean.getDeviceCtrlURL_1();
        startGetDeviceInfo();
        getDevicePlayInfoThread();
    }

    /**
     * Clears the previous values so that the status, channel and song from the first poll all
     * differ and are reported. beforeDevicePlayStatus is -1 because getUpNpPlayStatus never
     * returns it.
     */
    private void startGetDeviceInfo() {
        isStopAlive = false;
        fiveSecondCount = 0;
        beforeChannelNumber = "";
        songBeforeInfoID = "";
        beforeDevicePlayStatus = -1;
        stopUpdateUI = false;
        isStopCheckDeviceInfo = false;
    }

    /**
     * 停止获取当前设备信息、切换设备
     */
    public void stopGetDeviceInfo() {
        // Clearing isGettingInfo lets the next selectUpNPDevice start a fresh loop. The old loop
        // exits at its next check of isStopAlive or of the generation.
        isGettingInfo = false;
        isStopAlive = true;
        fiveSecondCount = 0;
        nowTimeCount = 0;
    }

    /**
     * Acts only when uid is the selected device: it stops polling, zeroes progress, reports status
     * 2 and blanks the track info.
     */
    public void deviceOffLineStatus(String uid) {
        // 通过WiFi搜索，判断该设备在不在局域网内
        if (deviceUID.equals(uid)) {
            // 表示观察的那台音箱 - 断开WiFi
            stopGetDeviceInfo();
            if (onPlayInfoCallBackListener != null) {
                onPlayInfoCallBackListener.onPlayProgress(0, 0);
            }
            updateStatus(2);
            if (onPlayInfoCallBackListener != null) {
                onPlayInfoCallBackListener.onPlayInfo("", "", "");
            }
        }
    }

    /**
     * 获取设备当前的播放信息和状态等
     */
    private void getDevicePlayInfoThread() {
        // Starts at most one loop; calls made while a loop runs do nothing.
        if (!isGettingInfo) {
            isGettingInfo = true;
            final int generation = ++infoLoopGeneration;
            ThreadPoolManager.executeThread(() -> {
                LogUtil.d("是否停止计时isStopAlive:" + !isStopAlive);
                // An interrupt is only logged, so the loop runs on until it is stopped or replaced
                // by a newer generation.
                while (!isStopAlive && generation == infoLoopGeneration) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!stopUpdateUI) {
                        /*--------------每5秒请求一次设备状态和歌曲信息------------*/
                        if (fiveSecondCount <= 0) {
                            // Reloaded before the query, so the query happens on this tick and
                            // then on every fifth tick.
                            fiveSecondCount = GetDeviceTime;
                            updatePlayStatus();
                            // 获取设备当前播放的歌曲信息
                            getPlaySongInfo(deviceCtrlUrl);
                        }
                        /*----------------更新当前播放进度---------------*/
                        updatePlayProgress();
                        fiveSecondCount--;
                    }
                }
            });
        }
    }

    /**
     * 获取当前UpNP设备的播放状态
     */
    private int getUpNpPlayStatus(String deviceCtrlUrl, String deviceUID) {
        // Maps the transport state to the codes used throughout: 1 playing, 2 paused, 3 stopped or
        // no media, 4 transitioning. An unrecognised state, or no reply at all, yields 2.
        String[] devicePlayInfoTemp = UpNpManager.getInstance().getUpNpDevicePlayStatus(deviceCtrlUrl);
        int status = 2;
        if (devicePlayInfoTemp != null) {
            String deviceStatus = DeviceUtils.getDeviceCurrentInfo(0, devicePlayInfoTemp);
            String STATUS_STOPPED = "STOPPED"; // 播放停止
            String STATUS_NO_MEDIA_PRESENT = "NO_MEDIA_PRESENT"; // 没有媒体文件在播放——好像只在停止之后获取才是这个
            String STATUS_PLAYING = "PLAYING"; // 正在播放
            String STATUS_TRANSITIONING = "TRANSITIONING"; // 正在转换播放源——切换直播和点播、点播与直播之间的转换
            String STATUS_PAUSED_PLAYBACK = "PAUSED_PLAYBACK"; // 播放暂停
            // Checked with contains in this order, so a string holding STOPPED is reported as 3
            // even if it holds another keyword too.
            if (deviceStatus.contains(STATUS_STOPPED) || deviceStatus.contains(STATUS_NO_MEDIA_PRESENT)) {
                status = 3;
            } else if (deviceStatus.contains(STATUS_PLAYING)) {
                status = 1;
            } else if (deviceStatus.contains(STATUS_TRANSITIONING)) {
                status = 4;
            } else if (deviceStatus.contains(STATUS_PAUSED_PLAYBACK)) {
                status = 2;
            }
        } else {
            LogUtil.d("<====devicePlayInfoTemp====NULL======>");
            // With no reply, UpNpManager is asked to check whether the device has left the
            // network; the returned status is still 2.
            UpNpManager.getInstance().checkDeviceOffLine(deviceUID, deviceCtrlUrl, isStopAlive);//通过WiFi搜索，判断该设备在不在局域网内
        }
        return status;
    }

    /**
     * 获取当前UpNP设备正在播放的歌曲信息
     */
    private void getPlaySongInfo(String deviceCtrlUrl) {
        // Reads the metadata fields by position. Nothing is updated unless field 13 equals
        // PLAYING, so a paused or stopped device keeps the last values.
        String[] songInfo = UpNpManager.getInstance().getUpNpDeviceSongInfo(deviceCtrlUrl);
        if (songInfo != null) {
            String currentTrackTypeInfo = DeviceUtils.getDeviceCurrentInfo(13, songInfo);
            if ("PLAYING".equals(currentTrackTypeInfo)) {
                String totalE = DeviceUtils.getDeviceCurrentInfo(1, songInfo);
                songAlbumID = DeviceUtils.getDeviceCurrentInfo(3, songInfo);
                String song_type = DeviceUtils.getDeviceCurrentInfo(4, songInfo);
                nowSongInfoID = DeviceUtils.getDeviceCurrentInfo(5, songInfo);
                nowSongName = DeviceUtils.getDeviceCurrentInfo(6, songInfo);
                String song_from = DeviceUtils.getDeviceCurrentInfo(7, songInfo);
                nowArtistName = DeviceUtils.getDeviceCurrentInfo(8, songInfo);
                albumCoverURL = DeviceUtils.getDeviceCurrentInfo(10, songInfo);
                String channelNumber = DeviceUtils.getDeviceCurrentInfo(11, songInfo);
                devicePower = DeviceUtils.getDeviceCurrentInfo(12, songInfo);
                String current = DeviceUtils.getDeviceCurrentInfo(14, songInfo);
                // Once radioStartTime holds TrackMetaData, the start and end times are no longer
                // refreshed here and only the setters change them.
                if (!radioStartTime.contains("TrackMetaData")) {
                    radioStartTime = DeviceUtils.getDeviceCurrentInfo(15, songInfo);
                    radioEndTime = DeviceUtils.getDeviceCurrentInfo(16, songInfo);
                }
                // Resyncs the locally advanced position with the device's own.
                nowTimeCount = DeviceUtils.toIntTime(current); // 当前播放时间
                sumTime = DeviceUtils.toIntTime(totalE); // 总共时间
                // 更新频道号
                String nowChannelNumber = setPlayNumber(channelNumber);
                int nowChannelNumberInt = DeviceUtils.getCurrentChannelNumber(nowChannelNumber); // 当前
                // Skipped while a channel switch is settling or when the field holds
                // TrackMetaData, and reported only when it differs from the last value reported.
                if (!isStopUpdateRoulette && !nowChannelNumber.contains("TrackMetaData")) {
                    if (!nowChannelNumber.equals(beforeChannelNumber)) {
                        beforeChannelNumber = nowChannelNumber;
                        if (null != onPlayInfoCallBackListener) {
                            // Converts to a zero-based index and clamps it: channel 1 gives 0 and
                            // channel 20 gives 12. The index only changes when a listener is set.
                            channelNumberInt = nowChannelNumberInt - 1;
                            if (channelNumberInt < 0)
                                channelNumberInt = 0;
                            if (channelNumberInt > 12) {
                                channelNumberInt = 12;
                            }
                            LogUtil.d("通过获得设备播放信息更新当前频道channelNumberInt:" + channelNumberInt);
                            onPlayInfoCallBackListener.onChannelNumber(channelNumberInt);
                        }
                    }
                }
                // The rest runs only when the track ID changes, so polling the same track again
                // sends no song callbacks.
                if (!nowSongInfoID.equals(songBeforeInfoID)) {
                    // For these two product models on index 0 the type is forced to 5; otherwise a
                    // non-numeric type field leaves the previous songType.
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null && (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().equals("MW-RWL") || DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().equals("MW-RLX_WL")) && channelNumberInt == 0) {
                        songType = 5;
                    } else {
                        if (DeviceUtils.isNumber(song_type)) {
                            songType = Integer.parseInt(song_type);
                        }
                    }
                    if (DeviceUtils.isNumber(song_from)) {
                        songFrom = Integer.parseInt(song_from);
                        // For types 7 and 2 the album ID becomes the track ID, but only when
                        // song_from is numeric.
                        if (songType == 7 || songType == 2) {
                            songAlbumID = nowSongInfoID;
                        }
                    }
                    // Recorded before the callbacks, so each track change is announced once.
                    songBeforeInfoID = nowSongInfoID;
                    if(nowArtistName.contains("TrackMetaData"))
                    {
                        nowArtistName = "未知";
                    }
                    if(nowSongName.contains("TrackMetaData"))
                    {
                        nowSongName = "未知";
                    }
                    // Built after songType, songFrom and the names are settled, and kept for
                    // getCurrentMusicBean.
                    currentMusicBean = makeDevicePlayMusicBean();
                    if (null != onPlayInfoCallBackListener) {
                        onPlayInfoCallBackListener.onPlayInfo(nowSongName, nowArtistName, albumCoverURL);
                        onPlayInfoCallBackListener.onSongChange(currentMusicBean);
                    }

                    if (null != onPlayInfoCallBackListener) {
                        // Source and type are the ints parsed back from the bean's converted
                        // strings, not the raw songFrom and songType.
                        onPlayInfoCallBackListener.onSongIDAndFrom(nowSongInfoID, DeviceUtils.string2Int(currentMusicBean.getSongFrom()), DeviceUtils.string2Int(currentMusicBean.getSongType()));
                    }
                }
            }
        } else {
            LogUtil.d("=======================NULL=======================>");
        }
    }


    /**
     * 更新当前播放进度
     */
    private void updatePlayProgress() {
        // Moves forward one second per tick only while the status is 1 and stops at sumTime: at
        // 179 of 180 it reports 180000 of 180000 and stays there. With sumTime 0 the progress
        // stays at 0.
        if (devicePlayStatus == 1) {//只有正在播放的时候，更新进度条
            nowTimeCount++;
            if (nowTimeCount >= sumTime) {//不往上加，静止在当前进度
                nowTimeCount = sumTime;
            }
            if (null != onPlayInfoCallBackListener) {
                onPlayInfoCallBackListener.onPlayProgress(nowTimeCount * 1000, sumTime * 1000);
            }
        }
    }

    /**
     * 更新当前设备播放状态
     */
    private void updatePlayStatus() {
        // Notifies only on a change, so an unchanged status is sent once.
        devicePlayStatus = getUpNpPlayStatus(deviceCtrlUrl, deviceUID);
        if (devicePlayStatus != beforeDevicePlayStatus) {//与前一个状态不一致，需要通知
            beforeDevicePlayStatus = devicePlayStatus;
            updateStatus(devicePlayStatus);
        }
    }

    /**
     * 更新当前播放状态并通知被设置的对象
     */
    private void updateStatus(int status) {
        // devicePlayStatus is overwritten here only when a listener is set.
        if (null != onPlayInfoCallBackListener) {//该对象被设置过，重新获取信息
            devicePlayStatus = status;
            onPlayInfoCallBackListener.onPlayStatus(status);
        }
    }

    /**
     * 设置当前播放状态
     */

    public void setCtrlStateChange(int ctrlState) {

        // Each case sets stopUpdateUI first so the loop cannot overwrite the status just reported;
        // the worker it starts unfreezes the loop once the device confirms. Unknown codes do
        // nothing.
        switch (ctrlState) {
            case 1:
            case 10:

                // 正在播放
                stopUpdateUI = true;
                // Matching the previous status keeps the next poll from reporting 1 again.
                beforeDevicePlayStatus = 1;
                updateStatus(1);
                playStatusCheck(STATUS_OTHER,false);
                break;
            case 2:
            case 3:
                // 暂停
                stopUpdateUI = true;
                beforeDevicePlayStatus = ctrlState;
                updateStatus(ctrlState);
                // The loop stays frozen unless the device reports playing within about five
                // seconds.
                checkDeviceStatus();
                break;
            case 5:
            case 6:
                // 播放停止 - 停止播放
                stopUpdateUI = true;
                // Cleared so the next track read is reported as new, even if it has the same ID.
                songBeforeInfoID = "";
                devicePlayStatus = 3;
                if (onPlayInfoCallBackListener != null) {
                    onPlayInfoCallBackListener.onPlayProgress(0, 0);
                }
                updateStatus(3);
                if (onPlayInfoCallBackListener != null) {
                    onPlayInfoCallBackListener.onPlayInfo("", "", "");
                }

                playStatusCheck(STATUS_NEXT_PREVIOUS,false);
                break;
            case 7:
                // 快进退
                stopUpdateUI = true;
                // Waits up to ten seconds for playing, then rereads the track and always
                // unfreezes.
                checkPlaySeekDeviceStatus(7);
                break;
            case 11://后台切换频道或专辑
                stopUpdateUI = true;
                // Cleared so the next accepted channel reading is reported, while
                // rouletteDelayCheck blocks channel readings for about ten seconds as the switch
                // settles.
                beforeChannelNumber = "";
                checkDeviceStatus();
                rouletteDelayCheck();
                break;
            default:
                break;
        }
    }


    /**
     * 设置设备切换了播放状态 用于历史数据获取
     */
    public void receiveDeviceCtrlChange(int state, String deviceUID) {
        // Ignored until a device is selected or when the event is for another device; only states
        // 1 to 3 are handled.
        if (this.deviceUID.isEmpty())
            return;
        if (this.deviceUID.equals(deviceUID)) {
            switch (state) {
                case 1:
                    beforeDevicePlayStatus = 1;
                    updateStatus(1);
                    // In receiver mode playStatusCheck keeps the loop frozen while the device is
                    // not playing and unfreezes it once it plays, without resetting the position.
                    playStatusCheck(STATUS_OTHER,true);
                    break;
                case 2:
                    beforeDevicePlayStatus = 2;
                    updateStatus(2);
                    playStatusCheck(STATUS_OTHER,true);
                    break;
                case 3:
                    beforeDevicePlayStatus = 3;
                    updateStatus(3);
                    playStatusCheck(STATUS_OTHER,true);
                    break;
            }
        }
    }

    /**
     * 设备当前播放状态,方便历史数据获取
     */
    public int getUpNpPlayStatus() {
        return devicePlayStatus;
    }

    /**
     * 获取当前输入歌曲名称
     */
    public String getUpNpSongName() {
        return nowSongName;
    }

    /**
     * 获取当前为输入歌曲歌手名称
     */
    public String getUpNpNowArtist() {
        return nowArtistName;
    }

    /**
     * 获取当前为输入歌曲专辑封面
     */
    public String getUpNpCoverURL() {
        return albumCoverURL;
    }

    /**
     * 获取当前音箱播放打开频道
     */
    public int getUpNpChannelNumber() {
        return channelNumberInt;
    }

    /**
     * 获取当为输入歌曲ID
     */
    public String getUpNpSongID() {
        return nowSongInfoID;
    }

    public int getSongFrom() {
        return songFrom;
    }


    public int getSongType() {
        return songType;
    }

    public String getSongAlbumID() {
        return songAlbumID;
    }


    /**
     * 获取当前音箱电量
     */
    public String getDevicePower() {
        return devicePower;
    }

    /**
     * 获取当前播放歌曲数据信息
     */
    public MusicBean getCurrentMusicBean() {
        return currentMusicBean;
    }

    /**
     * 设置当前播放歌曲数据信息——获取历史数据时需要用
     */
    public void setCurrentMusicBean(MusicBean currentMusicBean) {
        // The bean must not be null. Its address and description are copied and carried into every
        // bean that makeDevicePlayMusicBean builds later.
        this.currentMusicBean = currentMusicBean;
        songIP = currentMusicBean.getSongIP();
        songDesc = currentMusicBean.getSongDesc();
    }

    /**
     * 转换设备歌曲类型和频道类型
     */
    private String getDeviceSongType(int deviceType) {
        // Maps device types 1, 2 and 7 to "1", 4 and 6 to "2", and every other type to "0".
        String type = "0";
        String TYPE_SONG = "1";
        String TYPE_RADIO = "2";
        switch (deviceType) {
            case 1://歌曲列表
            case 2://单曲播放
            case 7://专辑列表
                type = TYPE_SONG;
                break;
            case 4://频道电台
            case 6://数字电台
                type = TYPE_RADIO;
                break;
        }
        return type;
    }


    /**
     * Polls the status once a second for up to five tries. On playing it sets the countdown to 1
     * for NEXT_PREVIOUS or 5 otherwise and unfreezes the loop; the non-receiver path also resets
     * the position to 0. If playing is never seen, stopUpdateUI keeps its value.
     */
    private void playStatusCheck(int operation,boolean isReceiver) {
        if (!isStopCheckDeviceInfo) {
            isStopCheckDeviceInfo = true;
            ThreadPoolManager.executeThread(() -> {
                for (int i = 0; i < 5; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Written directly, without notifying the listener.
                    devicePlayStatus = getUpNpPlayStatus(deviceCtrlUrl, deviceUID);
                    if (devicePlayStatus != 1) {
                        // When the device is not playing, receiver mode freezes the loop; the
                        // other mode keeps the freeze its caller set and tries again.
                        if(isReceiver)
                            stopUpdateUI = true;
                        else
                            continue;
                    } else {
                        if(isReceiver){
                            stopUpdateUI = false;
                            if(operation == STATUS_NEXT_PREVIOUS){
                                fiveSecondCount = 1;
                            }else{
                                fiveSecondCount = 5;
                            }
                        }else{
                            if(operation == STATUS_NEXT_PREVIOUS){
                                fiveSecondCount = 1;
                            }else{
                                fiveSecondCount = 5;
                            }
                            nowTimeCount = 0;
                            stopUpdateUI = false;
                        }
                        break;
                    }
                }
                // Released even when no try saw playing, so a later call can start a new check.
                isStopCheckDeviceInfo = false;
            });
        }
    }

    private boolean isCheckStatus = false;

    /**
     * Up to five one-second tries for playing. On success it waits three more seconds, unfreezes
     * the loop and rereads the track at once; otherwise the loop stays frozen. isCheckStatus keeps
     * it to one worker.
     */
    private void checkDeviceStatus() {
        if (!isCheckStatus) {
            isCheckStatus = true;
            ThreadPoolManager.executeThread(() -> {
                int currentStatus = 2;
                for (int i = 0; i < 5; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    currentStatus = getUpNpPlayStatus(deviceCtrlUrl, deviceUID);
                    devicePlayStatus = currentStatus;
                    if (currentStatus == 1) {
                        fiveSecondCount = 5;
                        break;
                    } else {
                        stopUpdateUI = true;
                    }
                }
                if (currentStatus == 1) {
                    try {
                        Thread.sleep(3000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    stopUpdateUI = false;
                    getPlaySongInfo(deviceCtrlUrl);
                }
                isCheckStatus = false;

            });
        }

    }

    private boolean isPlaySeek = false;

    /**
     * Same polling with up to ten tries. For operation 7 it waits 1.5 s and rereads the track,
     * then unfreezes whether or not playing was seen.
     */
    private void checkPlaySeekDeviceStatus(int operation) {
        if (!isPlaySeek) {
            isPlaySeek = true;
            ThreadPoolManager.executeThread(() -> {
                int currentStatus = 2;
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    currentStatus = getUpNpPlayStatus(deviceCtrlUrl, deviceUID);
                    devicePlayStatus = currentStatus;
                    if (currentStatus == 1) {
                        fiveSecondCount = 5;
                        break;
                    } else {
                        stopUpdateUI = true;
                    }
                }
                if (operation == 7) {
                    try {
                        Thread.sleep(1500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    getPlaySongInfo(deviceCtrlUrl);
                }
                stopUpdateUI = false;
                isPlaySeek = false;
            });
        }
    }

    private boolean isStopRouletteDelay = false;
    private int stopDelay_count = 0;

    /**
     * Blocks channel readings for five steps of two seconds. The count is reset before the guard,
     * so a call while a worker runs restarts its count and extends the block to ten seconds from
     * the latest call.
     */
    private void rouletteDelayCheck() {
        isStopUpdateRoulette = true;
        stopDelay_count = 0;
        if (!isStopRouletteDelay) {
            isStopRouletteDelay = true;
            ThreadPoolManager.executeThread(() -> {
                while (stopDelay_count < 5) {
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    stopDelay_count++;
                }
                isStopUpdateRoulette = false;
                stopDelay_count = 0;
                isStopRouletteDelay = false;
            });
        }
    }

    public String getRadioStartTime() {
        return radioStartTime;
    }

    public void setRadioStartTime(String radioStartTime) {
        this.radioStartTime = radioStartTime;
    }

    public String getRadioEndTime() {
        return radioEndTime;
    }

    public void setRadioEndTime(String radioEndTime) {
        this.radioEndTime = radioEndTime;
    }

    public boolean isStopUpdateRoulette() {
        return isStopUpdateRoulette;
    }

    /**
     * A value of 0 or less makes the loop query on its next unfrozen tick.
     */
    public void setFiveSecondCount(int fiveSecondCount) {
        this.fiveSecondCount = fiveSecondCount;
    }

    /**
     * Null, empty or dash-free input is returned unchanged.
     */
    private String setPlayNumber(String sourcePlayNumber) {
        try {
            if (!TextUtils.isEmpty(sourcePlayNumber) && sourcePlayNumber.contains("-")) {
                sourcePlayNumber = sourcePlayNumber.split("-")[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourcePlayNumber;
    }


    private MusicBean makeDevicePlayMusicBean() {
        final MusicBean musicBean = new MusicBean();
        // An empty name or artist falls back to a fixed default string.
        musicBean.setSongName(TextUtils.isEmpty(nowSongName) ? "示例电台" : nowSongName);
        musicBean.setSongArtist(TextUtils.isEmpty(nowArtistName) ? "Sampleton" : nowArtistName);
        musicBean.setSongInfoID(nowSongInfoID);
        // The pair holds the converted source in first and the type in second.
        Pair<String, String> info = DeviceUtils.conversionSongType(songType);
        musicBean.setSongType(info.second);
        musicBean.setSongFrom(info.first);
        // 平台ID
        musicBean.setPlatformId(String.valueOf(songFrom));
        // 专辑封面
        musicBean.setSongAlbumCover(albumCoverURL);
        // 歌曲类型为1时，专辑ID取当前歌曲ID
        if (TextUtils.equals(String.valueOf(1), musicBean.getSongType())) {
            musicBean.setSongAlbumID(nowSongInfoID);
        } else {
            musicBean.setSongAlbumID(songAlbumID);
        }
        musicBean.setStart_time(radioStartTime); // 起始时间
        musicBean.setEnd_time(radioEndTime); // 结束时间
        musicBean.setSongDesc(songDesc); // 描述
        musicBean.setSongIP(songIP); // 地址
        // Stores the zero-based channel index as the bean's UID.
        musicBean.setSongUid(channelNumberInt + "");
        return musicBean;
    }


}
