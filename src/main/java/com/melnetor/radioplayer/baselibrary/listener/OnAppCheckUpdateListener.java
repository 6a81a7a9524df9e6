package com.melnetor.radioplayer.baselibrary.listener;

/**
 * Desc 检查更新回调接口
 */

public interface OnAppCheckUpdateListener {
    /**
     * 检查到最新的版本
     *
     * @param version
     * @param url
     */
    void onFindVersion(String version, String url);

    /**
     * 当前的版本是最新的版本
     */
    void onNoVersion();

    /**
     * 请求出现错误
     *
     * @param code
     * @param errorInfo
     */
    void onError(int code, String errorInfo);
}
