/*
 * Describes a JS bridge module registered as AudioBridge. getModuleName gives that name, and
 * getSupportedMethods gives the six method names it advertises, which is the same list the other
 * bridge modules use. The list is built once in the companion object, so every call returns the
 * same instance.
 */
package com.example.xm_businsess_sdk.bridge

import com.galnevex.businesssdk.webview.bridge.JSBridgeCallback
import com.galnevex.businesssdk.webview.bridge.JSBridgeModule
import org.json.JSONObject

/**
 * 音频相关能力封装
 *
 * TODO: 根据实际业务需求实现具体方法
 */
class AudioBridge : JSBridgeModule {

    companion object {
        private const val MODULE_NAME = "AudioBridge"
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
     * callback is nullable, so any reply path must allow for there being no callback.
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
