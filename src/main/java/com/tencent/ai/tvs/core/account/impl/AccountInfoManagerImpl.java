/*
 * Holds the current login account (platform, tokens, open ID, TVS ID and expiry) in memory and
 * mirrors it in the private "tokendata" SharedPreferences file. The constructor reads the saved
 * platform ordinal. When no ordinal is saved, it infers WX or QQOpen from which token keys are
 * non-empty and saves the inferred ordinal back. writeWxInfo, writeQQOpenInfo and
 * writeVendorAccountInfo replace the in-memory state and persist it under keys specific to each
 * platform, and clear resets both memory and file. The getters, getClientId and getAccountInfo
 * read the fields, so they reflect the latest load or write.
 */
package com.tencent.ai.tvs.core.account.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.base.util.Validator;
import com.tencent.ai.tvs.core.account.AccountInfoManager;
import com.tencent.ai.tvs.core.account.TVSAccountInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;

public final class AccountInfoManagerImpl extends AccountInfoManager {

    private SharedPreferences preferences;

    /**
     * Configured app identifiers that getAppID returns per platform; appKey serves as both the
     * Vendor app ID and the Vendor app key.
     */
    private String wxAppID;
    private String qqOpenAppID;
    private String appKey;

    /**
     * null means no account is loaded; getAppKey, getAppID and getUserId all branch on this value.
     */
    private ELoginPlatform platform = null;
    private String accessToken = "";
    private String refreshToken = "";
    private String openID = "";
    /**
     * -1 marks an unknown expiry and is also the value clear restores; stored QQOpen and Vendor
     * expiries are read with a default of 0 instead.
     */
    private long expireTime = -1;
    private String tvsID = "";
    private String qbGuid;
    private String unionID = "";
    private String scope = "";

    public AccountInfoManagerImpl(Context context, String wxAppID, String qqOpenAppID, String appKey) {
        DMLog.i("AccountInfoManagerImpl", "AccountInfoManagerImpl: wxAppID=[" + wxAppID +
                "], qqOpenAppID=[" + qqOpenAppID +
                "], appKey=[" + appKey + "]");
        // Opening the file through the application context ties it to the app rather than to the
        // passed-in component, and MODE_PRIVATE limits it to this app.
        preferences = context.getApplicationContext().getSharedPreferences("tokendata", Context.MODE_PRIVATE);

        this.wxAppID = wxAppID;
        this.qqOpenAppID = qqOpenAppID;
        this.appKey = appKey;

        // -1 means no saved platform; it is both the read default and the value clear writes.
        int entry = preferences.getInt("dm_core_login_platform", -1);
        // Support for legacy data.
        if (entry == -1) {
            // WX wins if either WX token key is non-empty; otherwise QQOpen is chosen if its
            // access token or open ID is non-empty. Example: wx_accesstoken "" and wx_refreshtoken
            // "r" give entry = WX.ordinal().
            if ("".equals(preferences.getString("wx_accesstoken", "")) &&
                    "".equals(preferences.getString("wx_refreshtoken", ""))) {
                if ("".equals(preferences.getString("qqopen_accesstoken", "")) &&
                        "".equals(preferences.getString("qqopen_openid", ""))) {
                    DMLog.i("AccountInfoManagerImpl", "AccountInfoManagerImpl: No legacy platform value found.");
                } else {
                    entry = ELoginPlatform.QQOpen.ordinal();
                }
            } else {
                entry = ELoginPlatform.WX.ordinal();
            }

            // Saving the inferred ordinal lets later constructions skip this check; when nothing
            // is found, -1 stays unsaved.
            if (entry != -1) {
                preferences.edit().putInt("dm_core_login_platform", entry).apply();
            }
        }

        // The ordinals differ, so at most one branch below matches. An entry of -1 or an unknown
        // value leaves platform null and every field at its default. The WX branch reads no
        // expiry, so expireTime stays -1.
        if (entry == ELoginPlatform.WX.ordinal()) {
            platform = ELoginPlatform.WX;
            accessToken = preferences.getString("wx_accesstoken", "");
            refreshToken = preferences.getString("wx_refreshtoken", "");
            openID = preferences.getString("wx_openid", "");
            tvsID = preferences.getString("wx_qbid", "");
            DMLog.i("AccountInfoManagerImpl", "init: Load from SP: platform=[" + platform + "]," +
                    "openID=[" + openID + "]");
        }
        if (entry == ELoginPlatform.QQOpen.ordinal()) {
            platform = ELoginPlatform.QQOpen;
            accessToken = preferences.getString("qqopen_accesstoken", "");
            refreshToken = preferences.getString("qqopen_refreshtoken", "");
            openID = preferences.getString("qqopen_openid", "");
            tvsID = preferences.getString("qqopen_qbid", "");
            expireTime = preferences.getLong("qqopen_expiretime", 0);
            DMLog.i("AccountInfoManagerImpl", "init: Load from SP: platform=[" + platform + "]," +
                    "openID=[" + openID + "]");
        }
        // Vendor data sits under unprefixed keys, and tvsID is derived from openID rather than
        // read from a stored value.
        if (entry == ELoginPlatform.Vendor.ordinal()) {
            this.platform = ELoginPlatform.Vendor;
            this.openID = preferences.getString("openId", "");
            this.accessToken = preferences.getString("accessToken", "");
            this.refreshToken = preferences.getString("refreshToken", "");
            this.expireTime = preferences.getLong("expireTime", 0);
            this.tvsID = this.openID;
        }
    }

