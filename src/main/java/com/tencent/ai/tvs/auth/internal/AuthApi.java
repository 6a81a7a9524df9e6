/*
 * Wraps the TVSTokenForCompanionApp service calls that exchange an openId and access token for TVS
 * tokens, refresh or verify those tokens, and read or write account profile fields. Each public
 * method builds a request headed by a SmartHeader carrying the clientId given at construction. It
 * sends that request once through the shared WupManager and reports back through a TVSCallback or
 * TVSCallback1. A reply whose result.code is nonzero is logged and turned into onError with that
 * code. Otherwise token replies become AuthToken values and profile replies become AccountInfo
 * values. The class keeps no state besides clientId and the WupManager, so calls are linked only
 * by the openId and tokens the caller passes in.
 */
package com.tencent.ai.tvs.auth.internal;

import NorbeLia.AuthAccountReq;
import NorbeLia.AuthAccountResp;
import NorbeLia.GetFirmAcctInfoReq;
import NorbeLia.GetFirmAcctInfoResp;
import NorbeLia.RefreshAcctTokenReq;
import NorbeLia.RefreshAcctTokenResp;
import NorbeLia.SetFirmAcctInfoReq;
import NorbeLia.SetFirmAcctInfoResp;
import NorbeLia.SmartHeader;
import NorbeLia.VerifyAcctTokenReq;
import NorbeLia.VerifyAcctTokenResp;

import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.base.wup.WupManager;
import com.tencent.ai.tvs.core.common.TVSCallback;
import com.tencent.ai.tvs.core.common.TVSCallback1;

public class AuthApi {
    /**
     * Placed in the header of every request built here, through buildHeader.
     */
    private final String clientId;
    private final WupManager wupManager = new WupManager();

