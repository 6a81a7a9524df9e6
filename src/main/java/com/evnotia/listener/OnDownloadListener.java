package com.evnotia.listener;

public interface OnDownloadListener {
    // 返回当前下载进度
    void onDownloadUpdate(int progress, int total, String msg);

    // 完成下载
    void onDownloadFinish(boolean downloadSuccess, String file);

    //开始下载
    void onDownloadBegin(String msg);
}
