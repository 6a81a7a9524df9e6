package com.tencent.ai.tvs.tskm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.base.report.ExceptionReport;
import com.tencent.ai.tvs.base.report.NewReportManager;
import com.tencent.ai.tvs.base.util.TvsDeviceUtil;
import com.tencent.ai.tvs.core.account.AccountInfoManager;
import com.tencent.ai.tvs.core.account.TVSAccountInfo;
import com.tencent.ai.tvs.core.common.TVSCallback;
import com.tencent.ai.tvs.core.common.TVSCallback1;
import com.tencent.ai.tvs.core.common.TVSDevice;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.env.EUserAttrType;
import com.tencent.ai.tvs.env.EnvManager;
import com.tencent.ai.tvs.tskm.thirdpartyauth.CPAuthType;
import com.tencent.ai.tvs.tskm.thirdpartyauth.CpAuthAgent;
import com.tencent.ai.tvs.tskm.thirdpartyauth.CpConfiguration;
import com.tencent.ai.tvs.tskm.thirdpartyauth.ThirdPartyCp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>Description: </b> Help another cloud account service provider interface,
 * need to cooperate with SkillAuthManager, mainly to facilitate the CP to
 * process the cloud authorization operation of the TSK
 */
public class TVSThirdPartyAuth extends ThirdPartyAuthBase {
    private static final String TAG = "TVSThirdPartyAuth";
    private static final String DINGDANG_PACKAGE_NAME = "com.tencent.ai.dobby";

    public static void setupWithWeb() {
        ThirdPartyAuthBase.setupWithWeb();
    }

    /**
     * Construct thirdpartyauth
     *
     * @param productId
     * The product ID of the owner need to be unified
     * @param dsn
     * Single-device id
     */
    public TVSThirdPartyAuth(String productId, String dsn) {
        super(productId, dsn);
        DMLog.i(TAG, "TVSThirdPartyAuth: productId = [[MASKED]], dsn = [" + dsn + "]");
    }

    /**
     * Get the cloud account bounded for the current smart device to access uni
     * @param callback
     * callback defined by {@link GetBoundCpAccountCallback}
     */
    @Override
    public void getBoundCpAccount(GetBoundCpAccountCallback callback) {
        super.getBoundCpAccount(callback);
    }

