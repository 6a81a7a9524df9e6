/*
 * Event posted on EventBus to report a login outcome to ThirdLogin, which switches on eventType.
 * The codes are 1000001 for success, 1000002 for failure and 1000003 for cancel. The two-argument
 * constructor leaves wechatUserInfo null, which is enough for failure and cancel. A success event
 * needs the three-argument constructor, because ThirdLogin reads the unionid from it.
 */
package com.eldavan.melnetor.third.login.bean;

import com.eldavan.melnetor.third.login.ThirdLoginType;

public class ThirdLoginEvent {
    /**
     * Matched against the integer literals in ThirdLogin's switch; no constant is shared between
     * the two classes.
     */
    private int eventType;
    private ThirdLoginType loginType;
    private WechatUserInfoBean wechatUserInfo;

    public ThirdLoginEvent(int eventType, ThirdLoginType loginType) {
        this.eventType = eventType;
        this.loginType = loginType;
    }

    public ThirdLoginEvent(int eventType, ThirdLoginType loginType, WechatUserInfoBean userInfo) {
        this.eventType = eventType;
        this.loginType = loginType;
        this.wechatUserInfo = userInfo;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public ThirdLoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(ThirdLoginType loginType) {
        this.loginType = loginType;
    }

    public WechatUserInfoBean getWechatUserInfo() {
        return wechatUserInfo;
    }

    public void setWechatUserInfo(WechatUserInfoBean wechatUserInfo) {
        this.wechatUserInfo = wechatUserInfo;
    }
}
