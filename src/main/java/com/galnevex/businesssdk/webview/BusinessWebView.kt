/*
 * Wraps one platform WebView behind IWebView and holds the JS bridge and event callback that
 * callers set. An isDestroyed flag, which only ever goes from false to true, gates most
 * operations. After destroy, loadUrl, post, addJavascriptInterface and evaluateJavascript log a
 * warning and return, pause and resume are skipped, and getWebView returns null. destroy stops
 * loading, releases the bridge, removes the "NativeBridge" interface, blanks and clears the page,
 * detaches the view from its parent and then destroys it. setUIEventCallback reaches the UIBridge
 * module through the bridge, so it only has an effect after setJSBridge.
 */
package com.galnevex.businesssdk.webview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import com.galnevex.businesssdk.ExceptionLogger
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.bridge.NativeJSBridge
import com.galnevex.businesssdk.webview.bridge.UIBridgeModule
import com.galnevex.businesssdk.webview.bridge.callback.UIEventCallback
import com.galnevex.businesssdk.webview.bridge.callback.WebViewEventCallback

/**
 * 增强型WebView - 使用多模块JSBridge架构
 */
class BusinessWebView(context: Context) : IWebView {

    private val webView: WebView = WebView(context)
    private var jsBridge: NativeJSBridge? = null
    private var webViewEventCallback: WebViewEventCallback? = null
    /**
     * Nothing in this class resets this flag to false.
     */
    private var isDestroyed = false

    override fun loadUrl(url: String) {
        if (isDestroyed) {
            Logger.w("BusinessWebView", "Attempted to load URL on destroyed WebView")
            return
        }
        webView.loadUrl(url)
    }

    fun onPause() {
        if (!isDestroyed) {
            webView.onPause()
        }
    }

    fun onResume() {
        if (!isDestroyed) {
            webView.onResume()
        }
    }

    /**
     * Unlike most members, view and context are not gated and still return the WebView after
     * destroy.
     */
    override val view: View
        get() = webView

    override val context: Context
        get() = webView.context

    override fun post(action: Runnable) {
        if (isDestroyed) {
            Logger.w("BusinessWebView", "Attempted to post action on destroyed WebView")
            return
        }
        webView.post(action)
    }

    override fun addJavascriptInterface(objectToExpose: Any, name: String) {
        if (isDestroyed) {
            Logger.w("BusinessWebView", "Attempted to add JavaScript interface on destroyed WebView")
            return
        }
        webView.addJavascriptInterface(objectToExpose, name)
    }

    override fun evaluateJavascript(script: String, resultCallback: ((String) -> Unit)?) {
        if (isDestroyed) {
            Logger.w("BusinessWebView", "Attempted to evaluate JavaScript on destroyed WebView")
            return
        }
        // The Kotlin lambda is adapted to a ValueCallback. A null callback passes null, so the
        // script's result is dropped.
        webView.evaluateJavascript(script, resultCallback?.let { callback ->
            ValueCallback { callback.invoke(it) }
        })
    }

    /**
     * 销毁WebView
     */
    fun destroy() {
        // Calling destroy again does nothing.
        if (isDestroyed) return

        try {
            webView.stopLoading()
            // The flag is set right after stopLoading, so the other gated methods refuse work
            // while cleanup runs.
            isDestroyed = true
            // The bridge is released and then nulled, so getJSBridge returns null afterwards.
            jsBridge?.release()
            jsBridge = null
            
            // 清理NativeBridge接口
            webView.removeJavascriptInterface("NativeBridge")

            // 清理WebView
            webView.loadUrl("about:blank")
            // about:blank is loaded first so the old page is unloaded before history, cache and
            // form data are cleared.
            webView.clearHistory()
            webView.clearCache(true)
            webView.clearFormData()
            // 安全移除父容器关系
            try {
                // This inner try keeps a failed detach from skipping webView.destroy.
                val parent = webView.parent
                if (parent is ViewGroup) {
                    parent.removeView(webView)
                }
            } catch (e: Exception) {
                Logger.w("BusinessWebView", "Failed to remove WebView from parent: ${e.message}")
            }
            webView.destroy()

            Logger.d("BusinessWebView", "WebView销毁完成")
        } catch (e: Exception) {
            // Any earlier failure skips the remaining steps. The catch still marks the view as
            // destroyed in case stopLoading threw before the flag was set.
            ExceptionLogger.logError(e, StringBuilder("Error destroying WebView: "), "BusinessWebView")
            isDestroyed = true
        }
    }

    /**
     * 获取内部WebView
     */
    internal fun getWebView(): WebView? {
        return if (isDestroyed) null else webView
    }

    /**
     * 获取WebView事件回调
     */
    internal fun getWebViewEventCallback(): WebViewEventCallback? {
        return webViewEventCallback
    }

    /**
     * 获取JSBridge实例
     */
    override fun getJSBridge(): NativeJSBridge? {
        return jsBridge
    }

    /**
     * 设置JSBridge实例
     */
    override fun setJSBridge(jsBridge: NativeJSBridge) {
        // This only stores the reference. It is not gated by isDestroyed and does not touch the
        // previous bridge.
        this.jsBridge = jsBridge
    }

    override fun setUIEventCallback(callback: UIEventCallback?) {
        try {
            // The safe cast means a missing bridge, a missing module or a different module type
            // leaves the callback unset, yet the log line still runs.
            val uiModule = jsBridge?.getModule("UIBridge") as? UIBridgeModule
            uiModule?.setUIEventCallback(callback)
            Logger.d("BusinessWebView", "UI事件回调已设置: ${callback != null}")
        } catch (e: Exception) {
            Logger.e("BusinessWebView", "设置UI事件回调失败: ${e.message}", e)
        }
    }

    override fun setWebViewEventCallback(callback: WebViewEventCallback?) {
        // The callback is only stored here, and getWebViewEventCallback returns it.
        this.webViewEventCallback = callback
        Logger.d("BusinessWebView", "WebView事件回调已设置: ${callback != null}")
    }
    
}
