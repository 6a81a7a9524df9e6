/*
 * Keeps a single process-wide pool of BusinessWebView instances keyed by string id, and creates,
 * configures, wires and tears them down. createWebView either reuses a live pooled view or builds
 * a new one: setupWebView applies the settings and clients, registerJSBridges attaches a
 * NativeJSBridge carrying the bridge modules, and only then is the view put in the pool.
 * getWebView, getUIBridgeModule, setUIEventCallback and loadDefaultUrl look views up in that pool
 * by id. destroyWebView removes the entry at once and runs the WebView teardown later on the main
 * thread. External views get the same bridge wiring but are never added to the pool.
 */
package com.galnevex.businesssdk.webview

import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.ExceptionLogger
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.bridge.AudioBridgeModule
import com.galnevex.businesssdk.webview.bridge.AuthBridgeModule
import com.galnevex.businesssdk.webview.bridge.DeviceBridgeModule
import com.galnevex.businesssdk.webview.bridge.NativeJSBridge
import com.galnevex.businesssdk.webview.bridge.PaymentBridgeModule
import com.galnevex.businesssdk.webview.bridge.SearchBridgeModule
import com.galnevex.businesssdk.webview.bridge.ThirdAuthBridgeModule
import com.galnevex.businesssdk.webview.bridge.UIBridgeModule
import com.galnevex.businesssdk.webview.bridge.UcBridgeModule
import com.galnevex.businesssdk.webview.bridge.UtilBridgeModule
import com.galnevex.businesssdk.webview.bridge.callback.UIEventCallback
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come only from the companion, which stores the
 * application context rather than the caller's context.
 */
class WebViewManager private constructor(private val context: Context) {

    /**
     * Maps caller-chosen ids, or generated UUIDs, to views. The concurrent map lets ids be looked
     * up and removed from any thread, while the WebView work itself is sent to mainScope.
     */
    private val webViewPool = ConcurrentHashMap<String, BusinessWebView>()
    /**
     * Every loadUrl and teardown is launched here, so those WebView calls run on the main thread
     * whichever thread calls the public methods.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)

    companion object {

        @Volatile
        private var instance: WebViewManager? = null

        // Uses double-checked locking on the volatile instance. Only the first successful call's
        // context is used, and later calls return the same object whatever context they pass.
        fun getInstance(context: Context?): WebViewManager {
            if (context == null) {
                Logger.e("WebViewManager", "WebViewManager.getInstance 失败：Context为null")
                throw IllegalArgumentException("Context不能为null")
            }
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two managers.
                instance ?: WebViewManager(context.applicationContext).also { instance = it }
            }
        }

        @Deprecated("推荐使用 getInstance(context, useX5WebView) 代替", ReplaceWith("getInstance(context, false)"))
        fun initialize(context: Context?) {
            initialize(context, false)
        }

        @Deprecated("推荐使用 getInstance(context, useX5WebView) 代替", ReplaceWith("getInstance(context, useX5WebView)"))
        fun initialize(context: Context?, useX5WebView: Boolean) {
            // Unlike getInstance, a null context is only logged here and the method returns
            // without throwing.
            if (context == null) {
                Logger.e("WebViewManager", "WebViewManager.initialize 失败：Context为null")
                return
            }
            getInstance(context)
        }

        fun getInstance(context: Context?, useX5WebView: Boolean): WebViewManager {
            if (context == null) {
                Logger.e("WebViewManager", "WebViewManager.getInstance 失败：Context为null")
                throw IllegalArgumentException("Context不能为null")
            }
            return instance ?: synchronized(this) {
                instance ?: WebViewManager(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * Delegates with loadDefault set to false, so the view is created or reused without loading
     * any URL.
     */
    fun createWebView(context: Context, webViewId: String = ""): BusinessWebView {
        return createWebView(context, webViewId, false)
    }

