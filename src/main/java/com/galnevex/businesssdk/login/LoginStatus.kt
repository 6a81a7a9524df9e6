package com.galnevex.businesssdk.login

/**
 * 登录状态
 */
data class LoginStatus(
    val isLogin: Boolean,
    val loginType: LoginType,
    val hasValidToken: Boolean,
    val hasUserProfile: Boolean,
    val accessToken: String?
)
