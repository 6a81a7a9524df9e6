/*
 * Drives an app self-update. checkUpdate stores the request URL in UpdateConfig, creates or reuses
 * the single instance, prepares localized texts and starts UpdateService with a check action. Two
 * inner listeners are exposed through static getters. One turns the response JSON into an
 * IVersionAdapter, classifies it, then starts a download, shows a dialog, or reports no update or
 * an error. The other forwards download events, shows toasts, installs the APK and tears down.
 * Most settings are static fields, so anything set before checkUpdate applies to the next check.
 */
package com.evnotia.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.evnotia.adapter.DefaultSampleAdapter;
import com.evnotia.adapter.IVersionAdapter;
import com.evnotia.bean.VersionBody;
import com.evnotia.bean.VersionEntity;
import com.evnotia.listener.OnAppCheckUpdateListener;
import com.evnotia.listener.OnCheckUpdateListener;
import com.evnotia.listener.OnDownloadListener;
import com.evnotia.listener.OnOwnCheckUpdateListener;
import com.evnotia.parser.DefaultParser;
import com.evnotia.utils.ApkInstaller;
import com.evnotia.utils.AppInfoUtil;
import com.evnotia.utils.DownLoadDialog;
import com.evnotia.utils.LanguageUtil;
import com.evnotia.utils.SafeToast;
import com.evnotia.utils.UpdateDialog;
import com.evnotia.utils.UpdateLog;
import com.evnotia.utils.UrlUtil;

public class UpdateAgent {

    private static final String TAG = "UpdateEngine";
    private UpdateDialog mUpdateDialog;
    /**
     * Defaults to showing the dialog; setAutoDownload takes precedence over it in
     * onFindNewVersion.
     */
    private static boolean mAutoPopup = true;
    private static boolean isAutoDownload;
    private static boolean isAutoInstall;
    private static DialogInterface.OnClickListener mDialogButtonClickListener;
    private static OnCheckUpdateListener mCheckInfoListener;
    private static OnAppCheckUpdateListener mAppCheckUpdateListener;
    private Context mContext;
    /**
     * The one agent, created lazily by checkUpdate and set to null by destory. The inner-listener
     * getters return null while it is absent.
     */
    private static UpdateAgent instance;
    private static OnDownloadListener mDownLoadListener;
    private static boolean mCancelable;
    private static float mRatio = 0.8f;
    private String downloadUrl;
    /**
     * Static and set in onFindNewVersion. It decides whether DownLoadDialog is built as forced and
     * whether the cancel button calls exitApp. destory does not reset it.
     */
    private static boolean isForce;
    private DownLoadDialog mDownLoadDialog;
    private static String downloadVersion;
    private AppInfoUtil appInfoUtil;
    private static String mPackageName;
    private Intent service;
    private static OnOwnCheckUpdateListener mOwnCheckUpdateListener;
    private static OnCheckPermissionListener mCheckPermissionListener;
    /**
     * With "self", any found update is handled; with any other tag, only a forced one is. The
     * value persists until the next checkUpdate that passes a tag.
     */
    private static String sAPPTag = "self";
    /**
     * Holds the value the check listener returned for the latest result. It is consulted only when
     * both auto download and auto popup are off.
     */
    private boolean startDownload;

    private UpdateAgent(Context context) {
        this.mContext = context;
        // AppInfoUtil is built from the application context, so it does not hold on to the
        // Activity passed in.
        appInfoUtil = AppInfoUtil.getInstance(context.getApplicationContext());
    }

    /**
     * 设置日志输出开关
     *
     * @param debug 如果需要打印调试日志或错误日志传入true，否则为false
     */
    public static void setDebug(boolean debug) {
        UpdateLog.setDebug(debug);
    }

    /**
     * 设置服务器根路径。
     *
     * @param host 服务器根路径。例如http://www.example.com/api.
     */
    public static void setUrlHost(String host) {
        UrlUtil.GETVERSION_HOST = host;
    }

