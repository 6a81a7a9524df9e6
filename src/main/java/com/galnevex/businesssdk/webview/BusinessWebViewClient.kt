/*
 * Manages one WebView client's page lifecycle for the SDK: it logs load events and errors, passes
 * them to an optional PageLoadCallback, and decides which navigations stay inside the WebView.
 * When a page finishes loading, it injects a small bridge script, starts visibility monitoring
 * through its own WebViewVisibilityManager, and sends the current visibility into the page as
 * generated JavaScript. For each navigation the callback is asked first and can claim the URL;
 * otherwise handleUrl lets WebViewFactory read the URL's parameters, keeps http(s) inside the
 * WebView and hands other schemes to external apps. Monitoring started here should be stopped
 * through stopVisibilityMonitoring before the view is destroyed, as WebViewFactory.destroyWebView
 * does.
 */
package com.galnevex.businesssdk.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.visibility.WebViewVisibilityManager

/**
 * Custom WebViewClient for handling SDK-specific web content
 */
class BusinessWebViewClient(
    private val pageLoadCallback: PageLoadCallback? = null
) : WebViewClient() {

    // WebView可见性管理器
    private val visibilityManager = WebViewVisibilityManager()

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Logger.d("BusinessWebViewClient", "Page started loading: $url")
        pageLoadCallback?.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Logger.d("BusinessWebViewClient", "Page finished loading: $url")

        // Inject SDK bridge JavaScript after page load
        injectBridgeJavaScript(view)

        // 启动Activity级别的可见性监听和初始通知
        view?.let { webView ->
            startVisibilityMonitoring(webView)
            // 立即检查并通知页面加载完成
            Logger.d("BusinessWebViewClient", "页面加载完成，立即检查可见性状态")
            // Visibility is read right after monitoring starts, so the page gets an initial state
            // even if the manager never reports a change.
            val visible = visibilityManager.isWebViewVisible(webView)
            // Passing the value explicitly skips the second isWebViewVisible check that
            // notifyPageVisibilityToH5 would otherwise make.
            notifyPageVisibilityToH5(webView, url, visible)
        }

        // The external callback runs last, after the bridge script and the visibility script have
        // been handed to evaluateJavascript, which runs them asynchronously.
        pageLoadCallback?.onPageFinished(view, url)
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        // Every SSL error ends in cancel(), whatever its type, and proceed() is never called, so
        // the page does not load past a certificate problem.
        Logger.e("BusinessWebViewClient", "SSL Error: ${error?.toString()}")
        // Cancel SSL errors by default for security
        handler?.cancel()
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // Resource errors are only logged and are not forwarded to pageLoadCallback.
        Logger.e("BusinessWebViewClient", "Resource error: ${error?.description}, code: ${error?.errorCode}, url: ${request?.url}")
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        // errorResponse may be null, which logs the status as "null". Like resource errors, HTTP
        // errors are not forwarded to the callback.
        Logger.e("BusinessWebViewClient", "HTTP error: ${errorResponse?.statusCode}, url: ${request?.url}")
    }

    /**
     * This is the request-based overload used on newer API levels. The callback gets the first
     * say, and SDK scheme handling applies only if the callback returns false or there is no
     * callback.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // 先通过回调通知外部
        if (pageLoadCallback?.shouldOverrideUrlLoading(
                view, request
            ) == true
        ) {
            // A true from the callback ends handling here, so handleUrl never runs and
            // WebViewFactory.handleUrlParams never sees this URL's parameters.
            return true
        }

        // 再进行SDK内部的协议处理
        val url = request.url.toString()
        return handleUrl(view, url)
    }

    /**
     * Older platforms call this String overload. It mirrors the request variant but calls the
     * callback's String overload, so implementers must handle both.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // 先通过回调通知外部（兼容旧API）
        if (pageLoadCallback?.shouldOverrideUrlLoading(
                view, url
            ) == true
        ) {
            return true
        }

        // 再进行SDK内部的协议处理
        return handleUrl(view, url)
    }

    /**
     * 通用URL处理方法
     * @param view WebView实例
     * @param url 要处理的URL
     * @return true-已处理，false-继续正常加载
     */
    private fun handleUrl(view: WebView, url: String): Boolean {
        // The result follows WebViewClient's rule: true means this client took the navigation,
        // false means the WebView loads it itself. For example, a plain https URL returns false,
        // and "tel:1" starts an app and returns true, or returns false if the launch throws.
        Logger.d("BusinessWebViewClient", "Handling URL: $url")

        // 首先处理URL参数传递
        WebViewFactory.handleUrlParams(view, url)

        // URL scheme handling for custom protocols
        return when {
            // HTTP/HTTPS协议 - 继续正常加载
            url.startsWith("http://") || url.startsWith("https://") -> {
                // 微信支付URL需带Referer头加载
                if (url.startsWith("https://wx.tenpay.com")) {
                    Logger.d("BusinessWebViewClient", "处理微信支付URL，添加Referer头")
                    // Loading the URL again here makes the request carry a fixed Referer header.
                    // Returning true stops the WebView's own load of the same URL, which would go
                    // out without that header.
                    view.loadUrl(url, mapOf("Referer" to "https://m.audioapp.example"))
                    return true // 已经处理了加载，不需要继续正常流程
                }

                // Any other http or https URL, on any host, loads normally.
                false // 不阻止加载，让WebView继续处理
            }

            // 其他协议（例如: weixin://, alipay://等）交给外部应用处理
            else -> {
                Logger.d("BusinessWebViewClient", "尝试启动外部应用处理scheme: $url")
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // NEW_TASK lets startActivity work even when view.context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    view.context.startActivity(intent)
                    Logger.d("BusinessWebViewClient", "成功启动外部应用处理scheme: $url")
                    true
                } catch (e: Exception) {
                    // ActivityNotFoundException, thrown when no app handles the scheme, is caught
                    // here along with any other Exception.
                    Logger.e("BusinessWebViewClient", "启动外部应用失败: $url", e)
                    // 启动失败时，通知回调
                    pageLoadCallback?.onSchemeError(url, e)
                    // Returning false lets the WebView attempt the URL itself after the callback
                    // has been told of the failure.
                    false // 让WebView继续处理
                }
            }
        }
    }

    /**
     * Inject SDK bridge JavaScript to provide communication between web content and Android
     * 仅添加方法，不覆盖已有事件，支持多页面/组件独立监听
     */
    private fun injectBridgeJavaScript(webView: WebView?) {
        // A null view makes this a no-op. The script runs asynchronously, and the result callback
        // receives the script's final value as a JSON string.
        webView?.evaluateJavascript(BRIDGE_JS) { result ->
            Logger.d("BusinessWebViewClient", "Bridge JavaScript injection result: $result")
        }
    }

    /**
     * 启动可见性监听
     * @param webView 目标WebView实例
     */
    private fun startVisibilityMonitoring(webView: WebView) {
        Logger.d("BusinessWebViewClient", "启动WebView可见性监控，WebView=${webView.hashCode()}")

        // The listener captures webView and reads webView.url when the change fires, so the page
        // gets the current URL rather than the one seen in onPageFinished.
        visibilityManager.startVisibilityMonitoring(webView) { isVisible ->
            Logger.d("BusinessWebViewClient", "检测到可见性状态变化: $isVisible")
            // 通知H5页面
            notifyPageVisibilityToH5(webView, webView.url, isVisible)
        }
    }

    /**
     * 通知H5页面可见性变化
     * @param webView 目标WebView实例
     * @param url 当前页面URL
     * @param isVisible 页面是否可见，null时自动检查
     */
    fun notifyPageVisibilityToH5(webView: WebView?, url: String?, isVisible: Boolean? = null) {
        // A null view is ignored silently.
        if (webView == null) return

        // Failures in the visibility check or in building or evaluating the script are logged as
        // warnings and never propagate into WebView callbacks.
        try {
            // 如果未提供isVisible参数，自动检查WebView可见性
            val visible = isVisible ?: visibilityManager.isWebViewVisible(webView)

            Logger.d("BusinessWebViewClient", "页面状态通知 - URL: $url, 可见: $visible")

            // 生成并执行JavaScript代码
            val javascript = createVisibilityJS(visible)
            // With visible true, the page sets _pageVisible to true and calls any registered
            // visibility callback with true.
            webView.evaluateJavascript(javascript) { result ->
                Logger.d("BusinessWebViewClient", "页面状态通知结果: $visible, JS执行结果: $result")
            }

        } catch (e: Exception) {
            Logger.w("BusinessWebViewClient", "通知页面可见性失败", e)
        }
    }

    /**
     * 停止可见性监听（对外接口）
     * @param webView 目标WebView实例
     */
    fun stopVisibilityMonitoring(webView: WebView) {
        Logger.d("BusinessWebViewClient", "停止WebView可见性监控，WebView=${webView.hashCode()}")
        // Call this before destroying the view. WebViewFactory.destroyWebView does so only when
        // the view's client is a BusinessWebViewClient.
        visibilityManager.stopVisibilityMonitoring(webView)
    }

    /**
     * ViewPager专用的可见性检查方法（对外接口）
     */
    fun triggerViewPagerVisibilityCheck(webView: WebView) {
        Logger.d("BusinessWebViewClient", "触发ViewPager可见性检查，WebView=${webView.hashCode()}")

        // This asks the manager for a ViewPager-specific check instead of continuous monitoring,
        // and any change is reported to the page in the same way.
        visibilityManager.checkVisibilityForViewPager(webView) { isVisible ->
            Logger.d("BusinessWebViewClient", "检测到可见性状态变化: $isVisible")
            // 通知H5页面
            notifyPageVisibilityToH5(webView, webView.url, isVisible)
        }
    }

    /**
     * BRIDGE_JS is built once. Its ready() calls back at once only when document.readyState is
     * 'complete' and otherwise waits for DOMContentLoaded. Both scripts add members only when they
     * are missing, so BusinessSDK functions the page defined itself are kept.
     */
    companion object {
        // 确保只添加桥接方法，不覆盖现有功能
        private val BRIDGE_JS = """
            (function() {
                // 确保BusinessSDK对象存在，但不覆盖已有的属性
                if (!window.BusinessSDK) {
                    window.BusinessSDK = {};
                }

                // 只添加ready方法，如果还没有的话
                if (!window.BusinessSDK.ready) {
                    window.BusinessSDK.ready = function(callback) {
                        if (document.readyState === 'complete') {
                            callback();
                        } else {
                            document.addEventListener('DOMContentLoaded', callback);
                        }
                    };
                }

                console.log('BusinessSDK bridge initialized, existing events preserved');
            })();
        """.trimIndent()

        /**
         * 生成H5页面可见性JavaScript代码
         * @param visible 页面是否可见
         * @return JavaScript代码字符串
         */
        private fun createVisibilityJS(visible: Boolean): String {
            // The script is rebuilt on every call with the Boolean interpolated as a JS literal,
            // so visible=false gives `_pageVisible = false` and `_visibilityCallback(false)`. The
            // helper functions are installed only on the first run. Only one callback is stored,
            // so registering a new one replaces the previous one.
            return """
                (function() {
                    if (!window.BusinessSDK) {
                        window.BusinessSDK = {};
                    }

                    // 更新内部状态
                    window.BusinessSDK._pageVisible = $visible;

                    // 方法1: 主动获取当前可见性状态
                    if (!window.BusinessSDK.getPageVisibility) {
                        window.BusinessSDK.getPageVisibility = function() {
                            return window.BusinessSDK._pageVisible;
                        };
                    }

                    // 方法2: 注册可见性变化监听器
                    if (!window.BusinessSDK.onPageVisibilityChanged) {
                        window.BusinessSDK.onPageVisibilityChanged = function(callback) {
                            if (typeof callback !== 'function') {
                                console.error('[BusinessSDK] onPageVisibilityChanged 参数必须是函数');
                                return;
                            }
                            
                            // 保存回调到全局
                            window.BusinessSDK._visibilityCallback = callback;
                            
                            // 立即触发一次，返回当前状态
                            try {
                                callback(window.BusinessSDK._pageVisible);
                                console.log('[BusinessSDK] 页面可见性监听已注册，当前状态: ' + window.BusinessSDK._pageVisible);
                            } catch (e) {
                                console.error('[BusinessSDK] 回调执行失败:', e);
                            }
                        };
                    }

                    // 如果之前已经注册了回调，立即通知新状态
                    if (window.BusinessSDK._visibilityCallback) {
                        try {
                            window.BusinessSDK._visibilityCallback($visible);
                            console.log('[BusinessSDK] 状态变化通知: ' + $visible);
                        } catch (e) {
                            console.error('[BusinessSDK] 回调执行失败:', e);
                        }
                    }

                    // 调试信息
                    console.log('[BusinessSDK] 页面可见性状态更新: ' + $visible);
                    
                    return true;
                })();
            """.trimIndent()

        }
    }

}
