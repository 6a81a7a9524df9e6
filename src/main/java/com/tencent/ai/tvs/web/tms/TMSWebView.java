package com.tencent.ai.tvs.web.tms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.ai.tvs.web.dmsdk.DmSdkProvider;
import com.tencent.ai.tvs.web.dmsdk.ICore;
import com.tencent.yunxiaowei.webviewsdk.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Wrapping the WebView
 * Wrapping the method of the communication between front-end and back-end
 * It is the top web part of the cloud client, support webpage loaded by cache priority
 */
public class TMSWebView extends WebView
{
    /**
     * Obtained from DmSdkProvider and possibly null, so the weixin pay handling checks it before
     * each use.
     */
    private final ICore core;
    private Context context;
    /**
     * The reload tasks read this field only when they run on the main thread, so if several opens
     * are queued, each task loads the most recently stored URL.
     */
    private String pendingUrl = null;
    private ITMSWebViewListener listener = null;
    /**
     * Keyed by the part before the dot in a tmsjsbridge call name; created in init and filled by
     * registerService.
     */
    private Map<String, ITMSWebViewJsListener> jsListeners = null;
    /**
     * Keyed by the numeric callbackId that pages send with an invokeWebjs.callback call.
     */
    private Map<Long, IJsCallBackListener> callBackListeners = null;
    private ArrayList<String> whiteList = null;
    private TMSWebView.ShowDialogListener showDialogListener = null;
    private boolean autoClearCache = false;
    /**
     * When true, onPageFinished injects the image click script into every finished page.
     */
    private boolean addImgScript = false;

    /**
     * Static and bound to the main looper, so network callbacks and script loads started on other
     * threads reach the WebView on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to this view by initWebSettings; it stays null if init fails before that step, which is
     * what the null checks guard against.
     */
    private TMSWebView webView;

    public TMSWebView(Context ctx)
    {
        super(ctx);
        this.core = DmSdkProvider.getCore();
        this.context = ctx;
        init();
    }

    public TMSWebView(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        this.core = DmSdkProvider.getCore();
        this.context = ctx;
        init();
    }

