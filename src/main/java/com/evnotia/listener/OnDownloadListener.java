/*
 * Callback for a download: a start message, size updates for each URL, and a final success flag
 * with the file.
 */
package com.evnotia.listener;

public interface OnDownloadListener {
    // 返回当前下载进度
    void onDownloadUpdate(int totalSize, int downloadedSize, String url);

    // 完成下载
    void onDownloadFinish(boolean downloadSuccess, String file);

    //开始下载
    void onDownloadBegin(String msg);
}
