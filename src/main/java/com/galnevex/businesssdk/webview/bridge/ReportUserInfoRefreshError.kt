/*
 * Reports a failed user-info refresh with code 3004, using the same message prefix as the
 * user-info error path.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.BuilderFactory

/**
 * 用户信息刷新错误
 */
private fun AuthBridgeModule.reportUserInfoRefreshError(
    callback: JSBridgeCallback,
    refreshError: Exception
) {
    BridgeErrorHelper.reportError(
        refreshError,
        BuilderFactory.newBuilder("获取用户信息失败: "),
        callback,
        3004
    )
}
