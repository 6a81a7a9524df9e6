/*
 * Contract for asynchronous account calls that report only through callbacks: login and tvsRefresh
 * yield an AuthResult2, norbeLia a String id and queryUserInfo a TVSUserInfo, while verifyQQToken
 * and setUserInfo report bare success or an error code.
 */
package com.tencent.ai.tvs.core.account.api;

import com.tencent.ai.tvs.core.account.TVSUserInfo;
import com.tencent.ai.tvs.core.common.AuthResult2;
import com.tencent.ai.tvs.core.common.TVSCallback;
import com.tencent.ai.tvs.core.common.TVSCallback1;
import com.tencent.ai.tvs.env.ELoginPlatform;

public interface AuthApi {

    void login(ELoginPlatform platform, String code, String openId, String accessToken, TVSCallback1<AuthResult2> callback);

    void tvsRefresh(TVSCallback1<AuthResult2> callback);

    void norbeLia(ELoginPlatform platform, String acctRet, TVSCallback1<String> callback);

    void verifyQQToken(String acctRet, String openId, String accessToken, TVSCallback callback);

    void setUserInfo(String acctAppId, String acctId, TVSUserInfo userInfo, TVSCallback callback);

    void queryUserInfo(String acctId, TVSCallback1<TVSUserInfo> callback);
}
