/*
 * Downloads a file over HTTP(S) on an AsyncTask, resuming a partial file with a Range request.
 * Progress goes both to a status-bar notification and to the OnDownloadListener inherited from
 * IDownloader. download() resolves the folder and file path, then starts the task. The task
 * compares the bytes on disk with the total size remembered in SharedPreferences and appends the
 * rest. The outer fields url, filePath and totalSize are shared with the inner task, and a second
 * download() call before the task ends overwrites them.
 */
package com.melnetor.radioplayer.baselibrary.downloader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.ReflectUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomDownloader extends IDownloader {

    private static final long serialVersionUID = 1L;
    private static final long NOTIFY_INTERVAL = 1000;
    private Context mContext;
    private DownloadTask task;
    /**
     * Expected full length in bytes, with 0 meaning not yet known. It is read from preferences
     * when resuming, otherwise taken from the response's Content-Length, and compared with the
     * bytes written to decide success.
     */
    private long totalSize;
    private String path;
    private String fileName;
    private String filePath;
    private String url;
    private boolean external;// 如果是true代表使用外部存储 false代表使用内部存储

    public CustomDownloader(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Returns the url at once, and the outcome arrives later through the listener. An empty path
     * falls back to the public Downloads folder (created if needed) when external storage is
     * mounted, else to the app's private files folder.
     */
    @Override
    public String download(String url, String path, String fileName) {

        this.url = url;
        this.path = path;
        this.fileName = fileName;
        // Reset so the task reloads or measures the total for this download instead of keeping the
        // previous one's.
        this.totalSize = 0;
        task = new DownloadTask();

        if (TextUtils.isEmpty(path)) {
            if (isExternalStorageEnable()) {// 使用外部存储
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!file.exists() || !file.isDirectory()) {
                    file.mkdirs();
                }
                path = file.getAbsolutePath();
                external = true;
            } else {// 使用内部存储
                path = mContext.getFilesDir().getAbsolutePath();
                external = false;
            }
        }

        // Built from the resolved local path, while this.path keeps the argument as passed, which
        // may be empty.
        filePath = path + File.separator + fileName;


        // An AsyncTask can be executed only once, which is why each call creates a fresh
        // DownloadTask.
        task.execute(url, path, fileName);

        return url;
    }

    /**
     * 判断外置存储是否可用。
     *
     * @return 外置存储是否可用
     */
    private boolean isExternalStorageEnable() {// 判断是否存在外置内存
        String state = Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void release() {
        // cancel(true) interrupts the worker, and the copy loop also checks isCancelled, stops,
        // and then deletes the short file. AsyncTask then calls onCancelled instead of
        // onPostExecute, so the listener gets no finish callback.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    public void putLong(String key, long value) {
        // Preferences live in a private file named after the downloaded file, and commit writes
        // synchronously, so the stored total is kept for a later resume.
        SharedPreferences settings = mContext.getSharedPreferences(fileName, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }


    public long getLong(String key, long defaultValue) {
        SharedPreferences preferences = mContext.getSharedPreferences(fileName, 0);
        return preferences.getLong(key, defaultValue);
    }

    /**
     * onPreExecute, onProgressUpdate and onPostExecute run on the main thread, and doInBackground
     * runs on a worker thread.
     */
    private class DownloadTask extends AsyncTask<String, Long, Long> {
        private int id;
        private NotificationCompat.Builder mBuilder;
        private NotificationManager mNotifyManager;
        /**
         * Set to true by the constructor; it gates the notification updates.
         */
        private boolean notifycation;

        public DownloadTask() {
            notifycation = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (notifycation) {
                // Sets up the Notification Builder object
                mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                mBuilder = new NotificationCompat.Builder(mContext);
                // The small icon id comes from a ReflectUtil lookup of "icon" rather than from
                // this library's R class.
                Class<?> drawable = ReflectUtil.findClassInR("com.melnetor.radioplayer", "mipmap");
                int iconId = ReflectUtil.getIntInClassR(mContext, drawable, "icon");
                mBuilder.setContentTitle(ApplicationUtils.getString(R.string.default_program_name)).setContentText(ApplicationUtils.getString(R.string.app_upadte)).setSmallIcon(iconId);
            }

            if (downloadListener != null) {
                downloadListener.onDownloadBegin(url);
            }
        }

        @Override
        protected Long doInBackground(String... arg0) {

            // The path's hash is the notification id, so every update for this download, and a
            // retry of the same path, replaces the same notification.
            id = filePath.hashCode();

            if (notifycation) {
                // Displays the progress bar for the first time.
                mBuilder.setContentText(ApplicationUtils.getString(R.string.apk_downloading));
                Intent notificationIntent = new Intent();

                PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setProgress(100, 0, false);
                // Issues the notification
                mNotifyManager.notify(id, mBuilder.build());
            }

            // An IOException from connecting or copying ends here and yields 0. onDownloadFinish
            // then reports failure, since success needs a positive total equal to the result.
            try {
                return download(arg0[0], arg0[1], arg0[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return (long) 0;
        }

        private Long download(String DownUrl, String savePath, String saveName) throws IOException {
            InputStream in = null;
            RandomAccessFile raf = null;
            HttpURLConnection mHttpURL = null;
            URL mUrl;
            File file;
            long fileLen = 0;
            long downloadSize = 0;
            try {
                // The context uses HttpsX509TrustManager, which defers to the platform's default
                // checks. setDefaultSSLSocketFactory changes the factory for every
                // HttpsURLConnection opened later in the process, not just this one.
                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(null, new TrustManager[]{new HttpsX509TrustManager()}, new SecureRandom());
                mUrl = new URL(DownUrl);
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

                file = new File(savePath, saveName);
                // Bytes already on disk mark where to resume. With no file, fileLen stays 0 and
                // the whole body is fetched.
                if (file.exists()) {
                    fileLen = file.length();
                    LogUtil.e("UpdateEngine", "fileLen ---> " + fileLen);
                }
                mHttpURL = (HttpURLConnection) mUrl.openConnection();
                mHttpURL.setConnectTimeout(10000);
                mHttpURL.setReadTimeout(10000);
                // Example: 40000 bytes on disk and a stored total of 100000 send "Range:
                // bytes=40000-" and later append from offset 40000. If the stored total equals the
                // file length, no Range is sent and write() copies nothing.
                if (fileLen != 0) {
                    totalSize = getLong(saveName, 0);
                    LogUtil.e("UpdateEngine", "totalLen ---> " + totalSize);

                    if (totalSize == 0 || fileLen < totalSize) {
                        mHttpURL.setRequestProperty("Range",
                                "bytes=" + fileLen + "-");
                    }
                }
                mHttpURL.setRequestProperty("User-Agent", "Mobile");
                mHttpURL.setRequestProperty("Connection", "Keep-Alive");
                mHttpURL.setRequestMethod("GET");
                mHttpURL.connect();

                // Only when no total was stored: getContentLength gives the body length, or -1 if
                // the server sends none, and it is saved under the file name for a later resume.
                if (totalSize == 0) {
                    totalSize = mHttpURL.getContentLength();
                    putLong(saveName, totalSize);
                }

                in = mHttpURL.getInputStream();
                // Mode "rwd" writes content synchronously to the device, so the on-disk length
                // tracks what was written if the process stops.
                raf = new RandomAccessFile(file, "rwd");
                raf.seek(fileLen);
                downloadSize = write(in, raf, fileLen, file);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (mHttpURL != null) {
                    mHttpURL.disconnect();
                }
            }
            return downloadSize;
        }

        /**
         * Copies from in to raf in 1 KB chunks, counting from the resumed length, and returns the
         * final byte count, which the caller compares with totalSize.
         */
        private long write(InputStream in, RandomAccessFile raf, long fileLen,
                           File file) throws IOException {

            long downloadSize;
            byte[] buffer = new byte[1024];
            BufferedInputStream bin = new BufferedInputStream(in, 1024);
            downloadSize = fileLen;

            if (downloadSize < totalSize) {
                int len = -1;
                long lastupdatetime = System.currentTimeMillis();
                // Every chunk is published to the listener, while the notification is refreshed at
                // most about once a second.
                while (!isCancelled() && (len = bin.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    downloadSize += len;

                    if (notifycation && (System.currentTimeMillis() - lastupdatetime) > NOTIFY_INTERVAL) {
                        lastupdatetime = System.currentTimeMillis();

                        // Sets the progress indicator to a max value, the
                        // current completion percentage, and "determinate"
                        // state
                        int progress = (int) ((float) downloadSize
                                / totalSize * 100);
                        // Percentage of the total: 25000 of 100000 bytes gives 25, and the float
                        // division keeps the ratio from truncating to 0 before the multiply.
                        mBuilder.setProgress(100, progress, false);
                        // Issues the notification
                        mNotifyManager.notify(id, mBuilder.build());
                    }

                    // 这个方法就是更新UI
                    publishProgress(totalSize, downloadSize);
                }
            } else {
                // Nothing left to download, shows the progress as complete
                mBuilder.setProgress(100, 100, false);
                // Issues the notification
                mNotifyManager.notify(id, mBuilder.build());
            }
            raf.close();

            String contentText;

            // Only an exact match counts as success. Anything short, such as a cancelled or broken
            // copy, deletes the file, so the next attempt starts from zero instead of resuming.
            if (downloadSize == totalSize) {
                contentText = ApplicationUtils.getString(R.string.apk_download_finished);
            } else {
                contentText = ApplicationUtils.getString(R.string.apk_download_failed);
                file.delete(); //若下载失败，直接删除
                LogUtil.e("UpdateEngine", "contentText ---> " + contentText);
            }

            if (notifycation) {
                if (downloadSize == totalSize) {
                    Intent notificationIntent = new Intent(
                            Intent.ACTION_VIEW);
                    // Tapping the success notification opens the downloaded file with the Android
                    // package archive MIME type.
                    notificationIntent.setDataAndType(
                            Uri.fromFile(new File(filePath)),
                            "application/vnd.android.package-archive");
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            mContext, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                    mBuilder.setContentIntent(contentIntent);
                }
                mBuilder.setAutoCancel(true);
                // Progress (0, 0) removes the bar, and auto-cancel dismisses the notification once
                // tapped.
                mBuilder.setContentText(contentText).setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
            }

            return downloadSize;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);

            // result is unboxed for the comparison. A mismatch sets the failure text again, even
            // if write() already showed it.
            if ((result != totalSize) && notifycation) {
                // When the download failed, updates the notification
                mBuilder.setContentText(ApplicationUtils.getString(R.string.apk_download_failed))
                        .setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
            }

            if (downloadListener != null) {
                // Success needs the count to equal a positive total, so an empty or unknown-length
                // response is reported as failed.
                downloadListener.onDownloadFinish(
                        (result == totalSize) && (totalSize > 0), filePath
                );
            }
        }

        @Override
        // 更新UI
        protected void onProgressUpdate(Long... progress) {
            super.onProgressUpdate(progress);

            if (downloadListener != null) {
                // intValue truncates the long counts, so sizes above Integer.MAX_VALUE bytes wrap
                // to wrong values.
                downloadListener.onDownloadUpdate(progress[0].intValue(),
                        progress[1].intValue(), url);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    /**
     * Fetches the platform's default X509 trust manager anew on each check, so client and server
     * certificates are validated as the system would.
     */
    public class HttpsX509TrustManager implements X509TrustManager {

        // Delegates certificate validation to the platform's default trust manager
        private X509TrustManager systemTrustManager() throws CertificateException {
            try {
                // A null KeyStore makes the factory use the system's default trusted certificates.
                // The first X509TrustManager offered is taken, and finding none becomes a
                // CertificateException.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {
            systemTrustManager().checkClientTrusted(arg0, arg1);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {
            systemTrustManager().checkServerTrusted(arg0, arg1);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
