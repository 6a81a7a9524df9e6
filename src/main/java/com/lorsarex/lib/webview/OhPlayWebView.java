/*
 * X5 WebView subclass that applies a fixed set of web settings at construction and lets apps plug
 * in engine-neutral MWWebViewClient and MWWebChromeClient callbacks. Each shorter constructor
 * chains down to the five-argument one, which builds the X5 view and then calls
 * initWebViewSettings. Two adapter instances, created once per view, are reused: the set methods
 * swap the app's delegate inside them and register them with the view. Other helpers wrap standard
 * Android callbacks in X5 ones, clear cookies and cache, and copy hit-test data into
 * MWHitTestResult.
 */
package com.lorsarex.lib.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class OhPlayWebView extends WebView {

    /**
     * Field initializers run only after the super constructor returns, so these fields are still
     * null while the X5 WebView constructor runs; the null checks in the setters allow for that.
     */
    private X5WebViewClient x5Client = new X5WebViewClient();
    private X5WebChromeClient x5WebChromeClient = new X5WebChromeClient();

    public OhPlayWebView(Context context) {
        this(context, null);
    }

    public OhPlayWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OhPlayWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public OhPlayWebView(Context context, AttributeSet attrs, int defStyleAttr,
                         boolean privateBrowsing) {
        this(context, attrs, defStyleAttr, null, privateBrowsing);
    }

    public OhPlayWebView(Context context, AttributeSet attrs, int defStyleAttr,
                         Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, javaScriptInterfaces, privateBrowsing);
        //初始化Web View的设置
        initWebViewSettings(context);
    }

    /**
     * Turns on JavaScript, window.open, file access, DOM storage and app cache. Wide viewport
     * together with overview mode makes pages fit the screen width, and both gesture zoom and the
     * zoom controls are switched off.
     */
    private void initWebViewSettings(Context context) {
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setBlockNetworkImage(false);
        // 2: 混合内容兼容模式
        webSettings.setMixedContentMode(2);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @SuppressWarnings("deprecation")
    private void initSettings(Context context) {
        WebSettings webSetting = this.getSettings();

        webSetting.setJavaScriptEnabled(true);
        // 设置缓存路径
        String mTempPath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        webSetting.setAppCachePath(mTempPath);
        webSetting.setAppCacheEnabled(true);
        webSetting.setUseWideViewPort(true);// 关键点
        webSetting.setLoadWithOverviewMode(true); // 自适应屏幕
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " mk_container_android/1.0");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                WebView.setWebContentsDebuggingEnabled(true);
        }
        // 开启javascript对window.open()的支持
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSavePassword(false);
        webSetting.setSaveFormData(false);

        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setGeolocationDatabasePath(context
                .getFilesDir().getPath());
        // 关闭webView中缩放按钮
        webSetting.setBuiltInZoomControls(false);
        // 文字缩放固定为100%
        webSetting.setTextZoom(100);
        // 2: 混合内容兼容模式
        webSetting.setMixedContentMode(2);
    }

    /**
     * Starts cookie sync, drops session cookies, then clears the disk cache and the back/forward
     * history. Only session cookies are removed, so persistent cookies are left in place.
     */
    public void cleanCacheData(Context context) {
        CookieSyncManager.createInstance(context).startSync();
        CookieManager.getInstance().removeSessionCookie();
        clearCache(true); //(true)清除磁盘中的缓存文件, (false）清除内存中的缓存
        clearHistory();
    }

    /**
     * Adapts a standard Android callback to the X5 callback type and passes the result string
     * through unchanged; valueCallback must be non-null because the wrapper calls it
     * unconditionally.
     */
    public void evaluateJavascript(String script, final ValueCallback<String> valueCallback) {
        super.evaluateJavascript(script, new com.tencent.smtt.sdk.ValueCallback<String>() {

            @Override
            public void onReceiveValue(String s) {
                valueCallback.onReceiveValue(s);
            }
        });
    }

    /**
     * Swaps the delegate inside the one shared x5Client and registers it again, so a second call
     * replaces the earlier MWWebViewClient instead of stacking adapters.
     */
    public void setWebViewClient(MWWebViewClient mWebViewClient) {
        if (x5Client != null) {
            x5Client.setWebViewClient(mWebViewClient);
            setWebViewClient(x5Client);
        }
    }

    /**
     * Follows the same pattern for chrome callbacks; passing null leaves X5WebChromeClient with no
     * delegate, so it falls back to the default X5 behaviour.
     */
    public void setWebChromeClient(MWWebChromeClient webChromeClient) {
        if (x5WebChromeClient != null) {
            x5WebChromeClient.setWebChromeClient(webChromeClient);
            setWebChromeClient(x5WebChromeClient);
        }
    }

    /**
     * Wraps a standard Android DownloadListener for use on the X5 view; all five download
     * arguments are forwarded unchanged, and the listener must be non-null.
     */
    public void setDownloadListener(final DownloadListener downloadListener) {
        setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                downloadListener.onDownloadStart(s, s1, s2, s3, l);
            }
        });
    }

    /**
     * Returns null when the view has no hit-test result; otherwise each call copies the type and
     * extra into a new MWHitTestResult.
     */
    public MWHitTestResult getMWHitTestResult(){
        HitTestResult hitTestResult = getHitTestResult();
        if(hitTestResult != null){
            return new MWHitTestResult(hitTestResult.getType(), hitTestResult.getExtra());
        }else{
            return null;
        }
    }
}
