package com.eldavan.melnetor.listeners;

/**
 * 设备频道回调
 */
public interface onCallBackChannelNumberListener {

    void onDeviceChannel(String deviceUDN, int channelIndex);
}
