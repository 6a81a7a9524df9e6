/*
 * Shared constants: string keys and identifiers, request and event codes, network state values,
 * fixed endpoint strings, and integer device type values. As interface fields they are all
 * implicitly public static final. The literal ones are compile-time constants that Java copies
 * into each class using them, so a changed value reaches callers only after they are recompiled.
 * The device type values come from enum ordinals and are assigned when the interface is
 * initialized.
 */
package com.melnetor.radioplayer.baselibrary.util;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.DeviceModeConstant;

public interface ZConstant {
    /**
     * AREA and ZONE are plain string identifiers, and anything matching them relies on their exact
     * text.
     */
    String AREA = "area";
    String ZONE = "zone";
    int REQ_CODE = 201;
    /**
     * Network states run from -1 to 3, with one distinct value for each state.
     */
    int NET_EXCEPTION = -1;
    int NET_CLOSED = 0;
    int NET_WIFI = 1;
    int NET_MOBILE = 2;
    int NET_UNKNOW = 3;
    /**
     * Event codes climb by one from 2047 to 2068, then resume at 2071 and continue up to 2094.
     * This keeps them apart from the network state values and the small request counts.
     */
    int NET_CHANGE_START = 2047;
    int EVENT_START_WEEKLY_DETAIL = 2048;
    int EVENT_START_WY_COLLECT = 2049;
    int EVENT_START_CHANNEL_D = 2050;
    int CAT_RADIO_OVER_HEIGHT = 2051;
    int CAT_PROGRAM_OVER = 2052;
    int CAT_DETAIL_INTRO = 2053;
    int CAT_RADIO_OVER = 2054;
    int CAT_DETAIL_OVER_ID = 2055;
    int CAT_ALBUM_COLLECT = 2056;
    int CAT_INTRO_SUCCESS = 2057;
    int CAT_PAY_ALBUM = 2058;
    int THIRD_RESOURCE_ENTER = 2059;
    int BABY_COLLECT = 2060;
    int BABY_PLAY_lIST = 2061;
    int BABY_MODE_START = 2062;
    int BABY_BUY_ALBUM = 2063;
    int FIND_MODE_START = 2064;
    int FIND_CONTROL_NEXT = 2065;
    int FIND_CONTROL_PRE = 2066;
    int FIND_VOICE_CHOOSE_SONG = 2067;
    int FIND_VOICE_MODE_START = 2068;
    int CHANGE_REPLACE_SUCCESS = 10;
    int GOOD_LIS_UPDATE = 2071;
    int COLLECT_MUSIC = 2072;
    int COLLECT_RADIO = 2073;
    int COLLECT_ANCHOR = 2074;
    int COLLECT_ARTICLE = 2075;
    int COLLECT_CHANNEL = 2076;
    int COLLECT_EDIT = 2077;
    int BABY_SEARCH = 2078;
    int BABY_SEARCH_OVER = 2079;
    int BABY_LIKE_VISIT = 2080;
    int BABY_LIKE_TOTAL = 2081;
    int BABY_LIKE_EDIT = 2082;
    int BABY_LIKE_REFRESH = 2083;
    int BABY_COLLECT_BATCH = 2084;
    int BABY_UPDATE_ALBUM = 2085;
    int BABY_UPDATE_F1 = 2086;
    int BABY_UPDATE_FIRST_PLAY = 2087;

    int DEVICE_CHANGE_WIFI = 2088;
    int DEVICE_CHANGE_BLE = 2089;
    int ANCHOR_CHANGE_PAGE = 2090;
    int REQ_LOCATION = 2091;
    int ANCHOR_BUY_SUCCESS = 2092;
    int ANCHOR_FREE_LISTEN = 2093;
    int ANCHOR_BUY = 2094;
    /**
     * A second block of codes runs from 3001 to 3009, with 3001 and 3002 declared at the end.
     */
    int BABY_ALBUM_PLAY_MUSIC = 3003;
    int BABY_ALBUM_PLAY = 3004;
    int BABY_ALBUM_COLLECT = 3005;
    int BABY_STOP_CHANNEL_PLAY = 3006;
    int BABY_CONTINUED_PLAY = 3007;
    int BABY_START_CHANNEL_PLAY = 3008;
    int BABY_CDKEY_GIFT_SUCCESS = 3009;
    int MUSIC_PLAY_STATE = 3001;
    int MUSIC_CHANGE = 3002;

