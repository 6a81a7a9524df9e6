/*
 * Reports a failed auth info update to the JS callback through the shared error helper, with code
 * 3003.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.BuilderFactory

private suspend fun reportAuthEntityUpdateError(
    callback: JSBridgeCallback,
    e: Exception
) {
    val builder = BuilderFactory.create("更新认证信息失败: ")
    BridgeErrorHelper.reportError(e, builder, callback, 3003)
}
