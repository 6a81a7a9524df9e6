/*
 * Collects the fixed names that identify each request sent from Dart to the native side over the
 * MethodChannel. It also holds one integer code and the list of accepted device names. Each string
 * constant's value is spelled exactly like its field name. A request therefore matches only if
 * Dart sends that same text.
 */
package com.example.flutter_w1.util;

import java.util.Arrays;
import java.util.List;

/**
 * Holds only static constants and keeps no state.
 */
public class ConstantUtil {

    //==========================dart调用SDK 请求id====================================
    public final static String startScan = "startScan";//搜索设备请求id
    /**
     * Changing any of these values means the Dart caller must send the new text as well, since the
     * string is the request's identifier.
     */
    public final static String connectDevice = "connectDevice";//连接设备请求id
    public final static String isNLServiceEnabled = "isNLServiceEnabled";//判断通知是否开启
    public final static String toOpenNLService = "toOpenNLService";//开启通知权限
    public final static String openPushMessage = "openPushMessage";//开启消息推送
    public final static String stopScan = "stopScan";//停止搜索设备
    public final static String isConnectedAndroid = "isConnectedAndroid";//判断是否连接
    public final static String takeHandLight = "takeHandLight";//抬手亮屏
    public final static String setUserInformation = "setUserInformation";//设置用户信息
    public final static String syncTime = "syncTime";//同步时间
    public final static String setTimeFormat = "setTimeFormat";//设置时间格式
    public final static String setWatchLanguage = "setWatchLanguage";//设置手表语言
    public final static String getWatchVersion = "getWatchVersion";//获取手表版本号
    public final static String queryBattery = "queryBattery";//获取电量
    public final static String setNotDisturb = "setNotDisturb";//设置是否启用勿扰模式
    public final static String targetSteps = "targetSteps";//设置目标步数
    public final static String set24HourHeartRate = "set24HourHeartRate";//设置24小时心率检测定时器
    public final static String getStep = "getStep";//获取最后一次步数
    public final static String getLastHearRate = "getLastHearRate";//获取最新一条心率数据
    public final static String getTodayHearRate = "getTodayHearRate";//获取今日心率数据
    public final static String getPast24HeartRate = "getPast24HeartRate";//获取过去任意24小时心率数据
    public final static String getPastSteps = "getPastSteps";//获取过去任意天步数
    public final static String stopOnceHeartRate = "stopOnceHeartRate";//停止单次心率检测
    public final static String startOnceHeartRate = "startOnceHeartRate";//开始单次心率检测
    public final static String stopHeartRate = "stopHeartRate";//停止心率检测
    public final static String startHeartRate = "startHeartRate";//开始心率检测
    public final static String getConnectedDevices = "getConnectedDevices";//判断Bt设备是否连接
    public final static String pushMessage = "pushMessage";//发送消息
    public final static String setQuickViewTime = "setQuickViewTime";//设置表盘时间秒显示
    public final static String disConnect = "disConnect";//断开连接
    public final static String remove = "remove";//解除绑定

    /**
     * Unlike the entries above, this is an int and not a channel method name.
     */
    public static final int notificationBack = 300;//进入推送权限页面后点返回

    //==========================查询到的设备名====================================
    public static final List<String> nameList = Arrays.asList(//查询到的设备名
            "MW-W1");

}
