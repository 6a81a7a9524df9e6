/*
 * Callbacks for a file download: completion with the file, integer progress, or a failure message.
 */
package com.melnetor.radio.magichttplibrary.listener;

import java.io.File;

/**
 * 下载监听
 */
public interface MagicDownloadListener {
    void onFinish(File file);

    void onProgress(int progress);

    void onFailed(String error);
}
