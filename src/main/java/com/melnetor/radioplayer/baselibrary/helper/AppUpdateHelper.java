/*
 * Asks the server for the newest version and compares it with the built-in number 2650. When the
 * server's version is newer, it shows an update dialog, then goes through the storage permission
 * request, a download with a progress dialog, and installation by the system package installer.
 * For a forced update (isEnforcement) the dialogs cannot be cancelled, and declining exits the
 * app. A consumer registered through setCancelRunnable receives one outcome code for each path
 * that does not reach installation. The host activity must forward onActivityResult here so
 * installation can continue after the unknown-app-sources settings screen and so PermissionHelper
 * receives its results.
 */
package com.melnetor.radioplayer.baselibrary.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.annimon.stream.function.Consumer;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.network.MagicUrl;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.entity.VersionEntity;
import com.melnetor.radioplayer.baselibrary.listener.OnAppCheckUpdateListener;
import com.melnetor.radioplayer.baselibrary.listener.OnDownloadListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.repository.DeviceRepositoryKt;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.widget.dialog.AppUpdateDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.HorizontalProgressDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.Call;

public class AppUpdateHelper {

    /**
     * Request code for the unknown-app-sources settings screen; onActivityResult matches on it and
     * then installs the file at mApkPath.
     */
    private static final int INSTALL_APK_REQUESTCODE = 207;

    /**
     * Outcome codes passed to the consumer: DISSMISS_DIALOG when the update or progress dialog is
     * cancelled, CALLBACK_VERSION when the prompt is suppressed, FAILED when the check fails or
     * finds nothing newer.
     */
    public static final int DISSMISS_DIALOG = 1;

    public static final int CALLBACK_VERSION = 0;

    public static final int FAILED = -1;

    /**
     * Preference key holding the version number whose optional prompt was last cancelled;
     * isShowUpateDialog compares it against 2650.
     */
    public static final String VERSION_2 = "APP_UPDATE_VERSION";

    public static final String TAG = "AppUpdateHelper";

    HorizontalProgressDialog horizontalProgressDialog;

    OnDownloadListener mDownloadListener;

    OnAppCheckUpdateListener mOnAppCheckUpdateListener;

    PermissionHelper permissionHelper;

    /**
     * Set by startInstall; the permission dialog in onActivityResult reads it to decide whether it
     * can be cancelled and whether declining exits the app.
     */
    boolean isEnforcement = false;

    /**
     * Kept so onActivityResult can install the downloaded file after the user returns from the
     * settings screen.
     */
    String mApkPath = null;

    /**
     * When false, isShowUpateDialog always shows the prompt and putAppVersion never records a
     * dismissal.
     */
    boolean isAudioCheckUpdate = true;

    /**
     * The version request is asynchronous, so both listeners are stored first. Every result is
     * checked against a live activity before any dialog is shown, and each outcome other than a
     * newer version ends with postCancleRunnable(FAILED).
     */
    public void checkAppUpdate(final Activity activity, OnAppCheckUpdateListener onAppCheckUpdateListener, OnDownloadListener downloadListener) {

        this.mDownloadListener = downloadListener;
        this.mOnAppCheckUpdateListener = onAppCheckUpdateListener;
        // 2650 是 app 当前版本号
        DeviceRepositoryKt.getNewVersion(UserInfoManager.INSTANCE.getUserId(), String.valueOf(2650), "android", null, bean -> {
            LogUtil.i(TAG, "checkAppUpdate versionEntity = " + bean);
            // With no usable activity no dialog can be shown, so error -2 is reported and the flow
            // ends.
            if (activity == null || activity.isFinishing()) {
                if (onAppCheckUpdateListener != null) {
                    onAppCheckUpdateListener.onError(-2, "context is null or activity finish");
                }
                postCancleRunnable(FAILED);
                return null;
            }
            if (bean.getError() == 0) {
                // parseInt maps a non-numeric version to 0, so such a reply counts as no update:
                // "2651" gives 2651 > 2650 and the dialog shows, while "2650" or "abc" (0) go to
                // onNoVersion.
                int newVersionNo = parseInt(bean.getData().getVersion());
                if (newVersionNo > 2650) {
                    if (onAppCheckUpdateListener != null) {
                        onAppCheckUpdateListener.onFindVersion(String.valueOf(newVersionNo), bean.getData().getContent());
                    }
                    showUpdateDialog(activity, bean.getData());
                } else {
                    if (onAppCheckUpdateListener != null) {
                        onAppCheckUpdateListener.onNoVersion();
                    }
                    postCancleRunnable(FAILED);
                }

            } else {
                if (onAppCheckUpdateListener != null) {
                    onAppCheckUpdateListener.onError(bean.getError(), bean.getMsg());
                }
                postCancleRunnable(FAILED);
            }
            return null;
        });
    }

