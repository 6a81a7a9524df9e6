/*
 * Integer error codes for IUpdateCallback.onError; JieLiOTAImpl reports DISCONNECT_CONNECT,
 * TIMEOUT and OTAING from here, while other paths pass raw library subcodes or -1 instead.
 */
package com.lorsarex.flutter_yunxiaowei.ota;

public class OTAErrorCode {
    //未连接
    public static int NOT_CONNECT = 0x00;
    //设备连接断开
    public static int DISCONNECT_CONNECT = 0x01;
    //设备响应超时
    public static int TIMEOUT = 0x02;
    //未知错误
    public static int UNKNOW = 0x03;
    //固件过大
    public static int ERROR_FW_TOO_LARGE = 0x04;
    //版本命名不合规
    public static int ERROR_VERSION_NAME_ILLEGAL = 0x05;
    //已经是最新版本
    public static int LATEST_VERSION = 0x06;
    //OTA 升级中
    public static int OTAING = 0x07;
    // 设备未初始化
    public static int INIT_ERROR = 0x08;

    // 文件错误
    public static int FILE_ERROR = 0x09;
}
