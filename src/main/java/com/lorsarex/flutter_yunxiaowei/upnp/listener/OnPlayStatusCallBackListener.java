package com.lorsarex.flutter_yunxiaowei.upnp.listener;

/**
 * des 非手机端,UPnP控制屏幕的事件 监听
 */
public interface OnPlayStatusCallBackListener {


    //播放控制
    void onDevicePlay(String url);

    /**
     * Reports a channel number for the given media url.
     */
    void onDeviceChannelNumber(String url, int number);

    //暂停控制
    void onDevicePause(String url);

    //停止控制
    void onDeviceStop(String url);

    //调节音量
    void onDeviceSetVolume(String url, int currVolume);
}
