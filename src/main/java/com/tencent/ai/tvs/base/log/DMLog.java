/*
 * Central logging and log-report packaging for the SDK. Each level method prefixes the tag with
 * "TVSDM_", writes through QRomLog, and then repeats the same call on an optional process-wide
 * DebugHandler. The logAppEnv family formats package, device, account and network details into
 * info lines. prepareForLogReport collects the .log files from the app's log directory and creates
 * an empty timestamped zip in a cache directory. It then fills the zip on an AsyncTask worker, so
 * its callback receives either the finished zip or an error code.
 */
package com.tencent.ai.tvs.base.log;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.ai.tvs.core.account.TVSAccountInfo;
import com.tencent.ai.tvs.core.common.TVSCallback;
import com.tencent.ai.tvs.core.common.TVSCallback1;
import com.tencent.ai.tvs.env.EnvManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

import qrom.component.log.QRomLog;

public final class DMLog {

    private DMLog() {
    }

    /**
     * Optional second destination for every log call; null means messages go only to QRomLog.
     * Being static, it is shared by all callers and threads.
     */
    private static DebugHandler debugHandler;

    /**
     * Replaces any earlier handler; passing null stops the extra output.
     */
    public static void setDebugHandler(DebugHandler handler) {
        debugHandler = handler;
    }

    public static void e(String tag, String msg) {
        final String rTag = "TVSDM_" + tag;
        QRomLog.e(rTag, msg);
        // The field is read into a local once, so a concurrent setDebugHandler(null) between the
        // null check and the call cannot cause a NullPointerException. Every other level method
        // repeats this pattern.
        DebugHandler dh = debugHandler;
        if (dh != null) dh.e(rTag, msg);
    }

