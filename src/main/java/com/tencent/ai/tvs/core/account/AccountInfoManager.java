/*
 * Abstract account facade; implementations expose the current login's platform, tokens, open id,
 * expiry and TVSAccountInfo. The single concrete helper builds a comma-joined client id for
 * third-party accounts from the values the caller passes in. The deprecated getInstance returns
 * whatever implementation LoginProxy holds.
 */
package com.tencent.ai.tvs.core.account;

import android.text.TextUtils;

import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.base.util.TvsDeviceUtil;
import com.tencent.ai.tvs.env.ELoginPlatform;

/**
 * 登录相关模块对外接口
 **/
public abstract class AccountInfoManager {

    /**
     * Contains no comma, so it can never equal a client id built by getClientIdForThirdParty.
     */
    public static final String INVALID_CLIENT_ID = "invalid clientId";

    /**
     * 获取平台类型
     *
     * @return ELoginPlatform
     */
    public abstract ELoginPlatform getPlatformType();

    /**
     * 获取 access token
     */
    public abstract String getAccessToken();

    /**
     * 获取 refresh token
     */
    public abstract String getRefreshToken();

    /**
     * 获取不同登录平台的应用appid
     *
     * @param platformType 登录平台
     */
    public abstract String getAppID(ELoginPlatform platformType);

    /**
     * 获取Openid
     */
    public abstract String getOpenID();

    /**
     * 获取当前帐号的token过期时间
     */
    public abstract long getExpireTime();

    /**
     * get current account info
     */
    public abstract TVSAccountInfo getAccountInfo();

    /**
     * get app key
     */
    public abstract String getAppKey();

    /**
     * 拼接第三方帐号登录使用的 clientId
     *
     * @return openId、productId 或 dsn 为空时返回 {@link #INVALID_CLIENT_ID}，
     * 否则返回以逗号拼接的各字段，accessToken / refreshToken 为空时填入默认值。
     */
    @Deprecated
    public static String getClientIdForThirdParty(String openId, String accessToken, String refreshToken, String productId, String dsn) {
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(dsn))
            return INVALID_CLIENT_ID;
        // Example: openId o, empty tokens, product id p whose app key is k, and dsn d give
        // THIRDPARTY,k,o,undefinedAccessToken,undefinedRefreshToken,TVSId,233,p,d. The app key
        // field is empty when TvsDeviceUtil rejects the product id.
        return "THIRDPARTY"
                + "," + TvsDeviceUtil.getAppKey(productId)
                + "," + openId
                + "," + (TextUtils.isEmpty(accessToken) ? "undefinedAccessToken" : accessToken)
                + "," + (TextUtils.isEmpty(refreshToken) ? "undefinedRefreshToken" : refreshToken)
                + ",TVSId,233"
                + "," + productId
                + "," + dsn;
    }

    /**
     * 获取TvsID
     */
    @Deprecated
    public abstract String getTvsID();

    /**
     * 获取该应用appid
     */
    @Deprecated
    public abstract String getAppID();

    /**
     * 获取该应用clientId
     */
    @Deprecated
    public abstract String getClientId(String appId, String token);

    @Deprecated
    public abstract String getScope();

    @Deprecated
    public abstract String getUserId();

    @Deprecated
    public abstract String getUnionID();

    // 通过 LoginProxy 获取 AccountInfoManager
    @Deprecated
    public static AccountInfoManager getInstance() {
        // No instance is cached here; each call asks LoginProxy again.
        return LoginProxy.getInstance().getAccountInfoManager();
    }
}
