/*
 * Handles the result of a third-party token login by logging it and passing it on to the UC action
 * manager. A failure forwards its error code, while a success sends a plain notification.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.login.ExternalLoginCallback
import com.galnevex.businesssdk.login.ExternalLoginError
import com.galnevex.businesssdk.login.LoginStatus
import com.galnevex.businesssdk.service.UcActionManager
import com.galnevex.businesssdk.utils.Logger

internal class ThirdUserAuthCallback : ExternalLoginCallback {
    override fun onLoginFailed(
        error: String,
        errorCode: ExternalLoginError,
    ) {
        // The log line carries the numeric code of the error next to its message.
        Logger.e(
            "BusinessSDK",
            "三方token登录失败: $error, 错误码: ${errorCode.code}",
        )
        UcActionManager.notifyLoginFailed(errorCode)
    }

    override fun onLoginSuccess(loginStatus: LoginStatus) {
        Logger.d(
            "BusinessSDK",
            "三方token登录成功: isLogin=${loginStatus.isLogin}, loginType=${loginStatus.loginType}",
        )
        // The login status is only logged, and the notification carries none of it.
        UcActionManager.notifyLoginSuccess()
    }
}
