/*
 * Callback contract that delivers the outcome of one external login request.
 */
package com.galnevex.businesssdk.login

interface ExternalLoginCallback {
    fun onLoginSuccess(loginStatus: LoginStatus)
    fun onLoginFailed(error: String, errorCode: ExternalLoginError)
}
