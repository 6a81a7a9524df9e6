/*
 * Deprecated login contract for starting QQ or WX login, refreshing or verifying tokens, logging
 * out, setting a phone number and reading account and user info. Results of the methods that take
 * a listener arrive through TVSCallback.
 */
package com.tencent.ai.tvs.core.account;

import com.tencent.ai.tvs.core.common.TVSCallback;

/**
 * 登录类
 */
@Deprecated
public interface AuthDelegate {

    /**
     * QQ登录
     */
    void tvsQQOpenLogin(TVSCallback listener);

    /**
     * WX登录
     */
    void tvsWXLogin(TVSCallback listener);

    /**
     * WX Token刷新
     */
    void tvsWXTokenRefresh(TVSCallback listener);

    /**
     * 登出
     */
    void tvsLogout();

    void tvsSetPhoneNumber(String phoneNumber);

    /**
     * 获取帐号信息
     */
    TVSAccountInfo getAccountInfo();

    TVSUserInfo getUserInfo();

    void tvsQQTokenVerify(TVSCallback listener);
}
