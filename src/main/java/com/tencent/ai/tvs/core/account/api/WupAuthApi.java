/*
 * Implements AuthApi by sending WUP requests through one WupManager and turning each reply into a
 * callback result. login, tvsRefresh and verifyQQToken all go through manageAccount, which builds
 * an AcctRequest, sends it to AppLogicServer's manageAcct and checks the reply in stages (retCode,
 * then the JSON Code, then TokenOk for a QQ Open refresh) before filling an AuthResult2. norbeLia
 * queries DobbyIDCenter; setUserInfo and queryUserInfo query DobbyAcctMap. Platform, app ids and
 * tokens are read from the shared AccountInfoManager. Failed checks in manageAccount and norbeLia
 * become negative codes, the user-info calls pass the server retCode through, and transport errors
 * keep their own code.
 */
package com.tencent.ai.tvs.core.account.api;

import SmartService.AIAccountBaseInfo;
import SmartService.AIDeviceBaseInfo;
import SmartService.AcctRequest;
import SmartService.AcctResponse;
import SmartService.GetUserInfoReq;
import SmartService.GetUserInfoResp;
import SmartService.IDCenterIdStruct;
import SmartService.IDCenterTokenStruct;
import SmartService.QBIdRequest;
import SmartService.QBIdResponse;
import SmartService.SetUserInfoReq;
import SmartService.SetUserInfoResp;
import SmartService.UserInfo;

import android.text.TextUtils;

import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.base.report.ExceptionReport;
import com.tencent.ai.tvs.base.report.NewReportManager;
import com.tencent.ai.tvs.base.util.WupEnumUtil;
import com.tencent.ai.tvs.base.wup.WupManager;
import com.tencent.ai.tvs.core.account.AccountInfoManager;
import com.tencent.ai.tvs.core.account.TVSUserInfo;
import com.tencent.ai.tvs.core.common.AuthResult2;
import com.tencent.ai.tvs.core.common.TVSCallback;
import com.tencent.ai.tvs.core.common.TVSCallback1;
import com.tencent.ai.tvs.env.ELoginPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号认证相关接口
 */
public final class WupAuthApi implements AuthApi {
    /**
     * {@link WupManager} 实例
     */
    private final WupManager wupManager = new WupManager();

    /**
     * {@link AccountInfoManager} 实例
     */
    private final AccountInfoManager accountInfoManager;

    /**
     * 构造函数
     *
     * @param accountInfoManager AccountInfoManager 实例
     */
    public WupAuthApi(AccountInfoManager accountInfoManager) {
        // Nothing is cached from the manager; platform, app ids and tokens are read from it each
        // time a request is built, so they follow the current account.
        this.accountInfoManager = accountInfoManager;
    }

    /**
     * 平台授权后的账户管理
     *
     * @param platform    平台
     * @param code        授权码
     * @param openid      授权返回openid
     * @param accessToken 授权返回access_token
     * @param callback    授权成功后平台返回的登录后的 accessToken 和 openID
     */
    @Override
    public void login(ELoginPlatform platform, String code, String openid, String accessToken,
                      TVSCallback1<AuthResult2> callback) {
        // Login passes no refresh token; the code is sent only for WX, inside the JSON blob, and
        // the openid and access token only for QQ Open.
        manageAccount(platform, true, openid, accessToken, null, code, callback);
    }

    /**
     * 刷新平台的 accessToken 、openID和刷新 accessToken 所需的 refreshToken
     *
     * @param callback 刷新成功后的平台返回的更新后的 accessToken 、openID和刷新 accessToken 所需的 refreshToken
     */
    @Override
    public void tvsRefresh(TVSCallback1<AuthResult2> callback) {
        // Refresh works on the stored account, so the platform comes from the manager rather than
        // the caller.
        ELoginPlatform platformType = accountInfoManager.getPlatformType();
        // WX, QQOpen and ThirdParty pass; any other value, including null, fails at once with
        // -233004 and no request is sent.
        if (!isSupportedPlatform()) {
            DMLog.e("WupAuthApi", "tvsRefresh: code = [-233004]");
            callback.onError(-233004);
            return;
        }
        // Sends the stored openId, access token and refresh token; code is null because a refresh
        // carries the refresh token instead.
        manageAccount(platformType, false, accountInfoManager.getOpenID(),
                accountInfoManager.getAccessToken(), accountInfoManager.getRefreshToken(), null,
                callback);
    }

