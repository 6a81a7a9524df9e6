/*
 * Keeps the logged-in user's profile (nickname, avatar URL, sex and phone number) and persists the
 * nickname and avatar URL in separate private SharedPreferences files for WX and QQOpen. The
 * constructor picks the file to load from by the platform the given AccountInfoManager reports at
 * construction. writeInfo routes by the platform current at the time of the call, and clear
 * empties both files. Sex and phone number are held only in memory.
 */
package com.tencent.ai.tvs.core.account.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.core.account.AccountInfoManager;
import com.tencent.ai.tvs.core.account.UserInfoManager;
import com.tencent.ai.tvs.env.ELoginPlatform;

public final class UserInfoManagerImpl extends UserInfoManager {

    /**
     * Read for the current platform once at construction and again on each writeInfo call.
     */
    private final AccountInfoManager accountInfoManager;

    private SharedPreferences qqOpenUserPreferences;
    private SharedPreferences wxUserPreferences;

    private String nickname = "";
    private String headImgUrl = "";
    /**
     * -1 marks an unset sex and is the value clear restores.
     */
    private int sex = -1;
    private String phoneNumber = "";

    public UserInfoManagerImpl(Context context, AccountInfoManager accountInfoManager) {
        DMLog.i("UserInfoManagerImpl", "UserInfoManagerImpl: context = [" + context + "]");
        this.accountInfoManager = accountInfoManager;

        wxUserPreferences = context.getApplicationContext().getSharedPreferences("wxuserdata", Context.MODE_PRIVATE);
        qqOpenUserPreferences = context.getApplicationContext().getSharedPreferences("qqopenuserdata", Context.MODE_PRIVATE);
        // Only WX and QQOpen load a stored profile; a Vendor login or no login leaves the nickname
        // and URL empty.
        if (accountInfoManager.getPlatformType() == ELoginPlatform.WX) {
            nickname = wxUserPreferences.getString("wx_nickname", "");
            headImgUrl = wxUserPreferences.getString("wx_headimgurl", "");
            DMLog.i("UserInfoManagerImpl", "init: " +
                    "Load from SP: " +
                    "nickname = [" + nickname + "], " +
                    "headImgUrl = [" + headImgUrl + "]");
        }

        if (accountInfoManager.getPlatformType() == ELoginPlatform.QQOpen) {
            nickname = qqOpenUserPreferences.getString("qqopen_nickname", "");
            headImgUrl = qqOpenUserPreferences.getString("qqopen_headimgurl", "");
            DMLog.i("UserInfoManagerImpl", "init: " +
                    "Load from SP: " +
                    "nickname = [" + nickname + "], " +
                    "headImgUrl = [" + headImgUrl + "]");
        }
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int getSex() {
        return sex;
    }

    @Override
    public String getHeadImgUrl() {
        return headImgUrl;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    public void writeInfo(final String headImgUrl, final String nickname, final int sex, final String phoneNumber) {
        DMLog.i("UserInfoManagerImpl", "writeInfo: " +
                "headImgUrl = [" + headImgUrl + "], " +
                "nickname = [" + nickname + "], " +
                "sex = [" + sex + "], " +
                "phoneNumber = [" + phoneNumber + "]");
        ELoginPlatform platform = accountInfoManager.getPlatformType();
        DMLog.i("UserInfoManagerImpl", "writeInfo: " +
                "platform = [" + platform + "]");
        // With no platform loaded, the call changes nothing, neither in memory nor on disk.
        if (platform == null) {
            return;
        }

        this.headImgUrl = headImgUrl;
        this.nickname = nickname;
        this.sex = sex;
        this.phoneNumber = phoneNumber;

        // Any non-null platform other than WX, Vendor included, is written to the QQOpen file.
        if (platform == ELoginPlatform.WX) {
            wxUserPreferences.edit()
                    .putString("wx_headimgurl", this.headImgUrl)
                    .putString("wx_nickname", this.nickname)
                    .apply();
        } else {
            qqOpenUserPreferences.edit()
                    .putString("qqopen_headimgurl", this.headImgUrl)
                    .putString("qqopen_nickname", this.nickname)
                    .apply();
        }
    }

    /**
     * Both files are emptied whatever the platform, so a later WX or QQOpen load finds no profile
     * from the previous user.
     */
    public void clear() {
        DMLog.i("UserInfoManagerImpl", "clear");
        nickname = "";
        headImgUrl = "";
        sex = -1;

        wxUserPreferences.edit()
                .putString("wx_nickname", nickname)
                .putString("wx_headimgurl", headImgUrl)
                .apply();

        qqOpenUserPreferences.edit()
                .putString("qqopen_nickname", nickname)
                .putString("qqopen_headimgurl", headImgUrl)
                .apply();
    }
}
