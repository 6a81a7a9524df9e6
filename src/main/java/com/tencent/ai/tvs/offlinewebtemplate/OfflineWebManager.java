/*
 * Manages local web templates as a singleton: it reads an XML config from a downloaded package,
 * keeps preloaded TMSWebViews, decides whether an incoming URI's _tid is a local template, serves
 * template files from disk by intercepting WebView requests, and relays messages between pages and
 * native code. init parses the config on a background thread, then preloads views and reports
 * through OfflineWebCallback on the main thread. isCanOpenByWebTemplate stores the latest
 * jsonData, semantic and request id, then loadTemplateUrl loads or refreshes the chosen view.
 * Pages call handleJsCallNative, and native status pushes go through execCallbackFunction into
 * currentWebView, but only while an activity is set; otherwise they are stored and replayed by
 * setWebActivity. A failed or unknown lookup calls checkNativeWebPkgUpdate, which requests a
 * package and reschedules itself through the main-looper handler.
 */
package com.tencent.ai.tvs.offlinewebtemplate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.tencent.ai.tvs.web.tms.ITMSWebViewListener;
import com.tencent.ai.tvs.web.tms.TMSWebView;
import com.tencent.halley.HalleyAgent;
import com.tencent.halley.common.HalleyInitException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 模板网页类，提供加载模板网页，以及与模板网页交互接口.<br>
 * 使用流程:<br>
 * 1、SDK初始化成功后，调用{@link #init(Context, String, OfflineWebCallback)}<br>
 * 2、收到CONTEXTUPDATE指令中的uri和semantic,调用{@link #isCanOpenByWebTemplate(String, String, boolean, String)}<br>
 * 3、加载模板网页，调用{@link #getLoadWebView()}<br>
 * 4、内部通过loadTemplateUrl加载uri<br> 
 * 5、模板网页与外部交互，调用notify开头的函数。<br>
 * 6、模板网页与许多业务相关联，提供了OfflineWebCallback接口。<br>
 * 7、模板网页销毁时，调用{@link #destroyWebView(TMSWebView)}<br>
 */
public class OfflineWebManager implements Handler.Callback{
	public static final String TAG = "OfflineWebManager";
	
	public enum TTSStatus_Type {
		TYPE_STARTPLAY,
		TYPE_FNISHPLAY,
		TYPE_INTERRUPTPLAY;
	}
    /**
     * Starts as "1" and is replaced by the text of a <version> tag during parsing. It is the
     * version sent with each package download request.
     */
    private String nativeWebVersion = "1";
    
    /**
     * Written on the AsyncTask background thread from the parse result, and read in onPostExecute
     * and by init's return.
     */
    private boolean configReady = false;//配置文件状态
    
    private boolean loadConfigSuccess = false;//config是否读取成功
	
	private OfflineWebCallback callback = null;
	
	//activity未设置时暂存的媒体播放数据，提供给jsCall使用
	private String mediaId = "";
	private String parentId = "";
	private String playStatus = "";
	
	//tts播放通知给模板网页，同上。
	private String ttsStatus = "";
	private String ttsRequestId = "";
	
	//语音识别
	private String recognizeStatus = "";
	/**
	 * Stored recognize values are not replayed by setWebActivity; they reach the page only when it
	 * calls tmpl_recognizestatus.
	 */
	private String recognizeRequestId = "";
	private String recognizeMsg = "";
	
	/**
	 * Root of the unpacked package. The config is read from
	 * localPkgPath/webtemplate/nativewebconfig.xml, and template files are served from below
	 * localPkgPath/webtemplate.
	 */
	private String localPkgPath;
	
	private Activity activity = null;
	
	private Context context;
	
	/**
	 * Every JS push from execCallbackFunction targets this view. getLoadWebView, loadTemplateUrl
	 * and handleJsCallNative each reassign it, so replies go to whichever view was chosen or
	 * called most recently.
	 */
	private TMSWebView currentWebView;
	
	/**
	 * Both views are rebuilt by preloadWebViews, and destroyWebView never destroys them, so the
	 * manager owns their lifetime.
	 */
	private TMSWebView preloadWebView;
	private TMSWebView singleTaskWebView;
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile OfflineWebManager instance;
	
    /**
     * Filled by parseConfigFile. A tid must be in this list for isCanOpenTemplateId to accept it.
     */
    private List<String> nativeTemplateIds;
    private String      innerTemplatePath;
    /**
     * Ids in this list are served from the shared innerTemplatePath folder rather than a folder
     * named after the tid.
     */
    private List<String> innerTemplateIds;
	private List<String> singleTaskIds;
	
	private String dialogRequestId = "";


	/**
	 * Non-html URLs already served from disk once. handleInterceptRequest returns null for later
	 * requests of these URLs.
	 */
	private List<String> cachedUrls = null;
	/**
	 * These three hold the last values passed to isCanOpenByWebTemplate and are resent to the page
	 * on reload or request.
	 */
	private String loadJsonData;
	private String semantic;
	private boolean loadFlag;
	
	/**
	 * Prefix for preload URLs. The first configured id is appended to it as plain text.
	 */
	private String preloadUrl  = null;
	/**
	 * templateUrl and curTid change only when isCanOpenByWebTemplate accepts a tid.
	 */
	private String templateUrl = null;
	private String curTid	   = null;
	
	/**
	 * 获取OfflineWebManager实例.
	 */
    public static OfflineWebManager getInstance() {
    	if (instance == null) {
    		synchronized (OfflineWebManager.class) {
    			if (instance == null) {
    				instance = new OfflineWebManager();
    			}
    		}
    	}
        return instance;
    }
    
    private OfflineWebManager() {
		nativeWebVersion = "1";
		
		// WebView calls shouldInterceptRequest off the UI thread, while clearCachedUrls runs on
		// the main thread, so the list is synchronized.
		cachedUrls = Collections.synchronizedList(new ArrayList<String>());
		// Starts as an empty list so isSingleTaskShowID works before any config is parsed. The
		// parser replaces it when a singletasklist tag appears.
		singleTaskIds = new ArrayList();
	}

    /**
     * 传入模板网页本地文件路径，开启加载模板网页资源.
     *
     * @param context 上下文环境
     * @param localPkgPath 模板网页本地文件路径
     * @param offlineWebCallback 模板网页回调
     * @return true(此前加载的配置文件可用)，本次加载在后台进行，结果通过initStatusCallback返回
     */
	public boolean init(Context context, String localPkgPath, OfflineWebCallback offlineWebCallback) {
		// With no context or path the call does nothing and reports false, and no parse is
		// started.
		if (context == null || TextUtils.isEmpty(localPkgPath)) {
			return false;
		}

		// A Halley init failure is only logged; loading continues.
		try {
			HalleyAgent.init(context, "acme", "10000", "acme_uuid", null,null);
		} catch (HalleyInitException e) {
			Log.e("Halley", "HalleyInitException:" + e.toString());
		}
		this.localPkgPath = localPkgPath;
		this.callback = offlineWebCallback;
		this.context = context;
		new AsyncTask<Void, Void, Void>() {  
			@Override
			protected Void doInBackground(Void... params) {
				// The file read runs off the main thread. onPostExecute then runs on the main
				// thread, which the WebView creation in preloadWebViews needs.
				configReady = parseConfigFile(OfflineWebManager.this.localPkgPath + "/webtemplate");
		        return null;  
		    }
			@Override
		    protected void onPostExecute(Void res) {
		    	// Views are preloaded and the status is reported only when a callback was
		    	// supplied.
		    	if (null != callback) {
		    		preloadWebViews();
		    		callback.initStatusCallback(configReady);
		    	}
		    	
		    	// A missing or unreadable config triggers a package download request and starts
		    	// the periodic retry.
		    	if (!configReady) {
		    		checkNativeWebPkgUpdate();
		    	}
		    }
		}.execute();
		
		// The task has only been queued at this point, so this is the result of an earlier parse;
		// on the first call it is false.
		return configReady;
	}

	private void preloadWebViews(){
		// The old view is destroyed unless it is the one currently handed out, so a view that is
		// still showing keeps living.
		if (preloadWebView != null && preloadWebView != currentWebView) {
			preloadWebView.destroy();
		}
		preloadWebView = new TMSWebView(context);
		preloadWebView.setListener(listener);
		preloadWebView.setBackgroundColor(Color.parseColor("#00000000"));
		if(nativeTemplateIds!=null&&nativeTemplateIds.size()>0){
			// The URL is plain concatenation. For example, with preloadUrl "P" and first id "t1",
			// the URL is "Pt1".
			String preUrl = preloadUrl + nativeTemplateIds.get(0);

			if(!TextUtils.isEmpty(preUrl)){
				preloadWebView.openUrlPriorCache(preUrl);
			}
		}

		// Same replacement rule as above, applied to the single-task view and the first
		// single-task id.
		if (singleTaskWebView != null && singleTaskWebView != currentWebView) {
			singleTaskWebView.destroy();
		}
		singleTaskWebView = new TMSWebView(context);
		singleTaskWebView.setListener(listener);
		singleTaskWebView.setBackgroundColor(Color.parseColor("#00000000"));
		if(singleTaskIds!=null&&singleTaskIds.size()>0){
			String preUrl = preloadUrl + singleTaskIds.get(0);

			if(!TextUtils.isEmpty(preUrl)){
				singleTaskWebView.openUrlPriorCache(preUrl);
			}
		}
	}

	/**
	 * 外部获取TMSWebView实例.<br>
	 * 单任务模板返回单任务预加载的WebView，否则返回预加载的WebView。
	 * @return TMSWebView
	 *
	 */
	public TMSWebView getLoadWebView(){

		//单任务模板,就从单任务的预加载WebView拿
		if(isSingleTaskShowID()) {
			// The choice depends on curTid, so isCanOpenByWebTemplate must set the tid before this
			// is called.
			currentWebView = singleTaskWebView;
			return currentWebView;
		}
		//默认从预加载去取
		currentWebView = preloadWebView;
		return currentWebView;
	}


	public void destroyWebView(TMSWebView dstWebView){
		// Views owned by the manager are skipped so they can be reused for the next template.
		if (dstWebView != null && dstWebView != preloadWebView && dstWebView != singleTaskWebView) {
			dstWebView.destroy();
		}
	}
	
	/**
	 * 根据Tid判断该模板tid是否确在配置文件中，从而决定是否加载模板网页.<br>
	 *
	 * @param jsonData json数据
	 * @param semantic semantic
	 * @param loadFlag 加载标志
	 * @param dialogRequestId dialogrequestid
	 * @return true(可加载模板网页)
	 *
	 */
	public boolean isCanOpenByWebTemplate(String jsonData, String semantic, boolean loadFlag, String dialogRequestId) {
		try {
			if(!TextUtils.isEmpty(jsonData))
			{
				// These are stored before validation, so they change even when the tid is later
				// rejected.
				this.loadJsonData  = jsonData;
				this.semantic      = semantic;
				this.loadFlag      = loadFlag;
				JSONObject jsonObject = new JSONObject(jsonData);

				if(jsonObject.optJSONObject("uriInfo")!=null) {
					// Expects {"uriInfo":{"ui":{"url":...}}}. A missing "ui" object throws inside
					// the try block, and the method returns false.
					String strUrl =  jsonObject.optJSONObject("uriInfo").optJSONObject("ui").optString("url");
					if(!TextUtils.isEmpty(strUrl)) {
						Uri uri = Uri.parse(strUrl);
						if(uri==null)
							return false;

						String tid = uri.getQueryParameter("_tid");

						// An unknown tid may belong to a newer package, so an update check runs
						// before returning false.
						if (!isCanOpenTemplateId(tid)) {
							checkNativeWebPkgUpdate();
							return false;
						}

						curTid = tid;
						templateUrl = strUrl;
						this.dialogRequestId = dialogRequestId;
						// Chooses the single-task or the default preloaded view using the curTid
						// just set, then loads the template into it.
						loadTemplateUrl(getLoadWebView());
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "openWebTemplateUI exception="+e.getMessage());
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	public void checkNativeWebPkgUpdate() {
		// Asks for a package newer than the version from the last parsed config.
		OfflineWebPkgUpdate.getInstance().reqNativeWebDownloadPkg(getNativeWebVersion());
		if (handler != null) {
			// Removing any pending message first keeps at most one retry queued. The delay is
			// 43,200,000 ms, that is 12 hours, and handleMessage calls this method again when it
			// expires.
			handler.removeMessages(10001);
			handler.sendEmptyMessageDelayed(10001, 43200000L);
		}
	}
	
	private void clearCachedUrls() {//配置重新加载时用到
		if (cachedUrls != null) {
			cachedUrls.clear();
		}
	}
	
	/**
	 * 重新读取配置文件，一般用于模板下载升级后更新配置.
	 */
	public void reloadConfigFile() {  
	    AsyncTask<Void, Void, Void> configTask = new AsyncTask<Void, Void, Void>() {  
	        @Override  
	        protected Void doInBackground(Void... params) {  
	        	// Reuses the path set by init, so init must have been called first.
	        	configReady = parseConfigFile(localPkgPath + "/webtemplate");
	        	
	            return null;  
	        }  
	  
	        @Override  
	        protected void onPostExecute(Void result) {  
	        	// Only a successful parse clears the served-URL record and rebuilds the preloaded
	        	// views. On failure the old views stay as they are.
	        	if (configReady) {
	        		clearCachedUrls();

	                preloadWebViews();
	        	}

	        }   
	    };  
	    configTask.execute();  
	}  
	
	
	
	/**
	 * 返回配置文件中的模板网页版本号.
	 * @return 模板网页版本号
	 */
	public String getNativeWebVersion() {  
		return nativeWebVersion;
    } 
	
	/**
	 * 返回原生模板网页下载解压路径.
	 * @return 模板网页下载解压路径
	 */
	public String getLocalPkgPath() {
		return localPkgPath;
	}
	
	public Context getContext() {
		return context;
	}

	/**
	 * 根据Tid判断从配置文件中获取到的模板tid id是否一致.<br>
	 *
	 * @param inTemplateId 传入的TemplateId
	 * @return true(从配置文件中获取到的模板tid id一致)
	 */
	private boolean isCanOpenTemplateId(String inTemplateId) {
		Log.i(TAG, "isCanOpenTemplateID inTemplateId=" + inTemplateId);
		// A null or empty id, or a missing or empty list, gives false. Otherwise the list is
		// searched linearly for an exact match.
		if (!TextUtils.isEmpty(inTemplateId)) {
			if (nativeTemplateIds != null && nativeTemplateIds.size() > 0) {
				for (String sNativeId : nativeTemplateIds) {
					if (TextUtils.equals(sNativeId, inTemplateId)) {
						Log.i(TAG, "isCanOpenTemplateID sNativeId == inTemplateId");
						return true;
					}
				}
			}
		}
		return false;
	}
	
	private boolean isInnerTemplateId(String inTemplateId) {
		Log.i(TAG, "isInnerTemplateID inTemplateId=" + inTemplateId);
		// Same exact-match search, against the inner template ids.
		if (!TextUtils.isEmpty(inTemplateId)) {
			if (innerTemplateIds != null && innerTemplateIds.size() > 0) {
				for (String sNativeId : innerTemplateIds) {
					if (TextUtils.equals(sNativeId, inTemplateId)) {
						Log.i(TAG, "isInnerTemplateID sNativeId == inTemplateId");
						return true;
					}
				}
			}
		}
		return false;
	}

	//判断当前模板tid是否属于配置文件中的单任务模板
	public boolean isSingleTaskShowID() {
		Log.i(TAG, "isSingleTaskShowID mCurTid=" + curTid);
		// Checks the stored curTid, not an argument, so the result follows the last accepted
		// template.
		if (!TextUtils.isEmpty(curTid)) {
			if (singleTaskIds != null && singleTaskIds.size() > 0) {
				for (String sNativeId : singleTaskIds) {
					if (TextUtils.equals(sNativeId, curTid)) {
						Log.i(TAG, "isSingleTaskShowID sNativeId == inTemplateId");
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 解析本地配置文件.<br>
	 *
	 * @param path 下载解压后配置文件本地路径
	 * @return true(配置文件加载成功)
	 */
	private boolean parseConfigFile(String path) {
		FileInputStream fileInput = null;
        XmlPullParser xmlPullParser;
        try {
        	// List tags create a fresh list, and item tags append only when a list exists. An item
        	// appearing before its list tag in the first parse is dropped. Any tag absent from the
        	// file leaves the previous value in place.
        	boolean result = false;
			xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            fileInput = new FileInputStream(path + "/nativewebconfig.xml");
            xmlPullParser.setInput(fileInput, "UTF-8");
            int eventType = xmlPullParser.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            if(eventType == XmlPullParser.START_TAG) {
					if ("version".equals(xmlPullParser.getName())) {
						// nextText returns the element's text and moves to its END_TAG, so the
						// next call to next() continues after the element.
						String sVer = xmlPullParser.nextText();
						Log.i(TAG, "parseConfigFile sVer=" + sVer);
						this.nativeWebVersion = sVer;
					}
					if ("templateidlist".equals(xmlPullParser.getName())) {
						nativeTemplateIds = new ArrayList<String>();
					}
					if ("templateid".equals(xmlPullParser.getName())) {
						String sId = xmlPullParser.nextText();
						if (!TextUtils.isEmpty(sId) && nativeTemplateIds != null) {
							Log.i(TAG, "parseConfigFile sId=" + sId);
							nativeTemplateIds.add(sId);
						}
					}
					if("innertemplatepath".equals(xmlPullParser.getName())){
						String sPath = xmlPullParser.nextText();
						Log.i(TAG, "parseConfigFile innertemplatepath=" + sPath);
						this.innerTemplatePath = sPath;
					}
					if ("innertemplateidlist".equals(xmlPullParser.getName())) {
						innerTemplateIds = new ArrayList<String>();
					}
					if ("innertemplateid".equals(xmlPullParser.getName())) {
						String sId = xmlPullParser.nextText();
						if (!TextUtils.isEmpty(sId) && innerTemplateIds != null) {
							Log.i(TAG, "parseConfigFile sInnerId=" + sId);
							innerTemplateIds.add(sId);
						}
					}
					if ("preloadurl".equals(xmlPullParser.getName())) {
						String sStr = xmlPullParser.nextText();
						Log.i(TAG, "parseConfigFile sPreUrl=" + sStr);
						this.preloadUrl = sStr;
					}
					if ("singletasklist".equals(xmlPullParser.getName())) {
						singleTaskIds = new ArrayList<String>();
					}
					if ("singletaskid".equals(xmlPullParser.getName())) {
						String sId = xmlPullParser.nextText();
						if (!TextUtils.isEmpty(sId) && singleTaskIds != null) {
							Log.i(TAG, "parseConfigFile sSingleTaskId=" + sId);
							singleTaskIds.add(sId);
						}
					}
	           }
	           eventType = xmlPullParser.next();
	        }
	        // Reached only after the whole document is read without an exception.
	        result = true;
	        loadConfigSuccess = result;
	        return result;
        } catch (FileNotFoundException fnf) {
      		Log.d(TAG,"file not found exception!");
      		fnf.printStackTrace();
      	} catch (XmlPullParserException xml) {
      		Log.d(TAG,"XmlPullParserException!");
      		xml.printStackTrace();
        } catch (IOException io) {
        	Log.d(TAG,"IOException!");
			io.printStackTrace();
	  	} finally {
		  	// Closes the stream on both success and failure.
		  	if (fileInput != null) {
		  		try {
		  			fileInput.close();
		  		} catch(IOException ioException) {
		  			ioException.printStackTrace();
		  		}
		  	}
		}
		// Reached after any caught exception. The lists parsed so far stay as they were left.
		loadConfigSuccess = false;
		return false;
    }
	
    public boolean isLoadConfigSuccess() {
    	return loadConfigSuccess;
    }
	
    /**
	 * 网页回调函数，提供中间状态，以及数据更新后的响应.<br>
	 * 如有多个模板网页，状态如何判断需要开发者自行处理.
	 * @return OfflineWebCallback
	 */
	public OfflineWebCallback getNativeWebCallback() {
		return callback;
	}
	
	/**
	 * Runs on the main looper with this object as the callback, so delayed update checks arrive in
	 * handleMessage on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper(), this);
	
	@Override
	public boolean handleMessage(Message msg) {
		// 10001 is the retry message queued by checkNativeWebPkgUpdate; handling it queues the
		// next retry. Every message is reported as handled.
		switch (msg.what) {
			case 10001:
				checkNativeWebPkgUpdate();
				break;
		}
		
		return true;
	}
	
	/**
	 * activity状态更新的通知.<br>
	 * activity为空时，将dialogrequestid发给模板网页，由模板网页决定消失.<br>
	 * 之前暂存的播放状态和TTS状态会重新通知模板网页.
	 * @param requestId dialogrequestid
	 * @param context activity
	 */
	public void setWebActivity(final String requestId, final Activity context) {
		// The destroy notice is sent before activity is overwritten, because notifyWindowDestroy
		// sends only while an activity is set.
		if (null == context) {
			notifyWindowDestroy(requestId);
		}
		
		activity = context;
		// Media and TTS states stored while no activity was set are pushed again now. With a null
		// activity these calls only store the values again.
		if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(playStatus)) {
			notifyMediaIdAndPlayStatus(mediaId, parentId, playStatus);
		}
		
		if (!TextUtils.isEmpty(ttsRequestId) && !TextUtils.isEmpty(ttsStatus)) {
			notifyTTSPlayStatus(ttsRequestId, ttsStatus);
		}
		
	}
	
	/**
	 * 开发者调用.<br>
	 * 向模板网页更新播放状态.<br>
	 * 具体使用请参考模板网页接口文档
	 * @param sMediaID mediaID
	 * @param sParentId parentId
	 * @param sStatus playStatus
	 */
	//musicplay 更新状态
	public void notifyMediaIdAndPlayStatus(String sMediaID, String sParentId, String sStatus) {
		Log.i(TAG, "nofityMediaIdAndPlayStatus sMediaID=" + sMediaID + " sParentId=" + sParentId + " sStatus=" + sStatus);
		// Without an activity the values are kept, and setWebActivity or a page request for
		// tmpl_getPlayingMediaStatus delivers them later.
		if (null != activity) {
			notifyMediaStatus(sMediaID, sParentId, sStatus);
		} else {
			mediaId		= sMediaID;
			playStatus  = sStatus;
			parentId	= sParentId;
		}
	}
	
	/**
	 * 开发者调用.<br>
	 * 向模板网页更新TTS播放状态.<br>
	 * 具体使用请参考模板网页接口文档
	 * @param dialogRequestId dialogrequestid
	 * @param sStatus TTS播放状态
	 */
	public void notifyTTSPlayStatus(final String dialogRequestId, final String sStatus) {
		// When there is no activity, the values are stored for replay by setWebActivity. A page
		// calling tmpl_ttsstatus instead gets ttsStatus paired with dialogRequestId.
		Log.i(TAG, "notifyTTSPlayStatus dialogRequestId=" + dialogRequestId + " sStatus=" + sStatus);
		if (null != activity) {
			notifyTtsStatus(dialogRequestId, sStatus);
		} else {
			ttsRequestId = dialogRequestId;
			ttsStatus   = sStatus;
		}
	}
	
	public void notifyRecognizeStatus(final String reqId, final String sStatus, final String sMsg) {
		Log.i(TAG, "notifyRecognizeStatus dialogRequestId=" + reqId + " sStatus=" + sStatus + " sMsg=" + sMsg);
		// The values are sent only while an activity is set, and are otherwise kept for a later
		// tmpl_recognizestatus call from the page.
		if (null != activity) {
			sendRecognizeStatus(reqId, sStatus, sMsg);
		} else {
			recognizeRequestId = reqId;
			recognizeStatus   = sStatus;
			recognizeMsg      = sMsg;
		}
	}
	
	public WebResourceResponse handleInterceptRequest(WebView view, WebResourceRequest request) {
		String url = request.getUrl().toString();
		Log.i(TAG, "shouldInterceptRequest url=" + url);
		
		Uri uri = request.getUrl();

		String sHost   = uri.getHost();
		String sPath   = uri.getPath();
		String sTemplateId = uri.getQueryParameter("_tid");

		Log.i(TAG, "shouldInterceptRequest sHost="+ sHost);
		Log.i(TAG, "shouldInterceptRequest sPath="+ sPath);
		Log.i(TAG, "shouldInterceptRequest sTemplateId="+ sTemplateId);
		
		String sExtension = MimeTypeMap.getFileExtensionFromUrl(url);
		// html documents are always served from disk. Other files are served once and later left
		// to the WebView.
		if(!sExtension.contains("html") && cachedUrls != null && cachedUrls.contains(url)) {
			return null;
		}

		WebResourceResponse response = null;
		
		if (!TextUtils.isEmpty(sTemplateId)) {
			String sInputFile;
			try {
				// Inner template ids share one folder, and only when innerTemplatePath is set.
				if (getInstance().isInnerTemplateId(sTemplateId) && !TextUtils.isEmpty(innerTemplatePath)) {
					sInputFile = localPkgPath + "/webtemplate/" + innerTemplatePath + "/" + sHost + sPath;
				} else {
					sInputFile = localPkgPath + "/webtemplate/" + sTemplateId + "/" + sHost + sPath;
				}
				
				Log.i(TAG, "shouldInterceptRequest sInputFile="+ sInputFile);
				// Both paths are resolved canonically, so ".." segments are collapsed before the
				// prefix test. Any resolved path not below the webtemplate folder is refused.
				File baseDir = new File(localPkgPath + "/webtemplate").getCanonicalFile();
				File inputFile = new File(sInputFile).getCanonicalFile();
				if (!inputFile.getPath().startsWith(baseDir.getPath() + File.separator)) {
					Log.i(TAG, "shouldInterceptRequest file outside template folder: " + sInputFile);
					return null;
				}
				FileInputStream fileInput = new FileInputStream(inputFile);

				// The MIME type is looked up from the extension; an unknown extension gives a null
				// type.
				response = new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(sExtension), "utf-8", fileInput);
				// Recorded only after the stream and response were created, so failed lookups are
				// retried next time.
				cachedUrls.add(url);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return response;
	}

	/**
	 * 触发WebView对应的模板网页加载data.<br>
	 * 若WebView已加载当前模板url，直接推送数据，否则清空后加载模板url.
	 * @param webView 要加载模板网页的TMSWebView
	 */
	private void loadTemplateUrl(final TMSWebView webView) {
		// The actual load is posted to the main handler, while currentWebView is switched at once
		// so pushes target this view.
		if (webView == null) return;
		currentWebView = webView;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The page is already showing, so only the new data is pushed through
				// tmpl_receivingData.
				if(TextUtils.equals(webView.getUrl(), templateUrl)){
					notifyReceivingData(loadJsonData,semantic,dialogRequestId);
					return;
				}

				// A blank page and a cleared history come before opening the new URL, so the
				// earlier template does not stay in the back stack.
				webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",null);
				webView.clearHistory();
				webView.openUrlPriorCache(templateUrl);
			}
		});
	}
	
	/**
	 * 模版网页获取最新jsonData的回调.<br>
	 * @param obj JSONObject对象
	 */
	private void callbackReceivingData(JSONObject obj) {
		// Answers a page request by calling the callback name it sent, passing its id back as the
		// data argument.
		try {
			String sCallback = obj.optString("callback");
			String sId = obj.optString("id");
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("jsonData", loadJsonData);
			jsonObject.put("semantic", semantic);
			jsonObject.put("dialogrequestid", dialogRequestId);
			execCallbackFunction(sCallback, 0, jsonObject.toString(), sId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 传入json数据更新模板网页.
	 * @param jsonData json数据
	 */
	private void notifyReceivingData(String jsonData, String semantic, String strReqId) {
		// Pushes to the fixed page function tmpl_receivingData with no id argument.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("jsonData", jsonData);
			jsonObject.put("semantic", semantic);
			jsonObject.put("dialogrequestid", strReqId);
			execCallbackFunction("tmpl_receivingData", 0, jsonObject.toString(), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replies with the last stored media state, which notifyMediaStatus and
	 * notifyMediaIdAndPlayStatus keep current.
	 */
	private void callbackMediaStatus(JSONObject obj) {
		try {
			String sCallback = obj.optString("callback");
			String sId = obj.optString("id");
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mediaid", mediaId);
			jsonObject.put("playstatus", playStatus);
			jsonObject.put("parentid", parentId);
			execCallbackFunction(sCallback, 0, jsonObject.toString(), sId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void handleTtsPlay(JSONObject obj) {
		try {
			// "data" holds a JSON string. For example, {"data":"{\"text\":\"hi\"}"} leads to
			// requestTTS("hi").
			String sData = obj.optString("data");
			if (!TextUtils.isEmpty(sData)) {
				JSONObject jsonObject = new JSONObject(sData);
				String ttsText = jsonObject.optString("text");
				
				OfflineWebCallback callback = OfflineWebManager.getInstance().getNativeWebCallback();
				if (callback != null) {
					callback.requestTTS(ttsText);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void openMediaUi() {
		try {
			// A null callback throws here; the exception is caught and only printed.
			OfflineWebCallback callback = getInstance().getNativeWebCallback();
			callback.onOpenMediaUi();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * 传入播放状态更新模板网页，同时保存最新的播放状态.<br>
	 * @param sMediaID mediaID
	 * @param sParentId parentId
	 * @param sStatus playStatus
	 */
	private void notifyMediaStatus(final String sMediaID, final String sParentId, final String sStatus) {
		
		// The push runs on the activity's UI thread because WebView calls must be made there.
		if (null != activity) {
			activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	JSONObject jsonObject = new JSONObject();
		    		try {
		    			jsonObject.put("mediaid", sMediaID);
		    			jsonObject.put("playstatus", sStatus);
		    			jsonObject.put("parentid", sParentId);
		            	
		    			execCallbackFunction("tmpl_getPlayingMediaStatus", 0, jsonObject.toString(), "");
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        });
		}
		
		// Stored even after sending, so a later page request for media status gets these values.
		mediaId		= sMediaID;
		playStatus  = sStatus;
		parentId	= sParentId;
	}
	
	private void notifyTtsStatus(final String requestId, final String status) {
		// Without an activity nothing is sent or stored here; storage happens in the public notify
		// method.
		if (null != activity) {
			activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	JSONObject jsonObject = new JSONObject();
		    		try {
		    			jsonObject.put("ttsstatus", status);
		    			jsonObject.put("dialogrequestid", requestId);
		    			
		    			execCallbackFunction("tmpl_ttsstatus", 0, jsonObject.toString(), "");
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        });
		}
	}
	
	private void sendRecognizeStatus(final String reqId, final String status, final String msg) {
		// The JSON key is written as "recogizestatus", which the page must read under that exact
		// name.
		if (null != activity) {
			activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	JSONObject jsonObject = new JSONObject();
		    		try {
		    			jsonObject.put("recogizestatus", status);
		    			jsonObject.put("dialogrequestid", reqId);
		    			jsonObject.put("errormsg", msg);
		    			execCallbackFunction("tmpl_recognizestatus", 0, jsonObject.toString(), "");
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        });
		}
	}
	
	
	private void notifyWindowDestroy(final String requestId) {
		// Sends only while an activity is set, which is why setWebActivity calls this before
		// clearing it.
		if (null != activity) {
			activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	JSONObject jsonObject = new JSONObject();
		    		try {
		    			jsonObject.put("dialogrequestid", requestId);
		    			execCallbackFunction("tmpl_windowdestroy", 0, jsonObject.toString(), "");
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        });
		}
	}
	
	private void reportAction(JSONObject obj) {
		try {
			// Same nested JSON string form as handleTtsPlay: domain, type and param are read from
			// "data".
			String sData = obj.optString("data");
			if (!TextUtils.isEmpty(sData)) {
				JSONObject jsonObject = new JSONObject(sData);
				String sDomain = jsonObject.optString("domain");
				String sType = jsonObject.optString("type");
				String sParam = jsonObject.optString("param");
				
				OfflineWebCallback callback = OfflineWebManager.getInstance().getNativeWebCallback();
				if (callback != null) {
					callback.reportAction(sDomain, sType, sParam);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a javascript: call. For example, funcName "f", retCode 0, funcParam {"a":1} and data
	 * "" give javascript:f(0, {"a":1}); data "7" gives javascript:f(0, {"a":1}, '7'). funcParam is
	 * inserted as a raw object literal. The call is dropped when there is no current view, and the
	 * result is ignored.
	 */
	private void execCallbackFunction (final String funcName, final int retCode, final String funcParam, final String data) {
		Log.v(TAG, "execCallbackFunctionV2 funcName = " + funcName + ", retCode = " + retCode + ", funcParam = " + funcParam);
        final String callbackJs;
        if ("".equals(data)) {
            callbackJs = "javascript:" + funcName + "(" + retCode + ", " + funcParam + ")";
        } else {
            callbackJs = "javascript:" + funcName + "(" + retCode + ", " + funcParam + ", '" + data + "')";
        }
		if (currentWebView != null) {
			currentWebView.evaluateJavascript(callbackJs, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					handleResult(value);
				}
				
				public void handleResult(String value) {
					
				}
			});
		}
    }

	public boolean handleJsCallNative(TMSWebView view, String funcName, JSONObject obj) {
		// The calling view becomes current, so replies from the branches below reach the page that
		// asked. The return value tells whether the name was recognized.
		currentWebView = view;
		if ("tmpl_receivingData".equals(funcName)) {
			callbackReceivingData(obj);
			return true;
		} else if ("tmpl_getPlayingMediaStatus".equals(funcName)) {
			callbackMediaStatus(obj);
			return true;
		} else if ("tmpl_openMediaUi".equals(funcName)) {
			openMediaUi();
			return true;
		} else if ("tmpl_ttsplay".equals(funcName)) {
			handleTtsPlay(obj);
			return true;
		} else if ("tmpl_ttsstatus".equals(funcName)) {
			notifyTtsStatus(dialogRequestId, ttsStatus);
			return true;
		} else if ("tmpl_reportaction".equals(funcName)) {
			reportAction(obj);
			return true;
		} else if ("tmpl_startrecognize".equals(funcName)) {
			startRecognize(obj);
			return true;
		} else if ("tmpl_stoprecognize".equals(funcName)) {
			stopRecognize(obj);
			return true;
		} else if ("tmpl_recognizestatus".equals(funcName)) {
			sendRecognizeStatus(recognizeRequestId, recognizeStatus, recognizeMsg);
			return true;
		} 
		
		Log.i(TAG, "handleJsCallNative in else");
		return false;
	}

	public String getCurTid(){
		return curTid;
	}

	public String getLoadJasonData(){
		return loadJsonData;
	}
	
	private void startRecognize(JSONObject obj) {
		try {
			OfflineWebCallback callback = OfflineWebManager.getInstance().getNativeWebCallback();
			if (callback != null) {
				callback.startRecognize();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void stopRecognize(JSONObject obj) {
		try {
			OfflineWebCallback callback = OfflineWebManager.getInstance().getNativeWebCallback();
			if (callback != null) {
				callback.stopRecognize();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the WebResourceRequest form of shouldInterceptRequest does any work, sending requests
	 * to handleInterceptRequest. The String form returns null, and the other events are ignored.
	 */
	ITMSWebViewListener listener = new ITMSWebViewListener(){
		@Override
		public void onReceivedSslError(WebView wv, SslErrorHandler sh, SslError se) {
		}

		@Override
		public void onReceivedError(WebView wv, int i, String s, String s1) {
		}

		@Override
		public void onProgressChanged(WebView wv, int i) {
		}

		@Override
		public void onPageStarted(WebView wv, String s, Bitmap bitmap) {
		}

		@Override
		public void onPageFinished(WebView wv, String s) {
		}

		@Override
		public void onScrollToBottom() {
		}

		@Override
		public void onReceivedTitle(WebView wv, String s) {
		}

		@Override
		public boolean onShowFileChooser(ValueCallback<Uri[]> vc, String s) {
			return false;
		}

		@Override
		public boolean onJsCallNativeFunc(String s, JSONObject jsonObject) {
			return false;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView wv, WebResourceRequest wrr) {
            return handleInterceptRequest(wv, wrr);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView wv, String s) {
            return null;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView wv, String s) {
			return false;
		}
	};

	/**
	 * The id from the last accepted template request; it is also paired with ttsStatus when the
	 * page asks for TTS status.
	 */
	public String getDialogRequestId() {
		return dialogRequestId;
	}

	
	
}
