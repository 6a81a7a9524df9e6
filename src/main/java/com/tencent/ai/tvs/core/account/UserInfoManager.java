/*
 * Abstract source of profile fields, read by NorbeLiaDelegate.getUserInfo and written by its
 * tvsSetPhoneNumber. getInstance keeps no instance of its own and returns the one the LoginProxy
 * singleton holds.
 */
package com.tencent.ai.tvs.core.account;

import com.tencent.ai.tvs.LoginProxy;

@Deprecated
public abstract class UserInfoManager {

    public static final int UNKNOWN_SEX = 0;

    public static final int MALE = 1;

    public static final int FEMALE = 2;

    @Deprecated
    public static UserInfoManager getInstance() {
        return LoginProxy.getInstance().getUserInfoManager();
    }

    public abstract String getNickname();

    public abstract String getHeadImgUrl();

    public abstract int getSex();

    public abstract String getPhoneNumber();

    public abstract void setPhoneNumber(String phoneNumber);
}
