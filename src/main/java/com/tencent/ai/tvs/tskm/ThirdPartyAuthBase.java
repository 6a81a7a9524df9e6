/*
 * Keeps per-provider authorization agents in two static enum maps and queries the device's bound
 * cloud account through the inherited request base. setCpAuthAgent registers a provider's agents
 * keyed by auth type. setCurrentCpAuthAgent can only pick from those registered agents, and
 * getCpAuthAgent returns the last one picked. getBoundCpAccount sends a get_bind_state request and
 * turns the reply into exactly one callback. The agent maps are static, so every instance and the
 * public subclass share them.
 */
package com.tencent.ai.tvs.tskm;

import android.text.TextUtils;

import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.base.util.Validator;
import com.tencent.ai.tvs.tskm.internal.TskmProvider;
import com.tencent.ai.tvs.tskm.internal.TskmRequestBase;
import com.tencent.ai.tvs.tskm.thirdpartyauth.CPAuthType;
import com.tencent.ai.tvs.tskm.thirdpartyauth.CpAuthAgent;
import com.tencent.ai.tvs.tskm.thirdpartyauth.CpConfiguration;
import com.tencent.ai.tvs.tskm.thirdpartyauth.ThirdPartyCp;
import com.tencent.ai.tvs.tskm.thirdpartyauth.internal.ThirdPartyAuthJsHandler;
import com.tencent.ai.tvs.web.TVSWeb;
import com.tencent.ai.tvs.web.dmsdk.DmSdkProvider;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ThirdPartyAuthBase extends TskmRequestBase {
    private static final String TAG = "TVSCPAuth";

    /**
     * All registered agents per provider, keyed by auth type; setCpAuthAgent replaces a provider's
     * whole map rather than merging into it.
     */
    private static final EnumMap<ThirdPartyCp, Map<CPAuthType, CpAuthAgent>> agentsByCpAndType = new EnumMap<>(ThirdPartyCp.class);
    /**
     * The chosen agent per provider; setCpAuthAgent never clears it, so a previously chosen agent
     * survives re-registration of the map.
     */
    private static final EnumMap<ThirdPartyCp, CpAuthAgent> currentAgentByCp = new EnumMap<>(ThirdPartyCp.class);

    /**
     * Installs a TskmProvider into the web SDK and registers the third-party auth JS handler with
     * the shared web configuration.
     */
    static void setupWithWeb() {
        DMLog.i(TAG, "setupWithWeb");
        DmSdkProvider.setTskm(new TskmProvider());
        TVSWeb.getConfiguration().registerJsHandle(new ThirdPartyAuthJsHandler());
    }

    public ThirdPartyAuthBase(String productId, String dsn) {
        super(productId, dsn);
        DMLog.i(TAG, "TVSCPAuth: productId = [[MASKED]], dsn = [" + dsn + "]");
    }

    public void getBoundCpAccount(TVSThirdPartyAuth.GetBoundCpAccountCallback callback) {
        DMLog.i(TAG, "getBoundCpAccount");
        // Every path of the response handler below calls exactly one callback method, so a null
        // callback is rejected up front.
        Validator.mustNotBeNull(callback, "callback cannot be null");

        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("operType", "get_bind_state");
            jsonInfo.put("skillId", "caabf231-e655-11e7-8130-68cc6ea8c1f8");
        } catch (JSONException ignored) {
        }
        // A transport code other than 0 wins first; only a successful transport with a body
        // reaches the JSON checks.
        sendUniAccessRequest("tsk_oauth", "get_bind_state", jsonInfo.toString(), (code, strErr, jsonBlobInfoResponse) -> {
            if (code != 0) {
                DMLog.e(TAG, "getBoundCpAccount: code = " + code + ", errorMessage = " + strErr);
                callback.onError(code);
                return;
            }
            if (jsonBlobInfoResponse == null) {
                DMLog.e(TAG, "getBoundCpAccount: code = 0, but jsonBlobInfoResponse = null");
                callback.onError(-233005);
                return;
            }
            try {
                JSONObject rspJson = new JSONObject(jsonBlobInfoResponse);
                // getJSONObject throws when "error" is absent, so such a reply ends in the catch
                // as -233005. Example: {"error":{"code":101}} calls onAccountNotFound.
                int rspCode = rspJson.getJSONObject("error").getInt("code");
                if (rspCode == 101) {
                    DMLog.i(TAG, "getBoundCpAccount: Account not found");
                    callback.onAccountNotFound();
                    return;
                } else if (rspCode != 0) {
                    DMLog.i(TAG, "getBoundCpAccount: error.code = " + rspCode + ", error.msg = " + rspJson.getJSONObject("error").getString("msg"));
                    callback.onError(rspCode);
                    return;
                }
                // Reached only when error.code is 0; a missing accountBaseInfo or field also falls
                // to the catch.
                JSONObject accountBaseInfo = rspJson.getJSONObject("accountBaseInfo");
                String acctType = accountBaseInfo.getString("acctType");
                String appId = accountBaseInfo.getString("appId");
                String acctId = accountBaseInfo.getString("acctId");
                // Present but empty fields are treated as malformed data instead of an unbound
                // account.
                if (!TextUtils.isEmpty(acctType) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(acctId)) {
                    callback.onAccountFound(acctType, appId, acctId);
                } else {
                    DMLog.e(TAG, "invalid account info: " + accountBaseInfo.toString());
                    callback.onError(-233005);
                }
            } catch (JSONException e) {
                DMLog.e(TAG, "getBoundCpAccount: code = ErrCode.ERR_MALFORMED_DATA", e);
                callback.onError(-233005);
            }
        });
    }

    /**
     * Returns null and leaves the current agent unchanged when the provider has no registered map
     * or the map lacks this type.
     */
    public static CpAuthAgent setCurrentCpAuthAgent(ThirdPartyCp cp, CPAuthType type) {
        if (!agentsByCpAndType.containsKey(cp)) {
            return null;
        }
        Map<CPAuthType, CpAuthAgent> cpAuthAgentMap = agentsByCpAndType.get(cp);
        if (cpAuthAgentMap.containsKey(type)) {
            CpAuthAgent authAgent = cpAuthAgentMap.get(type);
            currentAgentByCp.put(cp, authAgent);
            DMLog.i(TAG, "[AUTHTYPE]set current cp auth type " + type);
            return authAgent;
        }
        return null;
    }

    public static CpAuthAgent getCpAuthAgent(ThirdPartyCp cp) {
        CpAuthAgent currentAgent = currentAgentByCp.get(cp);
        if (currentAgent != null) {
            DMLog.i(TAG, "[AUTHTYPE]get current cp auth type " + currentAgent.getAuthType());
        } else {
            DMLog.i(TAG, "[AUTHTYPE]current cp agent is null");
        }
        return currentAgent;
    }

    public static void setCpAuthAgent(ThirdPartyCp cp, Map<CPAuthType, CpAuthAgent> agentMap) {
        agentsByCpAndType.put(cp, agentMap);
    }

    public static CpConfiguration getConfigurationByCp(ThirdPartyCp cp, String redirectUrl) {
        // Only QQ_MUSIC has a configuration; the second argument becomes the last constructor
        // argument, and every other provider yields null.
        if (cp == ThirdPartyCp.QQ_MUSIC) {
            return new CpConfiguration("caabf231-e655-11e7-8130-68cc6ea8c1f8", "QQMusicOpenId", "QQMusicAccessToken", redirectUrl);
        }
        return null;
    }

    static String getPresetUrlPath(ThirdPartyCp cp) {
        // Only QQ_MUSIC has a preset path; other providers return null.
        if (cp == ThirdPartyCp.QQ_MUSIC) {
            return "/v2m/cooperation/skillAuthManagerForCP";
        } else {
            return null;
        }
    }
}
