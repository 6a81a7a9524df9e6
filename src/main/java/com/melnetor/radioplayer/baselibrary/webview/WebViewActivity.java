/*
 * Shows one web page inside a titled screen, configured entirely from Intent extras. initTitle
 * fills the header and right button, initView creates the WebView with its clients and JavaScript
 * bridge, and initData loads the URL (or posts to it) and shows the loading state; initData relies
 * on the mWebView that initView assigns. WebViewClient callbacks set and clear loadFailed and
 * switch the Gloading holder between loading, success and failed views, and a retry reloads the
 * page. The page can open a payment dialog through the "android" bridge, while native button
 * clicks are sent back to the page through evaluateJavascript. The "webview_additional_param" type
 * decides whether back walks the web history or leaves the screen, possibly opening a device page
 * first.
 */
package com.melnetor.radioplayer.baselibrary.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.billy.android.loading.Gloading;
import com.google.gson.Gson;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.helper.ObtainPhotoHelper;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.pay.MaoPay;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.BottomMenuDialog;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.eldavan.melnetor.third.pay.bean.PayWay;
import com.eldavan.melnetor.third.pay.bean.PaymentEvent;
import com.eldavan.melnetor.third.pay.listener.PayResultListener;

import java.util.HashMap;
import java.util.Map;

