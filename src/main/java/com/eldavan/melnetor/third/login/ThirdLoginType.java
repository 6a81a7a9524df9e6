/*
 * Lists the three third-party platforms that ThirdLogin and LoginFactoryWrapper switch on.
 */
package com.eldavan.melnetor.third.login;

/**
 * 三方类型
 */

public enum ThirdLoginType {
    Wechat,
    QQ,
    Weibo;
}