    /**
     * Request cloud authorization dialog for user interaction and perform cloud authorization operations
     *
     * @param context
     * @param tvsDevice tvs device object
     * @param actFullName
     * The whole path name to launch the current CP app page
     * @param ddAuthRedirectUrl
     * URL where CP will jump to after authorization
     */
    @Deprecated
    public static void requestCloudDDAuth(Context context, TVSDevice tvsDevice, String actFullName, String ddAuthRedirectUrl) {
        DMLog.i(TAG, "requestCloudDDAuth: context = [" + context + "], tvsDevice = [" + tvsDevice + "]" +
                ", actFullName = [" + actFullName + "], ddAuthRedirectUrl = [" + ddAuthRedirectUrl + "]");
        // Only a missing login platform counts as "not logged in" here; an empty token or open ID
        // is not checked and still goes into the auth URI.
        if (AccountInfoManager.getInstance().getPlatformType() == null) {
            DMLog.i(TAG, "requestCloudDDAuth: not login");
            NewReportManager.getInstance().send(new ExceptionReport(20002, "not login"));
            return;
        }
        // The product ID must contain a colon and the DSN and GUID must be non-empty, otherwise
        // the call reports and returns without launching anything.
        if (tvsDevice == null || TextUtils.isEmpty(tvsDevice.productID) || !tvsDevice.productID.contains(":") ||
                TextUtils.isEmpty(tvsDevice.dsn) || TextUtils.isEmpty(tvsDevice.guid)) {
            DMLog.i(TAG, "requestCloudDDAuth: invalid device: " + tvsDevice);
            NewReportManager.getInstance().send(new ExceptionReport(20002, "invalid device " + tvsDevice));
            return;
        }
        /*
         * Uri that starts the cloud authorization flow: "dingdang://auth_clouddingdang"
         * Parameter list:
         * acct:{"accttype":"xx", "acctappid":"xx", "acctopenid":"xx", "accttoken":"xx"}
         * devinfo:{"devproductid":"xx", "devdsn":"xx", "devguid":"xx"}
         * thirdpackagename
         * thirdactfullname
         * ddAuthRedirectUrl
         */
        Uri uri = buildAuthUri(context, tvsDevice.productID, tvsDevice.dsn, tvsDevice.guid, actFullName, ddAuthRedirectUrl);
        DMLog.d(TAG, "requestCloudDDAuth: uri scheme = [" + uri.getScheme() + "], authority = [" + uri.getAuthority() + "]");
        // The intent is pinned to one package, so only that app can handle the URI; if it is not
        // installed the catch below opens a download page instead.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setPackage(DINGDANG_PACKAGE_NAME);
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from a plain context without it throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DMLog.e(TAG, "requestCloudDDAuth: Start download URL instead");
            e.printStackTrace();
            // If there is no suitable Activity, start the web download page instead of the Activity
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.ai.dobby"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Builds the cloud auth URI with account and device info as JSON strings in query parameters.
     * If JSON building fails, the affected parameter is sent as an empty string rather than being
     * left out.
     */
    private static Uri buildAuthUri(Context context, String productId, String dsn, String guid, String actFullName, String ddAuthRedirectUrl) {
        AccountInfoManager infoManager = AccountInfoManager.getInstance();
        String accountInfo = null;
        String deviceInfo = null;
        try {
            // acct build
            JSONObject accountJson = new JSONObject();
            // The account type is sent as the login platform's enum ordinal, -1 when no platform
            // is set, so reordering that enum changes the value the receiving app sees.
            accountJson.put("accttype", infoManager.getPlatformType() != null ? infoManager.getPlatformType().ordinal() : -1);
            accountJson.put("acctappid", infoManager.getAppID());
            accountJson.put("acctopenid", infoManager.getOpenID());
            accountJson.put("accttoken", infoManager.getAccessToken());
            accountInfo = accountJson.toString();

            // Device build
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("devproductid", productId);
            deviceJson.put("devdsn", dsn);
            deviceJson.put("devguid", guid);
            deviceInfo = deviceJson.toString();
        } catch (JSONException ignored) {
        }
        // appendQueryParameter encodes each value, so the JSON text survives the URI; a null
        // actFullName or redirect URL is passed on to the builder as is.
        return Uri.parse("dingdang://auth_clouddingdang").buildUpon()
                .appendQueryParameter("acct", accountInfo != null ? accountInfo : "")
                .appendQueryParameter("devinfo", deviceInfo != null ? deviceInfo : "")
                .appendQueryParameter("thirdpackagename", context.getPackageName())
                .appendQueryParameter("thirdactfullname", actFullName)
                .appendQueryParameter("ddAuthRedirectUrl", ddAuthRedirectUrl)
                .build();
    }

    /**
     * Get the URL address of the specified skill
     *
     * @param type
     * The type of skill will authorize, supporting QQ_MUSIC
     * @return The URL that the CP needs to jump to
     */
    @Deprecated
    public static String getRedirectUrl(EUserAttrType type) {
        DMLog.i(TAG, "getRedirectUrl: type = [" + type + "]");
        // Only QQ_MUSIC is mapped; any other type, including null, throws IllegalArgumentException
        // instead of returning null.
        if (type == EUserAttrType.QQ_MUSIC) {
            return EnvManager.getInstance().getUserCenterBaseUrl() + "/v2m/music";
        } else {
            throw new IllegalArgumentException("Only EUserAttrType.QQ_MUSIC is currently supported");
        }
    }

    /**
     * Obtain the URL address of the skill auth manager page
     *
     * @return The URL that the CP needs to jump to
     */
    @Deprecated
    public static String getTargetUrl() {
        DMLog.i(TAG, "getTargetUrl");
        return EnvManager.getInstance().getUserCenterBaseUrl() + "/v2m/cooperation/skillAuthManager";
    }

    /**
     * set {@link CpAuthAgent} to web authorization, and call it {@link CpAuthAgent#doAuthAction()} to launch the web authorization view
     * @param cp the cp type {@link ThirdPartyCp}
     * @param type {@link CPAuthType}
     * @return {@link CpAuthAgent} or null
     */
    public static CpAuthAgent setCurrentCpAuthAgent(ThirdPartyCp cp, CPAuthType type) {
        return ThirdPartyAuthBase.setCurrentCpAuthAgent(cp, type);
    }

    /**
     * get current {@link CpAuthAgent}
     * @param cp the cp type {@link ThirdPartyCp}
     * @return {@link CpAuthAgent} or null
     */
    public static CpAuthAgent getCpAuthAgent(ThirdPartyCp cp) {
        return ThirdPartyAuthBase.getCpAuthAgent(cp);
    }

    /**
     * set the map of {@link CPAuthType} to {@link CpAuthAgent}
     * @param cp {@link ThirdPartyCp}
     * @param cpAgentMap the map of {@link CPAuthType} to {@link CpAuthAgent}
     */
    public static void setCpAuthAgent(ThirdPartyCp cp, Map<CPAuthType, CpAuthAgent> cpAgentMap) {
        ThirdPartyAuthBase.setCpAuthAgent(cp, cpAgentMap);
    }

    /**
     * Replaces all agents registered for this CP with a map holding just this one, keyed by its
     * own auth type. A null agent throws NullPointerException when getAuthType is called.
     */
    public static void setCpAuthAgent(ThirdPartyCp cp, CpAuthAgent cpAuthAgent) {
        Map<CPAuthType, CpAuthAgent> cpAgentMap = new HashMap<>();
        cpAgentMap.put(cpAuthAgent.getAuthType(), cpAuthAgent);
        setCpAuthAgent(cp, cpAgentMap);
    }

    /**
     * The second argument is handed on as the configuration's redirect URL, not as a skill ID.
     */
    public static CpConfiguration getConfigurationByCp(ThirdPartyCp cp, String cpSkillId) {
        return ThirdPartyAuthBase.getConfigurationByCp(cp, cpSkillId);
    }

    public static String getPresetUrlPathByCp(ThirdPartyCp cp) {
        return ThirdPartyAuthBase.getPresetUrlPath(cp);
    }

    /**
     * Bind or unbind a third-party cloud account for the device
     * @param needBind
     * Need to be bound, {@code false} indicates the opposite
     * @param accountInfo
     * Cloud account information to be bound
     * @param tvsDevice tvs device object
     * @param tvsCallback
     * Request status callback
     */
    @Deprecated
    public void reqThirdPartyAcctBindOp(boolean needBind, TVSAccountInfo accountInfo, TVSDevice tvsDevice, TVSCallback tvsCallback) {
        DMLog.i(TAG, "reqThirdPartyAcctBindOp: bound = [" + needBind + "], account = [" + accountInfo + "]" +
                ", device = [" + tvsDevice + "], callback = [" + tvsCallback + "]");
        // Builds an account_binding request: state is Enable or Disable, and accountBaseInfo is
        // added only when account info is given. Any platform other than WX is labelled as QQ.
        String bindInfoJsonStr;
        try {
            JSONObject bindJson = buildRequestJson("account_binding", tvsDevice);
            bindJson.put("state", needBind ? "Enable" : "Disable");
            if (accountInfo != null) {
                JSONObject accountJson = new JSONObject();
                accountJson.put("appId", accountInfo.getAppId());
                accountJson.put("acctId", accountInfo.getOpenID());
                accountJson.put("accessToken", accountInfo.getAccessToken());
                accountJson.put("acctType", accountInfo.getPlatform() == ELoginPlatform.WX ? "WechatOpenId" : "QQOpenId");
                accountJson.put("tokenType", accountInfo.getPlatform() == ELoginPlatform.WX ? "WechatAccessToken" : "QQAccessToken");
                bindJson.put("accountBaseInfo", accountJson);
            }
            bindInfoJsonStr = bindJson.toString();
        } catch (JSONException e) {
            // -233005 is the same code used elsewhere in this file for malformed or missing data.
            DMLog.e(TAG, "reqThirdPartyAcctBindOp: code = [-233005]");
            if (tvsCallback != null) {
                tvsCallback.onError(-233005);
            }
            return;
        }
        sendUniAccessRequestLegacy("tsk_oauth", "account_binding", bindInfoJsonStr, new TVSCallback1<String>() {
            @Override
            public void onSuccess(String jsonBlobInfoResponse) {
                // A non-zero error code in the response body is passed to onError; otherwise a
                // success from the transport counts as a successful bind or unbind.
                handleBindResponse(jsonBlobInfoResponse);
            }

            private void handleBindResponse(String jsonBlobInfoResponse) {
                if (tvsCallback != null) {
                    if (!TextUtils.isEmpty(jsonBlobInfoResponse)) {
                        try {
                            JSONObject errorJson = new JSONObject(jsonBlobInfoResponse).optJSONObject("error");
                            int code = errorJson != null ? errorJson.optInt("code") : 0;
                            if (code != 0) {
                                DMLog.e(TAG, "reqThirdPartyAcctBindOp: code = [" + code + "], msg = [" + errorJson.optString("msg") + "]");
                                tvsCallback.onError(code);
                                return;
                            }
                        } catch (JSONException ignore) {
                        }
                    }
                    tvsCallback.onSuccess();
                }
            }

            @Override
            public void onError(int code) {
                if (tvsCallback != null) {
                    tvsCallback.onError(code);
                }
            }
        });
    }

    /**
     * Query the binding relationship between cloud (user---cloud)
     *@param tvsDevice tvs device object
     *@param tvsCallback
     * Request status callback, receives the bound account on success or an error code
     */
    @Deprecated
    public void reqQueryThirdPartyAcctBindOp(TVSDevice tvsDevice, final TVSCallback1<TVSAccountInfo> tvsCallback) {
        // Unlike the bind call, the error callback here runs only when a callback is given; with a
        // null callback nothing is logged on a JSON failure.
        DMLog.i(TAG, "reqQueryThirdPartyAcctBindOp: device = [" + tvsDevice + "], callback = [" + tvsCallback + "]");
        String bindInfoJsonStr;
        try {
            JSONObject bindJson = buildRequestJson("get_bind_state", tvsDevice);
            bindInfoJsonStr = bindJson.toString();
        } catch (JSONException e) {
            if (tvsCallback != null) {
                DMLog.e(TAG, "reqQueryThirdPartyAcctBindOp: code = [-233005]");
                tvsCallback.onError(-233005);
            }
            return;
        }
        sendUniAccessRequestLegacy("tsk_oauth", "get_bind_state", bindInfoJsonStr, new TVSCallback1<String>() {
            @Override
            public void onSuccess(String jsonBlobInfoResponse) {
                handleBindResponse(jsonBlobInfoResponse);
            }

            private void handleBindResponse(String jsonBlobInfoResponse) {
                if (tvsCallback != null) {
                    TVSAccountInfo accountInfo = null;
                    try {
                        JSONObject rspJson = new JSONObject(jsonBlobInfoResponse);
                        // optString gives an empty string when the key is missing, so the
                        // JSONObject constructor throws, the catch swallows it and the code falls
                        // through to the -233005 path.
                        String accountBaseInfoStr = rspJson.optString("accountBaseInfo");
                        JSONObject accountBaseInfoJson = new JSONObject(accountBaseInfoStr);
                        String acctType = accountBaseInfoJson.optString("acctType");
                        String acctId = accountBaseInfoJson.optString("acctId");
                        String appId = accountBaseInfoJson.optString("appId");
                        String accessToken = accountBaseInfoJson.optString("accessToken");
                        // The access token may be empty; only type, ID and app ID are required.
                        // Any acctType other than WechatOpenId is read as QQOpen.
                        if (!TextUtils.isEmpty(acctType) && !TextUtils.isEmpty(acctId) && !TextUtils.isEmpty(appId)) {
                            accountInfo = new TVSAccountInfo();
                            accountInfo.setPlatform("WechatOpenId".equals(acctType) ? ELoginPlatform.WX : ELoginPlatform.QQOpen);
                            accountInfo.setOpenID(acctId);
                            accountInfo.setAppId(appId);
                            accountInfo.setAccessToken(accessToken);
                        }
                        // The error object is read after the account, so an account parsed from a
                        // reply with a non-zero error code is dropped and onError gets that code.
                        // A missing error field throws and is treated as success if an account was
                        // parsed.
                        String errorStr = rspJson.optString("error");
                        JSONObject errorJson = new JSONObject(errorStr);
                        int code = errorJson.optInt("code");
                        String msg = errorJson.optString("msg");
                        if (code != 0) {
                            DMLog.e(TAG, "reqQueryThirdPartyAcctBindOp: code = [" + code + "], msg = [" + msg + "]");
                            tvsCallback.onError(code);
                            return;
                        }
                    } catch (JSONException ignore) {
                    }
                    if (accountInfo != null) {
                        tvsCallback.onSuccess(accountInfo);
                    } else {
                        DMLog.e(TAG, "reqQueryThirdPartyAcctBindOp: code = [-233005]");
                        tvsCallback.onError(-233005);
                        return;
                    }
                }
            }

            @Override
            public void onError(int code) {
                if (tvsCallback != null) {
                    tvsCallback.onError(code);
                }
            }
        });

    }

    /**
     * Request body shared by the legacy bind calls. deviceBaseInfo is left out entirely when the
     * device is null, and the app key and token are looked up by the device's product ID.
     */
    private JSONObject buildRequestJson(String operType, TVSDevice tvsDevice) throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("operType", operType);
        // This skill ID must match the one used in ThirdPartyAuthBase and in the QQ_MUSIC
        // CpConfiguration.
        requestJson.put("skillId", "caabf231-e655-11e7-8130-68cc6ea8c1f8");
        if (tvsDevice != null) {
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("appKey", TvsDeviceUtil.getAppKey(tvsDevice.productID));
            deviceJson.put("appAccessToken", TvsDeviceUtil.getAppAccessToken(tvsDevice.productID));
            deviceJson.put("guid", tvsDevice.guid);
            deviceJson.put("dsn", tvsDevice.dsn);
            requestJson.put("deviceBaseInfo", deviceJson);
        }
        return requestJson;
    }

    public interface GetBoundCpAccountCallback {
        void onAccountFound(String accountType, String appId, String acctId);
        void onAccountNotFound();
        void onError(int errCode);
    }
}
