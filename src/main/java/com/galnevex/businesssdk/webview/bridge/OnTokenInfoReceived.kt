package com.galnevex.businesssdk.webview.bridge

/**
 * 返回token信息的回调
 */
private fun onTokenInfoReceived(
    callback: JSBridgeCallback,
    tokenInfo: Map<String, Any>
) {
    // 返回成功信息
    callback.onSuccess(tokenInfo)
}
