package com.eldavan.melnetor.listeners;

/**
 * 设备音量回调
 */
public interface onCallBackVolumeListener {

    void onDeviceVolume(String deviceUDN, int volume);
}
