package com.galnevex.businesssdk.webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * Callback interface for page loading events
 */
interface PageLoadCallback {
    /**
     * Called after the SDK has logged the start.
     */
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    /**
     * Called after the bridge and visibility scripts have been queued, not after they finish
     * running.
     */
    fun onPageFinished(view: WebView?, url: String?)

    /**
     * URL加载覆写回调
     * @return true-阻止加载，false-继续加载
     */
    fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean

    /**
     * URL加载覆写回调（兼容旧API）
     * @return true-阻止加载，false-继续加载
     */
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean

    /**
     * scheme启动失败回调
     * 当外部应用启动失败时调用（如未安装相应应用等）
     * @param url 启动失败的URL
     * @param error 错误信息
     */
    fun onSchemeError(url: String, error: Exception) {
        // 默认空实现，子类可以选择性重写
    }
}
