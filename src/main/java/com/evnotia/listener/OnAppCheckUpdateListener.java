package com.evnotia.listener;

/**
 * 公共接口  检查更新
 */

public interface OnAppCheckUpdateListener {
    //接口返回成功后要做的事
    void onFindVersion(String id, String versionName);

    //已经是最新的情况
    void onNoVersion();

    //请求失败的情况
    void onError();
}