    public static void w(String tag, String msg) {
        final String rTag = "TVSDM_" + tag;
        QRomLog.w(rTag, msg);
        DebugHandler dh = debugHandler;
        if (dh != null) dh.w(rTag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        final String rTag = "TVSDM_" + tag;
        QRomLog.e(rTag, msg, t);
        DebugHandler dh = debugHandler;
        if (dh != null) dh.e(rTag, msg, t);
    }

    public static void i(String tag, String msg) {
        final String rTag = "TVSDM_" + tag;
        QRomLog.i(rTag, msg);
        DebugHandler dh = debugHandler;
        if (dh != null) dh.i(rTag, msg);
    }

    public static void d(String tag, String msg) {
        final String rTag = "TVSDM_" + tag;
        QRomLog.d(rTag, msg);
        DebugHandler dh = debugHandler;
        if (dh != null) dh.d(rTag, msg);
    }

    public static void v(String tag, String msg) {
        final String rTag = "TVSDM_" + tag;
        QRomLog.v(rTag, msg);
        DebugHandler dh = debugHandler;
        if (dh != null) dh.v(rTag, msg);
    }

    /**
     * Writes one info line with the package name, the fixed SDK version, the current EnvManager
     * environment and build fields, then logs the account and network objects under the same tag.
     * The given tag only appears inside the message text; the log tag is "TVSDM_DMLog" for all
     * three methods. context must be non-null.
     */
    public static void logAppEnv(String tag, Context context, TVSAccountInfo accountInfo, NetworkInfo networkInfo) {
        String pkg = context.getPackageName();
        String SDK_VERSION = "3.0.0";
        String env = String.format("packageName = [%s], SDK version = [%s], SDK Env = [%s], Build.MANUFACTURER = [%s], Build.MODEL = [%s], Build.VERSION.SDK_INT = [%s]", pkg, SDK_VERSION, EnvManager.getInstance().getEnv(), Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT);
        DMLog.i("DMLog", "logAppEnv: tag = [" + tag + "], env = [" + env + "]");

        logAccountInfo(tag, accountInfo);
        logNetworkInfo(tag, networkInfo);
    }

    public static void logAccountInfo(String tag, TVSAccountInfo accountInfo) {
        // The account is rendered through string concatenation, so a null account prints as
        // "null".
        DMLog.i("DMLog", "logAccountInfo: tag = [" + tag + "], accountInfo = " + accountInfo);
    }

    public static void logNetworkInfo(String tag, NetworkInfo networkInfo) {
        DMLog.i("DMLog", "logNetworkInfo: tag = [" + tag + "], networkInfo = [" + networkInfo + "]");
    }

    /**
     * Prepare log files for report operation. (Generate Zip file of logs)
     */
    public static void prepareForLogReport(Context context, final TVSCallback1<File> callback) {
        // The files are listed before the zip is created, and the zip goes into a cache directory
        // rather than the log directory, so it is not among the files being packed.
        File[] logFiles = listLogFiles(context);
        final File zipFile = createReportZip(context);

        // A null zip means creation failed or the name was already taken. This error reaches the
        // callback synchronously on the caller's thread, whereas the zip outcome arrives later on
        // the main thread.
        if (zipFile == null) {
            callback.onError(-233010);
            return;
        }
        zipLogFiles(logFiles, zipFile, new TVSCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(zipFile);
            }

            @Override
            public void onError(int code) {
                callback.onError(code);
            }
        });
    }

    /**
     * List log files inside /log.
     */
    private static File[] listLogFiles(Context context) {
        // getExternalFilesDir("_tmp") resolves to <external>/Android/data/<package>/files/_tmp, so
        // "../../log" climbs to <external>/Android/data/<package>/log. If external storage is not
        // mounted, or that call returns null, the fallback is the log directory beside the
        // internal files directory.
        File downloadPath = isExternalStorageMounted() ? context.getExternalFilesDir("_tmp") : null;
        File logPath = downloadPath != null ? new File(downloadPath, "../../log").getAbsoluteFile() : null;
        if (logPath == null) {
            logPath = new File(context.getFilesDir(), "../log").getAbsoluteFile();
        }
        List<File> fileList = new ArrayList<>();
        if (logPath.isDirectory()) {
            for (File subFile : logPath.listFiles()) {
                // Only entries whose name ends in .log are collected. If the log path is not a
                // directory, the result is an empty array.
                if (subFile.getName().endsWith(".log")) {
                    fileList.add(subFile);
                }
            }
        }
        return fileList.toArray(new File[0]);
    }

    /**
     * Method to create an empty ZIP file for packing logs.
     */
    private static File createReportZip(Context context) {
        File logReportPath = isExternalStorageMounted() ? context.getExternalCacheDir() : null;
        if (logReportPath == null) {
            logReportPath = context.getCacheDir();
        }
        // The millisecond timestamp keeps the names of successive reports apart. If a file with
        // the same name already exists, createNewFile returns false and the method returns null
        // instead of reusing it.
        File zipFile = new File(logReportPath, "log-report-" + System.currentTimeMillis() + ".zip");
        boolean created;
        try {
            created = zipFile.createNewFile();
        } catch (IOException e) {
            return null;
        }
        if (!created) {
            return null;
        }
        return zipFile;
    }

    private static boolean isExternalStorageMounted() {
        try {
            // "mounted" is the MEDIA_MOUNTED state. Any exception while querying the state counts
            // as not mounted, which sends both callers to internal storage.
            return TextUtils.equals("mounted", Environment.getExternalStorageState());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compress logs for transmission (Async).
     */
    private static void zipLogFiles(File[] files, File zipFile, final TVSCallback callback) {
        // Every zipping exception collapses into the single code -233010, the same code used when
        // the zip file cannot be created.
        new ZipLogTask(zipFile, new ZipLogTask.ZipResultCallback() {
            @Override
            public void onResult(Exception e) {
                if (e != null) {
                    callback.onError(-233010);
                    return;
                }
                callback.onSuccess();
            }
        }).execute(files);
    }

    /**
     * Writes the given files into zipFile on the AsyncTask worker thread, then hands the outcome
     * to the callback on the main thread. The error field carries the exception from one thread to
     * the other.
     */
    private static class ZipLogTask extends AsyncTask<File, Void, Void> {

        interface ZipResultCallback {
            void onResult(Exception e);
        }

        private final File zipFile;
        private final ZipResultCallback callback;
        private Exception error;

        private ZipLogTask(File zipFile, ZipResultCallback callback) {
            this.zipFile = zipFile;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(File... params) {
            // try-with-resources closes the stream, which finishes the zip. An exception thrown
            // during that close is caught and recorded too, so an unfinished zip is reported as an
            // error.
            try (ZipOutputStream zipOut = new ZipOutputStream(
                    new BufferedOutputStream(new FileOutputStream(zipFile), 1024))) {
                for (File file : params) {
                    ZipUtil.addFile(zipOut, file);
                }
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            // error stays null only when every file was added and the stream closed without an
            // exception.
            callback.onResult(error);
        }
    }
}
