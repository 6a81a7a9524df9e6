/*
 * Connects a hosted web page to native account, device and audio features. The constructor
 * registers the "DDApi" JS bridge; its listener hands each function name from the page to
 * configured JsHandles first, then to the built-in handlers. Answers go back to the page as
 * composed "javascript:" calls, which always run on the main thread. Page lifecycle events go to
 * UIEventListener, and login, refresh, close, proxy-data and file-pick events go to
 * BusinessEventListener. Before each load and after each successful login or refresh, setDMCookies
 * writes account and device values as cookies, so device, tvsToken and appExtra should be set
 * before loadURL.
 */
package com.tencent.ai.tvs.web;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.base.report.ExceptionReport;
import com.tencent.ai.tvs.base.report.NewReportManager;
import com.tencent.ai.tvs.core.account.AuthDelegate;
import com.tencent.ai.tvs.core.account.TVSAccountInfo;
import com.tencent.ai.tvs.core.account.TVSUserInfo;
import com.tencent.ai.tvs.core.common.TVSCallback;
import com.tencent.ai.tvs.core.common.TVSCallback1;
import com.tencent.ai.tvs.core.common.TVSDevice;
import com.tencent.ai.tvs.core.common.TVSDeviceBindType;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.env.EUserAttrType;
import com.tencent.ai.tvs.env.EnvManager;
import com.tencent.ai.tvs.web.audio.AudioRecordManager;
import com.tencent.ai.tvs.web.dmsdk.DmSdkProvider;
import com.tencent.ai.tvs.web.dmsdk.ICore;
import com.tencent.ai.tvs.web.dmsdk.ITskm;
import com.tencent.ai.tvs.web.tms.ITMSWebViewJsListener;
import com.tencent.ai.tvs.web.tms.ITMSWebViewListener;
import com.tencent.ai.tvs.web.tms.JsHandle;
import com.tencent.ai.tvs.web.tms.TMSWebView;
import com.tencent.ai.tvs.web.tms.WebControllerAgent;
import com.tencent.ai.tvs.web.util.DeviceInfoUtil;
import com.tencent.ai.tvs.web.util.UriPathUtil;
import com.tencent.codec.base64.Base64;
import com.tencent.yunxiaowei.webviewsdk.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TVSWebController {

	private static final String TAG = "TVSWebController";

	/**
	 * Picks the branch that performBindingCheck takes: bind the push device, unbind it, or query
	 * which account is bound to it.
	 */
	private enum EManageType {
		BIND_TYPE, UNBIND_TYPE, QUERY_BIND_ACCOUNT_TYPE
	};

	/**
	 * Fetched once in the constructor and possibly null; every account path checks core before it
	 * touches authDelegate, which is null whenever core is.
	 */
	private final ICore core;
	private final ITskm tskm;
	private final TMSWebView webView;
	/**
	 * Both listeners may be null at any time, and each call site checks before dispatching, so
	 * events with no listener are dropped.
	 */
	private UIEventListener uiEventListener;
	private BusinessEventListener businessEventListener;
	/**
	 * A private copy made by setDeviceInfo; while null, cookies carry placeholder values and
	 * binding operations are skipped.
	 */
	private TVSDevice device;
	private String tvsToken;
	private String appExtra;
	private String ddAuthRedirectUrl;
	/**
	 * Written only by handleReqCloudDDAppState; the other handlers pass the page's id through
	 * parameters instead.
	 */
	private String h5Id = "";
	/**
	 * Set once and never reset, so the missing-permission dialog appears at most once per
	 * controller.
	 */
	private boolean recordPermissionDialogShown = false;
	private boolean loadCacheOnDisconnected = true;
	private boolean enableDebugFlag = false;
	/**
	 * Holds the single file-chooser request still waiting for an answer; onPickFileResult answers
	 * it and clears it.
	 */
	private ValueCallback<Uri[]> fileChooserCallback = null;

	private final AuthDelegate authDelegate;

	/**
	 * Passed to every configured JsHandle so that external handlers can answer the page through
	 * the same main-thread script path and read the current device.
	 */
	private WebControllerAgent webControllerAgent = new WebControllerAgent() {
		@Override
		public void sendCallback(String func, int retCode, String param, String h5Id) {
			DMLog.i(TAG, "sendCallback: func = " + func + ", retCode = " + retCode + ", param = " + param + ", h5Id = " + h5Id);
			TVSWebController.this.execCallbackFunctionV2(func, retCode, param, h5Id);
		}

		@Override
		public TVSDevice getDevice() {
			return device;
		}

		@Override
		public void onRefreshAccessTokenResult(ELoginPlatform platform, int errorCode) {
			DMLog.i(TAG, "onRefreshAccessTokenResult: platform = [" + platform + "], errorCode = [" + errorCode + "]");
			// A zero code means the new token is valid, so the cookies are rewritten before the
			// listener hears of it; on failure the view is closed only when the configuration asks
			// for that.
			if (errorCode == 0) {
				setDMCookies(device);
			} else {
				if (TVSWeb.getConfiguration().isRefreshErrorFinish() && businessEventListener != null) {
					businessEventListener.requireCloseWebView();
				}
			}
			if (businessEventListener != null) {
				businessEventListener.onTokenRefreshResult(platform, errorCode);
			}
		}
	};

	/**
	 * Configured JsHandles are tried in order, and the first that returns true claims the call, so
	 * a handle can take over any built-in name; names matched by nothing return false.
	 */
	private ITMSWebViewJsListener jsListener = new ITMSWebViewJsListener() {
		@Override
		public boolean onJsCallNativeFunc(String funcName, JSONObject funcParam) {
			DMLog.i(TAG, "onJsCallNativeFunc: funcName = [" + funcName + "], funcParam = [" + funcParam + "]");
			for (JsHandle jsHandle : TVSWeb.getConfiguration().getJsHandles()) {
				if (jsHandle.onJsFunc(funcName, funcParam, webControllerAgent)) {
					return true;
				}
			}

			// 微信登录
			if ("wxlogin".equals(funcName)) {
				handleWxLogin(funcParam);
				return true;
			}
			// 刷新登录态
			else if ("wxrefresh".equals(funcName)) {
				handleWxRefresh(funcParam);
				return true;
			}
			// QQ登录
			else if ("qqlogin".equals(funcName)) {
				handleQqLogin(funcParam);
				return true;
			}
			// 刷新QQ登录态
			else if ("qqverify".equals(funcName)) {
				handleQqVerify(funcParam);
				return true;
			}
			// 解除绑定
			else if ("unbind".equals(funcName)) {
				handleUnbind();
				return true;
			}
			// 获取账号信息
			else if ("getAccountInfo".equals(funcName)) {
				handleGetAccountInfo(funcParam);
				return true;
			}
			// 设置手机号
			else if ("setPhone".equals(funcName)) {
				handleSetPhone(funcParam);
				return true;
			}
			// 设置家的地址
			else if("setHomeLoc".equals(funcName)){
				// Both location names are claimed, so no later handler sees them, but no action
				// runs and no callback goes back to the page.
				return true;
			}
			// 设置公司的地址
			else if("setCompanyLoc".equals(funcName)){
				return true;
			}
			// 接收从网页传递的业务数据
			else if ("proxydata".equals(funcName)) {
				handleProxyData(funcParam);
				return true;
			}
			// 关闭Activity
			else if ("finishactivity".equals(funcName)) {
				if (businessEventListener != null) {
					businessEventListener.requireCloseWebView();
				}
				return true;
			}
			// 开始录音
			else if ("startRecordAudio".equals(funcName)) {
				handleStartRecordAudio(funcParam);
				return true;
			}
			// 停止录音
			else if ("stopRecordAudio".equals(funcName)) {
				handleStopRecordAudio(funcParam);
				return true;
			}
			// 设置
			else if ("settings".equals(funcName)) {
				jsWebpageSettings(funcParam);
				return true;
			}
			// 刷新Token
			else if ("tvstokenrefresh".equals(funcName)) {
				// No refresh happens here; the host is told through onTokenRefreshResult with a
				// null platform and code -233000, and the page gets no callback.
				if (businessEventListener != null) {
					businessEventListener.onTokenRefreshResult(null, -233000);
				}
				return true;
			}
			// 请求云叮当授权
			else if ("reqCloudDDAuth".equals(funcName)) {
				handleReqCloudDDAuth();
				return true;
			}
			// 查询云叮当是否已安装
			else if ("reqCloudDDAppState".equals(funcName)) {
				handleReqCloudDDAppState(funcParam);
				return true;
			}
			return false;
		}

		// Every handler reads "callback" as the JS function name and "id" as the page's id;
		// optString gives "" for a missing key, and execCallbackFunction treats "" as no id.
		private void handleWxLogin(JSONObject funcParam) {
			requestLogin(ELoginPlatform.WX, funcParam.optString("callback"), funcParam.optString("id"));
		}

		private void handleWxRefresh(JSONObject funcParam) {
			requestWxTokenVerify(funcParam.optString("callback"), funcParam.optString("id"));
		}

		private void handleQqLogin(JSONObject funcParam) {
			requestLogin(ELoginPlatform.QQOpen, funcParam.optString("callback"), funcParam.optString("id"));
		}

		private void handleQqVerify(JSONObject funcParam) {
			requestQQTokenVerify(funcParam.optString("callback"), funcParam.optString("id"));
		}

		private void handleGetAccountInfo(JSONObject funcParam) {
			if (TextUtils.isEmpty(getAccountInfo().toString())) {
				DMLog.e(TAG, "jsGetAccountInfo failed!");
			}
			// The account JSON is rebuilt for this call, so it always reflects the account and
			// device as they are now.
			execCallbackFunction(funcParam.optString("callback"), getAccountInfo().toString(), funcParam.optString("id"));
		}

		private void handleSetPhone(JSONObject funcParam) {
			if (core != null) {
				authDelegate.tvsSetPhoneNumber(funcParam.optString("data"));
			}
		}

		// With binding disabled, the user is logged out and the view closed at once;
		// requestBindingOp then does something only when binding is enabled and a device and
		// platform exist, and there a successful unbind logs out and closes instead.
		private void handleUnbind() {
			if (core != null) {
				if (!TVSWeb.getConfiguration().isEnableBinding()) {
					authDelegate.tvsLogout();
					if (businessEventListener != null) {
						businessEventListener.requireCloseWebView();
					}
				}
			}
			requestBindingOp(EManageType.UNBIND_TYPE);
		}

		// "data" must be a JSON object; getJSONObject throws when it is missing or of another
		// type, and the failure is reported under code 20003 with no callback to the page.
		private void handleProxyData(JSONObject funcParam) {
			if (businessEventListener != null) {
				try {
					businessEventListener.onReceiveProxyData(funcParam.getJSONObject("data"));
				} catch (JSONException e) {
					DMLog.e(TAG, "jsHandleProxyData: Fail to parse proxy data: " + funcParam);
					NewReportManager.getInstance().send(new ExceptionReport(20003,
							"fail to parse proxy data " + funcParam));
				}
			}
		}

		// Answers {"code","msg"}: 0 when recording started, -1 when RECORD_AUDIO is not granted
		// (the one-time dialog is shown), and -2 when the recorder refuses to start.
		private void handleStartRecordAudio(JSONObject funcParam) {
			try {
				String callback = funcParam.optString("callback");
				int resultCode = 0;
				String msg = "";
				if (checkRecordPermission() == PackageManager.PERMISSION_GRANTED) {
					if (AudioRecordManager.getInstance().startRecord()) {
						resultCode = 0;
						msg = "ok";
					} else {
						resultCode = -2;
						msg = "inter error";
					}
				} else {
					resultCode = -1;
					msg = "no record audio permission";
					showRecordPermissionDialog();
				}
				JSONObject result = new JSONObject();
				result.put("code", resultCode);
				result.put("msg", msg);
				execCallbackFunction(callback, result.toString(), funcParam.optString("id"));
			} catch (JSONException e) {
				e.printStackTrace();
				DMLog.e(TAG, "jsStartRecordAudio: Fail to parse json: " + funcParam);
			}
		}

		private void handleStopRecordAudio(JSONObject funcParam) {
			try {
				String callback = funcParam.optString("callback");
				String recordAudioData = "";
				// Without permission, or when the recorder returns no bytes, "audioData" is the
				// empty string; otherwise it is Base64 text, so for example 3 raw bytes become 4
				// characters.
				if (checkRecordPermission() == PackageManager.PERMISSION_GRANTED) {
					byte[] audioRawData = AudioRecordManager.getInstance().stopRecord();
					if (audioRawData != null) {
						recordAudioData = new String(Base64.encode(audioRawData));
					}
				}
				JSONObject result = new JSONObject();
				result.put("audioData", recordAudioData);
				execCallbackFunction(callback, result.toString(), funcParam.optString("id"));
			} catch (JSONException e) {
				e.printStackTrace();
				DMLog.e(TAG, "jsStopRecordAudio: Fail to parse json: " + funcParam);
			}
		}

		// Checks only the permission already held by this process's pid and uid; nothing here asks
		// the user to grant it.
		private int checkRecordPermission() {
			return webView.getContext().checkPermission(
					Manifest.permission.RECORD_AUDIO, android.os.Process.myPid(), android.os.Process.myUid());
		}

		// Sends the device, the class name of the top activity and the stored redirect URL; the
		// page gets no callback from here, and nothing happens when tskm is null.
		private void handleReqCloudDDAuth() {
			if (tskm != null) {
				tskm.requestCloudDDAuth(device, getRunningActivityName(), ddAuthRedirectUrl);
			}
		}

		private void handleReqCloudDDAppState(JSONObject funcParam) {
			try {
				String callback = funcParam.optString("callback");
				// The id is kept in the shared field before the V2 callback, which answers retCode
				// 0 with {"cloudappstate":true|false}.
				h5Id = funcParam.optString("id");
				boolean appInstalled = isCloudDDInstalled();
				JSONObject retObj = new JSONObject();
				retObj.put("cloudappstate", appInstalled);
				String retJson = retObj.toString();
				execCallbackFunctionV2(callback, 0, retJson, h5Id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		private boolean isCloudDDInstalled() {
			PackageInfo cloudddPackageInfo;
			try {
				// getPackageInfo throws when the package is absent, which the catch turns into
				// false; the null check after it covers a null return.
				cloudddPackageInfo = webView.getContext().getApplicationContext().getPackageManager().getPackageInfo(
						"com.tencent.ai.dobby", PackageManager.GET_SIGNATURES);
				DMLog.i(TAG, "isCloudDDInstalled: packageInfo is null ? [" + (cloudddPackageInfo==null) + "]");
			} catch (Exception e) {
				e.printStackTrace();
				DMLog.e(TAG, "isCloudDDInstalled: Failed to get CloudDingDang package info: " + e.getMessage());
				return false;
			}
			return cloudddPackageInfo != null;
		}

		private String getRunningActivityName() {
			try {
				ActivityManager activityManager = (ActivityManager) webView.getContext().getSystemService(
						Context.ACTIVITY_SERVICE);
				// Takes the top activity of the first task returned; an empty list or any other
				// failure falls through to "".
				String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
				DMLog.i(TAG, "getRunningActivityName: runningActivity = [" + runningActivity + "]");
				return runningActivity;
			} catch (Exception e) {
				e.printStackTrace();
				DMLog.e(TAG, "getRunningActivityName: Failed with exception: " + e.getMessage());
			}
			return "";
		}
	};

	/**
	 * Set on the web view by the constructor; it turns page events into UIEventListener calls and
	 * starts file picking.
	 */
	private ITMSWebViewListener webViewListener = new ITMSWebViewListener() {
		@Override
		public void onReceivedTitle(WebView webView, String s) {
			if (uiEventListener != null) {
				uiEventListener.onReceiveTitle(
						TVSWeb.getConfiguration().isDefaultTitle() ? TVSWebController.this.webView.getContext().getString(R.string.tvs_usercenter_defaulttitle) : s);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String s) {
			// With no listener this is false, so the web view loads every URL itself.
			return uiEventListener!=null && uiEventListener.shouldOverrideUrlLoading(s);
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String s, String s1) {
			// Network errors and SSL errors (below) both come out to the host as the same
			// onLoadError.
			if (uiEventListener != null) {
				uiEventListener.onLoadError();
			}
		}

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
			if (uiEventListener != null) {
				uiEventListener.onLoadError();
			}
		}

		@Override
		public void onProgressChanged(WebView webView, int newProgress) {
			if (uiEventListener != null) {
				uiEventListener.onLoadProgress(newProgress);
			}
		}

		@Override
		public void onPageFinished(WebView webView, String s) {
			DMLog.i(TAG, "onPageFinished: webView = ["+webView+"], s = [" + s + "]");
			// 页面加载完成时，查询相应的绑定关系
			if (core!=null && core.isTokenExist()) {
				requestBindingOp(EManageType.QUERY_BIND_ACCOUNT_TYPE);
			}
			if (uiEventListener != null) {
				// 加载完成时将进度补到100
				uiEventListener.onLoadProgress(100);

				uiEventListener.onLoadFinished(s);
			}
		}

		@Override
		public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
			if (uiEventListener != null) {
				// Progress goes back to 0 after onLoadStarted, so a progress bar restarts for each
				// page.
				uiEventListener.onLoadStarted(s);
				uiEventListener.onLoadProgress(0);
			}
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			// Returning null from both overloads lets the web view fetch every request itself.
			return null;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return null;
		}

		@Override
		public void onScrollToBottom() {

		}

		@Override
		public boolean onJsCallNativeFunc(String s, JSONObject jsonObject) {
			// JS calls from the page reach jsListener through registerService, not this method, so
			// returning false here changes nothing for them.
			return false;
		}

		@Override
		public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, String type) {
			// A pending request is answered with null first, so the web view is not left waiting
			// on it once a new one replaces it.
			if(fileChooserCallback!=null){
				fileChooserCallback.onReceiveValue(null);
			}
			fileChooserCallback = filePathCallback;

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			if(!type.isEmpty()){
				intent.setType(type);
			}else {
				intent.setType("image/*");
			}

			if (businessEventListener != null) {
				businessEventListener.onPickFile(Intent.createChooser(intent, "File Chooser"));
			}
			// Returning true tells the web view that the request was taken and will be answered
			// later through fileChooserCallback.
			return true;
		}
	};

	/**
	 * showDialog returns true when the host has displayed the dialog itself; false makes
	 * performBindingCheck fall back to a built-in AlertDialog.
	 */
	public interface UIEventListener {
		void onReceiveTitle(String title);

		boolean shouldOverrideUrlLoading(String url);

		void onLoadError();

		void onLoadProgress(int newProgress);

		void onLoadFinished(String url);

		void onLoadStarted(String url);

		boolean showDialog(String title, String message, String btnCancel,
						   DialogInterface.OnClickListener cancelCb, String btnConfirm, DialogInterface.OnClickListener confirmCb);

		void requireUISettings(String data);
	}

	public interface BusinessEventListener {
		void onLoginResult(ELoginPlatform platform, int errorCode);

		void onTokenRefreshResult(ELoginPlatform platform, int errorCode);

		void requireCloseWebView();

		void onReceiveProxyData(JSONObject data);

		void onPickFile(Intent intent);
	}

	/**
	 * Calls from other threads are re-posted here, because the web view must be driven from the
	 * main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	TVSWebController(TMSWebView webView) {
		this.core = DmSdkProvider.getCore();
		this.tskm = DmSdkProvider.getTskm();
		this.webView = webView;
		// Mixed-content compatibility mode is set before any page loads, so it applies to the
		// first page too.
		webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		webView.setListener(webViewListener);
		// Page dialogs get a single button with the platform's "OK" text, passed in the first
		// button slot with the page's confirm callback; the second slot stays null.
		webView.setShowDialogListener((title, message, confirmCb) -> {
			String btnConfirm = this.webView.getResources().getString(android.R.string.ok);
			return uiEventListener!=null && uiEventListener.showDialog(title, message,
					btnConfirm, confirmCb, null, null);
		});
		webView.registerService("DDApi", jsListener);
		// Taken from core once; it stays null for the controller's lifetime when core is null.
		this.authDelegate = core != null ? core.getAuthDelegate() : null;
	}

	public void setTVSToken(String tvsToken) {
		DMLog.i(TAG, "setTVSToken");
		this.tvsToken = tvsToken;
	}

	public void setAppExtra(String appExtra) {
		DMLog.i(TAG, "setAppExtra: appExtra = [" + appExtra + "]");
		this.appExtra = appExtra;
	}

	@Deprecated
	public void setDeviceInfo(TVSDeviceBindType bindType,
							  String deviceType,
							  String deviceOEM,
							  String productId,
							  String dsn) {
		// The guid is never set here, so it keeps whatever default TVSDevice gives it.
		TVSDevice device = new TVSDevice();
		device.bindType = bindType;
		device.deviceType = deviceType;
		device.deviceOEM = deviceOEM;
		device.productID = productId;
		device.dsn = dsn;
		setDeviceInfo(device);
	}

	public void setDeviceInfo(TVSDevice tvsDevice) {
		DMLog.i(TAG, "setDeviceInfo: device = [" + tvsDevice + "]");
		// Copies five fields into a new object, so later changes to the caller's device do not
		// reach the cookies; guid is not among them.
		TVSDevice newDevice = new TVSDevice();
		newDevice.bindType = tvsDevice.bindType;
		newDevice.deviceType = tvsDevice.deviceType;
		newDevice.deviceOEM = tvsDevice.deviceOEM;
		newDevice.productID = tvsDevice.productID;
		newDevice.dsn = tvsDevice.dsn;
		this.device = newDevice;
	}

	@Deprecated
	public void setDDAuthRedirectUrl(String url) {
		DMLog.i(TAG, "setDDAuthRedirectUrl: url = [" + url + "]");
		this.ddAuthRedirectUrl = url;
	}

	public boolean isLoadCacheOnDisconnected() {
		return loadCacheOnDisconnected;
	}

	public void setLoadCacheOnDisconnected(boolean loadCacheOnDisconnected) {
		DMLog.i(TAG, "setLoadCacheOnDisconnected: loadCacheOnDisconnected = ["+loadCacheOnDisconnected+"]");
		this.loadCacheOnDisconnected = loadCacheOnDisconnected;
	}

	public boolean isEnableDebugFlag() {
		return enableDebugFlag;
	}

	public void setEnableDebugFlag(boolean enableDebugFlag) {
		DMLog.i(TAG, "setEnableDebugFlag: enableDebugFlag = ["+enableDebugFlag+"]");
		this.enableDebugFlag = enableDebugFlag;
	}

	public void loadURL(String url) {
		DMLog.i(TAG, "loadURL: url = [" + url + "]");
		Uri uri = Uri.parse(url);
		// Only URLs under the user-center base have their "debug" parameter brought in line with
		// enableDebugFlag; all others load as given.
		boolean urlBasedUrl = url.startsWith(EnvManager.getInstance().getUserCenterBaseUrl());
		boolean urlFlag = "true".equals(uri.getQueryParameter("debug"));
		boolean localFlag = isEnableDebugFlag();
		if (urlBasedUrl) {
			// Example: with the flag off, "<base>/a?x=1&debug=true" is rebuilt as "<base>/a?x=1";
			// with the flag on, "<base>/a?x=1" becomes "<base>/a?x=1&debug=true". Rebuilding keeps
			// only the first value of each repeated key.
			if (isEnableDebugFlag() != urlFlag) {
				Uri.Builder uriBuilder = uri.buildUpon().clearQuery();
				for (String key : uri.getQueryParameterNames()) {
					if (!"debug".equals(key)) {
						uriBuilder.appendQueryParameter(key, uri.getQueryParameter(key));
					}
				}
				if (localFlag) {
					uriBuilder.appendQueryParameter("debug", "true");
				}
				url = uriBuilder.build().toString();
			}
		}
		DMLog.i(TAG, "loadURL: actual url = ["+url+"]");
		// Cookies are written before the load so that the first request already carries them; the
		// recorder is released after the load has been started.
		setDMCookies(device);
		if (isLoadCacheOnDisconnected()) {
			webView.openUrlByCacheMode(url);
		} else {
			webView.openUrl(url);
		}
		resetAudioRecord();
	}

	/**
	 * Called on every navigation and on destroy, so a recording never outlives the page that
	 * started it.
	 */
	private void resetAudioRecord() {
		AudioRecordManager.getInstance().releaseRecord();
	}

	// 根据Type获取相应的url
	private String getPresetUrl(EUserAttrType type) {
		String userCenterBaseUrl = EnvManager.getInstance().getUserCenterBaseUrl();
		switch (type) {
		case HOMEPAGE:
			return userCenterBaseUrl + "";
		case CPOPERATION:
			return userCenterBaseUrl + "/diamond_get.html";
		case INFOSETTING:
			return userCenterBaseUrl + "/dingdang_info.html";
		case AGREEMENT:
			return userCenterBaseUrl + "/doc/dingdang_agreement.html";
		case PRIVACY:
			return userCenterBaseUrl + "/doc/privacy.html";
		case FEEDBACK:
			return userCenterBaseUrl + "/feedback.html";
		case RECHARGE:
			return userCenterBaseUrl + "/recharge.html";
		case AGREEMENT_V1:
			return userCenterBaseUrl + "/doc/dingdang_agreement_v1.html";
		case AUTH:
			return userCenterBaseUrl +"/v2p/login.html";
		case QQ_MUSIC:
			return userCenterBaseUrl + "/v2m/music";
		case IOT:
			return userCenterBaseUrl + "/smartHome";
		case TSKAUTHMGR:
			return userCenterBaseUrl + "/v2m/cooperation/skillAuthManager";
		case QQMUSIC_QRLOGIN:
			return userCenterBaseUrl+ "/v2/opt/music/login";
		case MUSIC_CTRL:
			return userCenterBaseUrl + "/v2m/musicControl";
		case MUSIC_CTRL_MUSICACCTEXPIRE:
			return userCenterBaseUrl + "/v2m/musicControl/musicAccountExpire";
		default:
			return userCenterBaseUrl + "";
		}
	}

	public void toPresetURL(EUserAttrType type) {
		DMLog.i(TAG, "toPresetURL: type = [" + type + "]");
		loadURL(getPresetUrl(type));
	}
	
	public void loadPresetURLByPath(String path) {
		String userCenterBaseUrl = EnvManager.getInstance().getUserCenterBaseUrl();
		// A null path loads the base URL; any other path is appended as given, so it must carry
		// its own leading "/".
		loadURL(userCenterBaseUrl + (path==null?"":path));
	}

    public boolean goForward() {
        DMLog.i(TAG, "goForward");
        // Returns false when there is no history in that direction, and the recorder is reset only
        // when the page actually changes.
        if (webView.canGoForward()) {
            webView.goForward();
            resetAudioRecord();
            return true;
        }
        return false;
    }

	public boolean goBack() {
		DMLog.i(TAG, "goBack");
		if (webView.canGoBack()) {
			webView.goBack();
			resetAudioRecord();
			return true;
		}
		return false;
	}

	public void stop() {
		DMLog.i(TAG, "stop");
		// Unlike the navigation methods, stopping a load leaves any recording running.
		webView.stopLoading();
	}

	public void reload() {
		DMLog.i(TAG, "reload");
		webView.reload();
		resetAudioRecord();
	}

	/**
	 * param goes into the script verbatim, so it must be a JavaScript expression; a string value
	 * needs its own quotes, as with "'success'".
	 */
	public void execJS(String func, String param, String h5Id) {
		DMLog.i(TAG, "execJS: funcName = ["+func+"], h5Id = ["+h5Id+"]");
		execCallbackFunction(func, param, h5Id);
	}

	public void execJSV2(String func, int retCode, String param, String h5Id) {
		DMLog.i(TAG, "execJSV2: funcName = ["+func+"], retCode = ["+retCode+"], h5Id = ["+h5Id+"]");
		execCallbackFunctionV2(func, retCode, param, h5Id);
	}

	/**
	 * The host calls this with the activity result of the intent from onPickFile; it does nothing
	 * when no request is pending.
	 */
	public void onPickFileResult(int resultCode, Intent data) {
		DMLog.i(TAG, "onPickFileResult: resultCode = [" + resultCode + "], data = [" + data + "]");
		if(fileChooserCallback == null) return;

		Uri results = null;
		if (data != null && resultCode == Activity.RESULT_OK) {
			results = data.getData();
		}
		// results can be null to cancel file chooser
		DMLog.i(TAG, "onPickFileResult: result = ["+results+"]");
		// A cancelled pick, missing data, or a Uri that UriPathUtil cannot turn into a path all
		// answer null, and each branch clears the callback so the next chooser starts fresh.
		if (results == null) {
			fileChooserCallback.onReceiveValue(null);
			fileChooserCallback = null;
			return;
		}
		String path = UriPathUtil.getPath(webView.getContext(), results);
		if (TextUtils.isEmpty(path)) {
			fileChooserCallback.onReceiveValue(null);
			fileChooserCallback = null;
			return;
		}
		results = Uri.fromFile(new File(path));

		Uri[] mResultsArray = new Uri[1];
		mResultsArray[0] = results;

		fileChooserCallback.onReceiveValue(mResultsArray);
		fileChooserCallback = null;
	}

	public void setUIEventListener(UIEventListener uiEventListener) {
		DMLog.i(TAG, "setUIEventListener: uiEventListener = [" + uiEventListener + "]");
		this.uiEventListener = uiEventListener;
	}

	public void setBusinessEventListener(BusinessEventListener businessEventListener) {
		DMLog.i(TAG, "setBusinessEventListener: businessEventListener = [" + businessEventListener + "]");
		this.businessEventListener = businessEventListener;
	}

	public void onDestroy() {
		DMLog.i(TAG, "onDestory");
		// Blank content and cleared history come first, then the view is detached from its parent
		// before destroy; the controller must not be used after this.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		webView.clearHistory();
		ViewParent parent = webView.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(webView);
		}
		webView.destroy();
		resetAudioRecord();
	}

	/**微信/QQ登录
	 * @param platform 平台类型
	 * @param callback 回调
	 * @param h5ID h5js ID
     */
	private void requestLogin(final ELoginPlatform platform, final String callback, final String h5ID) {
		DMLog.i(TAG, "requestLogin: platform = [" + platform + "], jsCallback = [" + callback + "], h5Id = [" + h5ID + "]");
		if(core==null){
			return;
		}
		TVSCallback tvsCallback = new TVSCallback() {
			@Override
			public void onSuccess() {
				// Cookies are rewritten before the page callback, so a page that reloads on
				// success already sends the new account.
				setDMCookies(device);
				if (platform == ELoginPlatform.WX) {
					Toast.makeText(webView.getContext(), R.string.tvs_login_success, Toast.LENGTH_SHORT).show();
					execCallbackFunction(callback, getAccountInfo().toString(), h5ID);
					if (businessEventListener != null) {
						// The binding query runs only when a business listener is set, since it
						// sits inside that check.
						businessEventListener.onLoginResult(platform, 0);
						// 查询绑定关系
						requestBindingOp(EManageType.QUERY_BIND_ACCOUNT_TYPE);
					}
				} else if (platform == ELoginPlatform.QQOpen) {
					execCallbackFunction(callback, getAccountInfo().toString(), h5ID);
					Toast.makeText(webView.getContext(), R.string.tvs_login_success, Toast.LENGTH_SHORT).show();
					if (businessEventListener != null) {
						businessEventListener.onLoginResult(platform, 0);
						// 查询绑定关系
						requestBindingOp(EManageType.QUERY_BIND_ACCOUNT_TYPE);
					}
				} else {
					DMLog.i(TAG, "requestLogin: onSuccess: Invalid platform [" + platform + "]");
				}
			}

			@Override
			public void onError(int errorCode) {
				// Error -233003 only resets the page's login state, with no toast and no listener
				// call; other WX errors reset it too, while QQ errors do not.
				if (errorCode == -233003) {
					resetLoginState();
					return;
				}
				if (platform == ELoginPlatform.WX) {
					Toast.makeText(webView.getContext(), R.string.tvs_login_error, Toast.LENGTH_SHORT).show();
					resetLoginState();
					if (businessEventListener != null) {
						businessEventListener.onLoginResult(platform, errorCode);
					}
				} else if (platform == ELoginPlatform.QQOpen) {
					Toast.makeText(webView.getContext(), R.string.tvs_login_error, Toast.LENGTH_SHORT).show();
					if (businessEventListener != null) {
						businessEventListener.onLoginResult(platform, errorCode);
					}
				} else {
					DMLog.i(TAG, "requestLogin: onSuccess: Invalid platform [" + platform + "]");
				}
			}
		};

		if (platform == ELoginPlatform.WX) {
			authDelegate.tvsWXLogin(tvsCallback);
		} else if (platform == ELoginPlatform.QQOpen) {
			authDelegate.tvsQQOpenLogin(tvsCallback);
		} else {
			DMLog.i(TAG, "requestLogin: Invalid platform " + platform);
		}
	}

	// 刷新登录态
	private void requestWxTokenVerify(final String jsCallback, final String h5Id) {
		DMLog.i(TAG, "requestWxTokenVerify: jsCallback = [" + jsCallback + "], h5Id = [" + h5Id + "]");
		if(core==null){
			execCallbackFunction(jsCallback, "'error'", h5Id);
			return;
		}
		authDelegate.tvsWXTokenRefresh(new TVSCallback() {
			@Override
			public void onSuccess() {
				setDMCookies(device);
				execCallbackFunction(jsCallback, "'success'", h5Id);
				if (businessEventListener != null) {
					businessEventListener.onTokenRefreshResult(ELoginPlatform.WX, 0);
				}
			}

			@Override
			public void onError(int errorCode) {
				execCallbackFunction(jsCallback, "'error'", h5Id);
				if (businessEventListener != null) {
					businessEventListener.onTokenRefreshResult(ELoginPlatform.WX, errorCode);
					// Closing is requested only after the listener has been told of the error, and
					// only when the configuration asks for it.
					if (TVSWeb.getConfiguration().isRefreshErrorFinish()) {
						businessEventListener.requireCloseWebView();
					}
				}
			}
		});
	}

	// 刷新QQ登录态
	private void requestQQTokenVerify(final String jsCallback, final String h5Id) {
		DMLog.i(TAG, "requestQQTokenVerify: jsCallback = [" + jsCallback + "], h5Id = [" + h5Id + "]");
		if(core==null){
			execCallbackFunction(jsCallback, "'error'", h5Id);
			return;
		}
		// Mirrors the WX refresh path with QQ verification and the QQOpen platform.
		authDelegate.tvsQQTokenVerify(new TVSCallback() {
			@Override
			public void onSuccess() {
				setDMCookies(device);
				execCallbackFunction(jsCallback, "'success'", h5Id);
				if (businessEventListener != null) {
					businessEventListener.onTokenRefreshResult(ELoginPlatform.QQOpen, 0);
				}
			}

			@Override
			public void onError(int errorCode) {
				execCallbackFunction(jsCallback, "'error'", h5Id);
				if (businessEventListener != null) {
					businessEventListener.onTokenRefreshResult(ELoginPlatform.QQOpen, errorCode);
					if (TVSWeb.getConfiguration().isRefreshErrorFinish()) {
						businessEventListener.requireCloseWebView();
					}
				}
			}
		});
	}

	// 绑定操作
	private void requestBindingOp(final EManageType type) {
		DMLog.i(TAG, "requestBindingOp: type = [" + type + "]");
		if (core==null) return;
		final ELoginPlatform platform = authDelegate.getAccountInfo().getPlatform();
		DMLog.i(TAG, "requestBindingOp: platform = [" + platform + "]");
		if (platform == null) return;
		DMLog.i(TAG, "requestBindingOp: mDevice = [" + device + "]");
		if (device != null && TVSWeb.getConfiguration().isEnableBinding()) {
			performBindingCheck(type);
		}
	}

	/**
	 * Only called after requestBindingOp's checks, so core, authDelegate and device are all
	 * non-null here.
	 */
	private void performBindingCheck(EManageType type) {
		DMLog.i(TAG, "performBindingCheck");
		// 绑定设备
		if (EManageType.BIND_TYPE == type) {
			// A bind reports nothing back: both results are ignored, and neither the page nor the
			// host is told.
			core.bindPushDevice(device, new TVSCallback() {

				@Override
				public void onSuccess() {

				}

				@Override
				public void onError(int errorCode) {

				}
			});
		// 解绑定
		} else if (EManageType.UNBIND_TYPE == type) {
			// Only a successful unbind logs out and asks for the view to close; a failed one
			// changes nothing.
			core.unbindPushDevice(device, new TVSCallback() {

				@Override
				public void onSuccess() {
					authDelegate.tvsLogout();
					if (businessEventListener != null) {
						businessEventListener.requireCloseWebView();
					}
				}

				@Override
				public void onError(int errorCode) {

				}
			});
		// 是否绑定第三方账号的查询
		} else if (EManageType.QUERY_BIND_ACCOUNT_TYPE == type) {
			core.getBoundAccount(device, new TVSCallback1() {

				@Override
				public void onSuccess(Object obj) {
					TVSAccountInfo accountInfo = (TVSAccountInfo) obj;
					String bindOpenID = accountInfo.getOpenID();
					TVSAccountInfo currentAccountInfo = authDelegate.getAccountInfo();
					String currentOpenID = currentAccountInfo.getOpenID();

					// Example: a device bound to openid "A" while "B" is logged in shows the
					// prompt; a null bound openid or a matching one shows nothing.
					if ((bindOpenID != null) && (!bindOpenID.equals(currentOpenID))) {
						Context context = webView.getContext();

						String title = context.getString(R.string.tvs_alertdialog_title);
						String content = context.getString(R.string.tvs_alertdialog_msg);

						String btnCancel = context.getString(R.string.tvs_alertdialog_btn_keep);
						DialogInterface.OnClickListener cancelCb = (dialogInterface, i) -> {
							if (businessEventListener != null) {
								businessEventListener.requireCloseWebView();
							}
						};

						final String btnConfirm = context.getString(R.string.tvs_alertdialog_btn_replace);
						DialogInterface.OnClickListener confirmCb = (dialogInterface, i) -> {
							requestBindingOp(EManageType.BIND_TYPE);
						};
						//在此处拦截，将控制权交给使用者
						if (uiEventListener!=null && uiEventListener.showDialog(title, content, btnCancel, cancelCb, btnConfirm, confirmCb)){
							return;
						}
						//使用者未处理时，弹出默认样式的Dialog
						AlertDialog alertDialog = new AlertDialog.Builder(context).
								setTitle(title).setMessage(content).
								setPositiveButton(btnCancel, cancelCb).
								setNegativeButton(btnConfirm, confirmCb).setCancelable(false).create();
						alertDialog.setCanceledOnTouchOutside(false);
						alertDialog.show();
					}
				}

				@Override
				public void onError(int errorCode) {
					// A failed query is followed by a bind attempt for the current account.
					requestBindingOp(EManageType.BIND_TYPE);
				}
			});
		} else {
			DMLog.d(TAG, "performBindingCheck: Unknown type " + type);
		}
	}

	/**
	 * Account fields appear only while a platform is set, avatar and nickname whenever core
	 * exists, and device fields are "" without a device; putting a null tvsToken or appExtra
	 * removes that key under org.json rules.
	 */
	private JSONObject getAccountInfo() {
		DMLog.i(TAG, "getAccountInfo");
		JSONObject obj = new JSONObject();
		try {
			if (core!=null) {
				TVSAccountInfo accountInfo = authDelegate.getAccountInfo();
				DMLog.i(TAG, "getAccount: accountInfo = [" + accountInfo + "]");
				TVSUserInfo userInfo = authDelegate.getUserInfo();
				DMLog.i(TAG, "getAccount: userInfo = [" + userInfo + "]");
				// 账号类型
				if (accountInfo.getPlatform() != null) {
					obj.put("fromModelType", String.valueOf(getPlatformCode(accountInfo.getPlatform())));
					obj.put("openid", accountInfo.getOpenID());
					obj.put("accesstoken", accountInfo.getAccessToken());
					obj.put("appid", accountInfo.getAppId());
					obj.put("qbid", accountInfo.getTvsID());
				}
				obj.put("avatarUrl", userInfo.getHeadImgUrl());
				obj.put("nickname", userInfo.getNickName());
			}
			DMLog.i(TAG, "getAccount: mDevice = [" + device + "]");
			obj.put("productid", device != null ? device.productID : "");
			obj.put("devid", device != null ? device.dsn : "");
			obj.put("devguid", device != null ? device.guid : "");
			obj.put("devoem", device != null ? device.deviceOEM : "");
			obj.put("devtype", device != null ? device.deviceType : "");
			obj.put("tvstoken", tvsToken);
			obj.put("appextradata", appExtra);

			String packageName = webView.getContext().getPackageName();
			String obtainFrom = "dm";
			// "from" is "dingdang" only for the three listed package names and "dm" for every
			// other host app.
			if ("com.tencent.dingdang.speakermgr".equals(packageName)
					|| "com.tencent.ai.dobbydemo".equals(packageName)
					|| "com.tencent.ai.dobby".equals(packageName)) {
				obtainFrom = "dingdang";
			}
			obj.put("from", obtainFrom);

			obj.put("dmversioninfo", DeviceInfoUtil.getDmVersionInfo());
			obj.put("packageName", webView.getContext().getPackageName());
			obj.put("appversion", DeviceInfoUtil.getAppVersion(webView.getContext()));
			obj.put("phonemodel", DeviceInfoUtil.getPhoneBrand() + " " + DeviceInfoUtil.getPhoneModel());
			obj.put("sysversion", DeviceInfoUtil.getSystemVersion());
			obj.put("platform", DeviceInfoUtil.getPlatform());
		} catch (JSONException e) {
			e.printStackTrace();
			DMLog.e(TAG, "getAccountInfo Failed: " + e.toString(), e);
		}

		return obj;
	}

	private void jsWebpageSettings(JSONObject jsonObj) {
		DMLog.i(TAG, "jsWebpageSettings: jsonObj = [" + jsonObj + "]");
		// The raw "data" string, or "" when missing, goes to the host unparsed.
		String data = jsonObj.optString("data");
		if (uiEventListener != null) {
			uiEventListener.requireUISettings(data);
		}
	}

	private void execCallbackFunction(String func, String param, String h5Id) {
		// When called off the main thread, the same call is re-posted to the main looper, so
		// scripts from many callbacks run in posting order.
		if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
			mainHandler.post(() -> execCallbackFunction(func, param, h5Id));
			return;
		}

		// 参数可能含有账号凭据，日志中只记录长度
		DMLog.i(TAG, "execCallbackFunction funcName = ["
				+ func + "], funcParam length = ["
				+ (param != null ? param.length() : 0) + "], h5Id = [" + h5Id + "]");

		String script = "";
		// Example: func "cb", param {"a":1}, h5Id "7" gives javascript:cb({"a":1}, '7'), while
		// h5Id "" gives javascript:cb({"a":1}); a null h5Id takes the second form and becomes
		// 'null'.
		if ("".equals(h5Id)) {
			script = "javascript:" + func + "(" + param + ")";
		} else {
			script = "javascript:" + func + "(" + param + ", '" + h5Id + "')";
		}
		DMLog.d(TAG, "execCallbackFunction: script = [javascript:" + func + "(...)]");
		if (webView != null) {
			// The script's return value is ignored; the callback exists only because
			// evaluateJavascript requires one.
			webView.evaluateJavascript(script, s -> {});
		}
	}

	/**
	 * 调用JavaScript中的回调方法（带返回码）
	 *
	 * @param func
	 *            JavaScript 方法名
	 * @param retCode
	 *            返回码
	 * @param param
	 *            回调函数所需参数
	 * @param h5Id
	 *            h5js ID
	 */
	private void execCallbackFunctionV2(String func, int retCode, String param, String h5Id) {
		if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
			mainHandler.post(() -> execCallbackFunctionV2(func, retCode, param, h5Id));
			return;
		}
		// 参数过长时截断日志
		DMLog.i(TAG, "execCallbackFunctionV2 funcName = ["
				+ func + "], retCode = " + retCode + "], funcParam = ["
				+ ((param != null && param.length() > 1000) ? param.substring(0, 1000) : param) + "], h5Id = [" + h5Id + "]");

		String script = "";
		if ("".equals(h5Id)) {
			script = "javascript:" + func + "(" + retCode + ", " + param + ")";
		} else {
			script = "javascript:" + func + "(" + retCode + ", " + param + ", '" + h5Id + "')";
		}
		DMLog.d(TAG, "execCallbackFunctionV2: script = [" + script + "]");
		if (webView != null) {
			webView.evaluateJavascript(script, s -> {});
		}
	}

	private void setDMCookies(TVSDevice device) {
		DMLog.i(TAG, "setDMCookies: device = [" + device + "]");
		Context context = webView.getContext();
		CookieManager cookieManager = CookieManager.getInstance();
		// Session cookies from the previous call are cleared first; cookies set below carry no
		// expiry, so they are session cookies too and are replaced on each call.
		cookieManager.removeSessionCookies(null);
		cookieManager.flush();
		String url = EnvManager.getInstance().getUserCenterBaseUrl();

		//设置所有cookie总开关
		cookieManager.setAcceptCookie(true);

		TVSAccountInfo accountInfo = null;
		if (core != null) {
			accountInfo = authDelegate.getAccountInfo();
			// Each value is written twice, once with the "dmsdk_" prefix and once without, all on
			// the user-center base URL; a missing platform gives fromModelType -1.
			cookieManager.setCookie(url, "dmsdk_fromModelType=" + getPlatformCode(accountInfo.getPlatform()));
			cookieManager.setCookie(url, "fromModelType=" + getPlatformCode(accountInfo.getPlatform()));

			cookieManager.setCookie(url, "dmsdk_openid=" + accountInfo.getOpenID());
			cookieManager.setCookie(url, "openid=" + accountInfo.getOpenID());

			cookieManager.setCookie(url, "dmsdk_accesstoken=" + accountInfo.getAccessToken());
			cookieManager.setCookie(url, "accesstoken=" + accountInfo.getAccessToken());

			cookieManager.setCookie(url, "dmsdk_appid=" + accountInfo.getAppId());
			cookieManager.setCookie(url, "appid=" + accountInfo.getAppId());

			cookieManager.setCookie(url, "dmsdk_qbid=" + accountInfo.getTvsID());
			cookieManager.setCookie(url, "qbid=" + accountInfo.getTvsID());
		}

		// Without a device, each device cookie gets a fixed placeholder value in place of a real
		// one.
		cookieManager.setCookie(url, "dmsdk_productid=" + (device == null ? "productid" : device.productID));
		cookieManager.setCookie(url, "productid=" + (device != null ? device.productID : "productid"));

		cookieManager.setCookie(url, "dmsdk_devid=" + (device == null ? "dsn" : device.dsn));
		cookieManager.setCookie(url, "devid=" + (device != null ? device.dsn : "dsn"));

		cookieManager.setCookie(url, "dmsdk_devguid=" + (device == null ? "guid" : device.guid));
		cookieManager.setCookie(url, "devguid=" + (device != null ? device.guid : "guid"));

		cookieManager.setCookie(url, "dmsdk_devoem=" + (device == null ? "GGMM" : device.deviceOEM));
		cookieManager.setCookie(url, "devoem=" + (device != null ? device.deviceOEM : "GGMM"));

		cookieManager.setCookie(url, "dmsdk_devtype=" + (device == null ? "SPEAKER" : device.deviceType));
		cookieManager.setCookie(url, "devtype=" + (device != null ? device.deviceType : "SPEAKER"));

		cookieManager.setCookie(url, "dmsdk_dmversioninfo=" + DeviceInfoUtil.getDmVersionInfo());
		cookieManager.setCookie(url, "dmversioninfo=" + DeviceInfoUtil.getDmVersionInfo());

		// The token and extra cookies are written only when those values are set, and even then
		// they carry placeholders while no device exists.
		if (this.tvsToken != null) {
			cookieManager.setCookie(url, "dmsdk_tvstoken=" + (device == null ? "tvstoken" : this.tvsToken));
			cookieManager.setCookie(url, "tvstoken=" + (device != null ? this.tvsToken : "tvstoken"));
		}

		if (this.appExtra != null) {
			cookieManager.setCookie(url, "dmsdk_appextradata=" + (device == null ? "appExtraInfo" : this.appExtra));
			cookieManager.setCookie(url, "appextradata=" + (device != null ? this.appExtra : "appExtraInfo"));
		}

		if (context != null) {
			String packageName = context.getPackageName();
			String obtainFrom = "dm";
			if ("com.tencent.dingdang.speakermgr".equals(packageName)
					|| "com.tencent.ai.dobbydemo".equals(packageName)
					|| "com.tencent.ai.dobby".equals(packageName)) {
				obtainFrom = "dingdang";
			}
			cookieManager.setCookie(url, "dmsdk_from=" + obtainFrom);
			cookieManager.setCookie(url, "from=" + obtainFrom);

			cookieManager.setCookie(url, "dmsdk_packageName=" + context.getPackageName());
			cookieManager.setCookie(url, "packageName=" + context.getPackageName());

			cookieManager.setCookie(url, "dmsdk_appversion=" + DeviceInfoUtil.getAppVersion(context));
			cookieManager.setCookie(url, "appversion=" + DeviceInfoUtil.getAppVersion(context));

			cookieManager.setCookie(url, "dmsdk_phonemodel=" + DeviceInfoUtil.getPhoneBrand() + " " + DeviceInfoUtil.getPhoneModel());
			cookieManager.setCookie(url, "phonemodel=" + DeviceInfoUtil.getPhoneBrand() + " " + DeviceInfoUtil.getPhoneModel());

			cookieManager.setCookie(url, "dmsdk_sysversion=" + DeviceInfoUtil.getSystemVersion());
			cookieManager.setCookie(url, "sysversion=" + DeviceInfoUtil.getSystemVersion());

			cookieManager.setCookie(url, "dmsdk_platform=" + DeviceInfoUtil.getPlatform());
			cookieManager.setCookie(url, "platform=" + DeviceInfoUtil.getPlatform());
		}
	}

	/**
	 * Maps WX to 0, QQOpen to 1 and Vendor to 2; null and any other platform give -1.
	 */
	private int getPlatformCode(ELoginPlatform platform) {
		if (platform == null) return -1;

		switch (platform) {
			case WX: return 0;
			case QQOpen: return 1;
			case Vendor: return 2;
		}
		return -1;
	}

	/**
	 * Runs the page's global resetloginState() function, re-posting itself to the main thread when
	 * needed.
	 */
	private void resetLoginState() {
		if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
			mainHandler.post(this::resetLoginState);
			return;
		}
		if (webView != null) {
			webView.evaluateJavascript("javascript:resetloginState()", s -> {
			});
		}
	}

	private void showRecordPermissionDialog() {
		// The flag is set before the listener check, so with no listener the one chance to show
		// the dialog is used up silently; the dialog has a single button with no action.
		if (!recordPermissionDialogShown) {
			recordPermissionDialogShown = true;
			Context context = webView.getContext();
			if (uiEventListener != null) {
                String permissionTitle = context.getString(R.string.no_record_permission_title);
                String permissionMsg = context.getString(R.string.no_record_permission_text);
                String cancelBtnText = context.getString(R.string.no_record_permission_btn);
                uiEventListener.showDialog(permissionTitle, permissionMsg,
						cancelBtnText, null, null, null);
			}
		}
	}
}