import main.player.Payment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class WebViewActivity extends BaseTitleActivity implements PayResultListener {
    public static final String TAG = "WebViewActivity";
    protected String title;//标题
    protected String url;//webview的页面地址
    protected String rightText;//头部右侧的文本
    /**
     * Read from "webview_right_action" in initData and fired by the right text button only when it
     * is non-null; it is read when the button is clicked, so assigning it after initTitle still
     * works.
     */
    protected PendingIntent rightPendingIntent;
    /**
     * Bundle from "webview_extra"; getDeviceBeanExtra reads its "deviceBean" entry.
     */
    protected Bundle mExtra;

    protected WebView mWebView;
    ObtainPhotoHelper obtainPhotoHelper;
    /**
     * Pending file-chooser answer from onShowFileChooser; each cancel or failure path reports null
     * to it and then clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Created lazily on the first payment request from the bridge and released in onDestroy.
     */
    private MaoPay mMaoPay;
    /**
     * Cleared in onPageStarted and set by the error callbacks or by a known error-page title; the
     * delayed check in onPageFinished reads it before showing success.
     */
    private boolean loadFailed = false; //是否加载失败
    private boolean canBack = true;
    /**
     * Non-zero disables web back navigation; values 2 and 3 also pick a device screen to open when
     * leaving.
     */
    private int type;

    @Override
    protected void setTranslucentStatus(){
        // Style 0 keeps the base behaviour; any other style makes the status bar transparent, lets
        // the layout extend under it and asks for dark status icons.
        if (mTitleStyle == 0){
            super.setTranslucentStatus();
        } else {
            getWindow().setStatusBarColor( getResources().getColor(R.color.transparent));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void initLoadingStatusView() {
        if (mHolder == null) {
            Map<String, int[]> dataMap = new HashMap<String, int[]>();
            // Only the failed state gets custom data, the load-failed string; the holder is built
            // once, guarded by the null check, and reuses onLoadRetry for its retry action.
            dataMap.put("failed", new int[]{R.string.webview_load_failed, 0}); // 加载失败的界面
            mHolder = Gloading.getDefault().wrap(mWebView).withData(dataMap).withRetry(this::onLoadRetry);
        }
    }

    @Override
    protected void onLoadRetry() {
        super.onLoadRetry();
        // WebView calls belong on the UI thread; the reload triggers onPageStarted, which clears
        // loadFailed so the page can succeed again.
        runOnUiThread(() -> mWebView.reload());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        obtainPhotoHelper = new ObtainPhotoHelper();
        mWebView = findViewById(R.id.webView);
        initWebView();
    }

    @Override
    protected void initTitle() {
        title = getIntent().getStringExtra("webview_title");
        // A missing or empty title extra falls back to the app's default program name;
        // onReceivedTitle may replace it later.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.default_program_name);
        }
        setWebTitleText(title);
        // Title style 1 marks the page as a recharge page and sets the right text to the sp_12
        // dimension, given in pixels.
        if (mTitleStyle == 1){
            isRechargePage = true;
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_12));
        }
        boolean showPlay = getIntent().getBooleanExtra("webview_show_play", false);
        // With "webview_show_play" the right text is only made visible, without text or listener;
        // otherwise it appears only when "webview_right_text" is non-empty.
        if (showPlay) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            rightText = getIntent().getStringExtra("webview_right_text");
            if (TextUtils.isEmpty(rightText)) {
                tvRight.setVisibility(View.GONE);
            } else {
                tvRight.setVisibility(View.VISIBLE);
                setRightText(rightText);
                tvRight.setOnClickListener(view -> {
                    if (rightPendingIntent != null) {
                        try {
                            rightPendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        tvTitle.setOnClickListener(view -> {
        });
        // Style 1 draws a white title and back icon, which suits the transparent status bar chosen
        // in setTranslucentStatus.
        if (mTitleStyle == 1){
            setTitleTextColor(getResources().getColor(R.color.white));
            setLeftButton(R.drawable.ic_back_white);
            setAndroidNativeLightStatusBar(this,false);
        }
    }

    @Override
    protected void initData() {
        rightPendingIntent = getIntent().getParcelableExtra("webview_right_action");
        mExtra = getIntent().getBundleExtra("webview_extra");
        LogUtil.i(TAG, "initData mExtra = " + mExtra);

        url = getIntent().getStringExtra("webview_url");// 获取跳转过来的传过来的值
        // Only URLs beginning with "http" (which also covers "https") are opened; null, empty or
        // other schemes show a toast and close the screen.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            LogUtil.i(TAG, "initData url = " + url);
            boolean isFeedBack = getIntent().getBooleanExtra("isFeedBack", false);
            // Feedback pages are sent as a POST whose body is the "postData" extra encoded with
            // the platform default charset; all other pages use a plain GET.
            if (isFeedBack) {
                String postData = getIntent().getStringExtra("postData");
                MagicLog.d("----参数postData："+postData);
                mWebView.postUrl(url, postData.getBytes());
            }else {
                mWebView.loadUrl(url);
            }
            // The loading view stays until the delayed check in onPageFinished or an error
            // callback replaces it.
            showLoading();
        } else {
            ToastUtil.showToast(R.string.webview_url_illegal);
            finish();
        }
    }

    /**
     * 替换 右上角按钮
     *
     * @param type 按钮类型
     * @param text 按钮文字
     * @param android_action pushPage 类型时跳转页面的参数
     */
    public void replaceRightBtn(String type, String text, JSONObject android_action) {
        // Callers may run off the UI thread (for example a JavaScript bridge), so all header
        // changes are posted to it.
        runOnUiThread(() -> {
            // "share" shows the share icon, which sends {"type":"share"} to the page's
            // nativeBtnClick function; the text argument is ignored for this type.
            if ("share".equals(type)) {
                ivRight.setVisibility(View.VISIBLE);
                ivRight.setImageResource(R.drawable.icon_share);
                ivRight.setOnClickListener(view -> {
                    Map<String, String> params_map = new HashMap<>();
                    params_map.put("type", "share");
                    evaluateJavascript("nativeBtnClick", new Gson().toJson(params_map));
                });
            } else {
                // For any other type an empty text leaves the header unchanged, including any
                // listener set earlier.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(text);
                // "pushPage" with an action opens another web page through WebViewUtils; any other
                // type echoes itself back, e.g. type "save" runs
                // nativeBtnClick('{"type":"save"}').
                if ("pushPage".equals(type) && android_action != null) {
                    tvRight.setOnClickListener(view -> {
                        try {
                            WebViewUtils.goWebViewPage(android_action);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    tvRight.setOnClickListener(view -> {
                        Map<String, String> params_map = new HashMap<>();
                        params_map.put("type", type);
                        evaluateJavascript("nativeBtnClick", new Gson().toJson(params_map));
                    });
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");
    }

    /**
     * webview加载
     */
    @SuppressLint("JavascriptInterface")
    protected void initWebView() {
        // Session cookies, the cache and the history are all cleared, so each opening of the
        // screen starts without the previous session's cookies or cached pages.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.getBackground().setAlpha(255);
        mWebView.setInitialScale(0);

        //声明WebSettings子类
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        //web view中进行缩放时webSettings.setUseWideViewPort(true);也必须为true。
        webSettings.setUseWideViewPort(true);
        //当该属性为true时加载页面的缩放至屏幕的大小。
        webSettings.setLoadWithOverviewMode(true);
        //兼容模式:Https页面中仅允许加载Http的图片等被动内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setDomStorageEnabled(true);
        // The application cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes and stored under
        // the app's cache directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        //开启H5缓存
        webSettings.setAppCacheEnabled(true);
        // Read here rather than in initData because it also hides the left button and turns off
        // web back navigation.
        type = getIntent().getIntExtra("webview_additional_param", 0);
        if (type != 0) {
            tvLeft.setVisibility(View.GONE);
            canBack = false;
        }
        // 注册JS接口，JS通过 android 对象调用java方法
        WebAppBridge webAppBridge = new WebAppBridge(this, type, (goodsId, goodsName, price, payType, isVip) ->{
            if(mMaoPay==null){
                mMaoPay = new MaoPay(WebViewActivity.this, WebViewActivity.this);
            }
            mMaoPay.showPayDialog(goodsId, goodsName, String.valueOf(price), Payment.good_type.GOOD_RECHARGE, "", isVip);
        });
        mWebView.addJavascriptInterface(webAppBridge, "android");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webview, String titile) {
                LogUtil.debug("WebChromeClient title:" + titile);
                super.onReceivedTitle(webview, titile);
                // A fixed error-page title marks the load as failed; any other non-empty title
                // that does not look like a URL replaces the header text.
                if ("网页无法打开".equals(titile)) {
                    loadFailed = true;
                } else {
                    if (!TextUtils.isEmpty(titile) && !titile.startsWith("http")) {
                        setWebTitleText(titile);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.i(TAG, "setWebChromeClient onProgressChanged progress = " + newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                LogUtil.i(TAG, "onShowFileChooser url = " + WebViewActivity.this.url);
                // Returning true takes ownership of the callback, which WebView expects to be
                // answered exactly once; showPhotoDialog keeps it until a result or a cancel
                // arrives.
                showPhotoDialog(filePathCallback);
                return true;
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i(TAG, "shouldOverrideUrlLoading url = " + url);
                // Always returns true, so WebView never navigates by itself: http(s) links to the
                // same host as the launch URL load here, links to other hosts go to an external
                // ACTION_VIEW handler, and every other scheme is ignored.
                if (url.startsWith("http")) {
                    Uri target = Uri.parse(url);
                    Uri origin = Uri.parse(WebViewActivity.this.url);
                    if (TextUtils.equals(target.getHost(), origin.getHost())) {
                        mWebView.loadUrl(url);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset at each page start so a failure from an earlier attempt does not hide a
                // successful reload.
                loadFailed = false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.i(TAG, "shouldOverrideUrlLoading error = " + error);
                // Any certificate error cancels the request instead of continuing the load.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.i(TAG, "onPageFinished url = " + url);
                //延时后若未加载失败则显示加载成功
                new Handler().postDelayed(() -> {
                    if (!loadFailed) {
                        LogUtil.debug("加载网页成功");
                        showLoadSuccess();
                    }
                }, 500);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The request-based overload also reports errors for sub-resources, so any failing
                // resource marks the whole page as failed.
                super.onReceivedError(view, request, error);
                LogUtil.i(TAG, "onReceivedError error = " + error);
                loadFailed = true;
                showLoadFailed();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older overload reports the same failure on platforms that still call it.
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.i(TAG, "onReceivedError errorCode = " + errorCode + ",description = " + description + ",failingUrl = " + failingUrl);
                loadFailed = true;
                showLoadFailed();
            }
        });

        // Downloads are not handled in the WebView; the URL is passed to any browsable app that
        // can view it.
        mWebView.setDownloadListener((String url, String userAgent, String contentDisposition, String mimetype, long contentLength) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //用ACTION_VIEW这个Action，展示系统所有的浏览器，可以看到所有的浏览器应用
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.e("permission", "onRequestPermissionsResult 1");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressedSupport() {
        // With back enabled, web history is walked first and the screen closes only when no
        // history is left.
        if (canBack) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressedSupport();
            }
        } else {
            NewDeviceBean deviceBean = getDeviceBeanExtra();
            LogUtil.i(TAG, "channelInit  type = " + type + " , deviceBean=" + deviceBean);
            if (type == 2) {
                // A second back press within 1000 ms is ignored without finishing; with no device
                // bean, the screen finishes without opening a device page.
                if (TimeUtil.isFastDoubleClick(1000)) {
                    return;
                }
                if (deviceBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("deviceBean", deviceBean);
                    RouteUtils.getUtilInstance().goActivity("/device/DeviceEditWifiName", bundle);
                }
            } else if (type == 3) {
                if (TimeUtil.isFastDoubleClick(1000)) {
                    return;
                }
                if (deviceBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("deviceBean", deviceBean);
                    RouteUtils.getUtilInstance().goActivity("/device/DeviceChannelInitActivity", bundle);
                }
            }
            // Reached for every non-zero type, so types other than 2 and 3 simply close the
            // screen.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选图或拍照未成功时回传空值
        if (requestCode == ObtainPhotoHelper.CAMERA_RQCODE && resultCode != Activity.RESULT_OK) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else if (requestCode == ObtainPhotoHelper.GALLERY_RQCODE && resultCode != Activity.RESULT_OK) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        // For any other result the helper resolves the photo URI, which is passed to the page as a
        // one-element array.
        Uri uri = obtainPhotoHelper.getPhotoByAtyResult(this, requestCode, resultCode, data);
        if (uri != null && filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{uri});
        }

    }

    void showPhotoDialog(ValueCallback<Uri[]> filePathCallback) {
        // Stored in the field because the answer arrives later through onActivityResult or one of
        // the failure lambdas below.
        this.filePathCallback = filePathCallback;
        new BottomMenuDialog<>(this).setPadding(0)
                .setItems(new String[]{ApplicationUtils.getString(R.string.uc_camera),
                        ApplicationUtils.getString(R.string.uc_photo)})
                .setCancelButton(ApplicationUtils.getString(R.string.cancel), R.style.textView_gray_sp15, null)
                .setOnCancelListener(dialog -> {
                    this.filePathCallback.onReceiveValue(null);
                    this.filePathCallback = null;
                })
                .setItemClickListener((dialog, which, text) -> {
                    dialog.dismiss();
                    // Item 0 is the camera and item 1 is the gallery; each helper's failure
                    // callback answers the chooser with null.
                    if (which == 0) {
                        obtainPhotoHelper.openCamera(this, () -> {
                            this.filePathCallback.onReceiveValue(null);
                            this.filePathCallback = null;
                        });
                    } else {
                        obtainPhotoHelper.pickImage(this, () -> {
                            this.filePathCallback.onReceiveValue(null);
                            this.filePathCallback = null;
                        });
                    }
                }).show();
    }

    /**
     * Builds a call to a page function and passes the parameters as one single-quoted string, e.g.
     * ("nativeBtnClick", "{\"type\":\"share\"}") runs nativeBtnClick('{"type":"share"}'); empty
     * parameters produce a call with no arguments. The result is only logged.
     */
    void evaluateJavascript(String function_name, String parms) {
        String command;
        if (TextUtils.isEmpty(parms)) {
            command = function_name + "()";
        } else {
            command = function_name + "('" + parms + "')";
        }
        mWebView.evaluateJavascript(command, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtil.i("evaluateJavascript", "onReceiveValue value =" + value);
            }
        });
    }

    /**
     * Sends a fixed JSON message to the page's sendMessage function in the same quoted form that
     * evaluateJavascript uses.
     */
    void initJsInterface() {
        Map<String, String> params_map = new HashMap<>();
        params_map.put("id", "666");
        params_map.put("msg", "native 调用js");
        String command = "sendMessage" + "('" + new Gson().toJson(params_map) + "')";
        mWebView.evaluateJavascript(command, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtil.i("evaluateJavascript", "onReceiveValue value =" + value);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
        overridePendingTransition(R.anim.i_slide_in_right, R.anim.i_slide_out_right);
        // Detaches the payment helper's listener and EventBus registration before the activity
        // goes away.
        if (mMaoPay != null) {
            mMaoPay.removeListener();
            mMaoPay.unregisterEventBus();
        }
        if (mWebView != null) {
            // The bridge is removed before destroy so the page can no longer reach the activity.
            mWebView.removeJavascriptInterface("android");
            mWebView.destroy();
        }
    }

    @Override
    public void payOpen(){

    }

    @Override
    public void paySuccess(PayWay payWayType){
        ToastUtil.showToast(getString(R.string.recharge_success));
        // Besides the toast, a PaymentEvent with fixed arguments is broadcast on the default
        // EventBus for other subscribers.
        EventBus.getDefault().post(new PaymentEvent(16029, -1, true));
    }

    @Override
    public void payCancel(boolean userCancle){

    }

    @Override
    public void payFailed(String message){

    }

    public NewDeviceBean getDeviceBeanExtra(){
         // Returns null when no "webview_extra" bundle was supplied; otherwise the result is
         // whatever "deviceBean" holds, which may also be null.
         if (mExtra != null){
             return mExtra.getParcelable("deviceBean");
         }
        return null;
    }

}
