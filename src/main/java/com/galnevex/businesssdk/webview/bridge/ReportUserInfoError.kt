/*
 * Reports user-info failures in two ways: one sends code 3004 through the bridge error helper to a
 * callback; the other picks a code, lets the module handle it and sends an onError event to the
 * WebView.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.BuilderFactory
import org.json.JSONObject

/**
 * 错误上报
 */
private fun AuthBridgeModule.reportUserInfoError(callback: JSBridgeCallback, e: Exception) {
    BridgeErrorHelper.reportError(
        e,
        BuilderFactory.newBuilder("获取用户信息失败: "),
        callback,
        3004
    )
}

private suspend fun reportUserInfoError(
    module: AuthBridgeModule,
    e: Exception
) {
    // A message containing "token" in any case, such as "Invalid Token", gives 3003; any other
    // message, or a null one, gives 3004.
    val errorCode = if (e.message?.contains("token", ignoreCase = true) == true) {
        3003
    } else {
        3004
    }
    module.handleError("获取用户信息失败", e, errorCode)

    // The event payload is a JSON string with a single message field.
    module.webView.notifyEvent(
        "onError",
        "LoginModule",
        JSONObject().apply {
            put("message", "获取用户信息失败: ${e.message}")
        }.toString()
    )
}
