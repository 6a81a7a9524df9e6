/*
 * Shared constants for the watch link: intent action names, mood tags, watch model codes and
 * display names, and sport, message, music and call-control codes. It also holds preference keys,
 * connection and sleep state codes, and byte codes for day selection and 12/24-hour time. The only
 * behaviour is isMW_W1, which matches a device name against one model's code or display name;
 * there is no state.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble;

import android.text.TextUtils;

/**
 * ble配置信息
 * ohplay
 */

public class BleConstant {
    /**
     * Intent action strings; a sender and a receiver only match when both use the same exact
     * string, so both sides should refer to these constants.
     */
    public static final String ACTION_OPEN_SMS_PERMISSION = "ohplay.Action.OPEN_SMS_PERMISSION";
    public static final String ACTION_OPEN_PHONE_PERMISSION = "ohplay.Action.OPEN_PHONE_PERMISSION";
    public static final String ACTION_OPEN_NOTIFICATION_PERMISSION = "ohplay.Action.OPEN_NOTIFICATION_PERMISSION";
    public static final String ACTION_BIND_MUSIC_SERVICE = "ohplay.Action.BIND_MUSIC_SERVICE";
    public static final String ACTION_BOOT_COMPLETED = "ohplay.Action.BOOT_COMPLETED";
    public static final String ACTION_STEP_CHANGED = "ohplay.Action.STEP_CHANGED";
    public static final String ACTION_WATCH_UNBIND = "ohplay.Action.WATCH_UNBIND";
    public static final String ACTION_WATCH_CONNECTED = "ohplay.Action.WATCH_CONNECTED";

    /**
     * Mood tags are stored as the numeric strings "1" to "4", not as ints.
     */
    public static final String QUIET_TAG = "1";//安静
    public static final String SOOTHING_TAG = "2";//舒缓
    public static final String HAPPY_TAG = "3";//愉悦
    public static final String EXCITING_TAG = "4";//活跃

    /**
     * isMW_W1 treats a model code and its display name as the same watch, so each model has both
     * forms here.
     */
    public static final String MW_W1 = "MW-W1";
    public static final String MW_W3 = "MW-W3";
    public static final String MW_W3PLUS = "MW-W3+";
    public static final String MW_W1_NAME = "MC Watch";
    public static final String MW_W3_NAME = "Lucky Watch";
    public static final String P8_A_NAME = "P8 a";

    /**
     * Sport type codes. The gaps in this numbering are filled by BADMINTON_TYPE,
     * MOUNTAINEERING_TYPE, RUGBY_TYPE and YOGA_TYPE further down. Some values repeat across
     * groups: RUN_TYPE and DO_NOT_DISTRUB_TYPE are both 1, and MESSAGE_PHONE and WALK_TYPE are
     * both 0. A code therefore only has meaning together with its group.
     */
    public static final int RUN_TYPE = 1;
    public static final int BIKING_TYPE = 2;
    public static final int ROPE_TYPE = 3;
    public static final int BASKETBALL_TYPE = 5;
    public static final int FOOTBALL_TYPE = 6;
    public static final int SWIM_TYPE = 7;
    public static final int TENNIS_TYPE = 9;
    public static final int GOLF_TYPE = 11;
    public static final int WORKOUT_TYPE = 13;
    public static final int MESSAGE_PHONE = 0;
    public static final int MESSAGE_SMS = 1;
    public static final int MESSAGE_WECHAT = 2;
    public static final int MESSAGE_QQ = 3;
    /**
     * 0x80 is 128, well apart from the codes 0 to 3 used for the named message sources.
     */
    public static final int MESSAGE_OTHER = 0x80;

    public static final int WALK_TYPE = 0;
    /**
     * 0xffff is 65535, the largest unsigned 16-bit value.
     */
    public static final int DEFAULT_WATCH_FACE_ID = 0xffff; // 表示没有编辑过表盘

    /**
     * Returns false for null or empty names. Otherwise it returns true only on an exact,
     * case-sensitive match with this model's code or display name; the other models are not
     * matched here.
     */
    public static boolean isMW_W1(String name) {
        if (TextUtils.isEmpty(name))
            return false;
        return MW_W1.equals(name) || MW_W1_NAME.equals(name);
    }

    /**
     * The music codes 0, 1, 2, 6 and 7 and the call codes 3, 4, 5 and 12 share one number space
     * without any overlap.
     */
    public static final int MUSIC_PLAY_OR_PAUSE = 0;//播放或暂停
    public static final int MUSIC_PREVIOUS = 1;//上一首
    public static final int MUSIC_NEXT = 2;//下一首
    public static final int MUSIC_PLAY = 6;//播放
    public static final int MUSIC_PAUSE = 7;//暂停

    public static final int REJECT_INCOMING = 3;//拒绝接听
    public static final int ACCEPT_RINGING_CALL = 12;//接听来电
    public static final int VOLUME_UP = 4;//电话增大音量
    public static final int VOLUME_DOWN = 5;//电话减小音量

    public static final String BOOK_WATCHES = "BOOK_WATCHES";//自定义表盘
    public static final String BOOK_SPORTS = "BOOK_SPORTS";//自定义运动类型

    public static final String KEY_CITY = "KEY_CITY";//当前城市
    public static final String KEY_GOAL_STEP = "GOAL_STEP";//目标步数
    public static final String KEY_SYNC_WEATHER = "KEY_SYNC_WEATHER";//同步天气
    public static final String KEY_CITY_LOCATION = "KEY_CITY_LOCATION";//定位城市

    public static final int DO_NOT_DISTRUB_TYPE = 1;
    public static final int QUICK_VIEW_TYPE = 2;
    public static final int BADMINTON_TYPE = 4;
    public static final int MOUNTAINEERING_TYPE = 8;
    public static final int RUGBY_TYPE = 10;
    public static final int YOGA_TYPE = 12;

    /**
     * Connection states run consecutively from 18 to 21.
     */
    public static final int STATE_CONNECTED = 18;
    public static final int STATE_CONNECTING = 19;
    public static final int STATE_DISCONNECTED = 20;
    public static final int STATE_DISCONNECTING = 21;

    public static final int SLEEP_STATE_AWAKE = 0;//清醒
    public static final int SLEEP_STATE_LIGHT = 1;//浅睡
    public static final int SLEEP_STATE_RESTFUL = 2;//深睡
    public static final int SLEEP_STATE_REM = 3;//REM

    /**
     * The day-selection bytes run from 1 to 4, while the clock-format pair reuses the values 0 and
     * 1.
     */
    public static final byte YESTERDAY_STEPS = 0x01;
    public static final byte DAY_BEFORE_YESTERDAY_STEPS = 0x02;
    public static final byte YESTERDAY_SLEEP = 0x03;
    public static final byte DAY_BEFORE_YESTERDAY_SLEEP = 0x04;
    public static final byte TIME_SYSTEM_12 = 0x00;//12小时制,
    public static final byte TIME_SYSTEM_24 = 0x01;//24小时制
}
