package com.galnevex.businesssdk.webview

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.ExceptionLogger
import com.galnevex.businesssdk.config.WebViewConfig
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.h5.H5CommunicationManager
import com.galnevex.businesssdk.webview.url.DefaultUrlParamParser
import com.galnevex.businesssdk.webview.url.UrlParamParser
import java.util.UUID

/**
 * Factory class for creating WebView instances
 */
object WebViewFactory {

    /**
     * H5CommunicationManager 缓存，用于处理URL参数传递
     */
    private val h5CommunicationManagers = mutableMapOf<String, H5CommunicationManager>()

    /**
     * Ids under which the manager pools the views created here, keyed like the managers above
     */
    private val webViewIds = mutableMapOf<String, String>()

    /**
     * URL参数解析器
     */
    private var urlParamParser: UrlParamParser = DefaultUrlParamParser()

    /**
     * Configure WebView with SDK settings
     */
    private fun setupWebViewWithConfig(webView: IWebView, config: WebViewConfig) {
        // Debugging is enabled only when a real Android WebView exists. This switch is
        // process-wide for all WebViews and is never turned off here.
        webView.let { wv ->
            if (config.debugMode && wv is BusinessWebView && wv.getWebView() != null) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }
    }

    /**
     * Create a WebView instance with the given context
     * @param context The context to create WebView in
     * @param config Optional configuration for the WebView
     * @return An IWebView instance wrapping the Android WebView
     */
    fun createWebView(context: Context, config: WebViewConfig? = null): IWebView {
        // The WebView comes from the shared manager. This factory only adds the URL-parameter
        // binding and the config on top.
        val webViewManager = WebViewManager.getInstance(context, false)
        val webViewId = UUID.randomUUID().toString()
        val webView = webViewManager.createWebView(context, webViewId)
        
        // 为 BusinessWebView 创建并绑定 H5CommunicationManager
        if (webView is BusinessWebView) {
            val androidWebView = webView.getWebView()
            if (androidWebView != null) {
                val h5CommManager = H5CommunicationManager(androidWebView, urlParamParser)
                // Managers are keyed by the WebView's identity hash as a string. Lookups in
                // `handleUrlParams` and removal in `destroyWebView` must use the same key form.
                // The parser current at creation is bound here; a later `setUrlParamParser` does
                // not affect existing views.
                h5CommunicationManagers[androidWebView.hashCode().toString()] = h5CommManager
                webViewIds[androidWebView.hashCode().toString()] = webViewId
            } else {
                Logger.e("WebViewFactory", "Failed to create WebView instance")
                // Returned without a manager or config, so URL parameters for this view are only
                // logged as missing.
                return webView
            }
        }
        
        // 应用 WebView 配置
        config?.let { cfg ->
            setupWebViewWithConfig(webView, cfg)
        }
        
        return webView
    }

    /**
     * Release WebView resources
     * @param webView The IWebView instance to release
     */
    fun destroyWebView(webView: IWebView) {
        try {
            (webView as? BusinessWebView)?.getWebView()?.let { androidWebView ->
                // 先清理可见性监听器
                try {
                    // Visibility monitoring is stopped before destruction so its callbacks cannot
                    // run JavaScript on a destroyed view.
                    val client: WebViewClient = androidWebView.webViewClient
                    if (client is BusinessWebViewClient) {
                        client.stopVisibilityMonitoring(androidWebView)
                        Logger.d("WebViewFactory", "已清理WebView可见性监听器")
                    }
                } catch (e: Exception) {
                    Logger.w("WebViewFactory", "清理可见性监听器失败", e)
                }

                // 从父容器移除
                when (val parent = androidWebView.parent) {
                    is ViewGroup -> parent.removeView(androidWebView)
                }
                
                // 清理资源
                androidWebView.apply {
                    // Blanking the page and clearing history and cache come before `destroy()`,
                    // which must be the final call on the view. The manager entry and the pool
                    // entry are removed in the same step so no map keeps a destroyed view reachable.
                    loadUrl("about:blank")
                    clearHistory()
                    clearCache(true)
                    
                    // 移除 H5CommunicationManager
                    h5CommunicationManagers.remove(androidWebView.hashCode().toString())
                    webViewIds.remove(androidWebView.hashCode().toString())?.let {
                        WebViewManager.getInstance(context, false).destroyWebView(it)
                    }
                    
                    destroy()
                }
            }
        } catch (e: Exception) {
            // Errors are logged rather than thrown, so teardown callers never see an exception.
            ExceptionLogger.logError(e, BuilderFactory.newBuilder("Error destroying WebView: "), "WebViewFactory")
        }
    }

    /**
     * 处理URL中的参数
     * @param webView WebView实例
     * @param url 要处理的URL
     */
    fun handleUrlParams(webView: WebView, url: String) {
        val h5CommManager = h5CommunicationManagers[webView.hashCode().toString()]
        if (h5CommManager != null) {
            h5CommManager.handleUrlParams(url)
        } else {
            // Views not created through this factory have no manager, and their parameters are
            // dropped.
            Logger.w("WebViewFactory", "No H5CommunicationManager found for WebView")
        }
    }


    /**
     * 设置URL参数解析器
     */
    fun setUrlParamParser(parser: UrlParamParser) {
        // This affects only WebViews created after the call.
        urlParamParser = parser
    }

}
