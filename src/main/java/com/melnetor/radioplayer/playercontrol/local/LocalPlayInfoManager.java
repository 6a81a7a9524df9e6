/*
 * Relays callbacks from PlayerWrapperProxy into PlayerInfoManager state, so status, song info,
 * progress and errors follow whatever the proxy is playing. initMusicPlayManager stores the proxy
 * in a static field shared with the nested LocalPlayListener. It then registers this singleton for
 * the QQ-music callbacks and a LocalPlayListener for the regular ones, and syncs status and song
 * info once. Most callbacks act only when PlayerControlManager reports device type 0, 1, 4 or 6.
 * Progress is split by isPlayMelnetorResource: the regular listener reports it for uids that test
 * true, the QQ callbacks for uids that test false.
 */
package com.melnetor.radioplayer.playercontrol.local;

import android.content.Context;
import android.text.TextUtils;

import com.lorsarex.library.speech.qqplay.IQQMusicPlayListener;
import com.melnetor.radioplayer.baselibrary.entity.PlayType;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.playercontrol.local.manager.PlayerWrapperProxy;
import com.melnetor.radioplayer.playercontrol.local.manager.QQMusicErrorsManager;
import com.melnetor.radioplayer.playercontrol.local.manager.SimplePlayListener;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.util.DeviceUtils;

import java.util.List;

public class LocalPlayInfoManager implements IQQMusicPlayListener {

    /**
     * Static so the static nested LocalPlayListener can reach it; null until initMusicPlayManager
     * runs and again after removeListener, and the callbacks and getters that test it then skip
     * their work or fall back to defaults.
     */
    private static PlayerWrapperProxy playerManager;

    private static LocalPlayInfoManager mInstance;
    /**
     * The regular-playback listener registered on the proxy, kept so removeListener and
     * onDestroyLocalCallBackPlay can unregister the same instance.
     */
    private LocalPlayListener iPlayListener;
    /**
     * Formatted position, at this default until the first progress callback; written by
     * onMusicProgress (phone device and accepted uid only) and by onQQMusicProgress (whenever the
     * proxy exists).
     */
    private String songCurrent = "00:00:00";
    /**
     * Formatted duration, updated together with songCurrent under the same conditions.
     */
    private String songTotal = "00:00:00";
    private boolean change = false;

