/*
 * Sends the user-info map to the callback as a success, without sending any WebView event.
 */
package com.galnevex.businesssdk.webview.bridge

/**
 * 返回用户信息给WebView
 */
private fun respondUserInfo(
    callback: JSBridgeCallback,
    userInfoMap: Map<String, Any?>
) {
    callback.onSuccess(userInfoMap)
}
