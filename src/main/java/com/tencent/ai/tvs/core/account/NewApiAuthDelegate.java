/*
 * Implements AuthDelegate so that the login, token, logout and phone-number methods only log a
 * warning, and no state changes. getAccountInfo is the one method that reads real data, from the
 * LoginProxy singleton's account info manager, while getUserInfo returns null.
 */
package com.tencent.ai.tvs.core.account;

import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.core.common.TVSCallback;

/**
 * 另请 {@link AuthDelegate}
 */
public class NewApiAuthDelegate implements AuthDelegate {

    /**
     * The callback is neither stored nor invoked, so a caller waiting on it gets neither success
     * nor an error.
     */
    @Override
    public void tvsWXLogin(TVSCallback callback) {
        DMLog.w("NewApiAuthDelegate", "tvsWXLogin is deprecated");
    }

    @Override
    public void tvsWXTokenRefresh(TVSCallback callback) {
        DMLog.w("NewApiAuthDelegate", "tvsWXTokenRefresh is deprecated");
    }

    @Override
    public void tvsQQOpenLogin(TVSCallback callback) {
        DMLog.w("NewApiAuthDelegate", "tvsQQOpenLogin is deprecated");
    }

    @Override
    public void tvsQQTokenVerify(TVSCallback callback) {
        DMLog.w("NewApiAuthDelegate", "tvsQQTokenVerify is deprecated");
    }

    @Override
    public void tvsLogout() {
        DMLog.w("NewApiAuthDelegate", "tvsLogout is deprecated");
    }

    @Override
    public TVSAccountInfo getAccountInfo() {
        DMLog.i("NewApiAuthDelegate", "getAccountInfo");
        // Looks up the LoginProxy singleton on every call instead of holding a proxy.
        return LoginProxy.getInstance().getAccountInfoManager().getAccountInfo();
    }

    @Override
    public TVSUserInfo getUserInfo() {
        DMLog.w("NewApiAuthDelegate", "getUserInfo is deprecated");
        // Callers must handle null; NorbeLiaDelegate returns a filled object instead.
        return null;
    }

    @Override
    public void tvsSetPhoneNumber(String phoneNumber) {
        DMLog.w("NewApiAuthDelegate", "tvsSetPhoneNumber is deprecated");
    }
}