    /**
     * 设置是否只在无线网络下下载apk文件。
     *
     * @param onlyWify 如果是无线网络，apk文件才会被下载需传入true，否则为false
     */
    public static void setUpdateOnlyWify(boolean onlyWify) {
        UpdateConfig.onlyWify = onlyWify;
    }

    /**
     * 查询更新内容是否只在无线网络下下载apk文件。
     *
     * @return 如果是无线网络，apk文件才会被下载返回true，反之为false
     */
    public static boolean isUpdateOnlyWify() {
        return UpdateConfig.onlyWify;
    }

    /**
     * 设置更新内容下载在通知栏时标题文字。
     * 该选项只针对下载更新文件通知栏到标题。
     *
     * @param notifycationTitle 更新内容下载在通知栏时标题文字。一般为应用名称/应用版本更新。
     */
    public static void setNofifycationTitle(String notifycationTitle) {
        UpdateConfig.notifycationTitle = notifycationTitle;
    }

    /**
     * 获取更新内容下载在通知栏时标题文字。
     * 该选项只针对下载更新文件通知栏到标题。
     *
     * @return 更新内容下载在通知栏时的标题文字。一般为应用名称/应用版本更新。
     */
    public static String getNofifycationTitle() {
        return UpdateConfig.notifycationTitle;
    }

    /**
     * 设置更新内容下载在通知栏时显示送描述文字。
     * 该选项只针对下载更新文件通知栏到描述
     *
     * @param notifycationDes 更新内容下载在通知栏时显示送描述文字。例如可设置为“新版本已经下载完成，点击启动安装程序。”
     */
    public static void setNotifycationDes(String notifycationDes) {
        UpdateConfig.notifycationDes = notifycationDes;
    }

    /**
     * 获取更新内容下载在通知栏时显示送描述文字。
     * 该选项只针对下载更新文件通知栏到描述
     *
     * @return 更新内容下载在通知栏时显示送描述文字。例如可设置为“新版本已经下载完成，点击启动安装程序。”
     */
    public static String getNotifycationDes() {
        return UpdateConfig.notifycationDes;
    }

    /**
     * 设置更新内容是否展示下载在通知栏时。
     * 该选项针对是否在下载更新文件时在通知栏显示。
     *
     * @param notifycationVisibility 设置为true表示在通知栏显示，反之就不在通知栏显示。
     */
    public static void setNotifycationVisibility(boolean notifycationVisibility) {
        UpdateConfig.notifycationVisibility = notifycationVisibility;
    }

    /**
     * 查询更新内容是否展示下载在通知栏时。
     * 该选项针对是否在下载更新文件时在通知栏显示。
     *
     * @return 如果返回true表示在通知栏显示，反之就不在通知栏显示。
     */
    public static boolean getNotifycationVisibility() {
        return UpdateConfig.notifycationVisibility;
    }

    /**
     * 发现新版本时是否自动弹框提示用户更新。
     *
     * @param autoPopup 这参数为true自动弹框，为false则不弹框，默认为true。
     */
    public static void setUpdateAutoPopup(boolean autoPopup) {
        mAutoPopup = autoPopup;
    }

    /**
     * 发现新版本时是否需要静默下载apk文件。
     *
     * @param isAutoDownload 如果设置这参数为true，不弹框直接下载apk文件，优先于autoPopup参数。
     */
    public static void setAutoDownload(boolean isAutoDownload) {
        UpdateAgent.isAutoDownload = isAutoDownload;
    }

    /**
     * 设置在下载完成后是否静默自动安装。
     *
     * @param isAutoInstall 为true时静默安装，否则弹出安装界面
     */
    public static void setAutoInstall(boolean isAutoInstall) {
        UpdateAgent.isAutoInstall = isAutoInstall;
    }

    /**
     * 监听下载任务的开始、进度和完成事件，失败或者成功都表示下载结束
     *
     * @param downloadListener 下载监听
     */
    public static void setOnDownloadListener(OnDownloadListener downloadListener) {
        mDownLoadListener = downloadListener;
    }

