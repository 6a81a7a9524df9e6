package com.lorsarex.flutter_yunxiaowei.ota.strategy;

/**
 * All callbacks may arrive on library threads, so implementations should not assume the UI thread.
 */
public interface IUpdateCallback {
    /** 准备ota*/
    void onStartOTA();

    /**
     * 实时进度
     * @param progress 0~100
     */
    void onProgress(double progress);

    /** OTA结束*/
    void onStopOTA();

    /** 取消升级*/
    void onCancelOTA();

    /** 升级出错*/
    void onError(int code);
}