    /**
     * Receives at most one outcome code per dialog path; while it is null nobody is notified.
     */
    Consumer<Integer> consumer;

    public void setCancelRunnable(Consumer<Integer> consumer) {
        this.consumer = consumer;
    }

    public void setAudioCheckUpdate(boolean audioCheckUpdate) {
        this.isAudioCheckUpdate = audioCheckUpdate;
    }

    void postCancleRunnable(int cancle) {
        if (null != consumer) {
            consumer.accept(cancle);
        }
    }

    /**
     * Any parse failure, including a null string, is logged and yields 0.
     */
    private int parseInt(String version) {
        try {
            return Integer.parseInt(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    void showUpdateDialog(final Activity context, final VersionEntity versionEntity) {
        // A forced update drops the consumer, so no outcome is reported and the flow ends only in
        // installation or app exit.
        if (versionEntity.isEnforcement()) {
            consumer = null;
        }
        if (isShowUpateDialog(versionEntity.isEnforcement())) {
            final AppUpdateDialog dialog = new AppUpdateDialog(context);
            dialog.setTitle(versionEntity.getTitle())
                    .setContentText(versionEntity.getContent())
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setOnCancelListener(dialog1 -> {
                        // Cancelling reports DISSMISS_DIALOG and, for an optional update in
                        // auto-check mode, remembers this version so the prompt is skipped next
                        // time.
                        postCancleRunnable(DISSMISS_DIALOG);
                        putAppVersion(versionEntity.isEnforcement());
                    })
                    .setNegativeButton((dialog1, which) -> {
                        // Declining a forced update closes all activities through AppManager and
                        // then kills the process; for an optional update nothing else happens
                        // here.
                        if (versionEntity.isEnforcement()) {
                            AppManager.getAppManager().exitApp();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    })
                    .setPositiveButton(ApplicationUtils.getString(R.string.app_upadte), (dialog1, which) -> {
                        dialog1.dismiss();
                        // The dialog is dismissed first, then clicks within 600 ms of the previous
                        // one are ignored so a second download is not started.
                        if (TimeUtil.isFastDoubleClick(600)) {
                            return;
                        }
                        startDownload(versionEntity.getUrl(), context, versionEntity.isEnforcement());
                    }).show();
        } else {
            // The prompt was suppressed for an already dismissed version, so CALLBACK_VERSION
            // tells the consumer the check ended without a dialog.
            postCancleRunnable(CALLBACK_VERSION);
        }
    }

    /**
     * A manual check or a forced update always shows the prompt. Otherwise it is skipped only when
     * the stored value equals 2650: stored 0 (never dismissed) shows it, and stored 2650 skips it.
     * Because putAppVersion always stores 2650, a dismissal hides prompts until this built-in
     * number changes.
     */
    boolean isShowUpateDialog(boolean isEnforcement) {
        if (!isAudioCheckUpdate) {
            return true;
        }
        if (isEnforcement) {
            return true;
        }
        int version = SPUtil.INSTANCE.getInt(VERSION_2, 0);
        return version != 2650;
    }

    /**
     * Records the dismissal only for optional updates while auto-check mode is on, which matches
     * the cases that isShowUpateDialog can skip.
     */
    void putAppVersion(boolean isEnforcement) {
        if (isEnforcement || !isAudioCheckUpdate) {
            return;
        }
        SPUtil.INSTANCE.putInt(VERSION_2, 2650);
    }

    /**
     * The runnable named cancelRun starts downloadApk; destoryRun does nothing for an optional
     * update and exits the app for a forced one. PermissionHelper decides which of them runs after
     * the read and write storage request.
     */
    void startDownload(String url, Activity context, boolean isEnforcement) {
        Runnable cancelRun = () -> {
            downloadApk(url, context, isEnforcement);
        };
        Runnable destoryRun = () -> {

        };
        if (isEnforcement) {
            destoryRun = () -> {
                AppManager.getAppManager().exitApp();
                android.os.Process.killProcess(android.os.Process.myPid());
            };
        }
        // Created once and reused, so onActivityResult forwards results to the same instance that
        // made the request.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(1113);
        }
        permissionHelper.requestPermission(ApplicationUtils.getString(R.string.app_download_sdcard_permission), context, destoryRun, cancelRun, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * On return from the unknown-sources screen, installation proceeds if the permission is now
     * granted; otherwise a dialog reopens the same screen with the same request code, which
     * repeats until the user grants it or declines. Results for every request code are then passed
     * on to permissionHelper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INSTALL_APK_REQUESTCODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (ApplicationUtils.getContext().getPackageManager().canRequestPackageInstalls()) {
                    install(mApkPath);
                } else {
                    //跳转失败
                    Activity activity = AppManager.getAppManager().currentActivity();
                    // The reminder dialog needs a live activity; without one the prompt is skipped
                    // and nothing is installed.
                    if (activity != null && !activity.isFinishing()) {
                        new UCDialog(activity)
                                .setContentText("请允许示例电台APP安装应用，以便升级示例电台APP")
                                .setCanceledOnTouchOutside(!isEnforcement)
                                .setCancelable(!isEnforcement)
                                .setNegativeButton((dialog, which) -> {
                                    if (isEnforcement) {
                                        AppManager.getAppManager().exitApp();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                })
                                .setPositiveButton((dialog, which) -> {
                                    activity.startActivityForResult(
                                            new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), INSTALL_APK_REQUESTCODE);
                                }).show();
                    }
                }
            }
        }
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Closes any earlier progress dialog, builds a GET request through MagicUrl.of, shows a
     * progress dialog whose cancellation aborts the request, and saves the response under a fixed
     * file name in the app's external Downloads directory.
     */
    private void downloadApk(String path, final Activity context, boolean isEnforcement) {

        LogUtil.i(TAG, "path:" + path);

        dissmissDialog();

        final RequestCall requestCall = OkHttpUtils
                .get()
                .url(MagicUrl.of(path))
                .build();

        horizontalProgressDialog = new HorizontalProgressDialog(context);
        horizontalProgressDialog.setProgress(0);
        // For a forced update the progress dialog cannot be cancelled and its close button is
        // hidden.
        horizontalProgressDialog.setCancelable(!isEnforcement);
        horizontalProgressDialog.setCancelableOnTouchOutside(false);
        horizontalProgressDialog.setCloseBtnVisibility(isEnforcement ? View.GONE : View.VISIBLE);
        // Cancelling reports DISSMISS_DIALOG, records the dismissal when allowed, and cancels the
        // running request.
        horizontalProgressDialog.setOnCancelListener(dialogInterface -> {
            postCancleRunnable(DISSMISS_DIALOG);
            putAppVersion(isEnforcement);
            requestCall.cancel();
        });
        horizontalProgressDialog.show();

        final String apkDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        final String fileName = "ohplay.apk";
        final String apkPath = apkDir + File.separator + fileName;

        LogUtil.i(TAG, "apkPath:" + apkPath);
        requestCall.execute(new FileCallBack(apkDir, fileName) {

            // Last reported progress as a whole percentage, updated by inProgress and checked in
            // onResponse.
            public int progress;

            @Override
            public void onError(Call call, Exception e, int id) {
                //下载失败
                ToastUtil.showToast(R.string.apk_download_failed);
                // The dialog is dismissed only while the activity is not finishing.
                if (!context.isFinishing()) {
                    dissmissDialog();
                }
            }

            @Override
            public void onResponse(File response, int id) {
                // The file is installed only if the last progress report reached 100; a completed
                // response with a lower value gets the failure toast instead.
                dissmissDialog();
                //下载完成并成功
                if (progress == 100) {
                    startInstall(context, apkPath, isEnforcement);
                } else {
                    //下载失败
                    ToastUtil.showToast(R.string.apk_download_failed);
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                LogUtil.i(TAG, "DOWNLOAD progress = " + progress + " , total = " + total + " , id = " + id);
                // The library reports a fraction from 0 to 1, converted to whole percent: 0.456
                // gives (int) 45.6 = 45.
                this.progress = (int) (progress * 100);
                if (horizontalProgressDialog != null) {
                    horizontalProgressDialog.setProgress(this.progress);
                }
            }
        });
    }

    /**
     * Does nothing when no progress dialog exists or it is already hidden.
     */
    void dissmissDialog() {
        if (horizontalProgressDialog != null && horizontalProgressDialog.isShowing()) {
            horizontalProgressDialog.dismiss();
        }
    }


    /**
     * 安装
     *
     * @param context
     * @param path
     */
    public void startInstall(Activity context, String path, boolean isEnforcement) {
        // The path and flag are stored before branching because on Android O and above
        // installation may continue later in onActivityResult.
        mApkPath = path;
        this.isEnforcement = isEnforcement;
        //判断是否是AndroidO以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the app needs the unknown-sources permission; without it the settings
            // screen is opened with INSTALL_APK_REQUESTCODE.
            if (ApplicationUtils.getContext().getPackageManager().canRequestPackageInstalls()) {
                install(mApkPath);
            } else {
                context.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), INSTALL_APK_REQUESTCODE);
            }
        } else {
            install(path);
        }
    }

    /**
     * From API 24 the file is shared through a FileProvider content URI with a read grant, whose
     * authority must match the declared provider; older versions use a plain file URI. In both
     * branches, exceptions from startActivity are printed and not rethrown.
     */
    private void install(String path) {
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上 24
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(ApplicationUtils.getContext(), "com.melnetor.radioplayer.ohplay.fileprovider", new File(path));
            //由于没有在Activity环境下启动Activity,设置下面的标签
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            try {
                ApplicationUtils.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            //在服务中开启activity必须设置flag
            try {
                ApplicationUtils.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
