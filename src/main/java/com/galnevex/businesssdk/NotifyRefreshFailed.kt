/*
 * Reports a failed native auth refresh to the login callback with the error LOGIN_FAILED. The
 * message is a fixed prefix with the exception's message appended.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.login.ExternalLoginCallback
import com.galnevex.businesssdk.login.ExternalLoginError

private fun notifyRefreshFailed(
    callback: ExternalLoginCallback,
    e: Exception,
) {
    val errorMessage =
        ExceptionMessages.appendExceptionMessage(
            e,
            BuilderFactory.newBuilder("刷新native认证信息失败: "),
        )
    callback.onLoginFailed(
        errorMessage,
        ExternalLoginError.LOGIN_FAILED,
    )
}
