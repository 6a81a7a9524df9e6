/*
 * On ticket login success, returns the result to the JS callback, flags the module logged in,
 * broadcasts onLoginSuccess to the page, then notifies external login listeners.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.login.ExternalLoginManager
import com.galnevex.businesssdk.login.LoginManager

private suspend fun notifyTicketLoginSuccess(
    callback: JSBridgeCallback,
    result: Map<String, Any>,
    module: AuthBridgeModule
) {
    callback.onSuccess(result)
    module.notifyLoginStateChanged(true)
    module.webView.notifyEvent("onLoginSuccess", "LoginModule", result)
    ExternalLoginManager.notifyLoginSuccessPublic(LoginManager.checkLoginStatus())
}
