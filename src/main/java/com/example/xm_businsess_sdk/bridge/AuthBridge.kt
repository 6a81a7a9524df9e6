/*
 * Describes a JS bridge module registered as AuthBridge. getModuleName returns that name, and
 * getSupportedMethods returns the six advertised method names, which are shared word for word with
 * the other bridge modules. The companion object builds the list once, so every caller receives
 * the same instance.
 */
package com.example.xm_businsess_sdk.bridge

import com.galnevex.businesssdk.webview.bridge.JSBridgeCallback
import com.galnevex.businesssdk.webview.bridge.JSBridgeModule
import org.json.JSONObject

/**
 * 用户授权相关能力封装
 *
 * TODO: 根据实际业务需求实现具体方法
 */
class AuthBridge : JSBridgeModule {

    companion object {
        private const val MODULE_NAME = "AuthBridge"
        private val SUPPORTED_METHODS = listOf(
            "copyToClipboard",
            "exitWebView",
            "getDeviceInfo",
            "onSchemeData",
            "getThemeColor",
            "getVipTicket"
        )
    }

    override fun getModuleName(): String = MODULE_NAME

    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS

    override fun initialize() { }

    /**
     * callback may be null, so any response must be guarded against that case.
     */
    override fun handleCall(
        methodName: String,
        params: JSONObject,
        callback: JSBridgeCallback?
    ) {
        // TODO: 根据方法名处理具体业务逻辑
    }

    override fun release() { }
}
