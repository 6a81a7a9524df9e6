/*
 * Exposes one call, notifySearchFailed, to page JavaScript, and it needs a callback. handleCall
 * checks the callback and routes by name. The handler requires listenPackageId, fills in a default
 * error message, forwards the failure through NotificationBroadcastManager and answers
 * synchronously through the callback. Unsupported names and a missing id get code 1004, and
 * handler failures get code 1000 through BridgeErrorHelper.
 */
package com.galnevex.businesssdk.webview.bridge

import android.content.Context
import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.fragment.bridge.ErrorLogBuilder
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import org.json.JSONObject

/**
 * 搜索桥接模块
 * 处理搜索相关的JavaScript调用
 * 
 * 此模块用于处理搜索失败通知
 */
class SearchBridgeModule(private val webView: IWebView) : JSBridgeModule {
    
    companion object {
        private const val TAG = "SearchBridgeModule"
        private const val MODULE_NAME = "SearchBridge"
        
        // 支持的方法列表
        private val SUPPORTED_METHODS = listOf(
            "notifySearchFailed"
        )
    }
    
    private val context: Context = webView.context
    
    override fun getModuleName(): String = MODULE_NAME
    
    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS
    
    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        try {
            // A call without a callback is logged and dropped with no reply to the page.
            if (callback == null) {
                Logger.e(TAG, "该接口只支持异步调用，请提供callback参数")
                return
            }
            
            // The outer catch covers only what escapes the handler's own try, plus this dispatch.
            when (methodName) {
                "notifySearchFailed" -> handleNotifySearchFailed(params, callback)
                else -> callback.onError(1004, "不支持的方法: $methodName")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Method call failed: $methodName", e)
            callback?.let {
                BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("方法调用失败: "), it, 1000)
            }
        }
    }
    
    /**
     * 处理搜索失败通知
     */
    private fun handleNotifySearchFailed(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d(TAG, "notifySearchFailed被调用: $params")
        
        try {
            // 解析参数
            val listenPackageId = params.optString("listenPackageId", "")
            // The default text is used only when the key is absent; an errorMessage sent as an
            // empty string stays empty.
            val errorMessage = params.optString("errorMessage", "搜索失败")
            val failedQuery = params.optString("query", "")
            
            // listenPackageId is the one required field here, whereas the payment handlers accept
            // it empty.
            if (listenPackageId.isEmpty()) {
                callback.onError(1004, "listenPackageId不能为空")
                return
            }
            
            Logger.d(TAG, "处理搜索失败: listenPackageId=$listenPackageId, errorMessage=$errorMessage, query=$failedQuery")
            
            // 通过广播发送给APP界面，从而告知用户
            NotificationBroadcastManager.sendSearchFailedNotification(
                context, 
                listenPackageId, 
                errorMessage,
                failedQuery.takeIf { it.isNotEmpty() }
            )
            
            Logger.d(TAG, "搜索失败通知已发送，包ID: $listenPackageId")
            
            // The payload echoes listenPackageId but neither errorMessage nor query.
            callback.onSuccess(mapOf(
                "message" to "搜索失败通知已发送",
                "listenPackageId" to listenPackageId
            ))
            
        } catch (e: Exception) {
            // Handler failures here use code 1000, the same as dispatch failures, whereas the
            // payment handlers use 5001.
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(TAG, "处理搜索失败通知失败", e, "处理搜索失败通知失败: "),
                callback,
                1000
            )
        }
    }
    
    /**
     * The lifecycle hooks only log.
     */
    override fun initialize() {
        Logger.d(TAG, "Search module initialized")
    }
    
    
    override fun release() {
        Logger.d(TAG, "Search module released")
    }
}
