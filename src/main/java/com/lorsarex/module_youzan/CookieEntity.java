package com.lorsarex.module_youzan;

/**
 * 有赞登录返回的cookie信息
 */
public class CookieEntity {
    private String cookieKey;
    private String cookieValue;
    private String yzOpenId;

    public void setCookieKey(String cookieKey) {
        this.cookieKey = cookieKey;
    }

    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }

    public void setYzOpenId(String yzOpenId) {
        this.yzOpenId = yzOpenId;
    }
}