    @Override
    public ELoginPlatform getPlatformType() {
        return platform;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String getOpenID() {
        return openID;
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public String getTvsID() {
        return tvsID;
    }

    @Override
    public String getAppKey() {
        // Only a Vendor login exposes an app key; WX, QQOpen and no login all yield an empty
        // string.
        if (platform == ELoginPlatform.Vendor) {
            return this.appKey;
        }

        return "";
    }

    @Override
    public String getAppID() {
        return getAppID(platform);
    }

    /**
     * Vendor maps to appKey, WX to wxAppID and QQOpen to qqOpenAppID; null or any other platform
     * yields an empty string.
     */
    @Override
    public String getAppID(ELoginPlatform elogin) {
        if (elogin == ELoginPlatform.Vendor) {
            return appKey;
        }
        if (elogin == ELoginPlatform.WX) {
            return wxAppID;
        }
        if (elogin == ELoginPlatform.QQOpen) {
            return qqOpenAppID;
        }

        return "";
    }

    public String getQbGuid() {
        return qbGuid;
    }

    @Override
    public String getUnionID() {
        return unionID;
    }

    @Override
    public String getScope() {
        return scope;
    }

    @Override
    public String getUserId() {
        // Builds "WX,<appID>,<openID>" or "QQOPEN,<appID>,<openID>". For example, WX with app ID
        // "a" and open ID "o" gives "WX,a,o". Vendor or no login returns an empty string, which
        // getClientId treats as invalid.
        if (platform == ELoginPlatform.WX || platform == ELoginPlatform.QQOpen) {
            return (platform == ELoginPlatform.WX ? "WX" : "QQOPEN")
                    + "," + getAppID()
                    + "," + openID;
        }

        return "";
    }

    @Override
    public String getClientId(String productId, String dsn) {
        // Both arguments must pass the Validator checks and a WX or QQOpen account must be loaded;
        // otherwise the fixed text "invalid clientId" comes back. For a valid result, the fields
        // are joined with commas, for example "WX,a,o,at,rt,t,-1," followed by productId and dsn.
        if (Validator.isProductId(productId) &&
                Validator.isDsn(dsn)) {
            String userId = getUserId();
            if (TextUtils.isEmpty(userId)) {
                return "invalid clientId";
            }
            return userId + "," + accessToken + "," + refreshToken + "," + tvsID + "," + expireTime + "," + productId + "," + dsn;
        } else {
            return "invalid clientId";
        }
    }

    @Override
    public TVSAccountInfo getAccountInfo() {
        // Fills a new snapshot through the getters, so appId follows the current platform and is
        // empty when no platform is loaded.
        TVSAccountInfo accountInfo = new TVSAccountInfo();
        accountInfo.setPlatform(getPlatformType());
        accountInfo.setAccessToken(getAccessToken());
        accountInfo.setRefreshToken(getRefreshToken());
        accountInfo.setOpenID(getOpenID());
        accountInfo.setExpireTime(getExpireTime());
        accountInfo.setTvsID(getTvsID());
        accountInfo.setAppId(getAppID());
        accountInfo.setQbGuid(getQbGuid());
        accountInfo.setUnionID(getUnionID());
        accountInfo.setScope(getScope());
        return accountInfo;
    }

    public void writeWxInfo(final String tvsID, final String openID, final String accessToken, final String refreshToken, final long expireTime, final String unionID) {
        // If any of the four identifiers or tokens is empty by Validator, the whole write is
        // rejected and both memory and file stay unchanged; unionID and expireTime are not
        // checked.
        if (Validator.isEmpty(tvsID) ||
                Validator.isEmpty(openID) ||
                Validator.isEmpty(accessToken) ||
                Validator.isEmpty(refreshToken)) {
            DMLog.i("AccountInfoManager", "writeWxInfo: invalid arguments");
            return;
        }
        // The fields are assigned before persisting so that getAppID in the edit below resolves to
        // wxAppID. That edit also empties the QQOpen access token and open ID, so the file no
        // longer holds QQOpen credentials alongside the WX ones. apply updates the in-memory
        // preferences at once and writes to disk asynchronously.
        platform = ELoginPlatform.WX;
        this.tvsID = tvsID;
        this.openID = openID;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expireTime = expireTime;
        this.unionID = unionID;


        // Write login info
        preferences.edit()
                .putInt("dm_core_login_platform", platform.ordinal())
                .putString("wx_appid", getAppID())
                .putString("wx_qbid", this.tvsID)
                .putString("wx_openid", this.openID)
                .putString("wx_accesstoken", this.accessToken)
                .putString("wx_refreshtoken", this.refreshToken)
                .putString("qqopen_accesstoken", "")
                .putString("qqopen_openid", "")
                .apply();

        DMLog.i("AccountInfoManagerImpl", "writeWxInfo: " +
                "login with WeChat: " +
                "platform=[" + platform + "], " +
                "openID=[" + this.openID + "], " +
                "expireTime=[" + this.expireTime + "], " +
                "unionID=[" + this.unionID + "]");

    }

    public void writeQQOpenInfo(final String tvsID, final String openID, final String accessToken, final String refreshToken, final long expireTime) {
        // Uses the same all-or-nothing validation as writeWxInfo, with no check on expireTime.
        if (Validator.isEmpty(tvsID) ||
                Validator.isEmpty(openID) ||
                Validator.isEmpty(accessToken) ||
                Validator.isEmpty(refreshToken)) {
            DMLog.i("AccountInfoManager", "writeQQOpenInfo: invalid arguments");
            return;
        }
        // The platform is set first so getAppID yields qqOpenAppID. The edit stores the expiry
        // that the constructor's QQOpen branch reads back, and it empties the WX token and open ID
        // keys.
        platform = ELoginPlatform.QQOpen;
        this.tvsID = tvsID;
        this.openID = openID;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expireTime = expireTime;

        // Write login info
        preferences.edit()
                .putInt("dm_core_login_platform", platform.ordinal())
                .putString("qqopen_accesstoken", this.accessToken)
                .putString("qqopen_refreshtoken", this.refreshToken)
                .putString("qqopen_openid", this.openID)
                .putString("qqopen_appid", getAppID())
                .putString("qqopen_qbid", this.tvsID)
                .putLong("qqopen_expiretime", this.expireTime)
                .putString("wx_accesstoken", "")
                .putString("wx_refreshtoken", "")
                .putString("wx_openid", "")
                .apply();

        DMLog.i("AccountInfoManagerImpl", "writeQQOpenInfo: " +
                "login with QQ: " +
                "platform=[" + platform + "], " +
                "openID=[" + this.openID + "], " +
                "expireTime=[" + this.expireTime + "]");
    }

    /**
     * Unlike the WX and QQ writers, this does no argument validation. tvsID follows openID, as the
     * constructor derives it on load.
     */
    public void writeVendorAccountInfo(final String openId, final String accessToken, final String refreshToken, final long expireTime) {
        // The edit writes the unprefixed keys that the constructor's Vendor branch reads, together
        // with the Vendor platform ordinal.
        platform = ELoginPlatform.Vendor;
        openID = openId;
        tvsID = openId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expireTime = expireTime;

        preferences.edit()
                .putInt("dm_core_login_platform", platform.ordinal())
                .putString("openId", openID)
                .putString("accessToken", this.accessToken)
                .putString("refreshToken", this.refreshToken)
                .putLong("expireTime", expireTime)
                .apply();

        DMLog.i("AccountInfoManagerImpl", "writeVendorAccountInfo: " +
                "login with Vendor: " +
                "platform=[" + platform + "], " +
                "openID=[" + this.openID + "], " +
                "expireTime=[" + this.expireTime + "]");

    }

    /**
     * Resets the fields to the defaults of an instance built with no saved data. The edit writes
     * -1 as the platform and empties the WX and QQOpen token keys, so a new instance takes the
     * legacy path, finds nothing and leaves platform null.
     */
    public void clear() {
        platform = null;
        accessToken = "";
        refreshToken = "";
        openID = "";
        tvsID = "";
        unionID = "";
        expireTime = -1;

        preferences.edit()
                .putInt("dm_core_login_platform", -1)
                .putString("wx_accesstoken", accessToken)
                .putString("wx_refreshtoken", refreshToken)
                .putString("wx_openid", openID)
                .putString("wx_qbid", tvsID)
                .putString("qqopen_accesstoken", accessToken)
                .putString("qqopen_refreshtoken", refreshToken)
                .putString("qqopen_openid", openID)
                .putString("qqopen_qbid", tvsID)
                .putLong("qqopen_expiretime", expireTime)
                .apply();

        DMLog.i("AccountInfoManagerImpl", "clear: " +
                "logout: " +
                "platform=[" + platform + "], " +
                "openID=[" + openID + "], " +
                "expireTime=[" + expireTime + "]");
    }
}
