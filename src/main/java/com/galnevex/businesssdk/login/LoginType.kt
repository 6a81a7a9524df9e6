package com.galnevex.businesssdk.login

/**
 * 登录类型
 */
enum class LoginType {
    /**
     * Used when no login exists.
     */
    NONE,           // 未登录
    TICKET,         // 票据登录
    MOBILE,         // 手机号登录
    WECHAT,         // 微信登录
    QQ,             // QQ登录
    THIRD_PARTY,    // 第三方登录
    GUEST           // 游客登录
}
