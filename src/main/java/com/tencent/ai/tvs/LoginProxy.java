package com.tencent.ai.tvs;

import SmartService.KeyValue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ai.tvs.auth.internal.VendorAuthJsHandle;
import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.base.log.DebugHandler;
import com.tencent.ai.tvs.base.report.DmSdkInternalBuglyHelper;
import com.tencent.ai.tvs.base.report.LogReport;
import com.tencent.ai.tvs.base.report.NewReportManager;
import com.tencent.ai.tvs.base.util.NetworkDiagnosis;
import com.tencent.ai.tvs.base.util.Validator;
import com.tencent.ai.tvs.core.account.AccountInfoManager;
import com.tencent.ai.tvs.core.account.AuthDelegate;
import com.tencent.ai.tvs.core.account.IQQSdkProxy;
import com.tencent.ai.tvs.core.account.IWxSdkProxy;
import com.tencent.ai.tvs.core.account.NewApiAuthDelegate;
import com.tencent.ai.tvs.core.account.QQLoginInfo;
import com.tencent.ai.tvs.core.account.SafeAuthDelegate;
import com.tencent.ai.tvs.core.account.TVSAccountInfo;
import com.tencent.ai.tvs.core.account.TVSAccountProfile;
import com.tencent.ai.tvs.core.account.NorbeLiaDelegate;
import com.tencent.ai.tvs.core.account.TVSUserInfo;
import com.tencent.ai.tvs.core.account.UserInfoManager;
import com.tencent.ai.tvs.core.account.api.AuthApi;
import com.tencent.ai.tvs.core.account.api.WupAuthApi;
import com.tencent.ai.tvs.core.account.impl.AccountInfoManagerImpl;
import com.tencent.ai.tvs.core.account.impl.UserInfoManagerImpl;
import com.tencent.ai.tvs.core.binding.api.BindingApi;
import com.tencent.ai.tvs.core.binding.api.WupBindingApi;
import com.tencent.ai.tvs.core.common.AuthResult2;
import com.tencent.ai.tvs.core.common.TVSCallback;
import com.tencent.ai.tvs.core.common.TVSCallback1;
import com.tencent.ai.tvs.core.common.TVSDevice;
import com.tencent.ai.tvs.core.common.TVSDeviceBindType;
import com.tencent.ai.tvs.core.device.TVSDeviceIdentity;
import com.tencent.ai.tvs.device.internal.DeviceAuthApi;
import com.tencent.ai.tvs.env.ELoginEnv;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.env.EnvManager;
import com.tencent.ai.tvs.web.TVSWeb;
import com.tencent.ai.tvs.web.dmsdk.DmSdkProvider;
import com.tencent.ai.tvs.web.dmsdk.ICore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProxy {
    private static final String TAG = "LoginProxy";

    /**
     * Static, so it works before registerApp; it only routes DMLog output to the given handler.
     */
    public static void setDebugHandler(DebugHandler debugHandler) {
        DMLog.i(TAG, "setDebugHandler");
        DMLog.setDebugHandler(debugHandler);
    }

    /**
     * Both proxies are null until registerSdkProxy runs, and registerApp registers only proxies
     * that are already set, so registerSdkProxy has to come first; every use checks for null,
     * except onReq and onResp.
     */
    private IWxSdkProxy wxSdkProxy;
    private IQQSdkProxy qqSdkProxy;

    /**
     * Holds the application context from registerApp and stays null before it.
     */
    private Context context;
    /**
     * Holds the stored account; its platform type is what isTokenExist and logout branch on.
     */
    private AccountInfoManagerImpl accountInfo;
    private UserInfoManagerImpl userInfo;
    private EnvManager envManager;
    private AuthApi accountApi;
    private BindingApi bindingApi;
    /**
     * Always holds a SafeAuthDelegate wrapper made by setAuthDelegate, never the raw delegate the
     * caller passed.
     */
    private AuthDelegate authDelegate;
    /**
     * Pending callback of the deprecated tvsLogin flow; a second tvsLogin before the first
     * finishes replaces it, and onLoginSuccess or onLoginError fire it once and then null it.
     */
    private TVSCallback loginCallback;
    private DeviceAuthApi deviceApi;
    /**
     * Written out in full because the simple name AuthApi already refers to the imported core
     * account API that accountApi uses.
     */
    private com.tencent.ai.tvs.auth.internal.AuthApi authApi;
    /**
     * Set to true only as the last step of registerApp, so a registration that throws partway can
     * be tried again.
     */
    private boolean initialized;
    /**
     * When true, which is the default, requestWxLogin and requestQQOpenLogin call logout before
     * starting a new platform login.
     */
    private boolean logoutBeforeRelogin = true;
    /**
     * Allows only one log report in flight; performLogReport sets it, and both outcomes of the
     * report callback reset it.
     */
    private boolean logReportPending = false;

    /**
     * The flag lives in the NewReportManager singleton rather than in this object, so reading or
     * setting it does not need registerApp.
     */
    public boolean isDiagnosisEnabled() {
        return NewReportManager.getInstance().isEnabled();
    }

    public void setDiagnosisEnabled(boolean diagnosisEnabled) {
        NewReportManager.getInstance().setEnabled(diagnosisEnabled);
    }

    /**
     * Either argument may be null; a null proxy makes the matching platform login calls log a
     * warning and return, or report false.
     */
    public void registerSdkProxy(IWxSdkProxy wxSdkProxy, IQQSdkProxy qqSdkProxy) {
        this.wxSdkProxy = wxSdkProxy;
        this.qqSdkProxy = qqSdkProxy;
    }

    /**
     * Private, so instances come only from InstanceHolder or newInstanceForTesting.
     */
    private LoginProxy() {
    }

    public static LoginProxy getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates the instance, on the first
     * getInstance call, and class initialization runs only once even under concurrent first calls.
     */
    private static class InstanceHolder {
        static LoginProxy instance = new LoginProxy();
    }

    /**
     * Gives a separate, unregistered instance that shares no fields with the one returned by
     * getInstance.
     */
    private static LoginProxy newInstanceForTesting() {
        return new LoginProxy();
    }

    /**
     * Registration with an app key only: with no WX or QQOpen ids, neither SDK proxy is
     * registered, and the new-style NewApiAuthDelegate is used.
     */
    public void registerApp(Context context, String appKey) {
        registerApp(context, appKey, null, null, new NewApiAuthDelegate());
    }

    /**
     * Legacy registration by platform app ids with no app key; the caller's delegate is wrapped by
     * setAuthDelegate.
     */
    @Deprecated
    public void registerApp(Context context, String wxAppId, String qqOpenAppId, AuthDelegate delegate) {
        registerApp(context, null, wxAppId, qqOpenAppId, delegate);
    }

    /**
     * Same as the overload above, but with a NorbeLiaDelegate as the delegate.
     */
    @Deprecated
    public void registerApp(Context context, String wxAppId, String qqOpenAppId) {
        registerApp(context, null, wxAppId, qqOpenAppId, new NorbeLiaDelegate());
    }

    /**
     * Order matters here: the environment comes first, then the platform proxies, then the stores,
     * the env listener and the delegate, and last the API objects, which need the stores and the
     * wrapped delegate.
     */
    private void registerApp(Context context, String appKey, String wxAppId, String qqOpenAppId, AuthDelegate delegate) {
        // Any repeat call fails loudly, whichever overload is used, since all of them end here.
        if (initialized) {
            throw new AlreadyInitializedException();
        }

        DMLog.i(TAG, "registerApp: context = [" + context + "], appKey = [" + appKey + "], wxAppID = ["
                + wxAppId + "], qqOpenAppID = [" + qqOpenAppId + "], authDelegate = [" + delegate + "]");

        // Keeping the application context rather than the passed one means an Activity passed in
        // is not held for the singleton's lifetime.
        this.context = context.getApplicationContext();

        envManager = EnvManager.getInstance();
        // The manager is initialized before the listener below is added, so the env set up during
        // init does not go through that listener's logout.
        envManager.init(this.context);

        DmSdkInternalBuglyHelper.initSdkCrashReport(context, "YOUR_BUGLY_APP_ID", getSDKVersion());

        // TextUtils.isEmpty is true for both null and "", so either one skips WX registration, as
        // for QQOpen below.
        if (!TextUtils.isEmpty(wxAppId)) {
            DMLog.i(TAG, "registerApp: register WeChat");
            initWxSdk(this.context, wxAppId);
        }

        if (!TextUtils.isEmpty(qqOpenAppId)) {
            DMLog.i(TAG, "registerApp: register QQ");
            initQQSdk(this.context, qqOpenAppId);
        }

        // userInfo takes accountInfo as input, so the account store has to be built first.
        accountInfo = new AccountInfoManagerImpl(this.context, wxAppId, qqOpenAppId, appKey);
        userInfo = new UserInfoManagerImpl(this.context, accountInfo);
        envManager.addEnvChangedListener((previous, now) -> {
            DMLog.i(TAG, "registerApp: onEnvChanged: previous = [" + previous + "], now = [" + now + "]");
            // A null previous value marks the first environment set, so there is no earlier
            // session to end.
            if (previous == null) {
                return;
            }
            // Env changed, Logout
            if (isTokenExist()) {
                DMLog.i(TAG, "registerApp: onEnvChanged: Logout due to env changed");
                logout();
            }
        });

        // This must come before createBindingApi, which is handed the wrapped delegate stored in
        // the field.
        setAuthDelegate(delegate);

        // Gives the web layer a CoreAdapter whose calls forward to this instance.
        DmSdkProvider.setCore(new CoreAdapter());
        // Registers a JS handle that receives this instance, so pages in the web layer can reach
        // its vendor login.
        TVSWeb.getConfiguration().registerJsHandle(new VendorAuthJsHandle(this));

        accountApi = ApiFactory.createAccountApi(accountInfo);
        bindingApi = ApiFactory.createBindingApi(authDelegate);
        authApi = new com.tencent.ai.tvs.auth.internal.AuthApi(this.context.getPackageName());
        deviceApi = new DeviceAuthApi(this.context.getPackageName());
        // Set only after every API object exists, so the guard above never sees a half-built
        // registration as finished.
        initialized = true;
        DMLog.i(TAG, "registerApp: Initialized successfully");
        // Logs app, account and network state once at startup; performLogReport logs the same
        // again before each report.
        DMLog.logAppEnv(TAG, context, accountInfo.getAccountInfo(), NetworkDiagnosis.getInstance().getNetworkInfo());
    }

    /**
     * Reports false when no QQOpen proxy is registered, so callers can pass every request code
     * through safely.
     */
    public boolean isQQRequestLogin(int requestCode) {
        return qqSdkProxy != null && qqSdkProxy.isRequestLogin(requestCode);
    }

    /**
     * Returns null before registerApp.
     */
    public AccountInfoManager getAccountInfoManager() {
        return this.accountInfo;
    }

    @Deprecated
    public UserInfoManager getUserInfoManager() {
        return this.userInfo;
    }

    @Deprecated
    public AuthDelegate getAuthDelegate() {
        return this.authDelegate;
    }

    @Deprecated
    public void setAuthDelegate(AuthDelegate authDelegate) {
        DMLog.i(TAG, "setAuthDelegate: authDelegate = [" + authDelegate + "]");
        // getAuthDelegate returns this wrapper, not the object the caller passed.
        this.authDelegate = new SafeAuthDelegate(authDelegate);
    }

    /**
     * Checks run in this order: already logged in on any platform gives -233012, an empty sig
     * gives -233006, and only then does the network call start with the Vendor app id.
     */
    public void loginWithVendorAccount(String sig, VendorLoginCallback callback) {
        DMLog.i(TAG, "loginWithVendorAccount");
        Validator.mustNotBeNull(callback, "callback must not be null");
        // A stored WX or QQOpen session blocks vendor login as well; the caller must call logout
        // first.
        if (isTokenExist()) {
            DMLog.e(TAG, "loginWithVendorAccount: code = ErrCode.ERR_ALREADY_LOGGED_IN");
            callback.onError(-233012);
            return;
        }
        if (TextUtils.isEmpty(sig)) {
            DMLog.e(TAG, "loginWithVendorAccount: sig is empty");
            callback.onError(-233006);
            return;
        }
        // The callback is raw, so onSuccess casts data to AuthToken; the token fields are written
        // to accountInfo before the caller's onSuccess runs.
        authApi.authAccount(accountInfo.getAppID(ELoginPlatform.Vendor), sig, new TVSCallback1() {
            @Override
            public void onSuccess(Object data) {
                onAuthToken((com.tencent.ai.tvs.auth.internal.AuthApi.AuthToken) data);
            }

            // A plain helper rather than an override; it exists only to give the cast result a
            // typed parameter.
            public void onAuthToken(com.tencent.ai.tvs.auth.internal.AuthApi.AuthToken data) {
                DMLog.i(TAG, "loginWithVendorAccount: Successful tvsOpenId = [" + data.tvsOpenId + "]");
                accountInfo.writeVendorAccountInfo(data.tvsOpenId, data.accessToken, data.refreshToken, data.expireTime);
                callback.onSuccess();
            }

            @Override
            public void onError(int code) {
                DMLog.e(TAG, "loginWithVendorAccount: code = [" + code + "]");
                callback.onError(code);
            }
        });
    }

    /**
     * Two gates, shared by the vendor-only methods below: with no stored account the result is
     * -233004 (logged as ERR_LOGIN_REQUIRED), and with a WX or QQOpen account it is -233013
     * (logged as ERR_LEGACY_ACCOUNT_NOT_SUPPORTED).
     */
    public void refreshToken(RefreshTokenCallback callback) {
        DMLog.i(TAG, "refreshToken");
        Validator.mustNotBeNull(callback, "callback must not be null");
        if (!isTokenExist()) {
            DMLog.e(TAG, "refreshToken: code = ErrCode.ERR_LOGIN_REQUIRED");
            callback.onError(-233004);
            return;
        }
        if (!isVendorTokenExist()) {
            DMLog.e(TAG, "refreshToken: code = ErrCode.ERR_LEGACY_ACCOUNT_NOT_SUPPORTED");
            callback.onError(-233013);
            return;
        }
        // Sends the app key and stored refresh token; on success the new open id, tokens and
        // expiry replace the stored ones before the caller is told.
        authApi.refreshAccountToken(accountInfo.getAppKey(), accountInfo.getRefreshToken(), new TVSCallback1() {
            @Override
            public void onSuccess(Object data) {
                onAuthToken((com.tencent.ai.tvs.auth.internal.AuthApi.AuthToken) data);
            }

            public void onAuthToken(com.tencent.ai.tvs.auth.internal.AuthApi.AuthToken data) {
                DMLog.i(TAG, "refreshToken: Successful tvsOpenId = [" + data.tvsOpenId + "]");
                accountInfo.writeVendorAccountInfo(data.tvsOpenId, data.accessToken, data.refreshToken, data.expireTime);
                callback.onSuccess();
            }

            @Override
            public void onError(int code) {
                DMLog.e(TAG, "refreshToken: code = [" + code + "]");
                callback.onError(code);
            }
        });
    }

    /**
     * Sends the stored open id and access token; unlike refreshToken, a successful check writes
     * nothing back.
     */
    public void verifyToken(VerifyTokenCallback callback) {
        DMLog.i(TAG, "verifyToken");
        Validator.mustNotBeNull(callback, "callback must not be null");
        if (!isTokenExist()) {
            DMLog.e(TAG, "verifyToken: code = ErrCode.ERR_LOGIN_REQUIRED");
            callback.onError(-233004);
            return;
        }
        if (!isVendorTokenExist()) {
            DMLog.e(TAG, "verifyToken: code = ErrCode.ERR_LEGACY_ACCOUNT_NOT_SUPPORTED");
            callback.onError(-233013);
            return;
        }
        authApi.verifyAccountToken(accountInfo.getOpenID(), accountInfo.getAccessToken(), new TVSCallback() {
            @Override
            public void onSuccess() {
                DMLog.i(TAG, "verifyToken: Successful");
                callback.onSuccess();
            }

            @Override
            public void onError(int code) {
                DMLog.e(TAG, "verifyToken: code = [" + code + "]");
                callback.onError(code);
            }
        });
    }

    /**
     * Looks up the stored open id under the app key and maps the reply field by field: nickname to
     * nickname, imageUrl to avatar URL, extraInfo to extra.
     */
    public void getAccountProfile(GetAccountProfileCallback callback) {
        DMLog.i(TAG, "getAccountProfile");
        Validator.mustNotBeNull(callback, "callback must not be null");
        if (!isTokenExist()) {
            DMLog.e(TAG, "getAccountProfile: code = ErrCode.ERR_LOGIN_REQUIRED");
            callback.onError(-233004);
            return;
        }
        if (!isVendorTokenExist()) {
            DMLog.e(TAG, "getAccountProfile: code = ErrCode.ERR_LEGACY_ACCOUNT_NOT_SUPPORTED");
            callback.onError(-233013);
            return;
        }
        authApi.getAccountInfo(accountInfo.getAppKey(), accountInfo.getOpenID(), new TVSCallback1() {
            @Override
            public void onSuccess(Object data) {
                onAccountInfo((com.tencent.ai.tvs.auth.internal.AuthApi.AccountInfo) data);
            }

            public void onAccountInfo(com.tencent.ai.tvs.auth.internal.AuthApi.AccountInfo data) {
                DMLog.i(TAG, "getAccountProfile: Successful");
                TVSAccountProfile accountProfile = new TVSAccountProfile();
                accountProfile.setNickname(data.nickname);
                accountProfile.setAvatarUrl(data.imageUrl);
                accountProfile.setExtra(data.extraInfo);
                callback.onSuccess(accountProfile);
            }

            @Override
            public void onError(int code) {
                DMLog.e(TAG, "getAccountProfile: code = [" + code + "]");
                callback.onError(code);
            }
        });
    }

    /**
     * The null-profile check comes before the login checks, so a null profile reports -233006 even
     * when no one is logged in.
     */
    public void setAccountProfile(TVSAccountProfile profile, SetAccountProfileCallback callback) {
        DMLog.i(TAG, "setAccountProfile: profile = [" + profile + "]");
        Validator.mustNotBeNull(callback, "callback must not be null");
        if (profile == null) {
            DMLog.e(TAG, "setAccountProfile: code = ErrCode.ERR_INVALID_ARGUMENTS");
            callback.onError(-233006);
            return;
        }
        if (!isTokenExist()) {
            DMLog.e(TAG, "setAccountProfile: code = ErrCode.ERR_LOGIN_REQUIRED");
            callback.onError(-233004);
            return;
        }
        if (!isVendorTokenExist()) {
            DMLog.e(TAG, "setAccountProfile: code = ErrCode.ERR_LEGACY_ACCOUNT_NOT_SUPPORTED");
            callback.onError(-233013);
            return;
        }
        // The profile's three fields are sent as they are; null fields are passed on unchanged.
        authApi.setAccountInfo(accountInfo.getAppKey(), accountInfo.getOpenID(),
                profile.getNickname(), profile.getAvatarUrl(), profile.getExtra(),
                new TVSCallback() {
                    @Override
                    public void onSuccess() {
                        DMLog.i(TAG, "setAccountProfile: Successful");
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int code) {
                        DMLog.e(TAG, "setAccountProfile: code = [" + code + "]");
                        callback.onError(code);
                    }
                });
    }

    /**
     * True for any stored platform, Vendor, WX or QQOpen alike; it reads accountInfo, so it needs
     * registerApp to have run.
     */
    public boolean isTokenExist() {
        DMLog.i(TAG, "isTokenExist");
        return accountInfo.getPlatformType() != null;
    }

    public boolean isTokenExist(ELoginPlatform platform) {
        DMLog.i(TAG, "isTokenExist: platform = [" + platform + "]");
        // Returns false for a null platform; == compares enum constants by identity, which is
        // exact for enums.
        return platform != null && accountInfo.getPlatformType() == platform;
    }

    private boolean isVendorTokenExist() {
        return isTokenExist(ELoginPlatform.Vendor);
    }

    /**
     * True when the stored session comes from the legacy WX or QQOpen login, which the deprecated
     * verify path needs.
     */
    private boolean isWxOrQqTokenExist() {
        return isTokenExist(ELoginPlatform.WX) || isTokenExist(ELoginPlatform.QQOpen);
    }

    @Deprecated
    public boolean isLogoutBeforeRelogin() {
        return logoutBeforeRelogin;
    }

    @Deprecated
    public void setLogoutBeforeRelogin(boolean isLogoutAfterCancel) {
        DMLog.i(TAG, "setLogoutBeforeRelogin: isLogoutAfterCancel = [" + isLogoutAfterCancel + "]");
        logoutBeforeRelogin = isLogoutAfterCancel;
    }

    /**
     * @param loginType ELoginPlatform.WX(使用微信登录),  ELoginPlatform.QQOpen(使用QQ登录)
     * @param act       QQ登录必须提供当前Activity
     * @param cb        登录回调
     */
    @Deprecated
    public void tvsLogin(ELoginPlatform loginType, Activity act, TVSCallback cb) {
        // Validation comes first: a null platform, or QQOpen with no Activity, gives -233006
        // before any state changes.
        DMLog.i(TAG, "tvsLogin: platform = [" + loginType + "], activityForQQ = [" + act + "], callback = [" + cb + "]");
        Validator.mustNotBeNull(cb, "callback must not be null");
        if (loginType == null || (loginType == ELoginPlatform.QQOpen && act == null)) {
            DMLog.e(TAG, "tvsLogin: code = [-233006]");
            cb.onError(-233006);
            return;
        }

        // Stored before dispatch so that the async proxy callbacks, by way of onLoginSuccess or
        // onLoginError, can reach it.
        this.loginCallback = cb;
        if (ELoginPlatform.WX == loginType) {
            requestWxLogin();
        } else if (ELoginPlatform.QQOpen == loginType) {
            requestQQOpenLogin(act);
        } else {
            DMLog.e(TAG, "tvsLogin: code = [-233006]: Invalid platform [" + loginType + "]");
            cb.onError(-233006);
        }
    }

    @Deprecated
    public boolean isWXAppInstalled() {
        // False when no WX proxy is registered.
        return wxSdkProxy != null && wxSdkProxy.isWxAppInstalled();
    }

    public Context getContext() {
        return context;
    }

    @Deprecated
    public boolean isWXAppSupportAPI() {
        // Constant; CoreAdapter hands it to the web layer.
        return true;
    }

    @Deprecated
    public void tvsTokenVerify(TVSCallback cb) {
        DMLog.i(TAG, "tvsTokenVerify: callback = [" + cb + "]");
        Validator.mustNotBeNull(cb, "callback must not be null");
        // Without a WX or QQ login this reports the login-required error and returns.
        if (!isWxOrQqTokenExist()) {
            cb.onError(-233004);
            return;
        }

        // WX is checked before QQOpen; each branch refreshes through accountApi.tvsRefresh and
        // stores the result differently.
        if (isTokenExist(ELoginPlatform.WX)) {
            manageAcctForWXRefresh(cb);
        } else if (isTokenExist(ELoginPlatform.QQOpen)) {
            manageAcctForQQOpenRefresh(cb);
        } else {
            cb.onError(-233004);
        }
    }

    @Deprecated
    public void norbeLia(ELoginPlatform platform, String acctRet, TVSCallback1<String> cb) {
        // Forwards straight to accountApi; the acctRet value is masked in the log.
        DMLog.i(TAG, "norbeLia: platform = [" + platform + "], acctRet = [[MASKED]], callback = [" + cb + "]");
        Validator.mustNotBeNull(cb, "callback must not be null");
        accountApi.norbeLia(platform, acctRet, cb);
    }

    @Deprecated
    public void tvsQQOpenVerify(String openID, String accessToken, TVSCallback cb) {
        DMLog.i(TAG, "tvsQQOpenVerify: openID = [" + openID + "], accessToken = [[MASKED]], callback = [" + cb + "]");
        Validator.mustNotBeNull(cb, "callback must not be null");
        // Checks the caller's open id and token, not the stored ones, against the QQOpen app id
        // held in accountInfo.
        accountApi.verifyQQToken(accountInfo.getAppID(ELoginPlatform.QQOpen), openID, accessToken, cb);
    }

    /**
     * Clearing depends on the stored platform: WX also clears the WX proxy token, QQOpen also
     * clears the QQ proxy token and the token_info_file preferences, and Vendor or no account only
     * empties the two stores.
     */
    public void logout() {
        DMLog.i(TAG, "logout");
        if (isTokenExist(ELoginPlatform.WX)) {
            clearWxAccount();
        } else if (isTokenExist(ELoginPlatform.QQOpen)) {
            clearQQOpenAccount(context);
        } else {
            accountInfo.clear();
            userInfo.clear();
        }

        // Logs the account info after clearing, so the log shows the state logout left behind.
        DMLog.logAccountInfo(TAG, accountInfo.getAccountInfo());
    }

    @Deprecated
    public void queryUserInfoWithOpenID(String openId, TVSCallback1<TVSUserInfo> cb) {
        Validator.mustNotBeNull(cb, "callback must not be null");
        // Forwards openId and the callback to accountApi as they are.
        accountApi.queryUserInfo(openId, cb);
    }

    /**
     * Checks run in this order: null identity, no login, non-Vendor login, null challenge, then
     * JSON parsing; every argument problem reports -233006.
     */
    public void authorizeDevice(TVSDeviceIdentity deviceIdentity, String deviceChallenge,
                                DeviceAuthorizationCallback callback) {
        DMLog.i(TAG, "prepareDeviceAuthorization: deviceIdentity = [" + deviceIdentity + "]");
        Validator.mustNotBeNull(callback, "callback must not be null");
        if (deviceIdentity == null) {
            DMLog.e(TAG, "prepareDeviceAuthorization: deviceIdentity == null");
            callback.onError(-233006);
            return;
        }
        if (!isTokenExist()) {
            DMLog.e(TAG, "prepareDeviceAuthorization: code = ErrCode.ERR_LOGIN_REQUIRED");
            callback.onError(-233004);
            return;
        }
        if (!isVendorTokenExist()) {
            DMLog.e(TAG, "prepareDeviceAuthorization: code = ErrCode.ERR_LEGACY_ACCOUNT_NOT_SUPPORTED");
            callback.onError(-233013);
            return;
        }

        if (deviceChallenge == null) {
            DMLog.e(TAG, "prepareDeviceAuthorization: code = ErrCode.ERR_INVALID_ARGUMENTS");
            callback.onError(-233006);
            return;
        }
        String codeChallenge;
        String sessionId;
        // The challenge must be a JSON object with codeChallenge and sessionId keys:
        // {"codeChallenge":"c1","sessionId":"s1"} passes, while {"sessionId":"s1"} makes getString
        // throw and reports -233006.
        try {
            JSONObject jsonObject = new JSONObject(deviceChallenge);
            codeChallenge = jsonObject.getString("codeChallenge");
            sessionId = jsonObject.getString("sessionId");
        } catch (final JSONException e) {
            DMLog.e(TAG, "prepareDeviceAuthorization: code = ErrCode.ERR_INVALID_ARGUMENTS");
            callback.onError(-233006);
            return;
        }

        // Sends the stored app key, open id and access token along with the device's product id
        // and DSN and the two values parsed from the challenge.
        deviceApi.setDeviceAuthInfo(
                accountInfo.getAppKey(), accountInfo.getOpenID(), accountInfo.getAccessToken(),
                deviceIdentity.productID, deviceIdentity.dsn, "",
                codeChallenge, sessionId, new TVSCallback1() {
                    @Override
                    public void onSuccess(Object data) {
                        onClientAuth((DeviceAuthApi.ClientAuthInfo) data);
                    }

                    // The clientInfo JSON pairs authCode from the reply with the sessionId parsed
                    // from the caller's challenge; a JSON put failure reports -233005 (logged as
                    // ERR_MALFORMED_DATA).
                    public void onClientAuth(DeviceAuthApi.ClientAuthInfo data) {
                        try {
                            final JSONObject jsonObject = new JSONObject();
                            jsonObject.put("authCode", data.norbeLiaCode);
                            jsonObject.put("sessionId", sessionId);
                            DMLog.i(TAG, "prepareDeviceAuthorization: Successful sessionId = [" + sessionId + "]");
                            callback.onSuccess(data.clientId, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DMLog.e(TAG, "prepareDeviceAuthorization: code = ErrCode.ERR_MALFORMED_DATA");
                            callback.onError(-233005);
                        }
                    }

                    @Override
                    public void onError(int code) {
                        DMLog.e(TAG, "prepareDeviceAuthorization: code = [" + code + "]");
                        callback.onError(code);
                    }
                });
    }

    /**
     * Uses the same identity and vendor-login gates as authorizeDevice, then asks deviceApi to
     * remove the authorization for that product id and DSN under the stored account.
     */
    public void revokeDeviceAuthorization(TVSDeviceIdentity deviceIdentity,
                                          RevokeDeviceAuthorizationCallback callback) {
        DMLog.i(TAG, "revokeDeviceAuthorization: deviceIdentity = [" + deviceIdentity + "]");
        Validator.mustNotBeNull(callback, "callback must not be null");
        if (deviceIdentity == null) {
            DMLog.e(TAG, "revokeDeviceAuthorization: deviceIdentity == null");
            callback.onError(-233006);
            return;
        }
        if (!isTokenExist()) {
            DMLog.e(TAG, "revokeDeviceAuthorization: code = ErrCode.ERR_LOGIN_REQUIRED");
            callback.onError(-233004);
            return;
        }
        if (!isVendorTokenExist()) {
            DMLog.e(TAG, "revokeDeviceAuthorization: code = ErrCode.ERR_LEGACY_ACCOUNT_NOT_SUPPORTED");
            callback.onError(-233013);
            return;
        }
        deviceApi.removeDeviceAuth(accountInfo.getAppKey(), accountInfo.getOpenID(), accountInfo.getAccessToken(),
                deviceIdentity.productID, deviceIdentity.dsn, new TVSCallback() {
                    @Override
                    public void onSuccess() {
                        DMLog.i(TAG, "revokeDeviceAuthorization: Successful");
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int code) {
                        DMLog.e(TAG, "revokeDeviceAuthorization: code = [" + code + "]");
                        callback.onError(code);
                    }
                });
    }

    /**
     * Lists devices bound to the stored vendor account; the raw callback casts data to
     * List<TVSDeviceIdentity> unchecked.
     */
    public void getAuthorizedDevices(AuthorizedDevicesCallback callback) {
        DMLog.i(TAG, "getAuthorizedDevices");
        Validator.mustNotBeNull(callback, "callback must not be null");
        if (!isTokenExist()) {
            DMLog.e(TAG, "getAuthorizedDevices: code = ErrCode.ERR_LOGIN_REQUIRED");
            callback.onError(-233004);
            return;
        }
        if (!isVendorTokenExist()) {
            DMLog.e(TAG, "getAuthorizedDevices: code = ErrCode.ERR_LEGACY_ACCOUNT_NOT_SUPPORTED");
            callback.onError(-233013);
            return;
        }
        deviceApi.getBindingInfoByAcct(
                accountInfo.getAppKey(), accountInfo.getOpenID(), accountInfo.getAccessToken(),
                new TVSCallback1() {
                    @Override
                    public void onSuccess(Object data) {
                        onDevices((List<TVSDeviceIdentity>) data);
                    }

                    public void onDevices(List<TVSDeviceIdentity> data) {
                        DMLog.i(TAG, "getAuthorizedDevices: Successful");
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(int code) {
                        // Error code -140 means no devices are found, reported as an empty list
                        if (code == -140) {
                            DMLog.i(TAG, "getAuthorizedDevices: Successful with no devices found");
                            // The caller gets a fresh empty list rather than null, so success
                            // handlers need no null check.
                            callback.onSuccess(new ArrayList<>());
                            return;
                        }
                        DMLog.e(TAG, "getAuthorizedDevices: code = [" + code + "]");
                        callback.onError(code);
                    }
                });
    }

    /**
     * Unlike the other device calls, there is no login check, so this works while logged out; it
     * needs only the device's product id and DSN.
     */
    public void getBoundAccountForAuthorizedDevice(TVSDeviceIdentity deviceIdentity,
                                                   BoundAccountCallback callback) {
        DMLog.i(TAG, "getBoundAccountForAuthorizedDevice: deviceIdentity = [" + deviceIdentity + "]");
        Validator.mustNotBeNull(callback, "callback must not be null");
        if (deviceIdentity == null) {
            DMLog.e(TAG, "getBoundAccountForAuthorizedDevice: deviceIdentity == null");
            callback.onError(-233006);
            return;
        }
        deviceApi.getBindingInfoByDevice(deviceIdentity.productID, deviceIdentity.dsn,
                new TVSCallback1() {
                    @Override
                    public void onSuccess(Object data) {
                        onDeviceBinding((DeviceAuthApi.DeviceBinding) data);
                    }

                    // The account built here always has the Vendor platform, with the reply's
                    // appKey as its app id and openId as its open id.
                    public void onDeviceBinding(DeviceAuthApi.DeviceBinding data) {
                        TVSAccountInfo boundAccount = new TVSAccountInfo();
                        boundAccount.setPlatform(ELoginPlatform.Vendor);
                        boundAccount.setAppId(data.appKey);
                        boundAccount.setOpenID(data.openId);
                        DMLog.i(TAG, "getBoundAccountForAuthorizedDevice: Successful");
                        callback.onAccountFound(boundAccount);
                    }

                    @Override
                    public void onError(int code) {
                        // Logged as an error even for -140, which then goes to onAccountNotFound
                        // instead of onError.
                        DMLog.e(TAG, "getBoundAccountForAuthorizedDevice: code = [" + code + "]");
                        // Error code -140 means no account is bound
                        if (code == -140) {
                            callback.onAccountNotFound();
                        } else {
                            callback.onError(code);
                        }
                    }
                });
    }

    /**
     * Validator.isDevice guards each legacy binding call here; a rejected device reports -233006
     * without reaching bindingApi.
     */
    @Deprecated
    public void preBindScreenDevice(TVSDevice device, boolean isUnbind, TVSCallback cb) {
        DMLog.i(TAG, "preBindScreenDevice: device = [" + device + "], cancel = [" + isUnbind + "], callback = [" + cb + "]");
        Validator.mustNotBeNull(cb, "callback must not be null");
        if (!Validator.isDevice(device)) {
            cb.onError(-233006);
            return;
        }
        // isUnbind is passed on to bindingApi, which decides between binding and unbinding.
        bindingApi.preBindScreenDevice(device, isUnbind, cb);
    }

    @Deprecated
    public void bindPushDevice(TVSDevice device, TVSCallback cb) {
        DMLog.i(TAG, "bindPushDevice: device = [" + device + "], callback = [" + cb + "]");
        Validator.mustNotBeNull(cb, "callback must not be null");
        if (!Validator.isDevice(device)) {
            cb.onError(-233006);
            return;
        }
        bindingApi.bindPushDevice(device, cb);
    }

    @Deprecated
    public void unbindPushDevice(TVSDevice device, TVSCallback cb) {
        DMLog.i(TAG, "unbindPushDevice: device = [" + device + "], callback = [" + cb +"]");
        Validator.mustNotBeNull(cb, "callback must not be null");
        if (!Validator.isDevice(device)) {
            cb.onError(-233006);
            return;
        }
        bindingApi.unbindPushDevice(device, cb);
    }

    /**
     * Unlike the neighbouring binding calls, device and deviceAttrs go to bindingApi with no
     * Validator check; the attribute list is masked in the log.
     */
    @Deprecated
    public void updateDeviceInfo(TVSDevice device, ArrayList<KeyValue> deviceAttrs, int dingdangEvent, TVSCallback cb) {
        DMLog.i(TAG, "updateDeviceInfo: device = [" + device + "], deviceAttrs = [[ARRAY_TYPE]], dingdangEvent = [" + dingdangEvent +"], callback = [" + cb + "]");
        Validator.mustNotBeNull(cb, "callback must not be null");
        bindingApi.updateDeviceInfo(device, deviceAttrs, dingdangEvent, cb);
    }

    @Deprecated
    public void getDeviceInfoListByDSN(TVSDeviceBindType deviceBindType, String productID, String dsn, TVSCallback1<ArrayList<TVSDevice>> cb) {
        DMLog.i(TAG, "getDeviceInfoListByDSN: deviceBindType = [" + deviceBindType + "], productID = [[MASKED]], dsn = [" + dsn + "], callback = [" + cb + "]");
        Validator.mustNotBeNull(cb, "callback must not be null");
        // All three must pass: a null bind type, or a product id or DSN that Validator rejects,
        // reports -233006.
        if (deviceBindType == null || !Validator.isProductId(productID) || !Validator.isDsn(dsn)) {
            cb.onError(-233006);
            return;
        }
        bindingApi.getDeviceInfoListByIdentity(deviceBindType, productID, dsn, cb);
    }

    @Deprecated
    public void getDeviceInfoListByGUID(TVSDeviceBindType deviceBindType, String uuid, TVSCallback1<ArrayList<TVSDevice>> cb) {
        DMLog.i(TAG, "getDeviceInfoListByGUID: deviceBindType = [" + deviceBindType + "], guid = [" + uuid + "], callback = [" + cb + "]");
        Validator.mustNotBeNull(cb, "callback must not be null");
        // The bind type and GUID are forwarded with no Validator check.
        bindingApi.getDeviceInfoListByGuid(deviceBindType, uuid, cb);
    }

    @Deprecated
    public void getDeviceInfoListByAccount(TVSDeviceBindType deviceBindType, TVSCallback1<ArrayList<TVSDevice>> cb) {
        DMLog.i(TAG, "getDeviceInfoListByAccount: deviceBindType = [" + deviceBindType + "], callback = [" + cb + "]");
        Validator.mustNotBeNull(cb, "callback must not be null");
        // Only the bind type is checked; the account used is whatever bindingApi resolves.
        if (deviceBindType == null) {
            cb.onError(-233006);
            return;
        }
        bindingApi.getDeviceInfoListByAccount(deviceBindType, cb);
    }

    @Deprecated
    public void getBoundAccount(TVSDevice bindDevice, TVSCallback1<TVSAccountInfo> cb) {
        DMLog.i(TAG, "getBoundAccount: device = [" + bindDevice + "], callback = [" + cb + "]");
        Validator.mustNotBeNull(cb, "callback must not be null");
        if (!Validator.isDevice(bindDevice)) {
            cb.onError(-233006);
            return;
        }

        bindingApi.getBoundAccount(bindDevice, cb);
    }

    /**
     * A real change reaches the listener added in registerApp, which logs out any stored account.
     */
    public void setEnv(ELoginEnv env) {
        Validator.mustNotBeNull(env, "env must not be null");
        envManager.setEnv(env);
    }

    public ELoginEnv getEnv() {
        return envManager.getEnv();
    }

    public String getSDKVersion() {
        // Also sent to crash reporting setup in registerApp, so both read the same version string.
        return "3.0.0_20200325";
    }

    public void performLogReport(LogReportCallback callback) {
        DMLog.i(TAG, "performLogReport");
        Validator.mustNotBeNull(callback, "callback must not be null");
        // A second call while a report is running gets -233011 at once, and the running report
        // goes on.
        if (!logReportPending) {
            logReportPending = true;
        } else {
            DMLog.e(TAG, "performLogReport: There is an pending log report");
            callback.onError(-233011);
            return;
        }
        DMLog.logAppEnv(TAG, context, accountInfo.getAccountInfo(), NetworkDiagnosis.getInstance().getNetworkInfo());
        // Sends the account info and the stored nickname with the report; the report id comes back
        // through the raw callback as a String.
        LogReport.performLogReport(context, accountInfo.getAccountInfo(), userInfo.getNickname(),
                new TVSCallback1() {
                    @Override
                    public void onSuccess(Object data) {
                        onReport((String) data);
                    }

                    public void onReport(String reportId) {
                        DMLog.i(TAG, "performLogReport: Successful with report ID = [" + reportId + "]");
                        logReportPending = false;
                        callback.onSuccess(reportId);
                    }

                    @Override
                    public void onError(int code) {
                        DMLog.e(TAG, "performLogReport: code [" + code + "]");
                        logReportPending = false;
                        callback.onError(code);
                    }
                });
    }

    /**
     * Forwards WX SDK request events; this needs a WX proxy to have been registered through
     * registerSdkProxy.
     */
    public boolean onReq(Object baseReq) {
        DMLog.i(TAG, "onReq: baseReq = [" + baseReq + "]");
        return wxSdkProxy.onReq(baseReq);
    }

    /**
     * Forwards WX SDK responses; the proxy turns them into the OnSendAuthCallback registered in
     * initWxSdk.
     */
    public boolean onResp(Object baseResp) {
        DMLog.i(TAG, "onResp: baseResp = [" + baseResp + "]");
        return wxSdkProxy.onResp(baseResp);
    }

    /**
     * Registers the callback that ends every WX login: a code goes to manageAcctForWXLogin, and an
     * error goes to onLoginError.
     */
    private void initWxSdk(Context context, String wxAppId) {
        if (wxSdkProxy == null) {
            DMLog.w(TAG, "registerWxLogin failed, IWxSdkProxy is not set");
            return;
        }

        wxSdkProxy.registerApp(context, wxAppId, new IWxSdkProxy.OnSendAuthCallback() {
            @Override
            public void onSuccess(String code) {
                manageAcctForWXLogin(code);
            }

            @Override
            public void onError(int errCode) {
                onLoginError(errCode);
            }
        });
    }

    /**
     * On success the QQ profile is first synced to the server in setUserInfoForQQOpenLogin, and
     * only then does the account login run.
     */
    private void initQQSdk(Context context, String qqOpenAppId) {

        if (qqSdkProxy == null) {
            DMLog.w(TAG, "registerQQOpenLogin failed, IQQSdkProxy is not set");
            return;
        }

        qqSdkProxy.registerApp(context, qqOpenAppId, new IQQSdkProxy.LoginCallback() {
            @Override
            public void onSuccess(QQLoginInfo loginInfo) {
                setUserInfoForQQOpenLogin(loginInfo);
            }

            @Override
            public void onError(int errCode) {
                onLoginError(errCode);
            }
        });
    }

    /**
     * Starts the async WX login; the result arrives later through the callback registered in
     * initWxSdk.
     */
    private void requestWxLogin() {
        if (wxSdkProxy == null) {
            DMLog.w(TAG, "requestWxLogin failed, IWxSdkProxy is not set");
            return;
        }

        // Logging out first clears any earlier session and its tokens before the new login result
        // is written.
        if (logoutBeforeRelogin) {
            logout();
        }

        wxSdkProxy.sendLoginReq();
    }

    /**
     * Starts the QQOpen login from the given Activity; its result comes back through
     * handleQQOpenIntent and then the callback registered in initQQSdk.
     */
    private void requestQQOpenLogin(Activity activity) {
        if (qqSdkProxy == null) {
            DMLog.w(TAG, "requestQQOpenLogin failed, IQQSdkProxy is not set");
            return;
        }

        if (logoutBeforeRelogin) {
            logout();
        }

        qqSdkProxy.requestLogin(activity);
    }

    /**
     * Nulling the callback after use means a later stray platform event cannot fire an old
     * callback a second time.
     */
    private void onLoginSuccess() {
        DMLog.i(TAG, "onLoginSuccess");
        DMLog.logAccountInfo(TAG, accountInfo.getAccountInfo());
        if (loginCallback != null) {
            loginCallback.onSuccess();
            loginCallback = null;
        }
    }

    /**
     * Same one-shot rule as onLoginSuccess; with no pending login the error is only logged.
     */
    private void onLoginError(int code) {
        DMLog.e(TAG, "onLoginError: code = [" + code + "]");
        if (loginCallback != null) {
            loginCallback.onError(code);
            loginCallback = null;
        }
    }

    /**
     * The stores are emptied only while the stored platform is still WX, so clearing the WX proxy
     * never wipes an account from another platform.
     */
    private void clearWxAccount() {
        if (wxSdkProxy != null) {
            wxSdkProxy.clearToken();
        }

        if (accountInfo.getPlatformType() == ELoginPlatform.WX) {
            accountInfo.clear();
            userInfo.clear();
        }
    }

    /**
     * Clears three places: the QQ proxy token, the token_info_file preferences, and the stores,
     * the last only while the stored platform is still QQOpen.
     */
    private void clearQQOpenAccount(Context context) {
        if (qqSdkProxy != null) {
            qqSdkProxy.clearToken(context);
        }
        clearTokenInfo(context);

        if (accountInfo.getPlatformType() == ELoginPlatform.QQOpen) {
            accountInfo.clear();
            userInfo.clear();
        }
    }

    @Deprecated
    public boolean handleQQOpenIntent(int requestCode, int resultCode, Intent data) {
        if (qqSdkProxy == null) {
            return false;
        }
        return qqSdkProxy.handleQQOpenIntent(requestCode, resultCode, data);
    }

    /**
     * Empties the whole token_info_file preferences file; apply changes the in-memory copy at once
     * and writes to disk in the background.
     */
    private void clearTokenInfo(Context context) {
        SharedPreferences tokenInfoSharedPrefs = context.getSharedPreferences("token_info_file", Context.MODE_PRIVATE);
        if (tokenInfoSharedPrefs != null) {
            tokenInfoSharedPrefs.edit().clear().apply();
        }
    }

    /**
     * Trades the WX code for account tokens, passing null for the open id and access token that
     * the QQOpen path fills in.
     */
    private void manageAcctForWXLogin(String wxCode) {
        DMLog.i(TAG, "manageAcctForWXLogin: code = [[MASKED]]");
        accountApi.login(ELoginPlatform.WX, wxCode, null, null, new TVSCallback1() {
            @Override
            public void onSuccess(Object data) {
                onAuthResult((AuthResult2) data);
            }

            // Writes the tokens and then the profile to the stores before onLoginSuccess, so a
            // caller that reads the stores in its callback sees the new login.
            public void onAuthResult(AuthResult2 data) {
                accountInfo.writeWxInfo(
                        data.tvsId,
                        data.openId,
                        data.accessToken,
                        data.refreshToken,
                        data.expireTime,
                        data.unionId);
                userInfo.writeInfo(data.headImgUrl, data.nickname, data.sex, data.extraInfo);
                onLoginSuccess();
            }

            @Override
            public void onError(int code) {
                onLoginError(code);
            }
        });
    }

    /**
     * Builds both core API objects in one place; registerApp is its only caller shown.
     */
    private static class ApiFactory {
        private static AuthApi createAccountApi(AccountInfoManager accountInfo) {
            return new WupAuthApi(accountInfo);
        }

        private static BindingApi createBindingApi(AuthDelegate authDelegate) {
            return new WupBindingApi(authDelegate);
        }
    }

    /**
     * A WX refresh replaces every stored WX field and the profile with the values in the reply.
     */
    private void manageAcctForWXRefresh(TVSCallback cb) {
        DMLog.i(TAG, "manageAcctForWXRefresh: callback = [" + cb + "]");
        accountApi.tvsRefresh(new TVSCallback1() {
            @Override
            public void onSuccess(Object data) {
                onAuthResult((AuthResult2) data);
            }

            public void onAuthResult(AuthResult2 data) {
                DMLog.i(TAG, "manageAcctForWXRefresh: result = [" + data + "]");
                accountInfo.writeWxInfo(
                        data.tvsId,
                        data.openId,
                        data.accessToken,
                        data.refreshToken,
                        data.expireTime,
                        data.unionId);
                userInfo.writeInfo(data.headImgUrl, data.nickname, data.sex, data.extraInfo);
                DMLog.logAccountInfo(TAG, accountInfo.getAccountInfo());
                cb.onSuccess();
            }

            @Override
            public void onError(int code) {
                DMLog.e(TAG, "manageAcctForWXRefresh: code = [" + code + "]");
                cb.onError(code);
            }
        });
    }

    /**
     * Lets the web layer reach a small set of this instance's methods; each one forwards to the
     * outer instance with no logic of its own.
     */
    private class CoreAdapter implements ICore {
        @Override
        public boolean isWXAppInstalled() {
            return LoginProxy.this.isWXAppInstalled();
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return LoginProxy.this.isWXAppSupportAPI();
        }

        @Override
        public AuthDelegate getAuthDelegate() {
            return LoginProxy.this.getAuthDelegate();
        }

        @Override
        public boolean isTokenExist() {
            return LoginProxy.this.isTokenExist();
        }

        @Override
        public void bindPushDevice(TVSDevice device, TVSCallback cb) {
            LoginProxy.this.bindPushDevice(device, cb);
        }

        @Override
        public void unbindPushDevice(TVSDevice device, TVSCallback cb) {
            LoginProxy.this.unbindPushDevice(device, cb);
        }

        @Override
        public void getBoundAccount(TVSDevice bindDevice, TVSCallback1<TVSAccountInfo> cb) {
            LoginProxy.this.getBoundAccount(bindDevice, cb);
        }
    }

    /**
     * QQOpen login runs in two network steps: this sync of nickname and avatar under the QQOpen
     * app id, then manageAcctForQQOpenLogin; a failed sync ends the login through onLoginError.
     */
    private void setUserInfoForQQOpenLogin(final QQLoginInfo loginInfo) {
        DMLog.i(TAG, "setUserInfoForQQOpenLogin: loginInfo = [" + loginInfo + "]");
        TVSUserInfo userInfo = new TVSUserInfo();
        userInfo.setIdType(1);  //固定填1
        userInfo.setNickName(loginInfo.nickname);
        userInfo.setHeadImgUrl(loginInfo.headImgUrl);

        syncUserInfoInternal(accountInfo.getAppID(ELoginPlatform.QQOpen), loginInfo.openID, userInfo, new TVSCallback() {
            @Override
            public void onSuccess() {
                manageAcctForQQOpenLogin(loginInfo);
            }

            @Override
            public void onError(int code) {
                onLoginError(code);
            }
        });
    }

    private void syncUserInfoInternal(String appID, String openId,
                                      TVSUserInfo userInfo, TVSCallback cb) {
        DMLog.i(TAG, "syncUserInfoInternal: appId = [" + appID + "], openId = [" + openId + "], userInfo = [" + userInfo + "], callback = [" + cb + "]");
        // Forwards the app id, open id, profile and callback to accountApi.setUserInfo.
        accountApi.setUserInfo(appID, openId, userInfo, cb);
    }

    private void manageAcctForQQOpenLogin(final QQLoginInfo loginInfo) {
        DMLog.i(TAG, "manageAcctForQQOpenLogin: loginInfo = [" + loginInfo + "]");
        // Passes the QQ open id and access token and a null code, the mirror image of the WX call.
        accountApi.login(ELoginPlatform.QQOpen, null, loginInfo.openID, loginInfo.accessToken, new TVSCallback1() {
            @Override
            public void onSuccess(Object data) {
                onAuthResult((AuthResult2) data);
            }

            public void onAuthResult(AuthResult2 data) {
                // Only tvsId comes from the reply; the open id, access token and expiry come from
                // the QQ login info, and the refresh token slot is filled with the fixed string
                // shown.
                accountInfo.writeQQOpenInfo(data.tvsId, loginInfo.openID, loginInfo.accessToken,
                        "refreshToken", loginInfo.expireTime);
                // The profile is taken from the QQ login info, except extraInfo, which comes from
                // the reply.
                userInfo.writeInfo(loginInfo.headImgUrl, loginInfo.nickname,
                        loginInfo.sex, data.extraInfo);
                onLoginSuccess();
            }

            @Override
            public void onError(int code) {
                onLoginError(code);
            }
        });
    }

    /**
     * Returns -1 before registerApp instead of reading a store that does not exist yet.
     */
    public long getExpireTime() {
        if (accountInfo == null) return -1;
        return accountInfo.getExpireTime();
    }

    /**
     * Only tvsId and extraInfo come from the reply; every other account and profile field is
     * written back from its current stored value, so the QQ tokens and expiry stay the same.
     */
    private void manageAcctForQQOpenRefresh(TVSCallback cb) {
        accountApi.tvsRefresh(new TVSCallback1() {
            @Override
            public void onSuccess(Object data) {
                onAuthResult((AuthResult2) data);
            }

            public void onAuthResult(AuthResult2 data) {
                DMLog.i(TAG, "manageAcctForQQOpenRefresh: result = [" + data + "]");
                accountInfo.writeQQOpenInfo(data.tvsId, accountInfo.getOpenID(),
                        accountInfo.getAccessToken(), accountInfo.getRefreshToken(),
                        accountInfo.getExpireTime());
                userInfo.writeInfo(userInfo.getHeadImgUrl(), userInfo.getNickname(),
                        userInfo.getSex(), data.extraInfo);
                DMLog.logAccountInfo(TAG, accountInfo.getAccountInfo());
                cb.onSuccess();
            }

            @Override
            public void onError(int code) {
                DMLog.e(TAG, "manageAcctForQQOpenRefresh: code = [" + code + "]");
                cb.onError(code);
            }
        });
    }

    /**
     * Exception thrown when initialize the DM Core SDK more than once.
     *
     * @see LoginProxy#getInstance()
     */
    public static class AlreadyInitializedException extends RuntimeException {
        /**
         * Private, so only this class can throw it; the message is fixed.
         */
        private AlreadyInitializedException() {
            super("DM Core SDK already initialized!");
        }
    }

    /**
     * Callback for DM Device Authorization
     */
    public interface DeviceAuthorizationCallback {
        /**
         * Called when the DM Device Authorization process is successful.
         *
         * @param clientId   The client ID
         * @param clientInfo Information of the client, which is a JSON Object in the form:
         *                   <blockquote>
         *                   <pre>
         *                   {
         *                       "authCode": &lt;auth code&gt;,
         *                       "sessionId": &lt;session ID&gt;
         *                   }
         *                   </pre>
         *                   </blockquote>
         */
        void onSuccess(String clientId, String clientInfo);

        /**
         * Called when the DM Device Authorization Process is failed.
         *
         * @param errCode The error code.
         */
        void onError(int errCode);
    }

    /**
     * Callback for revoke DM device authorization.
     */
    public interface RevokeDeviceAuthorizationCallback {
        /**
         * Called when the device authorization is revoked successfully.
         */
        void onSuccess();

        /**
         * Called when the device authorization failed to be revoked.
         *
         * @param errCode The error code.
         */
        void onError(int errCode);
    }

    /**
     * Callback for retrieval of the authorized Devices.
     */
    public interface AuthorizedDevicesCallback {
        /**
         * Called when the authorized Device list has been got successfully.
         *
         * @param authorizedDevices The list of authorized devices.
         */
        void onSuccess(List<TVSDeviceIdentity> authorizedDevices);

        /**
         * Called when the authorized Device list failed to be got.
         *
         * @param errCode The error code.
         */
        void onError(int errCode);
    }

    /**
     * Callback for retrieval of the bound account.
     */
    public interface BoundAccountCallback {
        /**
         * Called when the bound account is retrieved.
         *
         * @param account The bound account.
         */
        void onAccountFound(TVSAccountInfo account);

        /**
         * Called when the bound account is not found.
         */
        void onAccountNotFound();

        /**
         * Called when the bound account got failed to be retrieved.
         *
         * @param errCode The error code.
         */
        void onError(int errCode);
    }

    /**
     * Callback for log report.
     */
    public interface LogReportCallback {
        /**
         * Called when the log is successfully reported.
         *
         * @param reportID The report ID.
         */
        void onSuccess(String reportID);

        /**
         * Called when the log report failed.
         *
         * @param errCode The error code.
         */
        void onError(int errCode);
    }

    /**
     * Callback for login.
     */
    public interface VendorLoginCallback {
        /**
         * Called when the login process is successful.
         */
        void onSuccess();

        /**
         * Called when the login process failed.
         *
         * @param errCode The error code.
         */
        void onError(int errCode);
    }

    /**
     * Callback for access token refreshment.
     */
    public interface RefreshTokenCallback {
        /**
         * Called when the access token is refreshed successfully.
         */
        void onSuccess();

        /**
         * Called when the refresh of access token failed.
         *
         * @param errCode The error code.
         */
        void onError(int errCode);
    }

    /**
     * Callback for access token verification.
     */
    public interface VerifyTokenCallback {
        /**
         * Called when verification of the access token is successful.
         */
        void onSuccess();

        /**
         * Called when verification of the access token has failed.
         *
         * @param errCode The error code.
         */
        void onError(int errCode);
    }

    /**
     * Callback for getting account profile.
     */
    public interface GetAccountProfileCallback {
        /**
         * Called when the account profile is got successfully.
         *
         * @param profile The account profile.
         */
        void onSuccess(TVSAccountProfile profile);

        /**
         * Called when the account profile failed to be got.
         *
         * @param errCode The error code.
         */
        void onError(int errCode);
    }

    /**
     * Callback for setting account profile.
     */
    public interface SetAccountProfileCallback {
        /**
         * Called when the account profile is set successfully.
         */
        void onSuccess();

        /**
         * Called when the account profile failed to be set.
         *
         * @param errCode The error code.
         */
        void onError(int errCode);
    }
}
