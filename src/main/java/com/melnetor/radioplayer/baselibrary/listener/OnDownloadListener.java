package com.melnetor.radioplayer.baselibrary.listener;

/**
 * Desc 下载回调接口
 */

public interface OnDownloadListener {

    /**
     * 开始
     *
     * @param version
     */
    void onDownloadBegin(String version);

    /**
     * 进度回调
     *
     * @param percent
     * @param finished
     * @param version
     */
    void onDownloadUpdate(int percent, int finished, String version);

    /**
     * 完成回调(可能失败)
     *
     * @param success
     * @param version
     */
    void onDownloadFinish(boolean success, String version);
}
