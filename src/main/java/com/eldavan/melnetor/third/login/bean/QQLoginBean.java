package com.eldavan.melnetor.third.login.bean;

/**
 * QQ授权信息
 */
public class QQLoginBean {
    private String access_token;
    private String openid;
    private int expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }
}