    fun createWebView(
        context: Context,
        webViewId: String = "",
        loadDefault: Boolean = false
    ): BusinessWebView {
        // A blank id is replaced by a random UUID, so each such call gets a fresh pool entry.
        // The generated key is not returned, so such a view can only be reached via destroyAll.
        val key = webViewId.ifBlank { UUID.randomUUID().toString() }
        // A reused view keeps its existing settings and bridge. setupWebView and registerJSBridges
        // run only for newly built views.
        webViewPool[key]?.let { existingWebView ->
            val existingNativeWebView = existingWebView.getWebView()
            // A pooled view counts as dead when it has no parent and is not attached to a window;
            // a live view that was merely detached is treated as destroyed, torn down and replaced here.
            if (existingNativeWebView != null && !isWebViewDestroyed(existingNativeWebView)) {
                Logger.d("WebViewManager", "Reusing existing WebView with id: $key")
                if (loadDefault) {
                    loadDefaultUrl(existingWebView)
                }
                return existingWebView
            } else {
                Logger.w("WebViewManager", "Found destroyed WebView with id: $key, removing and creating new one")
                // The old entry leaves the pool synchronously, so the new view can take the same
                // key at once. The old view's teardown is queued on the main thread and may run
                // after this method returns.
                destroyWebView(key)
            }
        }
        // Order matters. The bridge and its modules are attached before the view enters the pool,
        // so any id lookup that finds the view also finds its UIBridge module.
        val webView = BusinessWebView(context)
        setupWebView(webView, context)
        registerJSBridges(webView, context)
        webViewPool[key] = webView
        Logger.d("WebViewManager", "Created new WebView with id: $key")
        if (loadDefault) {
            loadDefaultUrl(webView)
        }
        return webView
    }

