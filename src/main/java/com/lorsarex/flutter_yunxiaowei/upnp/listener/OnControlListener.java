package com.lorsarex.flutter_yunxiaowei.upnp.listener;

/**
 * des 控制监听，播放，暂停，停止
 */
public interface OnControlListener {


    //控制状态变化
    void onControlStateChange(int event);


}
