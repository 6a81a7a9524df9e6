/*
 * Marks the given AuthBridgeModule as logged in, then passes LoginManager's current login status
 * to ExternalLoginManager, in that order.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.login.ExternalLoginManager
import com.galnevex.businesssdk.login.LoginManager

internal suspend fun updateAuthEntitySync(module: AuthBridgeModule) {
    module.notifyLoginStateChanged(true)
    ExternalLoginManager.notifyLoginSuccessPublic(LoginManager.checkLoginStatus())
}