    private fun setupWebView(webView: BusinessWebView, context: Context) {
        // If there is no native WebView, nothing is configured. registerJSBridges still runs
        // afterwards and the view is still pooled.
        val nativeWebView = webView.getWebView() ?: run {
            Logger.e("WebViewManager", "Failed to get native WebView")
            return
        }

        val settings: WebSettings = nativeWebView.settings

        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        
        settings.databaseEnabled = true
        settings.allowFileAccess = true
        settings.allowContentAccess = true

        settings.loadsImagesAutomatically = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true

        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        
        settings.cacheMode = -1

        // This setting is process-wide, not per view. It is on only when the app is built
        // debuggable, and each new view re-applies it.
        WebView.setWebContentsDebuggingEnabled(
            (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )

        nativeWebView.webViewClient = BusinessWebViewClient()
        nativeWebView.webChromeClient = BusinessWebChromeClient()
    }


    private fun registerJSBridges(webView: BusinessWebView, context: Context) {
        val jsBridge = NativeJSBridge(webView)
        webView.setJSBridge(jsBridge)
        registerModules(webView, jsBridge)
        Logger.d("WebViewManager", "Native JSBridge架构注册完成")
    }

    /**
     * All modules are registered inside one try block. If BusinessSDK or any module constructor
     * throws, the modules after it are skipped and the ones before it stay registered. The error
     * is only logged, so the caller still receives the view.
     */
    private fun registerModules(webView: IWebView, jsBridge: NativeJSBridge) {
        try {
            val playerManager = BusinessSDK.getInstance().playerManager

            jsBridge.registerModule(AudioBridgeModule(webView, playerManager))   // 音频相关JSBridge
            jsBridge.registerModule(AuthBridgeModule(webView))       // 鉴权相关JSBridge
            jsBridge.registerModule(PaymentBridgeModule(webView))  // 支付相关JSBridge
            jsBridge.registerModule(UtilBridgeModule(webView))     // 工具相关JSBridge
            jsBridge.registerModule(UcBridgeModule(webView))       // UC相关JSBridge
            jsBridge.registerModule(ThirdAuthBridgeModule(webView))         // 第三方授权JSBridge
            jsBridge.registerModule(SearchBridgeModule(webView))       // 搜索相关JSBridge
            jsBridge.registerModule(UIBridgeModule(webView))       // UI相关JSBridge
            jsBridge.registerModule(DeviceBridgeModule(webView)) // 设备相关JSBridge
            
            Logger.d("WebViewManager", "All JSBridge modules registered successfully")
        } catch (e: Exception) {
            Logger.e("WebViewManager", "Failed to register JSBridge modules: ${e.message}", e)
        }
    }

    fun destroyWebView(webViewId: String) {
        // Removing before the async teardown means getWebView and the other lookups stop seeing
        // the view immediately. An unknown id does nothing.
        val webView = webViewPool.remove(webViewId)
        if (webView != null) {
            mainScope.launch {
                try {
                    // Teardown order: blank the page, stop the client's visibility monitoring,
                    // clear history, detach the view from its parent, and call destroy last. Any
                    // exception is only logged.
                    webView.loadUrl("about:blank")
                    val nativeWebView = webView.getWebView()
                    if (nativeWebView != null) {
                        val client = (nativeWebView.webViewClient as? BusinessWebViewClient)
                        client?.stopVisibilityMonitoring(nativeWebView)
                    }
                    nativeWebView?.clearHistory()
                    (nativeWebView?.parent as? ViewGroup)?.removeView(nativeWebView)
                    nativeWebView?.destroy()

                    Logger.d("WebViewManager", "Successfully destroyed WebView with id: $webViewId")
                } catch (e: Exception) {
                    ExceptionLogger.logError(e,
                        StringBuilder("Failed to destroy WebView with id ").append(webViewId).append(": "),
                        "WebViewManager")
                }
            }
        }
    }


    fun destroyAll() {
        // The keys are copied to a list first because each destroyWebView call removes its entry
        // from the map during the loop.
        webViewPool.keys().toList().forEach { id ->
            destroyWebView(id)
        }
    }

    /**
     * 获取指定WebView的UI桥接模块
     */
    fun getUIBridgeModule(webViewId: String): UIBridgeModule? {
        return try {
            val webView = webViewPool[webViewId]
            val jsBridge = webView?.getJSBridge()
            // Returns null when the id is not pooled, when the view has no bridge, or when the
            // module under "UIBridge" is not a UIBridgeModule.
            jsBridge?.getModule("UIBridge") as? UIBridgeModule
        } catch (e: Exception) {
            Logger.e("WebViewManager", "获取UIBridge模块失败: ${e.message}", e)
            null
        }
    }

    /**
     * 获取指定ID的WebView
     */
    fun getWebView(webViewId: String): BusinessWebView? {
        return webViewPool[webViewId]
    }

    /**
     * 根据WebView ID加载默认URL
     */
    fun loadDefaultUrl(webViewId: String): Boolean {
        val webView = getWebView(webViewId)
        if (webView != null) {
            return loadDefaultUrl(webView)
        } else {
            return false
        }
    }

    private fun isWebViewDestroyed(webView: WebView): Boolean {
        return try {
            // Example: a view created with id "a" but never added to a layout has parent null and
            // isAttachedToWindow false. A second createWebView("a") therefore destroys it and
            // builds a new one instead of reusing it.
            webView.parent == null && !webView.isAttachedToWindow
        } catch (e: Exception) {
            Logger.w("WebViewManager", "WebView状态检查异常，认为已销毁: ${e.message}")
            true
        }
    }

    /**
     * 加载默认URL
     */
    fun loadDefaultUrl(webView: BusinessWebView): Boolean {
        // The URL is read on the calling thread when the method is called, not when the load runs.
        // The method returns true as soon as the load is queued, before loadUrl runs.
        val defaultUrl = BusinessSDK.getInstance().configManager.getWebViewUrl()
        mainScope.launch {
            Logger.d("WebViewManager", "Loading default URL: $defaultUrl")
            webView.loadUrl(defaultUrl)
        }
        return true
    }

    /**
     * 注册外部WebView到桥接系统
     * 
     * @param externalWebView 第三方提供的WebView实例
     * @param providerId 提供方标识符
     * @return 设置好桥接的WebView实例
     */
    fun registerExternalWebView(externalWebView: IWebView, providerId: String = "external"): IWebView {
        Logger.d("WebViewManager", "注册外部WebView，提供方: $providerId")
        
        try {
            val jsBridge = NativeJSBridge(externalWebView)
            externalWebView.setJSBridge(jsBridge)
            registerModules(externalWebView, jsBridge)
            
            Logger.d("WebViewManager", "外部WebView注册完成，提供方: $providerId")
            return externalWebView
        } catch (e: Exception) {
            Logger.e("WebViewManager", "注册外部WebView失败: ${e.message}", e)
            throw e
        }
    }

    /**
     * 设置UI事件回调
     * 
     * @param webViewId WebView ID
     * @param callback UI事件回调接口
     */
    fun setUIEventCallback(webViewId: String, callback: UIEventCallback?) {
        // The callback, null included, is passed to the module as it is. A missing bridge or
        // module makes the call a no-op, and only a missing pool entry is logged as an error.
        try {
            val webView = webViewPool[webViewId]
            if (webView != null) {
                val jsBridge = webView.getJSBridge()
                val uiBridgeModule = jsBridge?.getModule("UIBridge") as? UIBridgeModule
                uiBridgeModule?.setUIEventCallback(callback)
                Logger.d("WebViewManager", "UI事件回调已设置: ${callback != null}")
            } else {
                Logger.e("WebViewManager", "WebView not found for id: $webViewId")
            }
        } catch (e: Exception) {
            Logger.e("WebViewManager", "设置UI事件回调失败: ${e.message}", e)
        }
    }
}
