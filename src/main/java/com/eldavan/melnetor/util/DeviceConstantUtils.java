/*
 * Defines shared constants: playback transport state strings and integer device connection type
 * codes. DeviceUtils.isWifiDevice compares a device's type against the WiFi and MQTT codes here.
 */
package com.eldavan.melnetor.util;

public class DeviceConstantUtils {
    /**
     * 没有设备
     */
    public static final String DEVICE_NO_PRESENT = "NO_MEDIA_PRESENT";
    public static final String DEVICE_STATE_TRANSITION = "TRANSITIONING";

    public static final String DEVICE_STATE_PLAY = "PLAYING";
    public static final String DEVICE_STATE_STOP = "STOPPED";
    public static final String DEVICE_STATE_PAUSED = "PAUSED_PLAYBACK";

    /*蓝牙设备*/
    public static final int Type_Device_BT = 0x01;
    /*WiFi设备*/
    public static final int Type_Device_WiFi = 0x02;
    /*MQTT设备*/
    public static final int Type_Device_MQTT = 0x03;
    /*所有类型的设备都响应*/
    public static final int Type_Device_ALL = 0x04;
}
