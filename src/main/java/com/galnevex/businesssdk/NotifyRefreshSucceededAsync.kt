/*
 * Reports a successful refresh first to the given callback and then through the login manager's
 * public success notification, both with the same login status.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.login.ExternalLoginCallback
import com.galnevex.businesssdk.login.ExternalLoginManager
import com.galnevex.businesssdk.login.LoginStatus

private fun notifyRefreshSucceededAsync(
    callback: ExternalLoginCallback,
    loginStatus: LoginStatus,
) {
    callback.onLoginSuccess(loginStatus)
    ExternalLoginManager.notifyLoginSuccessPublic(loginStatus)
}
