package com.galnevex.businesssdk.webview.bridge

/**
 * 处理用户信息获取成功的回调
 */
private fun AuthBridgeModule.onUserInfoReceived(
    callback: JSBridgeCallback,
    userInfoMap: Map<String, Any?>
) {
    // 返回用户信息给WebView
    callback.onSuccess(userInfoMap)

    // 更新用户信息到WebView
    webView.notifyEvent("onUserInfoUpdated", "LoginModule", userInfoMap)
}