    /**
     * 获取监听下载任务的完成事件方法，（只需要setNotifyInstallAfterDownload设置为false，就可以不会自动安装，由用户去安装apk文件）
     *
     * @return OnDownloadListener
     */
    public static OnDownloadListener getOnDownloadListener() {
        return mDownLoadListener;
    }

    /**
     * 监听是否有更新的回调。
     *
     * @param checkListener 检查更新结果监听
     */
    public static void setOnCheckUpdateListener(OnCheckUpdateListener checkListener) {
        mCheckInfoListener = checkListener;
    }

    /**
     * 获取本地是否有更新的回调。
     */
    public static OnCheckUpdateListener getOnCheckInfoListener() {
        return mCheckInfoListener;
    }

    /**
     * 获取监听接口
     */
    public static OnAppCheckUpdateListener getOnAppCheckUpdateListener() {
        return mAppCheckUpdateListener;
    }

    /**
     * 设置检查更新结果监听：发现新版本、无新版本或出错时回调。
     *
     * @param listener 检查更新结果监听
     */
    public static void setOnAppCheckUpdateListener(OnAppCheckUpdateListener listener) {
        mAppCheckUpdateListener = listener;
    }

    /**
     * Returns null before the first check and after destory, because the listener belongs to the
     * instance.
     */
    static OnDownloadListener getInnerOnDownloadListener() {
        return instance != null ? instance.localDownloadListener : null;
    }

    /**
     * 设置在下载完成后是否自动安装，默认为true自动安装。
     *
     * @param showInstallNotify 如果设置为true表示在下载完成后自动安装，否则为false就不自动安装。
     */
    public static void setNotifyInstallAfterDownload(boolean showInstallNotify) {
        UpdateConfig.showInstallNotify = showInstallNotify;
    }

    /**
     * 查询在下载完成后是否自动安装。
     *
     * @return 如果返回true表示在下载完成后自动安装，否则为false就不自动安装。
     */
    public static boolean isNotifyInstallAfterDownload() {
        return UpdateConfig.showInstallNotify;
    }

    /**
     * 设置更新提示的弹出框，是否可以点击外部关闭弹出框。
     *
     * @param cancelable 为true表示可以点击外部取消更新提示，否则为不能取消更新提示。
     */
    public static void setDialogCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    /**
     * 监听弹出框的确定/取消事件。
     *
     * @param dialogButtonClickListener 弹出框按钮监听
     */
    public static void setDialogButtonClickListener(DialogInterface.OnClickListener dialogButtonClickListener) {
        mDialogButtonClickListener = dialogButtonClickListener;
    }

    /**
     * 设置服务器域名地址。例如：http://www.example.com。
     *
     * @param url 服务器域名地址。
     */
    public static void setHost(String url) {
        UrlUtil.setHost(url);
    }

    /**
     * 设置引用图标包名。
     *
     * @param packageName 设置引用图标的包名。
     */
    public static void setRFilePath(String packageName) {
        UpdateAgent.mPackageName = packageName;
    }

    /**
     * 获取引用图标包名。
     *
     * @return 获取引用图标的包名。
     */
    public static String getRFilePath() {
        return UpdateAgent.mPackageName;
    }

    /**
     * 设置更新提示框的尺寸。
     *
     * @param ratio 设置更新提示框的尺寸比例，取值范围为 0-1。
     */
    public static void setUpdateDialogRatio(float ratio) {
        // Clamps the ratio into 0 to 1: 1.5 becomes 1, -0.2 becomes 0, and 0.8 stays 0.8.
        mRatio = Math.max(Math.min(ratio, 1), 0);
    }

    /**
     * 获取更新提示框的尺寸比例。
     *
     * @return 更新提示框的尺寸比例大小，取值范围为 0-1。
     */
    public static float getUpdateDialogRatio() {
        return mRatio;
    }

