/*
 * Reports a failed ticket login twice: through the shared error helper to the JS callback with
 * code 3000, and as an onLoginFailed page event carrying the prefixed exception message.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.ExceptionMessages

private suspend fun notifyTicketLoginFailure(
    callback: JSBridgeCallback,
    e: Exception,
    module: AuthBridgeModule
) {
    val builder = BuilderFactory.create("登录票据认证失败: ")
    BridgeErrorHelper.reportError(e, builder, callback, 3000)
    module.webView.notifyEvent(
        "onLoginFailed",
        "LoginModule",
        ExceptionMessages.appendExceptionMessage(e, BuilderFactory.create("登录票据认证失败: "))
    )
}
