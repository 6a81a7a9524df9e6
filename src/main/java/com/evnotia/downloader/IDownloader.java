/*
 * Base for downloaders: it holds the listener that subclasses report to and declares how a
 * download is started and cancelled.
 */
package com.evnotia.downloader;

import com.evnotia.listener.OnDownloadListener;

public abstract class IDownloader {
	
	protected OnDownloadListener downloadListener;
	public void setOnDownloadListener(OnDownloadListener listener) {
		downloadListener = listener;
	}
	
	public abstract Object download(String url, String path, String fileName);
	
	public abstract void release();

}
