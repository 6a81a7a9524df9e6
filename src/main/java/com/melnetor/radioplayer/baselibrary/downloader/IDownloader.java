/*
 * Base for downloaders: it holds the listener that subclasses notify and declares download and
 * release for them to implement.
 */
package com.melnetor.radioplayer.baselibrary.downloader;

import com.melnetor.radioplayer.baselibrary.listener.OnDownloadListener;

public abstract class IDownloader {

    /**
     * Stays null until setOnDownloadListener is called, so CustomDownloader checks it before each
     * callback.
     */
    protected OnDownloadListener downloadListener;

    /**
     * 设置监听
     */
    public void setOnDownloadListener(OnDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * 下载文件.
     */
    public abstract Object download(String url, String filePath, String fileName);

    /**
     * 释放下载资源
     */
    public abstract void release();

}
