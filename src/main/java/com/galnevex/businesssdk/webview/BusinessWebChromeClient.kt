/*
 * Logs WebView page and JavaScript events while leaving most behaviour to the platform. The three
 * JavaScript dialog hooks log and return false, so the WebView uses its default dialog handling.
 * Console messages are logged and marked as handled. Every permission request is denied. Progress
 * is logged only when it reaches 100.
 */
package com.galnevex.businesssdk.webview

import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.galnevex.businesssdk.utils.Logger

/**
 * 增强型WebChromeClient
 * 处理WebView的JavaScript弹窗和权限请求
 */
class BusinessWebChromeClient : WebChromeClient() {
    
    private val mTAG = "BusinessWebChromeClient"
    
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (newProgress == 100) {
            Logger.d(mTAG, "Page fully loaded")
        }
    }
    
    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        Logger.d(mTAG, "Page title changed: $title")
    }
    
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        Logger.d(mTAG, "JavaScript alert: $message")
        // 交给默认处理
        return false
    }
    
    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        Logger.d(mTAG, "JavaScript confirm: $message")
        // 交给默认处理
        return false
    }
    
    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        Logger.d(mTAG, "JavaScript prompt: $message, default: $defaultValue")
        // 交给默认处理
        return false
    }
    
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        consoleMessage?.let {
            Logger.d(mTAG, "JavaScript Console: ${it.message()} -- From line ${it.lineNumber()} of ${it.sourceId()}")
        }
        // Returning true tells the WebView the message was handled, even when consoleMessage is
        // null.
        return true
    }
    
    override fun onPermissionRequest(request: PermissionRequest?) {
        Logger.d(mTAG, "Permission requested: ${request?.resources?.joinToString()}")
        
        // Every requested resource is refused, and a null request is ignored.
        request?.deny() // 默认拒绝权限
    }
}
