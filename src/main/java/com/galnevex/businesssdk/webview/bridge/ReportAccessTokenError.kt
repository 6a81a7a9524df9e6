/*
 * Reports an access token failure through the shared bridge error helper, with code 3003 and a
 * prefixed message.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.BuilderFactory

/**
 * 错误上报
 */
private fun AuthBridgeModule.reportAccessTokenError(callback: JSBridgeCallback, e: Exception) {
    BridgeErrorHelper.reportError(
        e,
        BuilderFactory.newBuilder("获取访问令牌失败: "),
        callback,
        3003
    )
}