    int COLLECT_COLLECT_DETAIL = 10080;
    /**
     * The request counts are plain numbers equal to their names' suffixes.
     */
    int REQUEST_COUNT_10 = 10;
    int REQUEST_COUNT_12 = 12;
    int REQUEST_COUNT_5 = 5;

    /**
     * 智能车机的部分常量
     */
    int ROLE_CONTROL_NEXT= 100;
    int ROLE_CONTROL_PRE =  101;
    /**
     * POSITIVE and INVERTED are strings, so comparisons should use equals rather than ==.
     */
    String POSITIVE = "positive";
    String INVERTED = "inverted";
    /**
     * ble
     */
    int BLE_PLAY_STATE= 102;
    int BLE_AUTO_PLAY=103;


    String CAT_SPECIAL_DESC = "catLastListenUploadFlag";
    String CONNECT_CLOSE  = "ConnectException";
    String CONNECT_CLOSE_TEXT  = "网络连接失败";
    //第三方的app的类型
    String SOURCE_BZ = "1";
    String SOURCE_LZ = "2";
    String SOURCE_QT = "3";
    String SOURCE_KK = "4";
    String SOURCE_HM = "5";
    String SOURCE_BD = "6";

    String FROM_WEB_TO_ARTICLE = "selectedArticle";

    /**
     * Each key below is matched by its exact text. Two names must not share a value, and changing
     * a value breaks matches with anything produced under the old text.
     */
    String FIND_SPECIAL_FM="findSpecialFm";//精选FM
    String FIND_ANCHOR_RADIO="findAnchorRadio"; //主播电台
    String FIND_HOT_ANCHOR="findHotAnchor";     //热门主播
    String FIND_MUSIC_TAGS="findMusicTags";     //每日歌单上的类型
    String FIND_MUSIC_STATION="findMusicStation";//音乐电台
    String FIND_MUSIC_SINGER="findMusicSinger";//歌手热度
    String FIND_MUSIC_DAILY ="findMusicDaily";//每日歌单
    String FIND_MUSIC_LIST="findMusicList";//推荐新歌
    String FIND_MUSIC_ALBUM="findMusicAlbum";//新上专辑
    String FIND_MUSIC_SCENE="findMusicScene";//音乐场景
    String FIND_MUSIC_THEME="findMusicTheme";//音乐主题
    String FIND_HOT_PROGRAM ="findHotProgram";     //热门节目
    String FIND_TOP_RADIO_FLAG ="findTopRadio";     //热门电台
    String FIND_LAST_POSITION_FLAG ="findLastPositionFlag";     //记忆功能
    String FIND_MUSIC_SCROLL_FLAG="findMusicScrollFlag";//滚动标识

    String FIND_MUSIC_STATION_LAST_POSITION_FLAG="musicStationLastPosition";//电台记忆功能标识


    /**
     * 设备告警类型
     */
    String DEVICE_SHOW_STATE="deviceShowState";//告警展示的状态

    String DEVIC_AUTO_SLEEP="deviceAutoSleep";//设备是否进入自动休眠模式
    String DEVIC_AUTO_SLEEP_POSITION="deviceAutoSleepPosition";//设备自动休眠位置
    String DEVIC_LOW_POWER_PROMPT="lowPower_prompt";//低电量提示
    String DEVIC_AUTO_PLAY_MUSIC="auto_play_music";//自动播放音乐
    String DEVICE_UPDATE_INFO="device_update_info";//固件升级
    String BABY_DURATION="babyShootDuration";//计时器

    String BABY_PROGRAM_ID="babyShootProgramId";//记忆Id
    String BABY_COLUMN_ID="babyShootColumnId";//记忆栏目
    String BABY_SPECIAL_DESC="babyLastPlayFlag";//记忆功能
    String BABY_SPECIAL_COLLECT="babyLastPlayFlagCollect";//记忆功能

