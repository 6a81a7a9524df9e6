/*
 * Passes the refreshed token data unchanged to the bridge callback as a success.
 */
package com.galnevex.businesssdk.webview.bridge

/**
 * 刷新token后获取的回调结果
 */
internal fun onRefreshedTokenReceived(
    callback: JSBridgeCallback,
    refreshedTokenInfo: Map<String, Any>
) {
    callback.onSuccess(refreshedTokenInfo)
}
