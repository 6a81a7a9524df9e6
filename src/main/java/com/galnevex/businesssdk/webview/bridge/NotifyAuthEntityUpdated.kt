/*
 * Answers the JS callback, flags the module logged in, forwards user_info to the page, then
 * notifies external login listeners with the current login status.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.login.ExternalLoginManager
import com.galnevex.businesssdk.login.LoginManager

private suspend fun notifyAuthEntityUpdated(
    callback: JSBridgeCallback,
    responseData: Map<String, Any>,
    module: AuthBridgeModule
) {
    callback.onSuccess(responseData)
    module.notifyLoginStateChanged(true)
    // Sends null when the response has no user_info entry.
    module.webView.notifyEvent("onUserInfoUpdated", "LoginModule", responseData["user_info"])
    ExternalLoginManager.notifyLoginSuccessPublic(LoginManager.checkLoginStatus())
}
