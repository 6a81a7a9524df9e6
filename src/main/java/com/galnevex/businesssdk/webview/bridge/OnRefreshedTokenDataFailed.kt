/*
 * Reports error code 1000 when the token refresh worked but loading data did not.
 */
package com.galnevex.businesssdk.webview.bridge

/**
 * Token刷新成功，但获取数据失败
 */
private fun AuthBridgeModule.onRefreshedTokenDataFailed(callback: JSBridgeCallback) {
    callback.onError(1000, "刷新token成功但获取数据失败")
}