    /**
     * 调用管理授权
     * 调用该函数，发起管理登录或管理刷新的wup请求，并解析TVS服务器返回的结果，通过callback传回给对外接口的调用者
     */
    private void manageAccount(ELoginPlatform platform, final boolean isLogin, String openid, String accessToken,
                               String refreshToken, final String code,
                               final TVSCallback1<AuthResult2> callback) {
        final AcctRequest request = new AcctRequest();
        // The two builders differ: login sets the account id and token only for QQ Open, while
        // refresh sets them for every platform.
        request.sAccountBaseInfo = isLogin
                ? buildLoginAccountInfo(platform, openid, accessToken)
                : buildRefreshAccountInfo(platform, openid, accessToken);
        // Only WX carries a JSON blob; QQ Open sends its credentials in sAccountBaseInfo alone.
        if (platform == ELoginPlatform.WX) {
            request.strJsonBlobInfo = buildJsonBlob(isLogin, code, refreshToken);
        }
        request.sDeviceBaseInfo = new AIDeviceBaseInfo();

        request.strLoginType = isLogin ? "LOGIN" : "REFRESH";

        // The method returns before the reply arrives; the result reaches the caller only through
        // the callback, once WupManager delivers it.
        wupManager.sendOneOneRequest(
                "AppLogicServer",
                "manageAcct",
                "request",
                request,
                "response",
                new AcctResponse(),
                new WupManager.WupOneOneCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleAcctResponse((AcctResponse) object);
                    }

                    public void handleAcctResponse(AcctResponse response) {
                        // A nonzero retCode is reported under the platform and phase code from
                        // errorCode and mapped to -233002; the server's own code appears only in
                        // the log and report text.
                        if (response.retCode != 0) {
                            DMLog.e("WupAuthApi", "manageAccount: "
                                    + "response.retCode = [" + response.retCode + "], "
                                    + "response.errMsg = [" + response.errMsg + "], "
                                    + "platform = [" + platform + "]");
                            NewReportManager.getInstance().send(new ExceptionReport(errorCode(platform,isLogin),"retCode = " + response.retCode));
                            callback.onError(-233002);
                            return;
                        }
                        JSONObject resp;
                        try {
                            // Malformed blob text makes the constructor throw JSONException, which
                            // becomes -233005.
                            resp = new JSONObject(response.strJsonBlobInfo);
                        } catch (JSONException e) {
                            DMLog.e("WupAuthApi", "manageAccount: "
                                    + "code = [-233005], "
                                    + "message = [Failed to parse JSON: " + response.strJsonBlobInfo + "], "
                                    + "platform = [" + platform + "]");
                            NewReportManager.getInstance().send(new ExceptionReport(errorCode(platform,isLogin),"fail to parse strJsonBlobInfo"));
                            callback.onError(-233005);
                            return;
                        }
                        // optInt gives 0 when "Code" is missing or not a number, so a blob without
                        // it fails like any other non-200 code.
                        int icode = resp.optInt("Code");
                        if (icode != 200) {
                            DMLog.e("WupAuthApi", "manageAccount: "
                                    + "response.strJsonBlobInfo.Code = [" + icode + "], "
                                    + "response.errMsg = [" + response.errMsg + "], "
                                    + "platform = [" + platform + "]");
                            NewReportManager.getInstance().send(new ExceptionReport(errorCode(platform,isLogin),"icode = " + icode));
                            callback.onError(-233002);
                            return;
                        }
                        // A missing "TokenOk" also reads as 0, which fails a QQ Open refresh.
                        int tokenOk = resp.optInt("TokenOk");
                        /*
                         * 仅当
                         * 1. [平台]QQOpen AND [登录方式]刷新
                         * 时判断 "TokenOk" 是否等于 1
                         */
                        if (platform == ELoginPlatform.QQOpen && !isLogin && tokenOk != 1) {
                            DMLog.e("WupAuthApi", "manageAccount: "
                                    + "response.strJsonBlobInfo.TokenOk = [" + tokenOk + "], "
                                    + "response.errMsg = [" + response.errMsg + "], "
                                    + "platform = [" + platform + "]");
                            // false equals isLogin here, since this branch runs only for a
                            // refresh; on QQOpen it yields report code 20007.
                            NewReportManager.getInstance().send(new ExceptionReport(errorCode(platform,false),"tokenOk = " + tokenOk));
                            callback.onError(-233002);
                            return;
                        }

                        // Keys absent from the blob come back as "" from optString and 0 from
                        // optLong or optInt. WX fills tokens and the full profile, QQ Open only
                        // tvsId, and any other platform only loginType and phoneNumber.
                        AuthResult2 authResult = new AuthResult2();
                        // Taken from the response's strLoginType, not from the isLogin flag.
                        authResult.loginType = response.strLoginType;
                        if (platform == ELoginPlatform.WX) {
                            authResult.tvsId = resp.optString("TvsId");
                            authResult.openId = resp.optString("OpenId");
                            authResult.accessToken = resp.optString("AccessToken");
                            authResult.refreshToken = resp.optString("RefreshToken");
                            authResult.expireTime = resp.optLong("ExpireTime");
                            authResult.unionId = resp.optString("UnionId");
                            authResult.headImgUrl = resp.optString("HeadImgUrl");
                            authResult.nickName = resp.optString("NickName");
                            authResult.sex = resp.optInt("Sex");
                        } else if (platform == ELoginPlatform.QQOpen) {
                            authResult.tvsId = resp.optString("TvsId");
                        } else {
                            DMLog.i("WupAuthApi", "manageAccount: onSuccess: "
                                    + "Invalid platform [" + platform + "]");
                        }
                        authResult.phoneNumber = resp.optString("PhoneNumber");

                        DMLog.i("WupAuthApi", "manageAccount: succeed");
                        callback.onSuccess(authResult);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        DMLog.e("WupAuthApi", "manageAccount: "
                                + "code = [" + errorCode + "], "
                                + "message = [" + errorMessage + "]");
                        // Transport failures keep WupManager's code, unlike the checks above,
                        // which report -233002 or -233005.
                        callback.onError(errorCode);
                    }

                    // These parameters shadow the outer ones. Worked: WX login gives 20004, WX
                    // refresh 20005, and any other platform 20006 for login or 20007 for refresh.
                    private int errorCode(ELoginPlatform platform, boolean isLogin) {
                        if (platform == ELoginPlatform.WX) {
                            if (isLogin) {
                                return 20004;
                            }
                            return 20005;
                        }
                        if (isLogin) {
                            return 20006;
                        }
                        return 20007;
                    }
                });
    }

    /**
     * 创建 {@link AIAccountBaseInfo} 对象
     */
    private AIAccountBaseInfo buildLoginAccountInfo(
            ELoginPlatform platform, String acctId, String accessToken) {
        AIAccountBaseInfo accountInfo = new AIAccountBaseInfo();
        // A WX login sets no account id or token here; that request carries the code in the JSON
        // blob instead.
        if (platform == ELoginPlatform.WX) {
            accountInfo.eAcctType = 3;
            accountInfo.iTokenType = 2;
        } else if (platform == ELoginPlatform.QQOpen) {
            accountInfo.eAcctType = 2;
            accountInfo.iTokenType = 7;
            accountInfo.strAcctId = acctId;
            accountInfo.strAccessToken = accessToken;
        } else {
            // An unknown platform sets neither type field; only the app id is filled.
            DMLog.w("WupAuthApi", "buildAccountBaseInfoForLogin: "
                    + "Invalid platform [" + platform + "]");
        }
        // Login looks up the app id for the given platform, while buildRefreshAccountInfo uses the
        // no-argument getAppID.
        accountInfo.strAppId = accountInfoManager.getAppID(platform);
        return accountInfo;
    }

    /**
     * 创建 {@link AIAccountBaseInfo} 对象
     */
    private AIAccountBaseInfo buildRefreshAccountInfo(
            ELoginPlatform platform, String acctId, String accessToken) {
        AIAccountBaseInfo accountInfo = new AIAccountBaseInfo();
        if (platform == ELoginPlatform.WX) {
            accountInfo.eAcctType = 3;
            accountInfo.iTokenType = 2;
        } else if (platform == ELoginPlatform.QQOpen) {
            accountInfo.eAcctType = 2;
            accountInfo.iTokenType = 7;
        } else {
            DMLog.w("WupAuthApi", "buildAccountBaseInfoForLogin: "
                    + "Invalid platform [" + platform + "]");
        }
        // Set for every platform, WX included, so a WX refresh sends the stored openId and access
        // token as well as the refresh token in the blob.
        accountInfo.strAcctId = acctId;
        accountInfo.strAccessToken = accessToken;
        accountInfo.strAppId = accountInfoManager.getAppID();
        return accountInfo;
    }

    private String buildJsonBlob(boolean isLogin, String code, String refreshToken) {
        JSONObject json = new JSONObject();
        try {
            if (isLogin) {
                // JSONObject.put with a null value removes the key, so a null code or refresh
                // token yields "{}".
                json.put("code", code);
            } else {
                json.put("refreshToken", refreshToken);
            }
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /**
     * 根据平台和平台返回的内容，获取TVS的qbid
     *
     * @param platform 平台
     * @param acctRet  授权平台返回的json字符串
     * @param callback 获取TVS的qbid成功后的TVS返回的qbid
     */
    @Override
    public void norbeLia(ELoginPlatform platform, String acctRet, TVSCallback1<String> callback) {
        // If acctRet is not valid JSON both stay null; missing keys give "" from optString. Either
        // case fails the check below with -233006.
        String openId = null;
        String accessToken = null;
        try {
            JSONObject object = new JSONObject(acctRet);
            openId = object.optString("openid");
            accessToken = object.optString("access_token");
        } catch (JSONException ignored) {
        }
        if (platform == null || TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
            DMLog.e("WupAuthApi", "norbeLia: "
                    + "code = [-233006], "
                    + "message = [invalid argument 'acctRet']");
            callback.onError(-233006);
            return;
        }
        QBIdRequest request = new QBIdRequest();
        IDCenterIdStruct id = new IDCenterIdStruct();
        id.sId = openId;
        // The id type and the token-map key are chosen by platform: WX gives 2 and 2, and any
        // other platform, e.g. QQOpen, gives 4 and 7.
        id.eType = platform == ELoginPlatform.WX ? 2 : 4;
        IDCenterTokenStruct token = new IDCenterTokenStruct();
        token.sToken = accessToken;
        token.sAppID = accountInfoManager.getAppID(platform);
        token.sOpenID = openId;
        Map<Integer, IDCenterTokenStruct> map = new HashMap<>();
        map.put(platform == ELoginPlatform.WX ? 2 : 7, token);
        request.stId = id;
        request.mapTokens = map;
        wupManager.sendOneOneRequest(
                "DobbyIDCenter",
                "getQBId",
                "stReq",
                request,
                "stRsp",
                new QBIdResponse(),
                new WupManager.WupOneOneCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleQBIdResponse((QBIdResponse) object);
                    }

                    public void handleQBIdResponse(QBIdResponse response) {
                        // Requires both header retCode 0 and iCode 200; anything else becomes
                        // -233002.
                        if (response.stRspHeader.retCode != 0 || response.stRspHeader.iCode != 200) {
                            DMLog.e("WupAuthApi", "norbeLia: "
                                    + "response.stRspHeader.retCode = [" + response.stRspHeader.retCode + "], "
                                    + "response.stRspHeader.iCode = [" + response.stRspHeader.iCode + "], "
                                    + "response.stRspHeader.sErrMessage = [" + response.stRspHeader.sErrMessage + "]");
                            callback.onError(-233002);
                            return;
                        }
                        DMLog.i("WupAuthApi", "norbeLia: succeed");
                        // Only the id string is passed on; the rest of the response is dropped.
                        callback.onSuccess(response.stQBId.sQBId);
                    }

                    @Override
                    public void onError(int code, String message) {
                        DMLog.e("WupAuthApi", "norbeLia: "
                                + "code = [" + code + "], "
                                + "message = [" + message + "]");
                        callback.onError(code);
                    }
                });
    }

    /**
     * 校验QQ的access token是否有效
     */
    @Override
    public void verifyQQToken(String acctRet, String openId, String accessToken,
                              TVSCallback callback) {
        // Reuses the refresh path for QQ Open, so success needs retCode 0, Code 200 and TokenOk 1.
        // No JSON blob is sent and the AuthResult2 is discarded, so the caller learns only success
        // or the error code.
        manageAccount(ELoginPlatform.QQOpen, false, openId, accessToken, null, null,
                new TVSCallback1() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((AuthResult2) o);
                    }

                    public void handleResult(AuthResult2 result) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int errorCode) {
                        callback.onError(errorCode);
                    }
                });
    }

    @Override
    public void setUserInfo(String acctAppId, String acctId, TVSUserInfo userInfo,
                            TVSCallback callback) {
        SetUserInfoReq req = new SetUserInfoReq();
        UserInfo info = new UserInfo();
        // The account type is always derived from QQOpen, whatever the platform of the stored
        // account.
        req.eAcctType = WupEnumUtil.toEAcctType(ELoginPlatform.QQOpen);
        // Only nickname and head image URL are sent; the id type, sex and phone number in userInfo
        // are not.
        info.strNickName = userInfo.getNickName();
        info.strHeadImageURL = userInfo.getHeadImgUrl();
        req.strAcctAppId = acctAppId;
        req.strAcctId = acctId;
        req.userInfo = info;
        wupManager.sendOneOneRequest(
                "DobbyAcctMap",
                "setUserInfo",
                "request",
                req,
                "response",
                new SetUserInfoResp(),
                new WupManager.WupOneOneCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleResponse((SetUserInfoResp) object);
                    }

                    public void handleResponse(SetUserInfoResp response) {
                        if (response.retCode != 0) {
                            DMLog.e("WupAuthApi", "setUserInfo: "
                                    + "response.retCode = [" + response.retCode + "], "
                                    + "response.errMsg = [" + response.errMsg + "]");
                            // Unlike manageAccount, the server's retCode itself is handed to the
                            // callback as the error code.
                            callback.onError(response.retCode);
                            return;
                        }
                        DMLog.i("WupAuthApi", "setUserInfo: succeed");
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        DMLog.e("WupAuthApi", "setUserInfo: "
                                + "code = [" + errorCode + "], "
                                + "message = [" + errorMessage + "]");
                        callback.onError(errorCode);
                    }
                });
    }

    @Override
    public void queryUserInfo(String chnlId, TVSCallback1<TVSUserInfo> callback) {
        GetUserInfoReq req = new GetUserInfoReq();
        // The argument is sent as the account id.
        req.strAcctId = chnlId;
        wupManager.sendOneOneRequest(
                "DobbyAcctMap",
                "getUserInfo",
                "request",
                req,
                "response",
                new GetUserInfoResp(),
                new WupManager.WupOneOneCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleResponse((GetUserInfoResp) object);
                    }

                    public void handleResponse(GetUserInfoResp response) {
                        if (response.retCode != 0) {
                            DMLog.e("WupAuthApi", "queryUserInfoWithOpenId: "
                                    + "response.retCode = [" + response.retCode + "], "
                                    + "response.errMsg = [" + response.errMsg + "]");
                            callback.onError(response.retCode);
                            return;
                        }
                        // Only nickname and head image are filled; the other fields keep the
                        // TVSUserInfo defaults: -1 for id type and sex, and "" for the phone
                        // number.
                        TVSUserInfo userInfo = new TVSUserInfo();
                        userInfo.setNickName(response.userInfo.strNickName);
                        userInfo.setHeadImgUrl(response.userInfo.strHeadImageURL);
                        DMLog.i("WupAuthApi", "queryUserInfoWithOpenId: succeed");
                        callback.onSuccess(userInfo);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        DMLog.e("WupAuthApi", "queryUserInfoWithOpenId: "
                                + "code = [" + errorCode + "], "
                                + "message = [" + errorMessage + "]");
                        callback.onError(errorCode);
                    }
                });
    }

    /**
     * Reads the platform from the manager again; the value tvsRefresh fetched before calling is
     * not passed in.
     */
    private boolean isSupportedPlatform() {
        ELoginPlatform platformType = accountInfoManager.getPlatformType();
        return platformType == ELoginPlatform.WX
                || platformType == ELoginPlatform.QQOpen
                || platformType == ELoginPlatform.ThirdParty;
    }
}
