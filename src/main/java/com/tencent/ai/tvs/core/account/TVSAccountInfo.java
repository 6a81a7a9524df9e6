/*
 * Serializable record of one logged-in account: platform, tokens, open id, expiry and several
 * deprecated ids. String fields start as "" and the platform as null, and setters store values as
 * given, null included. getAppKey exposes appId only for Vendor accounts.
 */
package com.tencent.ai.tvs.core.account;

import com.tencent.ai.tvs.env.ELoginPlatform;

import java.io.Serializable;

public class TVSAccountInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as field changes
     * stay compatible with Java serialization.
     */
    private static final long serialVersionUID = -7261456444413037426L;

    /**
     * null until setPlatform is called; getAppKey then returns "".
     */
    private ELoginPlatform mPlatform = null;
    private String accessToken = "";
    private String refreshToken = "";
    private String openID = "";
    /**
     * Stays -1 until setExpireTime is called; the unit is whatever the caller passes.
     */
    private long expireTime = -1;
    private String tvsID = "";
    private String appId = "";
    private String qbGuid = "";
    private String unionID = "";
    private String scope = "";

    public ELoginPlatform getPlatform() {
        return mPlatform;
    }

    public void setPlatform(ELoginPlatform platformType) {
        this.mPlatform = platformType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Deprecated
    public String getTvsID() {
        return tvsID;
    }

    @Deprecated
    public void setTvsID(String tvsID) {
        this.tvsID = tvsID;
    }

    /**
     * @deprecated {@link #getAppKey()}
     */
    @Deprecated
    public String getAppId() {
        return appId;
    }

    @Deprecated
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Only Vendor accounts have an app key. A WX account with appId "x" still gets "".
     */
    public String getAppKey() {
        if (mPlatform == ELoginPlatform.Vendor) {
            return appId;
        }
        return "";
    }

    @Deprecated
    public String getQbGuid() {
        return qbGuid;
    }

    @Deprecated
    public void setQbGuid(String qbGuid) {
        this.qbGuid = qbGuid;
    }

    @Deprecated
    public String getUnionID() {
        return unionID;
    }

    @Deprecated
    public void setUnionID(String unionID) {
        this.unionID = unionID;
    }

    @Deprecated
    public String getScope() {
        return scope;
    }

    @Deprecated
    public void setScope(String scope) {
        this.scope = scope;
    }

    @Override
    public String toString() {
        // Unlike QQLoginInfo.toString, this prints accessToken and refreshToken as they are.
        return "TVSAccountInfo{" +
                "platform=" + mPlatform +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", openID='" + openID + '\'' +
                ", expireTime=" + expireTime +
                ", tvsID='" + tvsID + '\'' +
                ", appId='" + appId + '\'' +
                ", qbGuid='" + qbGuid + '\'' +
                ", unionID='" + unionID + '\'' +
                ", scope='" + scope + '\'' +
                '}';
    }
}
