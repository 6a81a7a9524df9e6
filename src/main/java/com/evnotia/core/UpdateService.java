/*
 * Runs the app-update work as an Android service. The action on each start intent picks one of two
 * jobs: a version check against the URL held by UpdateAgent, or a download of the APK at the
 * intent's URL. Both jobs go through one AppUpdateUtil, built in onCreate around a
 * CustomDownloader, with this service registered as its check and download listener. Download
 * callbacks are passed on to the listener UpdateAgent supplies at ACTION_UPDATE time, and they
 * keep the isDownloading flag current; the notification-click receiver uses that flag to choose
 * between cancelling and restarting. On Android O and later, every start also posts a
 * low-importance foreground notification.
 */
package com.evnotia.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.evnotia.R;
import com.evnotia.adapter.IVersionAdapter;
import com.evnotia.downloader.CustomDownloader;
import com.evnotia.listener.OnDownloadListener;
import com.evnotia.listener.OnOwnCheckUpdateListener;
import com.evnotia.utils.AppInfoUtil;
import com.evnotia.utils.AppUpdateUtil;
import com.evnotia.utils.LanguageUtil;
import com.evnotia.utils.UpdateLog;

public class UpdateService extends Service implements OnDownloadListener,
        OnOwnCheckUpdateListener {

    /**
     * Intent actions handled by onStartCommand; any other action is logged and otherwise ignored.
     */
    public static final String ACTION_CHECK = "melnetor.check";
    public static final String ACTION_UPDATE = "melnetor.update";
    public static final String ONCLICK = "com.notification.onclick";
    /**
     * Intent extra key carrying the APK URL for ACTION_UPDATE; the value is also kept in
     * downloadUrl so a notification click can restart the same download.
     */
    public static final String DOWNLOAD_URL = "download_url";

    private String action;
    private String path;
    private String downloadUrl;
    private AppInfoUtil appinfoUtil;
    private AppUpdateUtil updateUtil;
    /**
     * Taken from UpdateAgent on each ACTION_UPDATE start and null before that, so download
     * callbacks that arrive earlier only update isDownloading.
     */
    private OnDownloadListener remoteDownloadListener;
    /**
     * True from onDownloadBegin until onDownloadFinish or a click-triggered cancel; the click
     * receiver reads it to choose between cancelling and restarting.
     */
    private boolean isDownloading = false;


    @Override
    public void onCreate() {
        super.onCreate();
        // appinfoUtil must exist before config runs, because config reads the application name
        // from it.
        appinfoUtil = AppInfoUtil.getInstance(getApplicationContext());
        initUpdate();
        config();
    }

    /**
     * Sets the notification title and description only when they are still null in UpdateAgent, so
     * values a caller set before the service started are kept.
     */
    private void config() {
        if (UpdateAgent.getNofifycationTitle() == null) {
            UpdateAgent.setNofifycationTitle(appinfoUtil.getApplicationName());
        }
        if (UpdateAgent.getNotifycationDes() == null) {
            UpdateAgent.setNotifycationDes(LanguageUtil.TEXT_VERSION_UPDATE);
        }
    }

    /**
     * Wires the downloader into AppUpdateUtil and registers this service for both check results
     * and download events, which the service then relays.
     */
    private void initUpdate() {
        CustomDownloader downloader = new CustomDownloader(this);
        updateUtil = new AppUpdateUtil(UpdateService.this, downloader);
        updateUtil.setOnOwnCheckUpdateListener(UpdateService.this);
        updateUtil.setOnDownloadListener(UpdateService.this);
    }

    private void doUpdate(String url) {
        // The name is the application name, a dash and UpdateAgent's download version, e.g.
        // "Player" and "1.2" give "Player-1.2.apk"; CustomDownloader also uses this name as its
        // preferences key, so the same version resumes the same partial file.
        String fileName = appinfoUtil.getApplicationName() + "-" + UpdateAgent
                .getDownloadVersion
                        () + ".apk";
        updateUtil.beginUpdate(url, path, fileName);
    }


    private void checkNewVersion() {
        UpdateLog.e("UpdateEngine", "checkNewVersion ---> ");
        updateUtil.checkNewVersion(UpdateAgent.getCheckupdateUrl());
    }

    /**
     * On a click while downloading, cancels the task through updateUtil.release; otherwise
     * restarts with the last URL received through ACTION_UPDATE and sets the flag at once rather
     * than waiting for onDownloadBegin.
     */
    private BroadcastReceiver notificationOnclick = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ONCLICK)) {
                if (isDownloading) { // 取消下载
                    updateUtil.release();
                    isDownloading = false;
                } else { // 重新开始下载
                    doUpdate(downloadUrl);
                    isDownloading = true;
                }
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the null-intent check, so even a start with a null intent posts the
        // foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        // A service restarted by the system can receive a null intent; with no action to run, it
        // only logs.
        if (intent == null) {
            UpdateLog.e("UpdateEngine", "intent ---> null");
            return super.onStartCommand(intent, flags, startId);
        }
        action = intent.getAction();
        UpdateLog.e("UpdateEngine", "action ---> " + action);
        if (ACTION_CHECK.equals(action)) {
            checkNewVersion();
        } else if (ACTION_UPDATE.equals(action)) {
            // The listener is read again on each update start, so a listener changed in
            // UpdateAgent takes effect from the next download.
            remoteDownloadListener = UpdateAgent.getInnerOnDownloadListener();
            downloadUrl = intent.getStringExtra
                    (DOWNLOAD_URL);
            doUpdate(downloadUrl);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running download task before releasing the app info helper.
        updateUtil.release();
        appinfoUtil.destroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(1);
        }
    }


    @Override
    public void onDownloadFinish(boolean success, String path) {
        if (remoteDownloadListener != null)
            remoteDownloadListener.onDownloadFinish(success, path);
        // Cleared on both success and failure, so the next notification click starts a new
        // download.
        isDownloading = false;
    }

    @Override
    public void onDownloadBegin(String url) {
        if (remoteDownloadListener != null) {
            remoteDownloadListener.onDownloadBegin(url);
        }
        isDownloading = true;
    }

    @Override
    public void onDownloadUpdate(int totalSize, int downloadSize, String url) {
        if (remoteDownloadListener != null)
            remoteDownloadListener.onDownloadUpdate(totalSize, downloadSize, url);
    }

    @Override
    public IVersionAdapter onJsonResult(String json) {
        // Parsing of the check response is left to the listener registered in UpdateAgent; the
        // method returns null when none is registered.
        IVersionAdapter adapter = null;
        OnOwnCheckUpdateListener onOwnCheckUpdateListener = UpdateAgent
                .getOnOwnCheckUpdateListener();
        if (onOwnCheckUpdateListener != null) {
            adapter = onOwnCheckUpdateListener.onJsonResult(json);
        }
        return adapter;
    }


    private void createNotificationChannel() {
        // The channel id and notification id 1 are fixed, so repeated starts replace the same
        // foreground notification instead of adding new ones.
        String channelId = "my_channel_01";
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                new NotificationChannel(channelId, "App版本更新", NotificationManager.IMPORTANCE_LOW));

        Notification notification = new Notification.Builder(this).setContentTitle("示例应用")
                .setContentText("App版本更新").setSmallIcon(R.drawable.icon).setChannelId(channelId)
                .build();
        startForeground(1, notification);
    }
}