    /**
     * 根据应用标识拼接请求地址并检查更新。
     *
     * @param APPTag  应用标识，为"self"时发现新版本即处理，否则只处理强制更新
     * @param context 你当前Activity的上下文。
     * @param appId   应用id
     * @param channel 渠道
     * @param extra   附加参数
     */
    public static void checkUpdate(String APPTag, Context context, String appId, String channel, String extra) {
        // The tag is stored before the request starts because it decides how the coming result is
        // handled.
        sAPPTag = APPTag;
        UpdateConfig.url = UrlUtil.getUrl(context, appId, channel, extra);
        UpdateLog.d(TAG, "url:" + UpdateConfig.url);
        checkUpdate(context, UpdateConfig.url);
    }

    /**
     * 核心检查更新接口，启动更新服务请求给定地址。
     *
     * @param context 你当前Activity的上下文。
     * @param url     由{@code UrlUtil}类的{@code getUrl()}方法来创建出来的请求地址。
     */
    public static void checkUpdate(Context context, String url) {
        UpdateConfig.url = url;
        // An existing instance is reused, but its context is replaced on every call, so dialogs
        // and toasts use the latest caller.
        if (instance == null) {
            instance = new UpdateAgent(context);

        }
        instance.mContext = context;
        // Texts are initialised before the service starts so that the toasts in later callbacks
        // have localized strings.
        instance.initLanguage(context);
        instance.startUpdateService();
    }

    private void initLanguage(Context context) {
        AppInfoUtil appInfoUtil = AppInfoUtil.getInstance(mContext);
        String language = appInfoUtil.getLocale().getLanguage();
        // Chinese texts are chosen when the language code ends with "zh": "zh" gives true, "en"
        // gives false, and an empty code gives false.
        boolean isChineseLanguage = !TextUtils.isEmpty(language) && language.endsWith("zh");
        LanguageUtil.init(appInfoUtil.getPackageName(), context, isChineseLanguage);
    }

    /**
     * 自定义服务器返回的请求信息解析（JSON），
     * 如果服务器返回的信息和DefaultSampleAdapter.java里面的解析不一样，可以用这个方法自行解析。
     *
     * @param context          你当前Activity的上下文。
     * @param url              你的服务器请求地址
     * @param ownCheckListener 自定义回调方法，返回的是服务器请求返回json内容
     */
    public static void checkUpdate(Context context, String url, OnOwnCheckUpdateListener ownCheckListener) {
        // This listener is static and destory does not clear it, so it keeps replacing default
        // parsing on later checks until it is set again.
        mOwnCheckUpdateListener = ownCheckListener;
        checkUpdate(context, url);
    }

    public static OnOwnCheckUpdateListener getOnOwnCheckUpdateListener() {
        return instance != null ? instance.localOwnCheckUpdateListener : null;
    }

    public static String getCheckupdateUrl() {
        return UpdateConfig.url;
    }