    String FROM_COLLECT_MUSIC="fromCollect";//音乐电台来源于收藏的音乐电台


    String CAT_ALBUM_PLAY="catAlbumLast";//记忆专辑播放
    String CAT_ALBUM_PROGRESS="catAlbumProgress";//记忆进度
    String CAT_ALBUM_ID="catAlbumId";//专辑记忆ID



    String SPLASH_INFO="splash_info";//启动页信息
    String PARAM_ID="id";


    String PUSH_TYPE="jumpType";//消息推送类型
    String PUSH_FLAG="jumpData";//消息推送内容
    String PUSH_TITLE="jumpTitle";//消息推送标题
    String NOTICE_ACT_ID="noticeActId";//活动ID
    String NOTICE_ACT_SIZE="noticeActSize";//活动条数

    String QUICK_LOGIN_FLAG="quick_login_flag";//快速登录标识

    String MOBILE_PLAY_FLAG="mobilePlayFlag";



    /**
     * The host uses HTTPS, while the live prefix and the fallback media address below use plain
     * HTTP.
     */
    String QT_HOST="https://api.open.qtfm.cn";

    String QT_PREFIX="http://open.ls.qingting.fm/live/";

    String QT_SECRET="YOUR_QT_SECRET";

    String QT_CLIENTID="YOUR_QT_CLIENT_ID";

    /**
     * client_credentials is the OAuth 2.0 grant type in which the client authenticates as itself,
     * without a user.
     */
    String QT_GRANT_TYPE="client_credentials";

    String QT_CANNT_PLAY_URL="http://od.qingting.fm/m4a/5a3881527cb89146f4bb685a_8407386_24.m4a";

    //---------------------------------------------------------------//
    String FROM_WEB_DATA="fromWebData";
    String FROM_WEB="fromWeb";
    String FROM_WEB_CAT_DETAIL = "cat_detail";


    String IS_SHOW_LOCK_SCREEN="isShowLockScreen";//当屏幕解锁的时候是否显示车机锁屏


    //---------------------------------------------------------------//

    int PLAY_LASTDT = 250;

    /**智能音箱设备类型定义*/
    int BLE_B612 = DeviceModeConstant.BLE_B612.ordinal();
    /**
     * These values are enum ordinals rather than compile-time constants. They depend on the
     * declaration order in DeviceModeConstant and shift if that enum gains or reorders entries
     * ahead of them. They also cannot be used as switch case labels. Reading one initializes this
     * interface, which loads that enum.
     */
    int BLE_FOR_EAR = DeviceModeConstant.BLE_FOR_EAR.ordinal();
    int BLE_SMALL_TAIL = DeviceModeConstant.BLE_P2C.ordinal();
    int BLE_P6 = DeviceModeConstant.BLE_P6.ordinal();
    int BLE_B2 = DeviceModeConstant.BLE_B2.ordinal();
    int BLE_XWZ = DeviceModeConstant.BLE_XWZ.ordinal();
    int BLE_P5 = DeviceModeConstant.BLE_P5.ordinal();
    int BLE_PVX = DeviceModeConstant.BLE_PVX.ordinal();
    int BLE_P1E = DeviceModeConstant.BLE_P1E.ordinal();
    int BLE_PVE = DeviceModeConstant.BLE_PVE.ordinal();
    int BLE_PVE_L = DeviceModeConstant.BLE_PVX_L.ordinal();
    int BLE_H1 = DeviceModeConstant.BLE_H1.ordinal();
    int BLE_PVX_H = DeviceModeConstant.BLE_PVX_H.ordinal();
    int BLE_M_3 = DeviceModeConstant.BLE_M3.ordinal();
    int BLE_M_4 = DeviceModeConstant.BLE_M4.ordinal();
    int BLE_M_2 = DeviceModeConstant.BLE_M2.ordinal();
    int BLE_P_3_DY = DeviceModeConstant.BLE_P3_DY.ordinal();
    int BLE_P_9 = DeviceModeConstant.BLE_P3_DY.ordinal();
    String CAT_GOOD_MSG = "请开启录音权限，效果更好";
    int CAT_GOOD_LIS = 109;
    String MAIN_FLAG="main_flag";
}
