/*
 * Checks a remote service for a newer native-web offline package, downloads it through the Halley
 * downloader, verifies its MD5 and unpacks it into the manager's local package path.
 * reqNativeWebDownloadPkg sends a check-update request through the manager's native web callback,
 * and the reply comes back to onGetResult. A successful reply is parsed into the shared
 * updateInfo, which then leads either to reusing a finished download or to comparing versions and
 * starting a download task. When Halley reports completion in its subloop callback,
 * installDownloadedTask renames the file, compares its MD5 with updateInfo, and then either unzips
 * and reloads the config or deletes the file and asks the server again. updateInfo is overwritten
 * in place by each parsed reply and read again at install time, so install checks against the most
 * recent reply, not the one that started the download.
 */
package com.tencent.ai.tvs.offlinewebtemplate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.halley.common.HalleyInitException;
import com.tencent.halley.downloader.DownloaderFactory;
import com.tencent.halley.downloader.DownloaderTask;
import com.tencent.halley.downloader.DownloaderTaskListener;
import com.tencent.halley.downloader.exceptions.DownloaderAddTaskException;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the uniAccess result callback and the listener handed to every new download task,
 * so both halves of the update flow land on the same object and share its updateInfo.
 */
public class OfflineWebPkgUpdate implements
    IOfflineWebUniAccessCallback, DownloaderTaskListener {
    private final static String TAG = "OfflineWebPkgUpdate";
    /**
     * volatile so a thread that skips the lock in getInstance sees a fully built instance.
     */
    private static volatile OfflineWebPkgUpdate instance;

    /**
     * Assigned only in the constructor and never replaced; handleNativeWebUpdateInfo overwrites
     * its fields, and the download and install steps read them.
     */
    private OfflineWebUpdateInfo updateInfo = null;

    public OfflineWebPkgUpdate() {
        updateInfo = new OfflineWebUpdateInfo();
    }

    /**
     * Double-checked lock: the second null test inside the lock stops two threads that both saw
     * null from each building an instance. The public constructor still lets callers make separate
     * instances, each with its own updateInfo.
     */
    public static OfflineWebPkgUpdate getInstance() {
        if (instance == null) {
            synchronized (OfflineWebManager.class) {
                if (instance == null) {
                    instance = new OfflineWebPkgUpdate();
                }
            }
        }

        return instance;
    }

    /**
     * localVersionCode must be a decimal long, for example "12" is sent as version 12. A
     * non-numeric value makes parseLong throw NumberFormatException, which the JSONException catch
     * does not handle. If the manager has no native web callback, nothing is sent and no result
     * ever arrives.
     */
    public void reqNativeWebDownloadPkg(String localVersionCode) {
        Log.d(TAG, "localVersionCode =" + localVersionCode);

        JSONObject businessNameJson = new JSONObject();
        try {
            businessNameJson.put("businessName", "NATIVE_WEB");
            businessNameJson.put("channel", "7001");
            businessNameJson.put("version", Long.parseLong(localVersionCode));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        OfflineWebCallback nativeWebCallback = OfflineWebManager.getInstance().getNativeWebCallback();
        if (nativeWebCallback != null) {
            Log.d(TAG, "reqNativeWebDownloadPkg call req");
            // The tag passed here comes back in onGetResult and must match the string tested
            // there, or the reply is ignored.
            nativeWebCallback.uniAccess("__app_logic__", "check-update", businessNameJson.toString(),
            "applogicnativewebupdate", this);
        }
    }

    /**
     * retCode 204 ends early as "no update". Only retCode 0 with this class's tag is parsed; a
     * retCode 0 with any other tag is dropped without a log. errorCode is passed through unchanged
     * and later decides, as nCode, whether a download is considered.
     */
    @Override
    public void onGetResult(int reqId, int errorCode, String errorMsg, String tag, int retCode, String jsonBlobInfo) {

        Log.i(TAG, "reqId:" + reqId + "resultCode:" + errorCode + ", errorMsg:"
            + errorMsg + ", tag:" + tag + ", jsonBlobInfo:" + jsonBlobInfo);
        Log.d(TAG, "请求协议返回值retCode =" + retCode);

        if (retCode == 204) {
            Log.d(TAG, "retCode == 204");
            Log.d(TAG, "jsonBlobInfo is null  dispatchCheckUpdateRsp 无更新 !");
            //检查更新无新版本
            return;
        }
        if (retCode == 0 && !TextUtils.isEmpty(tag)) {
            if (tag.equals("applogicnativewebupdate")) {
                handleNativeWebUpdateInfo(errorCode, errorMsg, jsonBlobInfo);
            }
        } else {
            if (retCode >= 0) { // 其它请求异常
                Log.d(TAG, "其它请求异常 retcode=" + retCode);
            } else {
                Log.d(TAG, "返回值或者参数配置错误");
                if (errorCode != 0) {
                    Log.d(TAG, "网络错误");
                }
            }
        }
    }

    /**
     * An empty blob is rejected up front. Any other failure, including one from the download steps
     * called from here, is caught by the broad catch below.
     */
    public void handleNativeWebUpdateInfo(int errorCode, String errorMsg, String jsonBlobInfo) {
        if ("".equals(jsonBlobInfo)) {
            Log.d(TAG, "jsonBlobInfo is null error !");
            return;
        }

        try {
            Log.d(TAG, "jsonBlobInfo=" + jsonBlobInfo);
            // 内部解析
            String strNativeWebUpdateRsp = JSONUtil.unescape(jsonBlobInfo.substring(1, jsonBlobInfo.length() - 1));
            JSONObject nativeWebUpdateJson = new JSONObject(strNativeWebUpdateRsp);

            Log.d(TAG, "jsonString=" + strNativeWebUpdateRsp);
            JSONObject updateInfoJson = nativeWebUpdateJson.optJSONObject("updateInfo");
            // A reply without an updateInfo object changes nothing. Missing fields fall back to
            // opt defaults: 0 for numbers and "" for strings, so downloadUrl is never null.
            if (updateInfoJson != null) {
                updateInfo.setId(updateInfoJson.optInt("id"));
                updateInfo.setChannel(updateInfoJson.optString("channel"));
                updateInfo.setTitle(updateInfoJson.optString("title"));
                updateInfo.setVersionName(updateInfoJson.optString("versionName"));
                updateInfo.setVersionCode(updateInfoJson.optLong("versionCode"));
                updateInfo.setFileName(updateInfoJson.optString("fileName"));
                updateInfo.setSize(updateInfoJson.optLong("size"));
                updateInfo.setMd5(updateInfoJson.optString("md5"));
                updateInfo.setDownloadUrl(updateInfoJson.optString("downloadUrl"));
                updateInfo.setDescription(updateInfoJson.optString("description"));
                handleCheckUpdateResult(errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * nCode is the request's errorCode. On 0, a completed task for the same URL whose file still
     * exists is installed at once, and the version comparison is skipped. A completed task whose
     * file is gone is deleted so a fresh download can be made. Either way, when no file is reused,
     * control reaches onCheckUpdateHaveUpdate.
     */
    private void handleCheckUpdateResult(final int nCode) {
        if (nCode == 0) {
            Log.d(TAG, "handleOtaUpdateInfo 有更新");
            try {
                List<DownloaderTask> completedTasks = DownloaderFactory.getDownloader().getCompletedTasks();
                // The instanceof test also skips null entries in the returned list.
                for (Object completedTask : completedTasks) {
                    if (completedTask instanceof DownloaderTask) {
                        DownloaderTask downloaderTask = (DownloaderTask) completedTask;
                        if (updateInfo.downloadUrl.equals(downloaderTask.getUrl())
                                && OfflineFileUtil.isFileExist(downloaderTask.getSavePath())) {
                            Log.i(TAG, "任务已下载完成，直接解压缩");
                            installDownloadedTask(downloaderTask);
                            return;
                        } else if (updateInfo.downloadUrl.equals(downloaderTask.getUrl())) {
                            try {
                                Log.i(TAG, "任务已下载完成，但文件不存在，需要删除任务重新下载");
                                DownloaderFactory.getDownloader().deleteTask(downloaderTask, false);
                            } catch (HalleyInitException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (HalleyInitException e) {
                e.printStackTrace();
            }
            onCheckUpdateHaveUpdate(updateInfo);
        } else if (nCode == 204) {
            Log.i(TAG, "dispatchCheckUpdateRsp 无更新");
        } else if (nCode == -1001) {
            Log.i(TAG, "dispatchCheckUpdateRsp QUA校验失败");
        } else {
            Log.i(TAG, "dispatchCheckUpdateRsp result.code error:" + nCode);
        }
    }

    /**
     * The parameter hides the field of the same name. The manager's stored version must parse as a
     * long. For example, local "3" against server versionCode 5 starts a download, while 5 or 6
     * does nothing. A missing server versionCode reads as 0 and so never triggers a download for a
     * non-negative local version.
     */
    public void onCheckUpdateHaveUpdate(OfflineWebUpdateInfo updateInfo) {
        if (updateInfo == null) {
            Log.i(TAG, "onCheckUpdateHaveUpdate updateInfo == null, return!");
            return;
        }

        long oldVerCode = Long.parseLong(OfflineWebManager.getInstance().getNativeWebVersion());
        Log.i(TAG, "updateInfo:" + updateInfo + ", oldVerCode = " + oldVerCode);

        if (oldVerCode < updateInfo.versionCode) {
            startDownTask(updateInfo);
        }

    }

    /**
     * Builds <filesDir>/nativeweb/files and creates it with mkdirs when absent. The mkdirs result
     * is not checked, and the same File is returned either way.
     */
    public static File getNativeWebDownloadDir() {
        // App-private, so no other app can swap the package between its MD5 check and the unzip.
        String dirPath = OfflineWebManager.getInstance().getContext().getFilesDir() + "/nativeweb/files";
        File downloadViewDir = new File(dirPath);
        if (!OfflineFileUtil.isFileExist(dirPath)) {
            downloadViewDir = new File(dirPath);
            if (!downloadViewDir.exists()) {
                downloadViewDir.mkdirs();
            }
        }

        return downloadViewDir;
    }

    /**
     * Steps run in order. First, any task already registered for this URL is resumed if
     * unfinished, and the method returns even when that task is complete. Next, completed tasks
     * are checked for a reusable file or a stale record. Only then is a new task created.
     */
    public void startDownTask(final OfflineWebUpdateInfo updateInfo) {
        String filePath = getNativeWebDownloadDir().getAbsolutePath();
        // versionCode 5 gives "5.zip". installDownloadedTask later renames it to webtemplate.zip.
        String fileName = updateInfo.versionCode + ".zip";

        Log.i(TAG, "addUpdateTask filePath + fileName:" + filePath + "/" + fileName);

        List<DownloaderTask> tasks = null;
        try {
            tasks = DownloaderFactory.getDownloader().getAllTasks();
            Log.i(TAG, " tasks.length=" + tasks.size());
        } catch (HalleyInitException e) {
            e.printStackTrace();
        }

        DownloaderTask task;
        if (tasks != null) {
            Iterator<DownloaderTask> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                task = iterator.next();
                Log.i(TAG, " DownloadTask status:" + task.getStatus());
                if (task.getUrl().equals(updateInfo.downloadUrl)) {
                    if (!task.isCompleted()) {
                        try {
                            task.resume();
                        } catch (DownloaderAddTaskException e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning here means no second task is ever added for a URL the downloader
                    // already knows.
                    return;
                }
            }
        }

        List<DownloaderTask> completedTasks = null;
        try {
            completedTasks = DownloaderFactory.getDownloader().getCompletedTasks();

            for (Object completedTask : completedTasks) {
                if (completedTask instanceof DownloaderTask) {
                    DownloaderTask downloaderTask = (DownloaderTask) completedTask;

                    Log.d(TAG, "updateInfo.downloadUrl=" + updateInfo.downloadUrl + " downloaderTask.getUrl()=" + downloaderTask.getUrl()
                            + " downloaderTask.getSavePath()=" + downloaderTask.getSavePath());
                    if (updateInfo.downloadUrl.equals(downloaderTask.getUrl())
                            && OfflineFileUtil.isFileExist(downloaderTask.getSavePath())) {
                        Log.i(TAG, "任务已下载完成，直接安装");
                        installDownloadedTask(downloaderTask);
                        return;
                    } else if (updateInfo.downloadUrl.equals(downloaderTask.getUrl())) {
                        try {
                            Log.i(TAG, "任务已下载完成，但文件不存在，需要删除任务重新下载");
                            DownloaderFactory.getDownloader().deleteTask(downloaderTask, false);
                        } catch (HalleyInitException e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }
            }
        } catch (HalleyInitException e) {
            Log.e(TAG, e.getMessage());
        }

        DownloaderTask downloaderTask;
        // Stays 0, so every created task gets the id string "0".
        long taskId = 0;
        try {
            Log.d(TAG, " taskId=" + taskId);
            // Passing this as the listener routes completion to onTaskCompletedSubloop.
            // updateInfo.size is the size the server reported.
            downloaderTask = DownloaderFactory.getDownloader().createNewTaskForOuterResource(
                0,
                    String.valueOf(taskId),
                        updateInfo.downloadUrl,
                        filePath, fileName, OfflineWebPkgUpdate.this, true, updateInfo.size);
            DownloaderFactory.getDownloader().addNewTask(downloaderTask);

        } catch (DownloaderAddTaskException e) {
            e.printStackTrace();
        } catch (HalleyInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * The mainloop callbacks only log. Install is triggered solely from onTaskCompletedSubloop.
     */
    @Override
    public void onTaskPendingMainloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskPendingMainloop()... " + describeTask(downloaderTask));
    }

    @Override
    public void onTaskStartedMainloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskStartedMainloop()..." + describeTask(downloaderTask));
    }

    @Override
    public void onTaskDetectedMainloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskDetectedMainloop()..." + describeTask(downloaderTask));
    }

    @Override
    public void onTaskReceivedMainloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskReceivedMainloop()..." + describeTask(downloaderTask));
    }

    @Override
    public void onTaskPausedMainloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskPausedMainloop()..." + describeTask(downloaderTask));
    }

    @Override
    public void onTaskFailedMainloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskFailedMainloop()..." + describeTask(downloaderTask));
    }

    @Override
    public void onTaskCompletedMainloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskCompletedMainloop()..." + describeTask(downloaderTask));
    }

    @Override
    public void onTaskStartedSubloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskStartedSubloop()..." + describeTask(downloaderTask));
    }

    @Override
    public void onTaskDetectedSubloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskDetectedSubloop()..." + describeTask(downloaderTask));
    }

    @Override
    public void onTaskReceivedSubloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskReceivedSubloop()..." + describeTask(downloaderTask));
    }

    @Override
    public void onTaskPausedSubloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskPausedSubloop()..." + describeTask(downloaderTask));
    }

    @Override
    public void onTaskFailedSubloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskFailedSubloop()..." + describeTask(downloaderTask));
    }

    @Override
    public void onTaskCompletedSubloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskCompletedSubloop()..." + describeTask(downloaderTask));
        // The only path from a finished download into install, verification and unzip.
        installDownloadedTask(downloaderTask);
    }

    /**
     * Returns "" for a null task so the logging callbacks can concatenate without a null check.
     */
    private String describeTask(final DownloaderTask downloaderTask) {
        if (downloaderTask != null) {
            return "taskId = " + downloaderTask.getId() + ", name =" + downloaderTask.getRealSaveName()
                + ", percent = " + downloaderTask.getPercentage();
        }

        return "";
    }

    /**
     * Plain File.exists, so it also returns true for a directory at that path.
     */
    public static boolean updateZipExists(String sFilePath) {
        File file = new File(sFilePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The result of delete is not checked; only the log line depends on the earlier exists test.
     */
    public static void deleteFile(String sFilePath) {
        File file = new File(sFilePath);
        if (OfflineWebPkgUpdate.updateZipExists(sFilePath)) {
            file.delete();
            Log.d(TAG, "sFilePath =" + sFilePath + " deleted !!");
        }
    }

    /**
     * Moves <download dir>/<name> to <download dir>/webtemplate.zip inside the same directory. A
     * failed rename is only logged, and the caller goes on to hash whatever file sits at
     * webtemplate.zip.
     */
    public static void renameNativeWebPkg(Context context, String updateZipFileName) {
        Log.d(TAG, "renameOtaPkg updateZipFileName=" + updateZipFileName);
        File originalFile = new File(getNativeWebDownloadDir().getAbsolutePath() + "/" + updateZipFileName);

        String distPath = getNativeWebDownloadDir().getAbsolutePath() + "/webtemplate.zip";
        boolean rename_ret = originalFile.renameTo(new File(distPath));

        if (rename_ret) {
            Log.d(TAG, " distPath=" + distPath);
        } else {
            Log.d(TAG, "distPath false !!!");
        }
    }

    /**
     * The MD5 is compared with updateInfo as it stands now, which is the most recent parsed reply.
     * On a match, the old tree is cleared, the zip is unpacked into the local package path and the
     * config is reloaded. On a mismatch, the zip is deleted and a new check-update request is sent
     * with the current local version, which restarts the whole check, download and verify cycle.
     */
    private void installDownloadedTask(final DownloaderTask downloaderTask) {
        Log.d(TAG, "downloadCompleted downloaderTask.getRealSaveName()=" + downloaderTask.getRealSaveName()
                + " downloaderTask.getKnownSize()=" + downloaderTask.getKnownSize());

        renameNativeWebPkg(OfflineWebManager.getInstance().getContext(), downloaderTask.getRealSaveName());

        String strNativeWebFile = getNativeWebDownloadDir().getAbsolutePath() + "/webtemplate.zip";
        String md5Local = OfflineFileUtil.md5sum(strNativeWebFile);
        Log.i(TAG, "downloadCompleted md5Local=" + md5Local);

        if (updateInfo != null && TextUtils.equals(md5Local, updateInfo.getMd5())) {
            try {
                String sNativeFilePath = OfflineWebManager.getInstance().getLocalPkgPath()
                        + "/webtemplate/";
                Log.i(TAG, "downloadCompleted sNativeFilePath=" + sNativeFilePath);

                //清空老旧离线包
                OfflineFileUtil.deleteDirectory(sNativeFilePath);
                //解压离线包到指定目录
                OfflineFileUtil.unzipFiles(new File(strNativeWebFile), OfflineWebManager.getInstance().getLocalPkgPath());
                OfflineWebManager.getInstance().reloadConfigFile();
            } catch (Exception e) {
                // the config is reloaded only after a successful unzip
                Log.e(TAG, "unzip native web pkg failed", e);
            }
        } else {
            deleteFile(strNativeWebFile);
            reqNativeWebDownloadPkg(OfflineWebManager.getInstance().getNativeWebVersion());
        }
    }
}