    /**
     * 手动开启下载事件
     */
    public static void startDownload(String url) {
        // Reads instance.mContext, so it must be called after checkUpdate and before destory.
        Intent intent = new Intent(instance.mContext, UpdateService.class);
        intent.setAction("melnetor.update");
        intent.putExtra("download_url", url);
        //如果是8.0以上则要设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Starting with Android 8.0, startForegroundService is needed to launch a service
            // while the app may be in the background, and the service must then promote itself to
            // the foreground.
            instance.mContext.startForegroundService(intent);
        } else {
            instance.mContext.startService(intent);
        }
    }

    private void startUpdateService() {
        // The intent is kept in a field so that destory can stop the same service.
        service = new Intent(mContext, UpdateService.class);
        service.setAction("melnetor.check");
        //如果是8.0以上则要设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(service);
        } else {
            mContext.startService(service);
        }
        UpdateLog.e(TAG, "startService ---> ");
    }

    public static void destory() {
        if (instance != null) {
            instance.appInfoUtil.destroy();
            // Stops the service and drops the context. Only the dialog-button, check-info and
            // download listeners are cleared. Auto flags, isForce, the tag, the own-check and
            // app-check listeners stay. It is called after a download finishes, after no update or
            // an error, and on cancel, so the next check builds a fresh instance.
            instance.mContext.stopService(instance.service);
            instance.mContext = null;
        }
        instance = null;
        mDialogButtonClickListener = null;
        mCheckInfoListener = null;
        mDownLoadListener = null;
    }

    public void showLoadingDialog() {
        if (mContext == null) {
            return;
        }
        // No dialog is shown without a context or on a finishing Activity, since the window would
        // have nowhere to attach.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mDownLoadDialog == null) {
            if (TextUtils.isEmpty(mPackageName)) {
                mPackageName = AppInfoUtil.getInstance(mContext).getPackageName();
            }
            // The dialog is built once per instance with the isForce value at that moment; later
            // calls show the same dialog again.
            mDownLoadDialog = new DownLoadDialog(mContext, isForce, mPackageName);
        }
        mDownLoadDialog.showDialog();
    }

    /**
     * 设置加载进度
     *
     * @param totalSize      总大小
     * @param downloadedSize 已下载大小
     */
    private void setLoadingProgress(int totalSize, int downloadedSize) {
        // For a total of 2000 and 500 downloaded, 0.25 becomes 25. A zero total makes the float
        // division NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        float current = (float) downloadedSize / (float) totalSize;
        float precent = current * 100;
        if (mDownLoadDialog != null) {
            mDownLoadDialog.setProgress((int) precent);
        }
    }

    /**
     * 内部下载回调，转发给外部监听并更新下载进度框，下载完成后处理安装。
     */
    private OnDownloadListener localDownloadListener = new OnDownloadListener() {

        @Override
        public void onDownloadUpdate(int totalSize, int downloadedSize, String url) {
            if (null != mDownLoadListener) {
                // The external listener sees each update before the progress dialog changes.
                mDownLoadListener.onDownloadUpdate(totalSize, downloadedSize, url);
            }
            setLoadingProgress(totalSize, downloadedSize);
        }

        @Override
        public void onDownloadFinish(boolean isSuccess, String message) {
            UpdateLog.e(TAG, "onDownloadFinish  success:" + isSuccess + ";path:" + message);
            if (null != mDownLoadListener) {
                mDownLoadListener.onDownloadFinish(isSuccess, message);
            }
            // On success, message carries the downloaded file path; it is passed on to the
            // installers and to dialogDismiss.
            if (isSuccess) {
                SafeToast.show(mContext, LanguageUtil.TEXT_DOWNLOAD_FINISHED, Toast.LENGTH_SHORT);
            } else {
                SafeToast.show(mContext, LanguageUtil.TEXT_DOWNLOAD_FAILED, Toast.LENGTH_SHORT);
            }
            // Installation runs only when install-after-download is on and the download succeeded.
            // Auto install toasts its start and then its outcome, while the other path hands the
            // file to the system installer.
            if (UpdateConfig.showInstallNotify && isSuccess) {
                if (isAutoInstall) {
                    SafeToast.show(mContext, LanguageUtil.TEXT_INSTALL_STARTING, Toast.LENGTH_LONG);
                    if (ApkInstaller.installApkAuto(mContext, message)) {
                        SafeToast.show(mContext, LanguageUtil.TEXT_INSTALL_FINISHED, Toast.LENGTH_LONG);
                    } else {
                        SafeToast.show(mContext, LanguageUtil.TEXT_INSTALL_FAILED, Toast.LENGTH_LONG);
                    }
                } else {
                    ApkInstaller.installApk(mContext, message);
                }
            }
            if (mDownLoadDialog != null) {
                mDownLoadDialog.dialogDismiss(message);
            }
            // The agent is torn down whether or not the download succeeded, and this also clears
            // the external download listener.
            destory();
        }

        @Override
        public void onDownloadBegin(String url) {
            UpdateLog.e(TAG, "onDownloadBegin  url:" + url);
            if (mDownLoadListener != null) {
                mDownLoadListener.onDownloadBegin(url);
            }
            // The progress dialog is shown first so that the following onDownloadUpdate calls have
            // a dialog to update.
            showLoadingDialog();
            SafeToast.show(mContext, LanguageUtil.TEXT_DOWNLOAD_START, Toast.LENGTH_SHORT);
        }

    };

    /**
     * 解析检查更新返回的json，并根据更新状态分发处理。
     */
    private OnOwnCheckUpdateListener localOwnCheckUpdateListener = new OnOwnCheckUpdateListener() {

        @Override
        public IVersionAdapter onJsonResult(String json) {
            UpdateLog.d(TAG, "json:" + json);
            IVersionAdapter adapter;
            VersionEntity entity = null;
            if (mOwnCheckUpdateListener != null) {
                // A custom listener replaces both parsing and the adapter, and entity stays null.
                adapter = mOwnCheckUpdateListener.onJsonResult(json);
            } else {
                DefaultParser parser = new DefaultParser();
                entity = parser.parse(json);
                adapter = new DefaultSampleAdapter(entity);
            }
            UpdateLog.e(TAG, "adapter ---> " + adapter);
            // The status depends only on the adapter: null gives ERROR, an empty download URL
            // gives NO, anything else gives YES.
            int status = getUpdateStatus(adapter);
            // 自定义解析时没有entity，强制更新取自adapter
            boolean force = entity != null ? isForeceUpdate(entity) : adapter != null && adapter.isForce();
            if (mCheckInfoListener != null) {
                // The check listener hears the result before any dialog or download starts. Its
                // return value is remembered, and it receives a null entity under custom parsing.
                startDownload = mCheckInfoListener.onCheckResult(status, force,entity);
            }
            // 101：有更新，102：无更新，103：错误
            switch (status) {
                case OnCheckUpdateListener.UpdateStatus.YES:
                    //静默更新处理方式稍有不一样
                    if (sAPPTag.equals("self")) {
                        onFindNewVersion(adapter);
                    } else {
                        //如果判断是强制更新就下载
                        if (force) {
                            onFindNewVersion(adapter);
                        }
                    }
                    break;
                case OnCheckUpdateListener.UpdateStatus.NO:
                    UpdateLog.e(TAG, "未发现新版本");
                    if (mAppCheckUpdateListener != null)
                        mAppCheckUpdateListener.onNoVersion();
                    // Having no new version ends the session, releasing the service and the
                    // context.
                    destory();
                    break;
                case OnCheckUpdateListener.UpdateStatus.ERROR:
                    UpdateLog.e(TAG, "错误");
                    if (mAppCheckUpdateListener != null)
                        mAppCheckUpdateListener.onError();
                    destory();
                    break;
            }
            // The adapter is returned even when it is null, after all dispatching is done.
            return adapter;
        }
    };


    /**
     * 判断当前请求是否是强制更新
     *
     * @param entity 解析后的更新信息
     * @return 是否强制更新
     */
    private boolean isForeceUpdate(VersionEntity entity) {
        if (entity != null) {
            VersionBody body = entity.getData();
            // True whenever a force entry exists, whatever the error code or download URL.
            if (body != null && body.getUpdate() != null && body.getUpdate().getForce() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前更新状态
     *
     * @param adapter 当前返回请求的Adapter
     * @return 101有更新，102无更新，103错误
     */
    private int getUpdateStatus(IVersionAdapter adapter) {
        if (adapter == null) {
            UpdateLog.e(TAG, "OnOwnCheckUpdateListener onJsonResult() 返回值不能为空!!!");
            return OnCheckUpdateListener.UpdateStatus.ERROR;
        } else {
            // DefaultSampleAdapter returns empty text when it kept no version, so such responses
            // land on NO.
            if (TextUtils.isEmpty(adapter.getDownloadUrl())) {
                return OnCheckUpdateListener.UpdateStatus.NO;
            }
            return OnCheckUpdateListener.UpdateStatus.YES;
        }
    }


    /**
     * 显示更新对话框
     *
     * @param version  版本号
     * @param update   更新描述信息
     * @param isforced 是否强制升级
     */
    private void showDialog(String version, String update, boolean isforced) {
        if (mContext == null) {
            return;
        }
        DialogButton mButtoClickListener = new DialogButton();
        AppInfoUtil appInfoUtil = AppInfoUtil.getInstance(mContext);
        if (TextUtils.isEmpty(mPackageName)) {
            mPackageName = appInfoUtil.getPackageName();
        }
        // Any update dialog already open is dismissed first, so repeated checks never stack
        // dialogs.
        if (mUpdateDialog != null) {
            mUpdateDialog.dismissDialog();
            mUpdateDialog = null;
        }
        mUpdateDialog = new UpdateDialog(mContext, mPackageName);
        // Button presses are routed through DialogButton, which also drives the download and exit
        // decisions.
        mUpdateDialog.show(version, update, mButtoClickListener, mCancelable, isforced);
    }

    /**
     * 获取服务器版本号
     */
    static String getDownloadVersion() {
        return downloadVersion;
    }

    /**
     * 当发现更新后要执行的相关操作
     *
     * @param adapter 当前返回请求的Adapter
     */
    private void onFindNewVersion(IVersionAdapter adapter) {
        if (adapter != null) {
            String info = adapter.getVersionDescription();
            // These values are stored on the agent because the dialog buttons, the progress dialog
            // and getDownloadVersion read them later.
            downloadUrl = adapter.getDownloadUrl();
            downloadVersion = adapter.getVersionNumber();
            isForce = adapter.isForce();
            //静默更新，不弹框，直接下载
            if (isAutoDownload) {
                startDownload(downloadUrl);
                //弹框提示更新内容
            } else if (mAutoPopup) {
                String un1 = adapter.getVersionNumber();
                // A null version number is shown as empty text; downloadVersion keeps the raw
                // value.
                un1 = un1 == null ? "" : un1;
                showDialog(un1, info, adapter.isForce());
            } else if (startDownload) {//mAutoPopup如果为false并且onCheckResult()方法中返回true，开始下载
                startDownload(downloadUrl);
            }

            if (mAppCheckUpdateListener != null) {
                mAppCheckUpdateListener.onFindVersion(downloadVersion, info);
            }
        }
    }

    /**
     * The caller's button listener is told first. Positive hands the URL and dialog to the
     * permission listener and does nothing more if none is set. Negative on a forced update asks
     * the app to exit, then always tears down. Other buttons are only forwarded.
     */
    class DialogButton implements DialogInterface.OnClickListener {


        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mDialogButtonClickListener != null) {
                mDialogButtonClickListener.onClick(dialog, which);
            }
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    // 更新
                    if (mCheckPermissionListener != null) {
                        mCheckPermissionListener.checkPermission(downloadUrl, (Dialog) dialog);
                    }
                    break;
                case Dialog.BUTTON_NEGATIVE:// 取消
                    if (isForce && mCheckPermissionListener != null) {
                        mCheckPermissionListener.exitApp();
                    }
                    destory();
                    break;
            }
        }
    }

    public static void setOnCheckPermissionListener(OnCheckPermissionListener onCheckPermissionListener) {
        UpdateAgent.mCheckPermissionListener = onCheckPermissionListener;
    }

    /**
     * Host hook: checkPermission receives the pending download URL and the dialog when the user
     * confirms; exitApp is called when a forced update is declined.
     */
    public interface OnCheckPermissionListener {
        void checkPermission(String url, Dialog dialog);

        void exitApp();
    }

    /**
     * 设置更新之后要移除的监听事件、如果在使用一次就会在这个进程结束后要及时释放掉
     */
    public static void removeListener() {
        // Unlike destory, this leaves the instance, the service and the other listeners in place.
        mAppCheckUpdateListener = null;
        mDownLoadListener = null;
    }
}
