/*
 * Plain holder for a QQ login result handed to IQQSdkProxy.LoginCallback. toString leaves out
 * accessToken, so logging the object does not print the token.
 */
package com.tencent.ai.tvs.core.account;

public class QQLoginInfo {
    public String openID;
    public long expireTime;
    public String accessToken;
    public String nickname;
    public String headImgUrl;
    public int sex;

    @Override
    public String toString() {
        return "QQLoginInfo{" +
                "openID='" + openID + '\'' +
                ", expireTime=" + expireTime +
                ", nickname='" + nickname + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", sex=" + sex +
                '}';
    }
}
