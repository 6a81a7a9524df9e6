/*
 * Long-lived observer that receives every broadcast login success, failure and logout.
 */
package com.galnevex.businesssdk.login

interface ExternalLoginListener {
    fun onLoginSuccess(loginStatus: LoginStatus)
    fun onLoginFailed(error: String, errorCode: ExternalLoginError)
    fun onLogout()
}
