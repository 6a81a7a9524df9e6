/*
 * Downloads an APK over HTTP on an AsyncTask. It resumes a partial file and reports progress to
 * the downloadListener inherited from IDownloader and, when UpdateAgent enables it, to a
 * status-bar notification. download resolves the target directory and full file path, then starts
 * DownloadTask. The task requests the remaining bytes with a Range header and appends them through
 * a RandomAccessFile. It then compares the byte count with the total length saved per file name in
 * SharedPreferences. The url, filePath and totalSize fields are shared with the task and read in
 * its callbacks.
 */
package com.evnotia.downloader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.evnotia.core.UpdateAgent;
import com.evnotia.core.UpdateConfig;
import com.evnotia.utils.AppInfoUtil;
import com.evnotia.utils.LanguageUtil;
import com.melnetor.radioplayer.baselibrary.util.ReflectUtil;
import com.evnotia.utils.UpdateLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomDownloader extends IDownloader {

	private static final long serialVersionUID = 1L;
	private Context mContext;
	private DownloadTask task;
	private long totalSize;
	/**
	 * Minimum milliseconds between notification progress updates; listener progress is still
	 * published on every buffer.
	 */
	private static final long NOTIFY_INTERVAL = 1000; // 通知刷新间隔
	private String path, fileName, url, filePath;
	private boolean external;

	public CustomDownloader(Context context) {
		mContext = context;
	}

	@Override
	public String download(String url, String path, String fileName) {
		this.url = url;
		this.path = path;
		this.fileName = fileName;
		task = new DownloadTask();
		// An empty path falls back to the public Downloads directory when external storage is
		// mounted, otherwise to the app's internal files directory. Only the parameter is
		// replaced; the path field keeps the value that was passed in.
		if (TextUtils.isEmpty(path)) {
			if (isExternalStorageEnable()) {
				File directory = Environment.getExternalStoragePublicDirectory(Environment
						.DIRECTORY_DOWNLOADS);
				if (!directory.exists() || !directory.isDirectory()) {
					directory.mkdirs();
				}
				path = directory.getAbsolutePath();
				external = true;
			} else {
				path = mContext.getFilesDir().getAbsolutePath();
				external = false;
			}
		}
		// 拼接全路径
		filePath = path + File.separator + fileName;
		// filePath must be set before execute, because doInBackground hashes it into the
		// notification id and onPostExecute reports it. The URL is returned at once, and the
		// outcome arrives later through downloadListener.
		task.execute(url, path, fileName);
		return url;
	}

	/**
	 * 判断存储卡是否可用
	 */
	private boolean isExternalStorageEnable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	public void release() {
		// Requests cancellation with interruption; the copy loop in write stops at its next
		// isCancelled check.
		if (task != null && !task.isCancelled())
			task.cancel(true);
	}

	/**
	 * 写入long值以SharedPreferences
	 *
	 * @param key   key
	 * @param value value
	 */
	public void putLong(String key, long value) {
		// The preferences file is named after the current fileName, so each APK name keeps its own
		// saved total length. commit writes synchronously, and its caller runs on the background
		// thread.
		SharedPreferences sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 读取long值从SharedPreferences
	 *
	 * @param key          key
	 * @param defaultValue 默认值
	 * @return long
	 */
	public long getLong(String key, long defaultValue) {
		SharedPreferences sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}


	/**
	 * Params are the URL, the directory and the file name; progress values are the pair (total,
	 * downloaded); the result is the byte count the file reached.
	 */
	private class DownloadTask extends AsyncTask<String, Long, Long> {

		private NotificationManager mNotifyManager;
		private NotificationCompat.Builder mBuilder;
		private boolean notifycation;
		private int id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The flag is read once per task; mNotifyManager and mBuilder are created only when it
			// is true, and every later use checks it first.
			notifycation = UpdateAgent.getNotifycationVisibility();
			if (notifycation) {
				mNotifyManager = (NotificationManager) mContext.getSystemService(Context
																						 .NOTIFICATION_SERVICE);
				mBuilder = new NotificationCompat.Builder(mContext);
				AppInfoUtil appInfo = AppInfoUtil.getInstance(mContext);
				// Looks up a resource named icon_drawable in the host package's mipmap R class by
				// reflection.
				Class<?> rClassByPkgName = ReflectUtil.findClassInR(appInfo.getPackageName(), "mipmap");
				int icon_drawabl = ReflectUtil.getIntInClassR(mContext, rClassByPkgName,
						"icon_drawable");
				mBuilder.setContentTitle(UpdateAgent.getNofifycationTitle())
						.setContentText(LanguageUtil.TEXT_VERSION_UPDATE)
						.setSmallIcon(icon_drawabl);
			}

			// onPreExecute runs on the main thread before doInBackground, so the listener sees the
			// begin event before any progress.
			if (null != downloadListener) {
				downloadListener.onDownloadBegin(url);
			}
		}

		@Override
		protected Long doInBackground(String... params) {
			// The same target path always gives the same notification id, and that id is shared
			// through UpdateConfig.
			id = filePath.hashCode();
			UpdateConfig.notifyId = id;
			if (notifycation) {
				mBuilder.setContentText(LanguageUtil.TEXT_DOWNLOADING);
				Intent nullIntent = new Intent();
				PendingIntent notifyIntent = PendingIntent.getActivity(mContext, 0, nullIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				mBuilder.setContentIntent(notifyIntent);
				mBuilder.setProgress(100, 0, false);
				mNotifyManager.notify(id, mBuilder.build());
			}

			// An IOException is only printed and leaves readLen at 0, so onPostExecute reports
			// success false.
			long readLen = 0;
			try {
				readLen = download(params[0], params[1], params[2]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return readLen;
		}

		private Long download(final String downloadUrl, String path, String fileName)
				throws IOException {
			long readLen = 0;
			URL url = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			// Resumes from the existing file length: the Range header skips the fileLen bytes
			// already on disk, and seeking the RandomAccessFile to fileLen makes new bytes append.
			url = new URL(downloadUrl);

			long fileLen = 0L; //记录文件下载的长度
			totalSize = 0L;

			//当文件存在的时候，获取文件的长度
			File file = new File(path, fileName);
			if (file.exists()) {
				fileLen = file.length();
				UpdateLog.e("UpdateEngine","fileLen ---> " + fileLen);
			}

			RandomAccessFile threadfile = null;
			try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			//文件已存在时，读取记录的总长度并从已下载处续传
			if (fileLen != 0L) {
				long tmp = getLong(fileName, 0L);
				totalSize = tmp;
				UpdateLog.e("UpdateEngine","totalLen ---> " + totalSize);
				// Range is sent only when no total is saved or the file is shorter than it, e.g.
				// 400 bytes on disk with a saved total of 1000 sends bytes=400-, while 1000 of
				// 1000 sends a plain GET.
				if (totalSize == 0L || fileLen < totalSize) {
					conn.setRequestProperty("Range", "bytes=" + fileLen + "-");
				}
			}
			conn.setRequestProperty("User-Agent", "Mobile");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestMethod("GET");
			conn.connect();
			// When no total is saved, the response's Content-Length becomes the total and is
			// stored under the file name for later resumes.
			if (totalSize == 0L) {
				totalSize = conn.getContentLength();
				putLong(fileName, totalSize);
			}
			is = conn.getInputStream();
			threadfile = new RandomAccessFile(file, "rwd");
			threadfile.seek(fileLen);
			readLen = write(is, threadfile, fileLen, file);
			} finally {
			// The file, stream and connection are closed whatever the outcome; close errors are
			// only printed.
			try {
				if (threadfile != null) threadfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			}

			return readLen;
		}

		/**
		 * readLen starts at the bytes already on disk, so progress covers the whole file, e.g.
		 * resuming at 400 of 1000 and reading 600 ends at 1000. Copying happens only while that is
		 * below totalSize; otherwise the bar is set straight to 100.
		 */
		private long write(InputStream is, RandomAccessFile threadfile, long readLen, File file)
				throws IOException {
			byte[] buf = new byte[1024];
			int len = -1;

			BufferedInputStream bis = new BufferedInputStream(is, 1024);
			long preTime = 0;
			if (readLen < totalSize) {
				preTime = System.currentTimeMillis();
				while (!isCancelled() && (len = bis.read(buf)) != -1) {
					threadfile.write(buf, 0, len);
					readLen += len;

					if (notifycation) {
						if (System.currentTimeMillis() - preTime > NOTIFY_INTERVAL) {
							preTime = System.currentTimeMillis();
							// Float division turns the byte counts into a percent, e.g. 250 of
							// 1000 gives 25.
							int progress = (int) (((float) readLen / (float) totalSize) * 100f);
							mBuilder.setProgress(100, progress, false);
							mNotifyManager.notify(id, mBuilder.build());
						}
					}

					publishProgress(totalSize, readLen);
				}
			} else if (notifycation) {
				mBuilder.setProgress(100, 100, false);
				mNotifyManager.notify(id, mBuilder.build());
			}
			threadfile.close();

			String contentText;
			// Any count other than totalSize, a stopped copy included, deletes the file, so the
			// next attempt starts from zero bytes.
			if (readLen == totalSize) {
				contentText = LanguageUtil.TEXT_DOWNLOAD_FINISHED;
			} else {
				contentText = LanguageUtil.TEXT_DOWNLOAD_FAILED;
				file.delete();
				UpdateLog.e("UpdateEngine","contentText ---> " + contentText);
			}

			if (notifycation) {
				if (readLen == totalSize) {
					// Only a complete file gets a tap action, which opens the APK with the
					// package-archive MIME type.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// 7.0 及以上不能把 file:// 交给其他应用，改用 FileProvider 的 content://
					Uri uri = Build.VERSION.SDK_INT >= 24
							? FileProvider.getUriForFile(mContext, "com.melnetor.radioplayer.ohplay.fileprovider", new File(filePath))
							: Uri.fromFile(new File(filePath));
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					PendingIntent pendIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					mBuilder.setContentIntent(pendIntent);
				}
				mBuilder.setAutoCancel(true);
				// Progress (0, 0) removes the bar, and auto-cancel dismisses the notification when
				// it is tapped.
				mBuilder.setContentText(contentText).setProgress(0, 0, false);
				mNotifyManager.notify(id, mBuilder.build());
			}
			return readLen;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// On a mismatch, the failed text replaces whatever write last posted.
			if (result != totalSize) {
				if (notifycation) {
					mBuilder.setContentText(LanguageUtil.TEXT_DOWNLOAD_FAILED).setProgress(0, 0,
							false);
					mNotifyManager.notify(id, mBuilder.build());
				}
			}

			if (null != downloadListener) {
				// Success also needs a positive total, so a zero-length result never counts as
				// success.
				downloadListener.onDownloadFinish(result == totalSize && totalSize > 0, filePath);
			}

		}

		@Override
		protected void onProgressUpdate(Long... values) {
			super.onProgressUpdate(values);
			if (null != downloadListener) {
				// Narrows the (total, downloaded) pair to the listener's int parameters and adds
				// the URL of the current download.
				int total = (values[0]).intValue();
				int downloaded = (values[1]).intValue();
				downloadListener.onDownloadUpdate(total, downloaded, url);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
