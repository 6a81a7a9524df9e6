/*
 * Defines the integer codes that tag message events, loosely grouped by number range: 7xxx and
 * 79xx, 8xxx, 19xx to 2092, and 1000 to 1045. The class holds only public static final int fields
 * and has no methods, so it keeps no state and needs no call order; code that sends or handles an
 * event compares against these values directly. Within 1000 to 1045, most operations come as
 * consecutive SUCCESS/FAILED pairs or SUCCESS/EMPTY/FAILED triples. The order of FAILED and EMPTY
 * differs between operations.
 */
package com.melnetor.radioplayer.baselibrary.util;

/**
 * 消息事件的类型
 */

public class EventTypeUtils {
    /**
     * These are compile-time constants, so Java inlines them into every caller; changing a value
     * takes effect only after each module that uses it is recompiled.
     */
    public static final int CALLBACK_BLUETOOTH_VERSION = 7001;//蓝牙回调版本号
    public static final int CALLBACK_GIVEUP_OTA = 7002;//放弃ota
    public static final int PHONE_SCREEN_ACTION = 7003;//屏幕熄灭和亮屏读取周期
    public static final int MUSIC_STATION_UPDATE = 7004;//蓝牙简装添加电台
    public static final int DHM_SONG_SEARCH = 7005;//各个屏幕搜索框和热搜切换通知
    public static final int NOTIFY_BLURVIEW = 7006;//通知刷新高斯模糊背景
    public static final int MESSAGE_NOTIFY = 7007;//通知刷新tab小红点
    public static final int ADD_DEVICE_NOTIFY = 7008;//更新onehub添加连接设备列表
    public static final int CHANNEL_CHANGED_NOTIFY = 7009;//更新onehub长电台列表


    /**
     * Declaration order does not follow value order here: 7010, 7015, 7017, 7012, 7013, then 7016.
     * The values 7011 and 7014 are not assigned in this class. Check the whole class for a clash
     * before picking a new number, since nothing here enforces uniqueness.
     */
    public static final int REFEASE_DEVICE_LIST = 7010;//刷新设备列表
    public static final int SEARCH_DEVICE_LIST = 7015;//搜索设备列表
    public static final int FINISH_BLE_POP = 7017;//关闭连接蓝牙弹窗
    public static final int DEVICES_COUNT_CHANGED = 7012;//设备个数变化
    public static final int PALY_ALBUM_CHANGED = 7013;//专辑状态

    public static final int ON_DEVICE_DELETED = 7016;//设备删除成功
    /**
     * The watch upload results sit in a separate 79xx range rather than continuing the 70xx
     * sequence.
     */
    public static final int WATCH_UPLOAD_SLEEP_SUCCESS = 7913;//上传手表今日睡眠成功
    public static final int WATCH_UPLOAD_SPORT_SUCCESS = 7915;//上传手表今日运动成功
    public static final int WATCH_UPLOAD_HEARTRATE_SUCCESS = 7916;//上传手表今日心率成功

    public static final int REFRESH_FEATURED_RADIO_LOADSUCCESS = 8003;//刷新精选电台，加载成功再刷新精选列表
    /**
     * The device network configuration codes take 8000 to 8002 and 8005. Value 8003 is used by
     * REFRESH_FEATURED_RADIO_LOADSUCCESS above and 8004 is not assigned.
     */
    public static final int DEVICE_NET_CONFIG_BACK = 8000;

    public static final int DEVICE_NET_CONFIG_FINISH = 8001;//设备网络配置本地化
    public static final int DEVICE_NET_CONFIG_OK = 8002;//设备网络配置自动跳转一段时间
    public static final int DEVICE_NET_CONFIG_M3_BACK = 8005;//设备M3


    /**
     * This block counts downward from 1997 and interleaves with later declarations. 1985 is not
     * assigned anywhere in the 19xx range.
     */
    public static final int CONTINUED_PLAY = 1993;//来自系统，解决蓝牙电话延续播放
    public static final int REPLAY_CHANNEL_TWO = 1991;//来自自定义，重新播放第二个电台
    public static final int DEVICE_BLE_PLAY_PAUSE = 1997;//播放暂停
    public static final int DEVICE_BT_AUTO_PLAY = 1994;//蓝牙电话延续播放
    /**
     * 2092 stands alone, well outside the 1977 to 2001 run around it.
     */
    public static final int PAY_ALBUM_SUCCESS = 2092;//付费专辑--刷新专辑状态
    public static final int NO_NET = 1984;//无网络状态
    public static final int HAVE_NET = 1983;//有网络状态
    public static final int STOP_AUTO_CHANGE_CHANNEL = 1982;//停止自动收台
    public static final int STOP_AUTO_CHANGE = 1981;//停止搜索

