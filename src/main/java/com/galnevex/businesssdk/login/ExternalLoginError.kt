/*
 * Error codes passed to login callbacks; the three third-party values are chosen by matching
 * substrings of server error messages.
 */
package com.galnevex.businesssdk.login

enum class ExternalLoginError(val code: Int, val message: String) {
    INVALID_TICKET(1001, "无效的登录票据"),
    INVALID_MOBILE(1002, "无效的手机号"),
    LOGIN_FAILED(1003, "登录失败"),
    NETWORK_ERROR(1004, "网络错误"),
    TOKEN_REFRESH_FAILED(1005, "Token刷新失败"),
    TOKEN_EXPIRED(1006, "Token已过期"),
    // 三方token登录错误码
    THIRD_PARTY_AUTH_FAILED(50001001, "三方鉴权信息失败"),
    THIRD_PARTY_NOT_BOUND(50001002, "未绑定喜马账号"),
    THIRD_PARTY_SERVICE_ERROR(500, "服务异常")
}
