package com.galnevex.businesssdk.webview.bridge.callback

/**
 * WebView事件回调接口
 * 用于处理WebView的状态和事件通知
 */
interface WebViewEventCallback {
    /**
     * H5事件通知
     *
     * @param params 参数Map，键为字符串，值为任意对象
     */
    fun onEvent(params: Map<String, Any?>?)
}