    /**
     * Creates the single instance lazily under the class lock; the constructor does nothing, so
     * initMusicPlayManager must still be called before any callbacks are wired up.
     */
    public static LocalPlayInfoManager getManagerInstance() {
        synchronized (LocalPlayInfoManager.class) {
            synchronized (LocalPlayInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new LocalPlayInfoManager();
                }
            }
        }
        return mInstance;
    }

    private LocalPlayInfoManager() {

    }

    public void initMusicPlayManager() {

        // Prefers the first activity from AppManager as the context and falls back to the
        // application context when no activity exists.
        Context activity = AppManager.getAppManager().getFirstActivity();

        Context context = activity != null ? activity : ApplicationUtils.getContext();

        // QQMusicErrorsManager is obtained with this context before the proxy is created; the
        // returned instance is not kept.
        QQMusicErrorsManager.getInstance(context);

        playerManager = PlayerWrapperProxy.getInstance(context);

        iPlayListener = new LocalPlayListener();

        // This object takes the QQ-music callbacks and the new LocalPlayListener the regular ones;
        // both read the static playerManager, so it has to be assigned before registration.
        playerManager.addQQPlayListener(this);

        playerManager.addPlayListener(iPlayListener);

        // Pushes the proxy's current status and song into PlayerInfoManager right away instead of
        // waiting for the next callback.
        initPhonePlayInfo();
    }

    /**
     * Unregisters both listeners and clears playerManager, which turns later null-checked
     * callbacks and getCurrentMusic into no-ops; initMusicPlayManager must run again to resume
     * reporting.
     */
    public void removeListener() {
        if (playerManager != null) {

            playerManager.removeQQPlayListener(this);
            if (iPlayListener != null) {
                playerManager.removePlayListener(iPlayListener);
                iPlayListener = null;
            }
            playerManager = null;
        }
    }

    /**
     * Handles regular playback callbacks from the proxy and forwards them to PlayerInfoManager and
     * PlayerControlManager, remembering the last song, hold symbol and speed between callbacks;
     * each initMusicPlayManager call creates a fresh instance.
     */
    private static class LocalPlayListener extends SimplePlayListener {

        /**
         * Set by onMusicChange; while it is still null onMusicStart does nothing, so a start is
         * only reported after a change callback has been seen.
         */
        private MusicBean lastMusicBean;
        /**
         * Last symbol seen by onMusicPlayHold, used with lastSpeed to tell a new song from a speed
         * change on the same one.
         */
        private String lastUrl;
        private float lastSpeed = 1.0f;
        /**
         * Counts progress callbacks across all songs; it is only incremented, never reset.
         */
        private int musicProgress = 0;

        @Override
        public void onMusicStart(String songUid) {

            if (playerManager == null) {
                return;
            }

            if (lastMusicBean == null) {
                LogUtil.i("---onMusicStart lastMusicBean == null");
                return;
            }

            // device types 0, 1, 6 and 4 mean playback on the phone
            if (PlayerControlManager.getManagerInstance().getDeviceType() == 0
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 6
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 4) {

                MusicBean musicBean = playerManager.getCurrentMusic();

                if (musicBean != null) {
                    // The auto-play flag is raised by onMusicChange when the song name changes and
                    // cleared here once the saved speed is reapplied, so later starts of the same
                    // song leave the speed alone.
                    if (PlayerControlManager.getManagerInstance().isAutoPlay()) {
                        float speed = PlayerControlManager.getManagerInstance().getSpeed();

                        LogUtil.debug("onMusicStart 倍速播放,全局保存倍率：" + speed);

                        // Reapplies only when speed differs from 1.0, the song type parses to 2
                        // and the channel number is nonzero; e.g. speed 1.5, type "2", channel 3
                        // calls setSpeedTo and clears the flag, while speed 1.0 leaves the flag
                        // set for the next start.
                        if (speed != 1.0f && Integer.parseInt(musicBean.getSongType()) == 2) {

                            if (PlayerInfoManager.getManagerInstance().getChannelNumber() != 0) {

                                PlayerControlManager.getManagerInstance().setSpeedTo();

                                PlayerControlManager.getManagerInstance().setAutoPlay(false);

                            }

                        }

                    }

                }

            } else {
                LogUtil.d("当前选择的不是手机");
                return;
            }
            // Keeps the previous bean when the proxy reports none, then reports it as started and
            // sets status 1, the value getLocalPlayStatus also returns while playing.
            if (playerManager.getCurrentMusic() != null)
                lastMusicBean = playerManager.getCurrentMusic();
            PlayerInfoManager.getManagerInstance().setStartLocalPlayInfo(lastMusicBean);
            PlayerInfoManager.getManagerInstance().setLastMusicBean(lastMusicBean);
            PlayerInfoManager.getManagerInstance().setPlayStatus(1);

        }

        @Override
        public void onMusicPause(String songUid) {
            if (PlayerControlManager.getManagerInstance().getDeviceType() == 0
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 6
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 4) {
                // Status 2 matches what getLocalPlayStatus returns when not playing; other device
                // types leave the status untouched.
                PlayerInfoManager.getManagerInstance().setPlayStatus(2);
            } else {
                LogUtil.d("当前选择的不是手机");
                return;
            }

        }

        @Override
        public void onMusicError(String songUid, int errorType, int code) {
            LogUtil.d("LocalPlayListener", "errorCode = " + code + "---------musicSymbol = " + songUid);

            if (playerManager != null) {
                // Only errorType and the current song reach PlayerInfoManager; code and songUid
                // are only logged.
                PlayerInfoManager.getManagerInstance().setPlayErr(errorType, playerManager.getCurrentMusic());
            }

        }

        @Override
        public void onMusicPlayHold(String musicSymbol) {
            MusicBean music = playerManager.getCurrentMusic();

            LogUtil.w("LocalPlayInfoManager", "LocalPlayInfoManager onMusicPlayHold musicSymbol =" + musicSymbol + " , music=" + music);
            LogUtil.i("LocalPlayInfoManager", "LocalPlayInfoManager onMusicPlayHold musicList = " + playerManager.getMusicList());

            // A new symbol is remembered and checked; the same symbol after a speed change is
            // checked unless getVip_canPlay() is "2"; the same symbol at the same speed is checked
            // again. E.g. symbol A, then A after speed moves 1.0 to 1.5, stores 1.5 and skips the
            // check only for a "2" bean.
            if (music != null) {
                if (!musicSymbol.equals(lastUrl)) {

                    lastUrl = musicSymbol;

                    PlayerInfoManager.getManagerInstance().setCheckUrl(musicSymbol, music);

                } else if (lastSpeed != PlayerControlManager.getManagerInstance().getSpeed()) {

                    lastSpeed = PlayerControlManager.getManagerInstance().getSpeed();

                    if (!"2".equals(music.getVip_canPlay())) {

                        PlayerInfoManager.getManagerInstance().setCheckUrl(musicSymbol, music);

                    }

                } else {
                    PlayerInfoManager.getManagerInstance().setCheckUrl(musicSymbol, music);
                }
            }
        }

        @Override
        public void onMusicBuffering(String songUid, int percent) {

        }

        @Override
        public void onMusicProgress(String songUid, long duration, long position, long percent) {

            boolean isPlayMelnetorResource;

            // A missing current song counts as accepted, so progress is reported here;
            // onQQMusicProgress treats that case the opposite way, so both paths report it.
            if (playerManager.getCurrentMusic() != null) {

                isPlayMelnetorResource = isPlayMelnetorResource(playerManager.getCurrentMusic().getSongUid());

            } else {
                isPlayMelnetorResource = true;
            }

            if ((PlayerControlManager.getManagerInstance().getDeviceType() == 0
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 6
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 4) && isPlayMelnetorResource) {
                // Position and duration are formatted for the cached strings and again for
                // PlayerInfoManager, which also receives the raw values.
                String current = StringFormatUtil.formatDuration(position);
                LocalPlayInfoManager.getManagerInstance().songCurrent = current;
                LocalPlayInfoManager.getManagerInstance().songTotal = StringFormatUtil.formatDuration(duration);

                String total = StringFormatUtil.formatDuration(duration);

                PlayerInfoManager.getManagerInstance().setPlayProgress(current, total, position, duration);
                PlayerInfoManager.getManagerInstance().setMusicProgressAndTotal(position, duration);
            }

            // check the SPP connection on every eighth progress callback while playing
            if (musicProgress % 8 == 0) {
                // Counts 0, 8, 16 make the check run on the 1st, 9th and 17th callback, but only
                // while the proxy reports playing.
                if (playerManager.isPlaying()) {
                    BlueToothDeviceManager.getInstance().checkConnectSpp();
                }
            }

            musicProgress++;

        }

        @Override
        public void onMusicChange(String songUid) {
            // Replaced even with null, which makes the next onMusicStart return early until a
            // later change supplies a song.
            lastMusicBean = playerManager.getCurrentMusic();
            if (!"".equals(songUid)) {
                if (PlayerControlManager.getManagerInstance().getDeviceType() == 0
                        || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                        || PlayerControlManager.getManagerInstance().getDeviceType() == 6
                        || PlayerControlManager.getManagerInstance().getDeviceType() == 4) {

                    // When the new name differs from PlayerInfoManager's last bean, the float
                    // saved under that name resets to 0 and auto-play is raised for onMusicStart;
                    // a null new bean, null new name or missing last bean skips this.
                    if (lastMusicBean != null && PlayerInfoManager.getManagerInstance().getLastMusicBean() != null && lastMusicBean.getSongName() != null) {
                        if (!lastMusicBean.getSongName().equals(PlayerInfoManager.getManagerInstance().getLastMusicBean().getSongName())) {

                            PreferenceUtils.getInstance(AppManager.getAppManager().getFirstActivity()).putFloat(lastMusicBean.getSongName(), 0.0f);

                            PlayerControlManager.getManagerInstance().setAutoPlay(true);
                        }
                    }

                    PlayerInfoManager.getManagerInstance().setChangeLocalPlayInfo(lastMusicBean);
                }
            }

            // These two run for every change, including an empty songUid and non-phone devices.
            PlayerInfoManager.getManagerInstance().setLastChannelNumber();

            PlayerControlManager.getManagerInstance().setCurrentPercent();

        }

        @Override
        public void onLoopModeChanged(int newLoopMode) {

            LogUtil.i("LocalPlayListener", "onLoopModeChanged");
        }

        @Override
        public void onPlayListChange(String oldListTag, String newListTag) {

            LogUtil.i("LocalPlayListener", "onPlayListChange,oldTag:" + oldListTag + ",newTag:" + newListTag);

        }

        @Override
        public void onMusicCompletion(String songUid) {

            // Marks the finished song with percent 1000 in the database and pushes the same value
            // with the proxy's total duration.
            if (playerManager != null) {

                MusicBean musicBean = playerManager.getCurrentMusic();

                LogUtil.i("onMusicCompletion currentMusic = " + musicBean);

                if (musicBean != null) {

                    MusicDaoManager.getInstance().updateMusicPercent(musicBean, 1000);

                    long duration = playerManager.getTotalDuration();

                    PlayerInfoManager.getManagerInstance().setPlayPercent(1000, duration);

                }

            }

        }

        @Override
        public void onPlayTypeChange(PlayType oldType, PlayType newType) {

        }

    }

    /**
     * Status becomes 1 when the proxy plays, 2 when it does not and -1 when no proxy exists; name,
     * artist and URL come from the current MusicBean or, if none, from the proxy's own fields.
     */
    public void initPhonePlayInfo() {

        int serviceCurrentStatus = PlayerInfoManager.getManagerInstance().getPlayStatus();

        int status;
        String currentRadioProgramName = "";
        String currentProgramArtist = "";
        String currentRadioProgramUrl = "";

        if (playerManager != null) {
            MusicBean musicBean = playerManager.getCurrentMusic();

            if (musicBean != null) {

                LogUtil.d("当前播放歌曲songName:" + musicBean.getSongName());

                currentRadioProgramName = musicBean.getSongName();
                currentProgramArtist = musicBean.getSongArtist();
                currentRadioProgramUrl = musicBean.getSongUrl();

            } else {

                currentRadioProgramName = playerManager.getSongName();
                currentProgramArtist = playerManager.getArtistName();
                currentRadioProgramUrl = playerManager.getPlayURL();
            }

            status = playerManager.isPlaying() ? 1 : 2;

            // Passes the current song with false, and that song may be null because the fallback
            // branch above handles a null bean.
            PlayerInfoManager.getManagerInstance().setPlayChannelNumberInit(playerManager.getCurrentMusic(), false);

        } else {
            status = -1;
        }

        // Writes the status only when it changed, so an unchanged state raises no update.
        if (serviceCurrentStatus != status) {
            PlayerInfoManager.getManagerInstance().setPlayStatus(status);
        }

        // Writes song info only for a non-empty name that differs from the one already shown; with
        // no proxy the name stays empty and this is skipped.
        if (!TextUtils.isEmpty(currentRadioProgramName) && !currentRadioProgramName.equals(PlayerInfoManager.getManagerInstance().getCurrentPlayProgramName())) {
            PlayerInfoManager.getManagerInstance().setPlayInfo(currentRadioProgramName, currentProgramArtist, currentRadioProgramUrl);
        }
    }

    /**
     * Returns 2 both when paused and when no proxy exists; unlike initPhonePlayInfo it never
     * yields -1.
     */
    public int getLocalPlayStatus() {

        int state;

        if (playerManager != null && playerManager.isPlaying()) {

            state = 1;

        } else {

            state = 2;

        }

        return state;

    }

    public String getSongTotal() {
        return songTotal;
    }

    public String getSongCurrent() {
        return songCurrent;
    }

    /**
     * Unregisters both listeners but keeps playerManager and iPlayListener, so unlike
     * removeListener the getters still reach the proxy afterwards.
     */
    public void onDestroyLocalCallBackPlay() {

        if (playerManager != null) {

            playerManager.removeQQPlayListener(this);
            playerManager.removePlayListener(iPlayListener);

        }

    }

    @Override
    public void onQQMusicStart(String songUid) {
        LogUtil.d("QQ音乐播放 onQQMusicStart:" + songUid);

        if (playerManager != null) {

            // Sets the local player state and writes back the QQ bean the proxy already holds
            // before the device check, so both happen for every device type.
            playerManager.setLocalPlayerState(true);

            playerManager.setQQLocalCurrentMusicBean(playerManager.getQQLocalCurrentMusicBean());

            if (PlayerControlManager.getManagerInstance().getDeviceType() == 0
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 6
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 4) {

            } else {
                LogUtil.d("当前选择的不是手机");
                return;
            }

            // Reported as a QQ-music start; onQQMusicChange reports the same bean through
            // setStartLocalPlayInfo instead.
            PlayerInfoManager.getManagerInstance().setStartQQMusicPlayInfo(playerManager.getQQLocalCurrentMusicBean());
        }

    }

    @Override
    public void onQQMusicChange(String songUid) {
        if (playerManager != null) {

            playerManager.setLocalPlayerState(true);

            playerManager.setQQLocalCurrentMusicBean(playerManager.getQQLocalCurrentMusicBean());

            if (PlayerControlManager.getManagerInstance().getDeviceType() == 0
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 6
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 4) {
            } else {
                LogUtil.d("当前选择的不是手机");
                return;
            }

            PlayerInfoManager.getManagerInstance().setStartLocalPlayInfo(playerManager.getQQLocalCurrentMusicBean());
        }

    }

    @Override
    public void onQQMusicError(String songUid, int errorType, int code) {

    }

    @Override
    public void onQQMusicProgress(String songUid, long duration, long position, long percent) {

        if (playerManager != null) {

            boolean notMelnetorResource;

            if (playerManager.getCurrentMusic() != null) {

                // Inverse of onMusicProgress: progress goes to PlayerInfoManager only for uids
                // isPlayMelnetorResource rejects, or when no current song exists.
                notMelnetorResource = !isPlayMelnetorResource(playerManager.getCurrentMusic().getSongUid());

            } else {
                notMelnetorResource = true;
            }

            if ((PlayerControlManager.getManagerInstance().getDeviceType() == 0
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 6
                    || PlayerControlManager.getManagerInstance().getDeviceType() == 4) && notMelnetorResource) {
                String total = StringFormatUtil.formatDuration(duration);

                String current = StringFormatUtil.formatDuration(position);

                PlayerInfoManager.getManagerInstance().setPlayProgress(current, total, position, duration);

            }

            // The cached strings update on every callback while the proxy exists, regardless of
            // device type or resource kind.
            songCurrent = StringFormatUtil.formatDuration(position);
            songTotal = StringFormatUtil.formatDuration(duration);

        }

    }

    @Override
    public void onQQMusicPause(String songUid) {
        LogUtil.d("QQ音乐暂停 onQQMusicPause:" + songUid);

        boolean notMelnetorResource;

        if (playerManager.getCurrentMusic() != null) {

            notMelnetorResource = !isPlayMelnetorResource(playerManager.getCurrentMusic().getSongUid());

        } else {
            notMelnetorResource = true;
        }

        // Status 2 is set only on phone device types and for songs the regular listener does not
        // claim, leaving pauses of accepted uids to onMusicPause.
        if ((PlayerControlManager.getManagerInstance().getDeviceType() == 0
                || PlayerControlManager.getManagerInstance().getDeviceType() == 1
                || PlayerControlManager.getManagerInstance().getDeviceType() == 6
                || PlayerControlManager.getManagerInstance().getDeviceType() == 4) && notMelnetorResource) {
            PlayerInfoManager.getManagerInstance().setPlayStatus(2);
        }

    }

    @Override
    public void onQQMusicPlayHold(String songUid) {

    }

    @Override
    public void onQQMusicBuffering(String songUid, int percent) {

    }

    @Override
    public void onQQLoopModeChanged(int newLoopModeMode) {

    }

    @Override
    public void onQQPlayListChange(String oldListTag, String newListTag) {

    }

    @Override
    public void onQQPlayTypeChange(PlayType oldType, PlayType newType) {

    }

    /**
     * True for an empty uid, a uid containing "-" or "CHANNEL_UUID_TEMP_", or one
     * DeviceUtils.isNumber accepts; e.g. "a-b" returns true at the contains check, while a uid
     * with neither substring depends on isNumber.
     */
    private static boolean isPlayMelnetorResource(String songUid) {

        if (TextUtils.isEmpty(songUid)) {
            return true;
        }

        if (songUid.contains("-") || songUid.contains("CHANNEL_UUID_TEMP_") || DeviceUtils.isNumber(songUid)) {
            return true;
        }

        return false;

    }


    /**
     * Returns null when no proxy is set instead of forwarding.
     */
    public MusicBean getCurrentMusic() {
        if (playerManager != null) {
            return playerManager.getCurrentMusic();
        }
        return null;
    }

    public List<? extends MusicBean> getMusicList() {
        return playerManager.getMusicList();
    }
}
