package com.eldavan.melnetor.mqtt.lib;

/**
 * String constants are the type values carried in the JSON messages; they must match the device
 * exactly.
 */
public class MQTTCommandType {
    public static final String CommandPlay = "play"; //MQTT play
    public static final String CommandPause = "pause";//MQTT pause
    public static final String CommandUpdateChannel = "channel_update";//MQTT CHANNEL
    public static final String CommandVolumeState = "volume_set";//MQTT VOLUME
    public static final String CommandPlayState = "PLAYING";//MQTT PLAY STATE
    /**
     * Compared with the code field of replies to detect success.
     */
    public static final int CommandMQTTResSuccess = 200;//MQTT 请求成功返回功能 code
    public static final String CommandPlayInfo = "get_position";//获取播放位置
    public static final String CommandUpdateDevice = "update";//升级固件
    /**
     * Spelling is the wire value; changing it breaks channel updates.
     */
    public static final String CommandUpdateChannelSigle = "sigle";//单个更新
    public static final String CommandUpdateChannelAudition = "audition";//试听更新
    public static final String CommandUpdateChannelAll = "all";//批量更新

    public static final String CommandDeviceAlertSet = "alert_set";//设置闹铃
    public static final String CommandSimModel = "device_sim_model";//设置SIM卡模式
    public static final String CommandPlaySeek = "seek_media";//设置播放位置
    public static final String CommandDeviceM3UUpdate = "m3u_update";//跟新M3U列表
    public static final String CommandNext = "next";//播放下一曲
    public static final String CommandPrevious = "previous";//播放上一曲
    public static final String CommandStop = "stop";//停止播放
    public static final String CommandDeviceName = "get_dev_name";//查询设备是否还存在
    public static final String CommandDeviceReName = "device_name_set";//修改设备名称
    public static final String CommandDeviceInfo = "get_dev_info";//获取设备信息
    public static final String CommandDevicePauseShutdownSet = "pause_shutdown_set";//定时休眠
    /**
     * Despite the constant name, this sends sound source selection; mode and channel rules follow
     * below.
     */
    public static final String CommandDeviceTurnOff = "sound_source_set";//音源设置
   /*
    1.1、Sound_source_set(音源设置)
    定义：设置设备是多个源播放（例如轮盘模式+蓝牙）
    形式：
    {"code":0,"other":{
        "mode": 0,///<
        "channel":0 ///<轮盘从下标1开始，其他后续定义
    },"type":"sound_source_set"}
    mode 0 ：停止多个播放源，由逻辑确定从哪个播放源播放。此情况channel没用
    mode 1 ：轮盘模式。此时轮盘几轮由channel决定
    mode 2 ：蓝牙模式。此时channel没用。需要告知具体的蓝牙模式*/
}
