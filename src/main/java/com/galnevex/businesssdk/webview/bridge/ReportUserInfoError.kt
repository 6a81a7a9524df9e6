package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.BuilderFactory

/**
 * 错误上报
 */
private fun AuthBridgeModule.reportUserInfoError(callback: JSBridgeCallback, e: Exception) {
    // Code 3004 is shared with refresh errors for user info.
    BridgeErrorHelper.reportError(
        e,
        BuilderFactory.newBuilder("获取用户信息失败: "),
        callback,
        3004
    )
}
