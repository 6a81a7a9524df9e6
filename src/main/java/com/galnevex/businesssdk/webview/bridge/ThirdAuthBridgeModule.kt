/*
 * Lets page JavaScript read third-party auth info and report the outcome of a login-and-bind step,
 * and both calls need a callback. getThirdAuthInfo returns whatever ThirdPartyParamsManager
 * supplies. loginAndBindResult turns the page's isBindSuccess flag into a login success or failure
 * notice on UcActionManager. Both answer synchronously, and a failed bind still reaches the page
 * through onSuccess, while exceptions go to BridgeErrorHelper with code 1000.
 */
package com.galnevex.businesssdk.webview.bridge

import android.content.Context
import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.fragment.bridge.ErrorLogBuilder
import com.galnevex.businesssdk.login.ExternalLoginError
import com.galnevex.businesssdk.service.ThirdPartyParamsManager
import com.galnevex.businesssdk.service.UcActionManager
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import org.json.JSONObject

/**
 * 第三方认证桥接模块
 * 处理第三方认证相关的JavaScript调用
 */
class ThirdAuthBridgeModule(private val webView: IWebView) : JSBridgeModule {
    
    companion object {
        private const val TAG = "ThirdAuthBridgeModule"
        private const val MODULE_NAME = "ThirdAuthBridge"
        
        // 支持的方法列表
        private val SUPPORTED_METHODS = listOf(
            "getThirdAuthInfo",
            "loginAndBindResult"
        )
    }
    
    private val context: Context = webView.context
    
    override fun getModuleName(): String = MODULE_NAME
    
    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS
    
    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        try {
            // A call without a callback is only logged, so neither handler runs.
            if (callback == null) {
                Logger.e(TAG, "该接口只支持异步调用，请提供callback参数")
                return
            }
            
            // Unknown names get error 1004 instead of an exception.
            when (methodName) {
                "getThirdAuthInfo" -> handleGetThirdAuthInfo(params, callback)
                "loginAndBindResult" -> handleLoginAndBindResult(params, callback)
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
     * 获取第三方认证信息
     */
    private fun handleGetThirdAuthInfo(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d(TAG, "getThirdAuthInfo被调用")
        
        try {
            // params is ignored, and the returned info goes to onSuccess as it is.
            val authInfo = ThirdPartyParamsManager.getThirdAuthInfo()
            callback.onSuccess(authInfo)
        } catch (e: Exception) {
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(TAG, "获取第三方认证信息失败", e, "获取第三方认证信息失败: "),
                callback,
                1000
            )
        }
    }
    
    /**
     * 处理登录绑定结果
     */
    private fun handleLoginAndBindResult(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d(TAG, "loginAndBindResult被调用: $params")
        
        try {
            // 解析参数
            val isBindSuccess = params.optBoolean("isBindSuccess", false)
            
            // A missing or unreadable isBindSuccess counts as false and triggers
            // notifyLoginFailed, while the string "true" counts as success because optBoolean
            // accepts it.
            if (isBindSuccess) {
                Logger.d(TAG, "绑定成功，通知登录成功")
                // This runs before the callback; if it throws, the page gets error 1000 instead of
                // success.
                UcActionManager.notifyLoginSuccess()
                
                callback.onSuccess(mapOf(
                    "success" to true
                ))
            } else {
                Logger.d(TAG, "绑定失败，通知登录失败")
                // The error is always THIRD_PARTY_AUTH_FAILED, since the page has no way to pass
                // its own reason.
                val loginError = ExternalLoginError.THIRD_PARTY_AUTH_FAILED
                UcActionManager.notifyLoginFailed(loginError)
                
                // A failed bind resolves through onSuccess, not onError, so the page must read
                // success and error to tell the two outcomes apart.
                callback.onSuccess(mapOf(
                    "success" to false,
                    "error" to loginError.message
                ))
            }
            
        } catch (e: Exception) {
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(TAG, "处理登录绑定结果失败", e, "处理登录绑定结果失败: "),
                callback,
                1000
            )
        }
    }
    
    /**
     * The lifecycle hooks only log and hold nothing to free.
     */
    override fun initialize() {
        Logger.d(TAG, "ThirdAuthBridge module initialized")
    }
    
    
    override fun release() {
        Logger.d(TAG, "ThirdAuthBridge module released")
    }
}
