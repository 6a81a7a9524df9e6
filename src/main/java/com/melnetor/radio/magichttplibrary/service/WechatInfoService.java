/*
 * Supports a two-step login. getWechatLoginInfo exchanges an authorization code for a token, and
 * the returned access_token and openid then feed getWechatUserInfo.
 */
package com.melnetor.radio.magichttplibrary.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WechatInfoService {
    @GET("sns/oauth2/access_token")
    Call<okhttp3.ResponseBody> getWechatLoginInfo(
            @Query("appid") String appid,
            @Query("secret") String secret,
            @Query("code") String code,
            @Query("grant_type") String grant_type
    );
    @GET("sns/userinfo")
    Call<okhttp3.ResponseBody> getWechatUserInfo(
            @Query("access_token") String access_token,
            @Query("openid") String openid
    );
}
