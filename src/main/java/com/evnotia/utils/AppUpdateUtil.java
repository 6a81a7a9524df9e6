/*
 * Runs a check-update request and forwards downloads to an injected IDownloader. checkNewVersion
 * fetches the JSON on a new background thread and posts it through a Handler, whose callback hands
 * it to the listener set by setOnOwnCheckUpdateListener. That listener must be set before the
 * response arrives, or the result is dropped.
 */
package com.evnotia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evnotia.downloader.IDownloader;
import com.evnotia.listener.OnDownloadListener;
import com.evnotia.listener.OnOwnCheckUpdateListener;

public class AppUpdateUtil {
    private IDownloader mDownloader;
    private OnOwnCheckUpdateListener mOwnCheckUpdateListener;

    public AppUpdateUtil(Context context, IDownloader downloader) {
        this.mDownloader = downloader;
    }

    public void checkNewVersion(final String checkUrl) {
        UpdateLog.e("UpdateEngine", "checkNewVersion ---> " + checkUrl);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty URL ends the thread quietly, so no message is posted and the
                // listener is never called.
                if (checkUrl == null || checkUrl.equals("")) {
                    return;
                }

                String json = "";
                //从网络读取json
                String tempJson = HttpUtil.getJsonString(checkUrl);
                // A failed fetch is passed on as an empty string rather than null.
                if (TextUtils.isEmpty(tempJson)) {
                    UpdateLog.e("UpdateEngine", "json null,maybe network");
                } else {
                    json = tempJson;
                }
                UpdateLog.e("UpdateEngine", "json ---> " + json);
                Message msg = handler.obtainMessage();
                msg.obj = json;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }


    /**
     * Built with the Handler constructor that takes no Looper, so it binds to the looper of the
     * thread creating this object, which must have one, and the listener runs on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String json = (String) msg.obj;
            if (mOwnCheckUpdateListener != null) {
                mOwnCheckUpdateListener.onJsonResult(json);
            }
            return false;
        }

    });

    /**
     * 开始下载App
     *
     * @param apkUrl
     * @param savePath
     * @param saveName
     */
    public void beginUpdate(String apkUrl, String savePath, String saveName) {
        mDownloader.download(apkUrl, savePath, saveName);
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        mDownloader.setOnDownloadListener(onDownloadListener);
    }


    public void setOnOwnCheckUpdateListener(OnOwnCheckUpdateListener onOwnCheckUpdateListener) {
        this.mOwnCheckUpdateListener = onOwnCheckUpdateListener;
    }


    public void release() {
        mDownloader.release();
    }
}
