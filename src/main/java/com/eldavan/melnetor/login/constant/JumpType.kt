/*
 * Names the login pages and outcomes that ILoginInteractiveListener's start and finish take as the
 * page to open or the page being closed.
 */
package com.eldavan.melnetor.login.constant

// 各页面的跳转关系
enum class JumpType {
    Root,
    Password,
    VerificationCodeLogin,
    VerificationCode,
    SetPassword,
    ForgetPwdVerification,
    ForgetPwdSetPwd,
    ThirdLoginPhone,
    ThirdLoginVerification,
    InputNickName,
    RegisterOrLoginSuccess,     // 注册或登录成功
    ThirdLoginSuccess,          // 第三方登录成功
    SetUserInfo;                // 设置用户信息
}
