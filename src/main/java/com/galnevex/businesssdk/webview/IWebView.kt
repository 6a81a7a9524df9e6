package com.galnevex.businesssdk.webview

import android.content.Context
import android.view.View
import com.galnevex.businesssdk.webview.bridge.NativeJSBridge
import com.galnevex.businesssdk.webview.bridge.callback.UIEventCallback
import com.galnevex.businesssdk.webview.bridge.callback.WebViewEventCallback

/**
 * Common interface for webview implementations used by the Business SDK
 */
interface IWebView {
    /**
     * Load URL in the webview
     * @param url The URL to load
     */
    fun loadUrl(url: String)
    
    /**
     * Evaluate JavaScript in the webview
     * @param script The JavaScript code to evaluate
     * @param resultCallback Callback function for the result
     */
    fun evaluateJavascript(script: String, resultCallback: ((String) -> Unit)?)
    
    /**
     * Add a JavaScript interface to the webview
     * @param obj The object to add
     * @param name The name of the interface
     */
    fun addJavascriptInterface(obj: Any, name: String)
    
    /**
     * Post a runnable to the webview's message queue
     * @param action The runnable to execute
     */
    fun post(action: Runnable)
    
    /**
     * Get the underlying Android view
     * @return The View instance
     */
    val view: View
    
    /**
     * Get the current context
     * @return The Context instance
     */
    val context: Context
    
    /**
     * Set an existing NativeJSBridge instance to avoid creating multiple instances
     * @param jsBridge The NativeJSBridge instance to use
     */
    fun setJSBridge(jsBridge: NativeJSBridge)
    
    /**
     * Get the NativeJSBridge instance
     * @return The NativeJSBridge instance or null if not set
     */
    fun getJSBridge(): NativeJSBridge?
    
    /**
     * Set the UI event callback for handling UI-related JS calls
     * @param callback The callback to handle UI events
     */
    fun setUIEventCallback(callback: UIEventCallback?)
    
    /**
     * Set the WebView event callback for handling WebView-related JS calls
     * @param callback The callback to handle WebView events
     */
    fun setWebViewEventCallback(callback: WebViewEventCallback?)
}
