/*
 * Adapts external login results to the web bridge: each outcome both answers the pending JS
 * callback and broadcasts a LoginModule event to the page.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.login.ExternalLoginCallback
import com.galnevex.businesssdk.login.ExternalLoginError
import com.galnevex.businesssdk.login.LoginStatus
import org.json.JSONObject

internal class RequestExternalLoginCallback(
    private val callback: JSBridgeCallback,
    private val module: AuthBridgeModule
) : ExternalLoginCallback {

    override fun onLoginSuccess(loginStatus: LoginStatus) {
        // The payload is built once, so the callback and the event carry the same map; loginType
        // is sent by its enum name.
        val payload = mapOf(
            "isLogin" to loginStatus.isLogin,
            "loginType" to loginStatus.loginType.name,
            "hasValidToken" to loginStatus.hasValidToken,
            "hasUserProfile" to loginStatus.hasUserProfile
        )
        callback.onSuccess(payload)
        module.webView.notifyEvent("onLoginSuccess", "LoginModule", payload)
    }

    override fun onLoginFailed(errorMessage: String, errorCode: ExternalLoginError) {
        callback.onError(errorCode.code, errorMessage)
        // The failure event is a JSON string holding code and message, unlike the map sent on
        // success.
        module.webView.notifyEvent(
            "onLoginFailed",
            "LoginModule",
            JSONObject().apply {
                put("code", errorCode.code)
                put("message", errorMessage)
            }.toString()
        )
    }
}
