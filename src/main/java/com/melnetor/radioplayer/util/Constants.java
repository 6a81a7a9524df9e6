/*
 * Collects the shared string keys, notification settings and a few mutable globals used by the
 * player, the notification and the Flutter bridge.
 */
package com.melnetor.radioplayer.util;

import android.os.Handler;

public class Constants {

    /**
     * Starts true and is neither final nor synchronized, so it is process-wide state any class can
     * change.
     */
    public static boolean loadFirst = true;

    public static final String channelId = "playMusic";
    /**
     * 锁屏通知APP的名字
     */
    public static final String notifyAPPName = "示例电台";
    public static final int notifyNormal = 1000;
    /******************** 播放类型 *********************/
    /**
     * 蓝牙手表的播放类型
     */
    public static final String playerMusics = "playerMusics";
    /**
     * 公有播放类型
     */
    public static final String playerPublic = "public";
    /**
     * 到音乐页
     */
    public static final String toMusicPage = "lorsarex://melnetor?page=/mobile/audioPage&cmd=openPage";
    /**
     * Playback command strings; ActivityUtil compares getPlayMode against a reply's "method" field
     * with equals, so spelling and case must match exactly.
     */
    public static final String playerArrow = "arrow";
    public static final String playerPlay = "play";
    public static final String playerPause = "pause";
    public static final String playerPrevious = "previous";
    public static final String playerCancelled = "cancelled";
    public static final String playerNotification = "playerNotification";
    public static final String getPlayMode = "getPlayMode";
    public static final String playerNext = "next";
    public static final String playerStop = "stop";
    /**
     * The Handler and ToastShow slots are static and start null; they hold nothing until some
     * other code assigns them.
     */
    public static Handler mHandler;

    /********* flutter 与 安卓通讯渠道 *********/
    public static final String originalToFlutter = "original_to_flutter";
    public static final String flutterToOriginal = "flutter_to_original";
    /**
     * 蓝牙手表暂停
     */
    public static final String bluePause = "bluePause";
    /**
     * 打开关闭推送开关
     */
    public static final String openWatchPush = "openWatchPush";
    public static ToastShow mToastShow;
}