    public AuthApi(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Immutable result of authAccount and refreshAccountToken, copied field by field from the
     * service reply. expireTime is passed through exactly as received, with no unit conversion.
     */
    public static class AuthToken {
        public final String openId;
        public final String accessToken;
        public final String refreshToken;
        public final long expireTime;

        public AuthToken(String openId, String accessToken, String refreshToken, long expireTime) {
            this.openId = openId;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expireTime = expireTime;
        }
    }

    /**
     * Exchanges an openId and access token for a TVS openId plus an access token and a refresh
     * token.
     */
    public void authAccount(String openId, String accessToken, final TVSCallback1<AuthToken> callback) {
        AuthAccountReq request = new AuthAccountReq(buildHeader(), openId, accessToken);

        wupManager.sendOneOneRequest("TVSTokenForCompanionApp", "authAccount", "request", request,
                "response", new AuthAccountResp(), new WupManager.WupOneOneCallback<AuthAccountResp>() {
                    @Override
                    public void onSuccess(AuthAccountResp response) {
                        // A result.code of 0 is the only success value. Any other code is both
                        // logged and forwarded, and no AuthToken is built.
                        if (response.result.code != 0) {
                            DMLog.e("NewAuthApi", "authAccount: response.result.code = [" +
                                                response.result.code + "], response.result.message = [" + response.result.message + "]");
                            callback.onError(response.result.code);
                            return;
                        }

                        callback.onSuccess(new AuthToken(
                                response.strTVSOpenId,
                                response.strAccessToken,
                                response.strRefreshToken,
                                response.expireTime));
                    }

                    // Transport errors are forwarded here without logging, whereas getAccountInfo
                    // and setAccountInfo log them first.
                    @Override
                    public void onError(int code, String message) {
                        callback.onError(code);
                    }
                });
    }

    /**
     * Obtains a new token set from a refresh token. The reply fills a fresh AuthToken exactly as
     * in authAccount, including the refresh token returned by the service.
     */
    public void refreshAccountToken(String openId, String refreshToken, final TVSCallback1<AuthToken> callback) {
        RefreshAcctTokenReq request = new RefreshAcctTokenReq(buildHeader(), openId, refreshToken);

        wupManager.sendOneOneRequest("TVSTokenForCompanionApp", "refreshAcctToken", "request", request,
                "response", new RefreshAcctTokenResp(), new WupManager.WupOneOneCallback<RefreshAcctTokenResp>() {
                    @Override
                    public void onSuccess(RefreshAcctTokenResp response) {
                        if (response.result.code != 0) {
                            DMLog.e("NewAuthApi", "refreshAccountToken: response.result.code = [" +
                                    response.result.code + "], response.result.message = [" + response.result.message + "]");
                            callback.onError(response.result.code);
                            return;
                        }

                        callback.onSuccess(new AuthToken(
                                response.strTVSOpenId,
                                response.strAccessToken,
                                response.strRefreshToken,
                                response.expireTime));
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onError(code);
                    }
                });
    }

    /**
     * Asks the service whether accessToken is still valid for openId. The answer is given only by
     * which callback runs, because onSuccess carries no data.
     */
    public void verifyAccountToken(String openId, String accessToken, final TVSCallback callback) {
        VerifyAcctTokenReq request = new VerifyAcctTokenReq(buildHeader(), openId, accessToken);

        wupManager.sendOneOneRequest("TVSTokenForCompanionApp", "verifyAcctToken", "request", request,
                "response", new VerifyAcctTokenResp(), new WupManager.WupOneOneCallback<VerifyAcctTokenResp>() {
                    @Override
                    public void onSuccess(VerifyAcctTokenResp response) {
                        if (response.result.code != 0) {
                            DMLog.e("NewAuthApi", "verifyAccountToken: response.result.code = [" +
                                                response.result.code + "], response.result.message = [" + response.result.message + "]");
                            callback.onError(response.result.code);
                            return;
                        }

                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onError(code);
                    }
                });
    }

    /**
     * Profile fields returned by getAccountInfo. The values are copied unchanged from the reply's
     * nickname, image URL and extra-info strings.
     */
    public static class AccountInfo {
        public final String nickname;
        public final String imageUrl;
        public final String extraInfo;

        public AccountInfo(String nickname, String imageUrl, String extraInfo) {
            this.nickname = nickname;
            this.imageUrl = imageUrl;
            this.extraInfo = extraInfo;
        }
    }

    /**
     * Reads the profile kept for the account identified by openId, with accessToken sent alongside
     * it in the request.
     */
    public void getAccountInfo(String openId, String accessToken, final TVSCallback1<AccountInfo> callback) {
        GetFirmAcctInfoReq request = new GetFirmAcctInfoReq(buildHeader(), openId, accessToken);

        wupManager.sendOneOneRequest("TVSTokenForCompanionApp", "getFirmAcctInfo", "request", request,
                "response", new GetFirmAcctInfoResp(), new WupManager.WupOneOneCallback<GetFirmAcctInfoResp>() {
                    @Override
                    public void onSuccess(GetFirmAcctInfoResp response) {
                        if (response.result.code != 0) {
                            DMLog.e("NewAuthApi", "getAccountInfo: response.result.code = [" +
                                                response.result.code + "], response.result.message = [" + response.result.message + "]");
                            callback.onError(response.result.code);
                            return;
                        }

                        callback.onSuccess(new AccountInfo(
                                response.strNickName,
                                response.strImageUrl,
                                response.strExtraInfo));
                    }

                    @Override
                    public void onError(int code, String message) {
                        DMLog.e("NewAuthApi", "getAccountInfo: code = [" + code + "], message = [" + message + "]");
                        callback.onError(code);
                    }
                });
    }

    /**
     * Sends nickname, imageUrl and extraInfo together in one request, alongside the account's
     * openId and accessToken.
     */
    public void setAccountInfo(String openId, String accessToken, String nickname, String imageUrl, String extraInfo,
                               final TVSCallback callback) {
        SetFirmAcctInfoReq request = new SetFirmAcctInfoReq(buildHeader(), openId, accessToken, nickname, imageUrl, extraInfo);

        wupManager.sendOneOneRequest("TVSTokenForCompanionApp", "setFirmAcctInfo", "request", request,
                "response", new SetFirmAcctInfoResp(), new WupManager.WupOneOneCallback<SetFirmAcctInfoResp>() {
                    @Override
                    public void onSuccess(SetFirmAcctInfoResp response) {
                        if (response.result.code != 0) {
                            DMLog.e("NewAuthApi", "setAccountInfo: response.result.code = [" +
                                                response.result.code + "], response.result.message = [" + response.result.message + "]");
                            callback.onError(response.result.code);
                            return;
                        }

                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int code, String message) {
                        DMLog.e("NewAuthApi", "setAccountInfo: code = [" + code + "], message = [" + message + "]");
                        callback.onError(code);
                    }
                });
    }

    /**
     * Only clientId is filled in; the other three header fields are sent as empty strings.
     */
    private SmartHeader buildHeader() {
        return new SmartHeader(clientId, "", "", "");
    }
}
