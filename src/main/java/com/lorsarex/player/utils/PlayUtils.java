/*
 * Static helpers for the player screen. They turn source codes into labels, and format seconds as
 * clock text. They convert between positions and a seek bar on a 0–200 scale, and step through
 * play modes and speeds. They also resolve channel numbers and album ids, with fallbacks. The play
 * mode is read from the QQ player when QQ music plays and the device is not networked, and from
 * the device's mode string otherwise.
 */
package com.lorsarex.player.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lorsarex.library.speech.qqplay.QQPlayerManager;
import com.lorsarex.player.R;
import com.annimon.stream.Stream;
import com.melnetor.radioplayer.baselibrary.convert.DataConversion;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.playercontrol.util.PlayUtil;
import com.eldavan.melnetor.device.DeviceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import main.player.Channel;

/**
 * 播放工具类
 */

public class PlayUtils {

    public static final String TAG = "PlayUtils";

    //播放音乐列表升序
    public static boolean IS_ASC = true;
    /**
     * readLine drops line terminators, so the lines are joined with no separators. On any
     * exception it prints the trace and returns whatever was read so far, possibly an empty
     * string.
     */
    public static String readLocalJson(Context context, String filePath) {
        String str = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().getAssets().open(filePath)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                str += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getTextBySongFrom(String strSongFrom) {

        LogUtil.i("PlayFragment", "getTextBySongFrom source = " + strSongFrom);

        // Checked before the source code, so this label wins whatever the source is.
        if (PlayUtil.isWeilanMaoKing()) {
            return getString(R.string.play_from_nio);
        }

        if (TextUtils.isEmpty(strSongFrom)) {

            return "";
        }

        // Codes 7–9 share one label. Codes 2–4 and any unknown code give an empty string.
        switch (strSongFrom) {
            case "1":
                return getString(R.string.play_from_qingting);
            case "9":
            case "8":
            case "7":
                return getString(R.string.play_from_qq);
            case "10":
                return getString(R.string.play_from_baidu);
            case "4":
            case "3":
            case "2":
            default:
                return "";
        }
    }

    public static String getString(int id) {

        // Uses the application context, so it works without an Activity.
        return ApplicationUtils.getContext().getString(id);
    }

    public static Drawable getDrawable(int id) {
        return ApplicationUtils.getContext().getDrawable(id);
    }

    /**
     * 将整型的时长转换成字符串的格式进行显示
     */
    public static String toStringLengthTime(int second) {
        // For 3725 s: minute 62, hour 1, then second 5 and minute 2, giving "01:02:05". For 125 s
        // it gives "02:05".
        int minute = second / 60;
        int hour = minute / 60;

        second %= 60;
        minute %= 60;

        if (hour == 0) {
            return String.format("%02d:%02d", minute, second);
        } else {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
    }

    public static int stringToInt(String string) {
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {

            // Any parse failure, including null, returns 0, which looks the same as a real "0".
            return 0;
        }
    }

    public static String getStringTime(int SeekBarProgress, int currentDur) {

        // The seek bar runs on 0–200. Progress 100 with a duration of 300 s gives ratio 0.5, then
        // 150 s, shown as "02:30".
        float ratio = SeekBarProgress / 200f;

        int second = (int) (currentDur * ratio);

        String stringLenthTime = toStringLengthTime(second);

        return stringLenthTime;
    }

    public static List<MusicBean> channelAudioToMusicBean(ChannelBean channelBean, List<Channel.channel_audio> list) {

        // One MusicBean per audio entry, in list order, each tied to the same channel.
        return Stream.of(list).map(channel_audio -> DataConversion.convertResource(channel_audio, channelBean)).toList();
    }

    public static ChannelBean getChannelByChannelNum(int channelNum) {
        return PlayUtil.getChannelByChannelNum(channelNum);
    }

    public static int getChannelType(int channelNum) {

        int type = 0;

        ChannelBean channelBean = getChannelByChannelNum(channelNum);

        // Without a known channel, the type is 1 when the current program type is 1, and 2
        // otherwise.
        if (channelBean != null) {
            type = channelBean.getChannelType();
        } else {
            if (PlayerInfoManager.getManagerInstance().getCurrentProgramType() == 1) {
                type = 1;
            } else {
                type = 2;
            }
        }
        return type;
    }

    //获取播放模式的文字
    public static String getPlayModeText() {

        if (PlayerControlManager.getManagerInstance().isQQMusic() && !isNetDevice()) {
            int qqPlayMode = QQPlayerManager.getInstance(ApplicationUtils.getContext()).getPlayMode();
            // QQ mode 1 is single, 2 is shuffle; any other value falls through to the loop text
            // below.
            if (qqPlayMode == 1) {
                return getString(R.string.play_sigle);
            } else if (qqPlayMode == 2) {
                return getString(R.string.play_suffle);
            }

        } else {
            String playMode = PlayerInfoManager.getManagerInstance().getDevicePlayMode();
            switch (playMode) {
                case "SHUFFLE":
                    return getString(R.string.play_suffle);
                case "REPEAT_ONE":
                    return getString(R.string.play_sigle);
                default:
                    break;
            }
        }

        // Reached for loop and for any mode not matched above.
        return getString(R.string.play_loop);
    }

    /**
     * Same code-to-text mapping as the QQ branch of getPlayModeText, with loop for everything
     * else.
     */
    public static String getQQPlayModeText(int qqPlayMode) {

        switch (qqPlayMode) {
            case 1:
                return getString(R.string.play_sigle);
            case 2:
                return getString(R.string.play_suffle);
            default:
                return getString(R.string.play_loop);
        }
    }

    /**
     * Same mode mapping as getQQPlayModeText, giving icons instead of text.
     */
    public static Drawable getQQPlayModeDrawable(int qqPlayMode) {

        switch (qqPlayMode) {
            case 1:
                return ApplicationUtils.getCompoundDrawable(R.mipmap.play_btn_single_cycle);
            case 2:
                return ApplicationUtils.getCompoundDrawable(R.mipmap.play_btn_random);
            default:
                return ApplicationUtils.getCompoundDrawable(R.mipmap.play_btn_list_loop);
        }
    }

    public static Drawable getPlayModeDrawable() {

        // Like getPlayModeText, this checks isNetDevice, so the icon and the text come from the
        // same source.
        if (PlayerControlManager.getManagerInstance().isQQMusic() && !isNetDevice()) {
            int qqMode = QQPlayerManager.getInstance(ApplicationUtils.getContext()).getPlayMode();
            if (qqMode == 1) {
                return ApplicationUtils.getCompoundDrawable(R.mipmap.play_btn_single_cycle);
            } else if (qqMode == 2) {
                return ApplicationUtils.getCompoundDrawable(R.mipmap.play_btn_random);
            }

        } else {
            String playMode = PlayerInfoManager.getManagerInstance().getDevicePlayMode();

            switch (playMode) {
                case "SHUFFLE":
                    return ApplicationUtils.getCompoundDrawable(R.mipmap.play_btn_random);
                case "REPEAT_ONE":
                    return ApplicationUtils.getCompoundDrawable(R.mipmap.play_btn_single_cycle);
                default:
                    break;
            }
        }
        return ApplicationUtils.getCompoundDrawable(R.mipmap.play_btn_list_loop);
    }
    //修改播放模式
    public static String getNextPlayMode() {

        // Only computes the next mode and does not apply it. The cycle is REPEAT_ALL, SHUFFLE,
        // REPEAT_ONE, then REPEAT_ALL; any other value restarts at REPEAT_ALL.
        String playMode = PlayerInfoManager.getManagerInstance().getDevicePlayMode();

        LogUtil.i("getNextPlayMode=========> playMode = " + playMode);

        switch (playMode) {
            case "REPEAT_ALL":
                return "SHUFFLE";
            case "SHUFFLE":
                return "REPEAT_ONE";
            case "REPEAT_ONE":
            default:
                return "REPEAT_ALL";

        }
    }

    public static int getNextQQPlayMode() {

        int mode = QQPlayerManager.getInstance(ApplicationUtils.getContext()).getPlayMode();

        LogUtil.i("getNextQQPlayMode=========> QQplayMode = " + mode);

        // Cycles 0, 2, 1, 0, the same loop, shuffle, single order as the device cycle. Unknown
        // modes go back to 0.
        switch (mode) {
            case 0:
                return 2;
            case 2:
                return 1;
            case 1:
            default:
                return 0;

        }

    }

    public static int setQQPlayMode(int mode) {

        QQPlayerManager.getInstance(ApplicationUtils.getContext()).setPlayMode(mode);

        // Returns the mode it set, so callers can use it directly.
        return mode;
    }

    public static long getPlayAlbumId(int channelNumber) {

        MusicBean musicBean = PlayerInfoManager.getManagerInstance().getCurrentProgram();

        // Prefers the playing program's album. Otherwise it uses the first stored track of the
        // channel, and 0 when neither exists or the id does not parse.
        if (musicBean != null) {


            return stringToLong(musicBean.getSongAlbumID());
        } else {

            // 取频道列表中的第一个
            ChannelBean channelBean = PlayUtils.getChannelByChannelNum(channelNumber);
            List<MusicBean> ls = MusicDaoManager.getInstance().getMusicListByChannelNumber(channelBean);

            if (ls != null && !ls.isEmpty()) {

                return stringToLong(ls.get(0).getSongAlbumID());
            }
        }
        return 0;
    }

    /**
     * Like stringToInt, but for long values, and it prints the trace before returning 0.
     */
    public static long stringToLong(String string) {
        try {
            return Long.parseLong(string);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    //判断连接的设备是否也联网
    public static boolean isNetDevice() {
        return PlayUtil.isNetDevice();
    }

    //判断连接的设备是否断网
    public static boolean isOffline() {

        NewDeviceBean newDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();

        // True only when a device is checked and reports online flag 0; no checked device counts
        // as online.
        if (newDeviceBean != null && newDeviceBean.getDeviceOnLine() == 0) {
            return true;
        }
        return false;
    }

    //当前节目是否为直播（节目类型1，与PlayFragment.isLiveRadio相同）
    public static boolean isLiveRadio() {
        return PlayerInfoManager.getManagerInstance().getCurrentProgramType() == 1;
    }

    public static Long getAlbumId() {
        try {
            //异常情况会发生
            return Long.parseLong(PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongAlbumID());
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static int getChannelNumber() {

        int chan = PlayerInfoManager.getManagerInstance().getChannelNumber();

        // Only 0–12 is accepted from the player; other values fall back to the last saved channel.
        if (chan < 0 || chan > 12) {
            chan = PreferenceUtils.getInstance(ApplicationUtils.getContext()).getLastPlayChannel();
        }

        LogUtil.d(TAG, "getChannelNumber channelNumber = " + chan);
        return chan;
    }

    public static float getNextSpeed(float originSpeed) {

        // Cycle 0.5, 1.0, 1.2, 1.5, 2.0, then back to 0.5. Exact float matches are used, so any
        // other speed resets to 1.0.
        if (originSpeed == 0.5f) {
            return 1.0f;
        }

        if (originSpeed == 1.0f) {
            return 1.2f;
        }

        if (originSpeed == 1.2f) {
            return 1.5f;
        }

        if (originSpeed == 1.5f) {
            return 2.0f;
        }

        if (originSpeed == 2f) {
            return 0.5f;
        }
        return 1.0f;
    }

    public static int getSeekBarProgress(float currentPos, float duration) {
        // A zero duration gives 0 rather than a division by zero.
        if (duration == 0 ) {
            return 0;
        }
        // Inverse of getStringTime: position 30 of 120 gives 0.25 * 200 = 50.
        return (int) ((currentPos / duration) * 200);
    }

    /**
     * 当前节目是否为新闻（来源 8），msg 为调用处的说明，写入日志
     */
    public static boolean isRadioNews(String msg) {
        MusicBean program = PlayerInfoManager.getManagerInstance().getCurrentProgram();
        // With no current program, it returns false.
        boolean news = program != null && TextUtils.equals(program.getSongFrom(), "8");
        LogUtil.d(TAG, msg + " isRadioNews = " + news);
        return news;
    }
}