    public static final int START_AUTO_CHANGE = 1980;//开始自动收台
    public static final int CHANNEL_AUDIO_EMPTY = 2001;

    public static final int REFRESH_FEATURED_THEME = 1979;//刷新首页主题背景
    public static final int DEVICE_ALARM = 1000;
    public static final int GET_MK_FEATURE_RADIO_DATA = 1988;//美卡精选电台数据请求
    public static final int DEVICE_SLEEP = 1001;
    public static final int CHANNEL_EXPORT_CHANGE = 1989;
    public static final int RESET_WHEEL = 1990;
    public static final int REFRESH_FEATURED_RADIO = 1986;
    public static final int RENAME_CHANNEL_SUCCESS = 1011;
    public static final int RENAME_CHANNEL_FAILED = 1012;

    public static final int SCAN_CUSTOM_LOCAL = 1978;
    public static final int CLOSE_LOADING = 1977;
    /**
     * 1045 continues the 1003 to 1044 channel/device sequence even though it is declared here.
     */
    public static final int REFESH_CHANNEL = 1045;
    public static final int ADD_DEVICE_SUCCESS = 1024;
    public static final int ADD_DEVICE_FAILED = 1025;
    public static final int EXPORT_CHANNEL_SUCCESS = 1026;
    public static final int EXPORT_CHANNEL_FAILED = 1027;
    public static final int GET_DEVICE_VERSION_SUCCESS = 1028;
    public static final int GET_DEVICE_VERSION_FAILED = 1029;
    public static final int CHANNEL_CHANGE = 1030;
    public static final int GET_CHANNEL_LOCAL_SUCCESS = 1031;
    public static final int DELETE_CHANNEL_ALL_AUDIO_SUCCESS = 1032;
    public static final int DELETE_CHANNEL_ALL_AUDIO_FAILED = 1033;
    public static final int GET_SPECIAL_SUCCESS = 1034;
    public static final int GET_SPECIAL_EMPTY = 1035;
    public static final int GET_SPECIAL_FAILED = 1036;
    public static final int GET_SPECIAL_PROGRAM_SUCCESS = 1037;
    public static final int GET_SPECIAL_PROGRAM_EMPTY = 1038;
    public static final int GET_SPECIAL_PROGRAM_FAILED = 1039;
    public static final int GET_OLD_DATA_SUCCESS = 1040;
    public static final int GET_OLD_DATA_EMPTY = 1041;
    public static final int GET_OLD_DATA_FAILED = 1042;
    public static final int COLLECT_TO_CHANNEL_SUCCESS = 1043;
    public static final int COLLECT_TO_CHANNEL_FAILED = 1044;
    public static final int ADD_AUDIO_SUCCESS = 1017;
    public static final int ADD_AUDIO_FAILED = 1018;
    public static final int MOVE_AUDIO_TO_CHANNEL_SUCCESS = 1019;
    public static final int MOVE_AUDIO_TO_CHANNEL_FAILED = 1020;
    public static final int DELETE_CHANNEL_AUDIO_SUCCESS = 1015;
    public static final int DELETE_CHANNEL_AUDIO_FAILED = 1016;
    public static final int MOVE_CHANNEL_AUDIO_SUCCESS = 1013;
    public static final int MOVE_CHANNEL_AUDIO_FAILED = 1014;
    public static final int GET_DEVICE_SUCCESS = 1021;
    public static final int GET_DEVICE_FAILED = 1022;
    public static final int GET_DEVICE_EMPTY = 1023;
    public static final int GET_CHANNEL_DETAIL_SUCCESS = 1008;
    public static final int GET_CHANNEL_DETAIL_FAILED = 1009;
    public static final int GET_CHANNEL_DETAIL_EMPTY = 1010;
    public static final int MOVE_CHANNEL_SUCCESS = 1006;
    public static final int MOVE_CHANNEL_FAILED = 1007;
    /**
     * Unlike the triples above, GET_CHANNEL is numbered in reverse declaration order: SUCCESS
     * 1003, FAILED 1004, EMPTY 1005.
     */
    public static final int GET_CHANNEL_EMPTY = 1005;
    public static final int GET_CHANNEL_FAILED = 1004;
    public static final int GET_CHANNEL_SUCCESS = 1003;
    public static final int DEVICE_AUTO_SLEEP = 1002;
    public static final int GO_DEVICE = 2000;
    public static final int GO_FIND = 1999;
    public static final int DEVICE_BLE_WAKE_UP = 1995;
    public static final int DEVICE_BLE_DORMANCY = 1996;
    public static final int DEVICE_BLE_POWER = 1998;
    public static final int NOT_AUTO_PLAY = 1987;
    public static final int PLAY_CHANNEL = 1992;
}
