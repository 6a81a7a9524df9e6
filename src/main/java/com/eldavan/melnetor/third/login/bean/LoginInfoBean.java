/*
 * Mutable holder for the result of a third-party login, handed to the listener on success. It
 * carries the platform type, that platform's user identifier, and one user-info slot per platform.
 * The WeChat success path in ThirdLogin fills the type, uuid from the WeChat unionid, and
 * wechatUserInfo, and leaves the QQ and Weibo slots null.
 */
package com.eldavan.melnetor.third.login.bean;

import com.eldavan.melnetor.third.login.ThirdLoginType;

public class LoginInfoBean {
    private ThirdLoginType type;//登录方式
    private String uuid;//三方的用户唯一标识
    /**
     * Only the slot for the platform that logged in is meant to be set; any slot never set stays
     * null.
     */
    private QQUserInfoBean qqUserInfo;
    private WechatUserInfoBean wechatUserInfo;
    private WeiboUserInfoBean weiboUserInfo;

    public ThirdLoginType getType() {
        return type;
    }

    public void setType(ThirdLoginType type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public QQUserInfoBean getQqUserInfo() {
        return qqUserInfo;
    }

    public void setQqUserInfo(QQUserInfoBean qqUserInfo) {
        this.qqUserInfo = qqUserInfo;
    }

    public WechatUserInfoBean getWechatUserInfo() {
        return wechatUserInfo;
    }

    public void setWechatUserInfo(WechatUserInfoBean wechatUserInfo) {
        this.wechatUserInfo = wechatUserInfo;
    }

    public WeiboUserInfoBean getWeiboUserInfo() {
        return weiboUserInfo;
    }

    public void setWeiboUserInfo(WeiboUserInfoBean weiboUserInfo) {
        this.weiboUserInfo = weiboUserInfo;
    }
}
