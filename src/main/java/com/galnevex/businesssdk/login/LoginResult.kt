/*
 * Carries the outcome of one login attempt. The two factories fill either tokenInfo and message on
 * success or error on failure, leaving the other fields at their empty defaults.
 */
package com.galnevex.businesssdk.login

import com.galnevex.businesssdk.network.bean.TokenInfo

/**
 * 登录结果
 */
data class LoginResult(
    val isSuccess: Boolean,
    val loginType: LoginType,
    val tokenInfo: TokenInfo? = null,
    val message: String = "",
    val error: String = ""
) {
    companion object {
        fun success(loginType: LoginType, tokenInfo: TokenInfo? = null, message: String = "登录成功"): LoginResult {
            return LoginResult(
                isSuccess = true,
                loginType = loginType,
                tokenInfo = tokenInfo,
                message = message
            )
        }

        /**
         * tokenInfo and message stay empty here, so callers read error for the reason.
         */
        fun failure(loginType: LoginType, error: String): LoginResult {
            return LoginResult(
                isSuccess = false,
                loginType = loginType,
                error = error
            )
        }
    }
}