    /**
     * The order matters: the maps come first because registerDefaultServices writes into
     * jsListeners, and initWebSettings comes last because it sets webView. Any exception is
     * printed and swallowed, so construction never throws but the remaining steps are skipped.
     */
    private void init()
    {
        try
        {
            this.jsListeners = new HashMap();
            this.callBackListeners = new HashMap();
            this.initWhiteList();
            this.registerDefaultServices();
            System.nanoTime();
            this.initWebSettings();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setShowDialogListener(TMSWebView.ShowDialogListener listener)
    {
        this.showDialogListener = listener;
    }

    public TMSWebView getWebViewObj()
    {
        return this.webView;
    }

    /**
     * Stores the URL and starts the connectivity probe; the page loads later, either online or
     * cache-first depending on the probe result.
     */
    public void openUrlByCacheMode(String url)
    {
        this.pendingUrl = url;
        this.loadUrlAfterCacheCheck();
    }

    /**
     * Loads with the default cache mode, posted to the main thread instead of loaded right away.
     */
    public void openUrl(String url)
    {
        this.pendingUrl = url;
        this.postTask(this.onlineReloadTask);
    }

    public void setAutoClearCache(boolean autoClearCache)
    {
        this.autoClearCache = autoClearCache;
    }

    public void setAddImgScript(boolean addImgScript)
    {
        this.addImgScript = addImgScript;
    }

    /**
     * 初始化白名单
     */
    private void initWhiteList()
    {
        this.whiteList = new ArrayList();
        this.whiteList.add("qq.com");
        this.whiteList.add("tos.cn");
        this.whiteList.add("commonShowimg");
        this.whiteList.add("commonDownload");
        this.whiteList.add("commonShare");
    }

    /**
     * Passes when the current page's host matches a listed domain, whatever the name is, or when
     * the given name equals a list entry exactly. Returns false while the view has no current URL.
     */
    private boolean isWhiteListed(String host)
    {
        String check = null;
        if (this.webView != null)
        {
            check = this.webView.getUrl();
        }

        if (this.whiteList != null && this.whiteList.size() > 0 && !TextUtils.isEmpty(check) && !TextUtils.isEmpty(host))
        {
            String pageHost = Uri.parse(check).getHost();
            for(int i = 0; i < this.whiteList.size(); ++i)
            {
                String disChk = (String)this.whiteList.get(i);
                if (isHostMatch(pageHost, disChk) || disChk.equals(host))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Case-insensitive, and a suffix only counts after a dot: with domain "qq.com", page host
     * "M.QQ.com" becomes "m.qq.com", which ends with ".qq.com" and matches, while "xqq.com" does
     * not.
     */
    private static boolean isHostMatch(String pageHost, String domain)
    {
        if (TextUtils.isEmpty(pageHost) || TextUtils.isEmpty(domain))
        {
            return false;
        }
        String h = pageHost.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        return h.equals(d) || h.endsWith("." + d);
    }

    private void initWebSettings()
    {
        this.webView = this;
        this.requestFocus();
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 0 is View.SCROLLBARS_INSIDE_OVERLAY.
        this.webView.setScrollBarStyle(0);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAppCacheEnabled(true);
        // This is the same folder that clearAppCache deletes; the size limit of 8388608 bytes is 8
        // MiB.
        this.webView.getSettings().setAppCachePath(this.context.getCacheDir().getAbsolutePath() + "/webviewCache");
        this.webView.getSettings().setAppCacheMaxSize(8388608L);
        this.webView.getSettings().setUserAgentString("TVSAccountSDK-android");
        this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // 2 is WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE.
        this.webView.getSettings().setMixedContentMode(2);

        // Removes the three interfaces that older platform WebViews register by default, so page
        // script cannot call them.
        this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        this.webView.removeJavascriptInterface("accessibility");
        this.webView.removeJavascriptInterface("accessibilityTraversal");

        // These clients feed page events, prompts, console messages and navigations into the
        // listener and the bridge.
        ViewClient viewClient = new ViewClient();
        this.webView.setWebViewClient(viewClient);
        ChromeClient chromeClient = new ChromeClient();
        this.webView.setWebChromeClient(chromeClient);
        this.webView.setDownloadListener(new DownloadHandler());
    }

    /**
     * Runs on a new thread so that file deletion stays off the UI thread; the call returns before
     * deletion ends.
     */
    public void clearAppCache()
    {
        (new Thread(new Runnable()
        {
            public void run()
            {
                File file = new File(TMSWebView.this.context.getCacheDir().getAbsolutePath() + "/webviewCache");
                if (file.exists())
                {
                    deleteRecursive(file);
                }

            }
        })).start();
    }

    /**
     * Children are deleted first because a directory must be empty before it can be removed;
     * listFiles returns null for plain files, which ends the recursion.
     */
    private static void deleteRecursive(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * @param url 加载的URL地址
     */
    public void openUrlByWebView(String url)
    {
        // Loads at once on the calling thread and keeps whatever cache mode is already set; a null
        // or empty URL only shows a toast.
        this.pendingUrl = url;
        if (this.pendingUrl != null && !this.pendingUrl.isEmpty() && this.webView != null)
        {
            this.loadUrlInView(this.webView, this.pendingUrl);
        }
        else
        {
            Toast.makeText(this.context, "url is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param url 加载的URL地址
     */
    public void openUrlPriorCache(String url)
    {
        if (this.webView != null)
        {
            // 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK; this mode stays in force for later loads
            // until a reload task or another call changes it.
            this.webView.getSettings().setCacheMode(1);
        }

        this.openUrlByWebView(url);
    }

    private void loadUrlInView(WebView webView, String url)
    {
        webView.loadUrl(url);
    }

    /**
     * 暂停WebView，停止加载并清空页面
     */
    public void webviewOnPause()
    {
        this.webView.onPause();
        this.webView.stopLoading();
        // Leaves a blank page on top of the history, which webviewOnResume then steps back from.
        this.webView.loadData("", "text/html", (String)null);
    }

    /**
     * 恢复WebView，若能后退则（可选清理缓存后）后退
     */
    public void webviewOnResume()
    {
        this.webView.onResume();
        // After webviewOnPause the blank page is the newest history entry, so going back shows the
        // page from before the pause; with autoClearCache set, the cache is emptied first.
        if (this.webView.WebViewcanGoBack())
        {
            if (this.autoClearCache)
            {
                this.webView.clearCache(true);
            }
            this.webView.WebviewgoBack();
        }

    }

    /** 设置回调结果监听
     * @param listener
     */
    public void setListener(ITMSWebViewListener listener)
    {
        this.listener = listener;
    }

    /** 判断是否能够后退
     * @return
     */
    public boolean WebViewcanGoBack()
    {
        return this.webView != null?this.webView.canGoBack():false;
    }

    public void WebviewgoBack()
    {
        if (this.webView != null)
        {
            this.webView.goBack();
        }

    }

    /** 注册服务，即需要JS调用到Native的方法，并设置监听接收调用后的结果
     * @param service
     * @param listener
     */
    public void registerService(String service, ITMSWebViewJsListener listener)
    {
        // Empty names and null listeners are ignored; registering the same name again replaces the
        // earlier listener.
        if (this.jsListeners != null && !TextUtils.isEmpty(service) && listener != null)
        {
            this.jsListeners.put(service, listener);
        }

    }

    private boolean dispatchJsUrl(String host, String url)
    {
        try
        {
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url))
            {
                return false;
            }

            String param;
            if (url.startsWith("tmsjsbridge://"))
            {
                param = url.replaceFirst("tmsjsbridge://", "");
                JSONArray arr = new JSONArray(param);
                String call = arr.getString(0);
                String[] keys = call.split("\\.");
                // A call without a dot, such as "foo", yields one key and is refused.
                if (keys.length < 2)
                {
                    return false;
                }
                String service = keys[0];
                String name = keys[1];
                JSONObject jsonParams = arr.getJSONObject(1);
                // Runs after parsing, so malformed JSON throws before the whitelist is checked.
                if (!this.isWhiteListed(service))
                {
                    return false;
                }

                if (this.jsListeners == null)
                {
                    return false;
                }

                ITMSWebViewJsListener jsListener = (ITMSWebViewJsListener)this.jsListeners.get(service);
                if (jsListener != null)
                {
                    return jsListener.onJsCallNativeFunc(name, jsonParams);
                }
            }
            else
            {
                if (!url.startsWith("jsbridge://"))
                {
                    Log.i("TMSWebView", "dispatchUrl: Unknown scheme");
                    return false;
                }

                param = url.replaceFirst("jsbridge://", "");
                JSONArray arr = new JSONArray(param);
                String name = arr.getString(0);
                JSONObject jsonParams = arr.getJSONObject(1);
                if (!this.isWhiteListed(name))
                {
                    return false;
                }

                if (this.listener != null)
                {
                    return this.listener.onJsCallNativeFunc(name, jsonParams);
                }
            }

            return false;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires on each scroll event within 10 px of the bottom: content height 1000 at scale 2
        // gives 2000, and with view height 800 and scrollY 1195 the gap is 5.
        if ((float)super.getContentHeight() * super.getScale() - (float)(super.getHeight() + super.getScrollY()) < 10.0F && this.listener != null)
        {
            this.listener.onScrollToBottom();
        }

    }

    private void injectImageScript()
    {
        // Walks each image's ancestors looking for an A element to decide which images get a
        // handler. It collects their sources, each prefixed with 'tms_#', and sets onclick to
        // prompt a tmsjsbridge URL for commonShowimg.openWebViewImage whose arg holds the list,
        // then 'tms_&', then the clicked source. onJsPrompt receives this URL as the prompt's
        // default value.
        this.loadUrlInView(this.webView, "javascript:(function(){var myurl='';var flag=\"0\";var a=\"A\";var imgUrl='';var filterUrl=\"http://mat1.gtimg.com/www/mobi/image/blank.png\";var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {imgUrl=objs[i].src;if(imgUrl!=null&&imgUrl!=''&&imgUrl!=filterUrl){for (var j=0,n=objs[i]; n=n.parentNode; j++){if(n==objs[i]){break;}if(n.nodeName==a){flag=\"1\";break;}if(n==document.documentElement){break;}}if(flag==\"0\"){myurl = myurl+'tms_#'+objs[i].src;      objs[i].onclick=function()      {  var opt = { arg : myurl+'tms_&'+this.src}; var url = 'tmsjsbridge://[commonShowimg.openWebViewImage,' + JSON.stringify(opt) + ']'; prompt('my function',url);     }  }}}})()");
    }

    private void loadUrlAfterCacheCheck()
    {
        this.checkConnectivity();
    }

    private void loadPendingUrl()
    {
        if (!TextUtils.isEmpty(this.pendingUrl))
        {
            // Uses whatever cache mode the calling task has just set.
            this.webView.loadUrl(this.pendingUrl);
        }

    }

    /**
     * 从网络上获取百度主页，
     * 如果能获取到说明当前处于可联网状态，可以拉取在线网页，若失败则改用Cache优先的加载策略
     */
    private void checkConnectivity()
    {
        (new Thread(new Runnable()
        {
            public void run()
            {
                // A new client per probe; enqueue runs the request on OkHttp's own threads, so
                // both callbacks post back through mainHandler.
                OkHttpClient client = new OkHttpClient();
                Request request = (new Request.Builder()).get().url("http://m.baidu.com").build();
                client.newCall(request).enqueue(new Callback()
                {
                    public void onFailure(Call call, IOException e)
                    {
                        TMSWebView.this.postTask(TMSWebView.this.cacheReloadTask);
                    }

                    public void onResponse(Call call, Response response)
                    {
                        try
                        {
                            // Only status 200 counts as online; any other status, an exception or
                            // a failed request falls back to cache-first loading.
                            if (response.code() == 200)
                            {
                                TMSWebView.this.postTask(TMSWebView.this.onlineReloadTask);
                            }
                            else
                            {
                                TMSWebView.this.postTask(TMSWebView.this.cacheReloadTask);
                            }
                        }
                        catch (Exception e)
                        {
                            TMSWebView.this.postTask(TMSWebView.this.cacheReloadTask);
                            e.printStackTrace();
                        }
                        finally
                        {
                            // Closes the response on every path, as OkHttp requires.
                            response.close();
                        }

                    }
                });
            }
        })).start();
    }

    private void postTask(Runnable runnable)
    {
        mainHandler.post(runnable);
    }

    /**
     * Safe to call from any thread because the load is posted; it is skipped if the view is gone
     * or the script is empty.
     */
    private void postJs(final String js)
    {
        this.postTask(new Runnable()
        {
            public void run()
            {
                if (TMSWebView.this.webView != null && !TextUtils.isEmpty(js))
                {
                    TMSWebView.this.webView.loadUrl(js);
                }
            }
        });
    }

    private void registerDefaultServices()
    {
        // Handles the invokeWebjs service, through which pages report results for native callback
        // ids.
        this.registerService("invokeWebjs", new TMSWebView.JsCallbackListener());
    }

    /** 调用H5的JS函数
     * @param activity
     * @param tmsFireEvent
     * @param args
     */
    public void invokeWebJs(Activity activity, String tmsFireEvent, JSONObject args)
    {
        // Both arguments are inserted as raw script text: the event "\"login\"" with args {"a":1}
        // gives javascript:tmsFireEvent("login",{"a":1}). A string event name must therefore
        // already be a quoted JS literal.
        if (this.webView != null)
        {
            String param0 = tmsFireEvent + ",";
            String param1 = args + ")";
            this.postJs("javascript:" + "tmsFireEvent" + "(" + param0 + param1);
        }

    }

    public void jsCallNativeCallBack(Activity activity, String callbackId, int code, String data)
    {
        this.jsCallNativeCallBack(activity, "tmsCallback", callbackId, code, data);
    }

    public void jsProgressCallBack(Activity activity, String callbackId, int code, String data)
    {
        this.jsCallNativeCallBack(activity, "tmsProgressCallback", callbackId, code, data);
    }

    /**
     * The id and data are inserted raw: tmsCallback with id "12", code 0 and data "{}" gives
     * javascript:tmsCallback(12, 0,{}).
     */
    public void jsCallNativeCallBack(Activity activity, String methodName, String callbackId, int code, String data)
    {
        if (this.webView != null)
        {
            String param0 = "(" + callbackId;
            String param1 = code + ",";
            String param2 = data + ")";
            this.postJs("javascript:" + methodName + param0 + ", " + param1 + param2);
        }

    }

    Runnable onlineReloadTask = new Runnable()
    {
        public void run()
        {
            if (TMSWebView.this.webView != null)
            {
                // -1 is WebSettings.LOAD_DEFAULT.
                TMSWebView.this.webView.getSettings().setCacheMode(-1);
                TMSWebView.this.loadPendingUrl();
            }

        }
    };
    Runnable cacheReloadTask = new Runnable()
    {
        public void run()
        {
            if (TMSWebView.this.webView != null)
            {
                // 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK, which serves cached copies even when
                // they are stale.
                TMSWebView.this.webView.getSettings().setCacheMode(1);
                TMSWebView.this.loadPendingUrl();
            }

        }
    };

    /**
     * The returned boolean is passed on as onJsAlert's result; returning true means the page waits
     * until the click listener confirms the alert.
     */
    public interface ShowDialogListener
    {
        boolean showDialog(String title, String message, DialogInterface.OnClickListener onClickListener);
    }

    private class DownloadHandler implements DownloadListener
    {
        private DownloadHandler() {
        }

        /**
         * Hands the download URL to any activity that can view it; when that fails, for example
         * because no app matches, a toast is shown instead.
         */
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "无法找到相应的APP", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    private class ChromeClient extends WebChromeClient
    {
        private ChromeClient()
        {
        }

        /**
         * The listener is told after the default handling.
         */
        public void onProgressChanged(WebView webView, int newProgress)
        {
            super.onProgressChanged(webView, newProgress);
            if (TMSWebView.this.listener != null)
            {
                TMSWebView.this.listener.onProgressChanged(webView, newProgress);
            }

        }

        /**
         * The page's prompt default value carries the bridge URL. No dispatch happens without a
         * main listener, even for tmsjsbridge calls. A handled call is confirmed, so no prompt
         * dialog appears.
         */
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result)
        {
            boolean isWhiteList = false;
            if (TMSWebView.this.listener != null)
            {
                isWhiteList = TMSWebView.this.dispatchJsUrl("prompt", defaultValue);
            }

            if (isWhiteList)
            {
                result.confirm();
                return true;
            }
            else
            {
                return super.onJsPrompt(webView, url, message, defaultValue, result);
            }
        }

        /**
         * The click on the host's dialog confirms the alert; without a dialog listener, returning
         * false lets WebView show its own alert.
         */
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (showDialogListener != null) {
                String title = getResources().getString(R.string.tvs_customdialog_title);
                return showDialogListener.showDialog(title, message, (dialog, button) -> {
                    result.confirm();
                });
            } else {
                return false;
            }
        }

        public void onReceivedTitle(WebView webView, String title)
        {
            super.onReceivedTitle(webView, title);
            // Empty titles are not forwarded.
            if (!TextUtils.isEmpty(title) && TMSWebView.this.listener != null)
            {
                TMSWebView.this.listener.onReceivedTitle(webView, title);
            }

        }

        public View getVideoLoadingProgressView()
        {
            // An empty match-parent frame shown while video loads.
            FrameLayout frameLayout = new FrameLayout(TMSWebView.this.context);
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(-1, -1, -1, -1);
            frameLayout.setLayoutParams(layoutParams);
            return frameLayout;
        }

        public boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {
            String msg = consoleMessage.message();
            // A console message that parses as a bridge URL and is handled is consumed; anything
            // else goes to the default logging.
            return TMSWebView.this.listener != null && TMSWebView.this.dispatchJsUrl("console", msg)?true:super.onConsoleMessage(consoleMessage);
        }

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
        {
            boolean ret = false;
            String acceptType = "";
            if (TMSWebView.this.listener != null)
            {
                // Only the first accept type is passed on, or "" when the page gives none.
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0)
                {
                    acceptType = fileChooserParams.getAcceptTypes()[0];
                }

                ret = TMSWebView.this.listener.onShowFileChooser(filePathCallback, acceptType);
            }

            // The default chooser is used unless the listener reports that it handled the request.
            return ret?true:super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    private class ViewClient extends WebViewClient
    {
        private ViewClient()
        {
        }

        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            WebResourceResponse ret = null;
            if (TMSWebView.this.listener != null) {
                ret = TMSWebView.this.listener.shouldInterceptRequest(webView, url);
            }

            // A non-null response from the listener replaces the network load; null falls back to
            // normal loading, the same in both overloads.
            return ret != null ? ret : super.shouldInterceptRequest(webView, url);
        }

        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            WebResourceResponse ret = null;
            if (TMSWebView.this.listener != null) {
                ret = TMSWebView.this.listener.shouldInterceptRequest(webView, request);
            }

            return ret != null ? ret : super.shouldInterceptRequest(webView, request);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The weixin pay scheme is opened by an external app and never loaded in the page.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is required when context is
                // not an Activity.
                intent.setFlags(268435456);
                // When core is null both checks are skipped and the intent is started directly.
                if (core != null && !core.isWXAppInstalled()) {
                    Toast.makeText(context, context.getApplicationContext().getString(R.string.tvs_wx_error0), Toast.LENGTH_SHORT).show();
                    // Leaves the page that tried to start payment.
                    goBack();
                    return true;
                } else if (core != null && !core.isWXAppSupportAPI()) {
                    Toast.makeText(context, context.getApplicationContext().getString(R.string.tvs_wx_error1), Toast.LENGTH_SHORT).show();
                    goBack();
                    return true;
                } else {
                    context.startActivity(intent);
                    return true;
                }
            } else {
                boolean res = false;
                boolean isWhiteList = false;
                if (TMSWebView.this.listener != null) {
                    // Both the listener and the bridge run even when the first reports the URL
                    // handled; if either returns true, the navigation is consumed.
                    res = TMSWebView.this.listener.shouldOverrideUrlLoading(view, url);
                    isWhiteList = TMSWebView.this.dispatchJsUrl("overrideurl", url);
                }

                return !res && !isWhiteList ? super.shouldOverrideUrlLoading(view, url) : true;
            }
        }

        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (TMSWebView.this.listener != null)
            {
                // Forwarded after the default handling.
                TMSWebView.this.listener.onReceivedError(webView, errorCode, description, failingUrl);
            }

        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            super.onReceivedSslError(view, handler, error);
            if (TMSWebView.this.listener != null)
            {
                // The listener receives the same handler after the default handling has run.
                TMSWebView.this.listener.onReceivedSslError(view, handler, error);
            }

        }

        public void onFormResubmission(WebView view, Message dontResend, Message resend)
        {
            // Always resends the form data without asking the user.
            resend.sendToTarget();
        }

        public void onPageStarted(WebView webView, String url, Bitmap favicon)
        {
            super.onPageStarted(webView, url, favicon);
            // Network images are held back while the page loads and released in onPageFinished, so
            // text appears first.
            TMSWebView.this.webView.getSettings().setBlockNetworkImage(true);
            if (TMSWebView.this.listener != null)
            {
                TMSWebView.this.listener.onPageStarted(webView, url, favicon);
            }

        }

        public void onPageFinished(WebView webView, String url)
        {
            super.onPageFinished(webView, url);
            TMSWebView.this.webView.getSettings().setBlockNetworkImage(false);
            if (TMSWebView.this.listener != null)
            {
                TMSWebView.this.listener.onPageFinished(webView, url);
            }

            // The script is injected after the listener is notified, once per finished load.
            if (TMSWebView.this.addImgScript)
            {
                TMSWebView.this.injectImageScript();
            }

        }
    }

    /**
     * Handles invokeWebjs.callback: it looks up the native listener stored under callbackId and
     * passes it iCode.
     */
    private class JsCallbackListener implements ITMSWebViewJsListener
    {
        private JsCallbackListener()
        {
        }

        public boolean onJsCallNativeFunc(String method, JSONObject params)
        {
            if (!TextUtils.isEmpty(method) && params != null && method.equals("callback"))
            {
                try
                {
                    // Both fields are required; a missing or mistyped field throws and the call is
                    // dropped.
                    long callbackId = params.getLong("callbackId");
                    int iCode = params.getInt("iCode");
                    if (TMSWebView.this.callBackListeners != null && TMSWebView.this.callBackListeners.size() > 0)
                    {
                        IJsCallBackListener listener = (IJsCallBackListener)TMSWebView.this.callBackListeners.get(callbackId);
                        listener.onJsCallBack(iCode);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // Always false, so the prompt is left to the default handling even after a callback
            // has run.
            return false;
        }
    }
}
