/*
 * A Retrofit interface that posts client_id and open_user_id as a UTF-8 form to the
 * login-or-register endpoint, relative to the base URL, and parses the reply into
 * BaseEntity<CookieEntity>.
 */
package com.lorsarex.module_youzan;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.BaseEntity;

public interface YouzanApiService {
    /**
     * 获取登录cookie
     *
     * 会员登录时调用此接口返回cookie信息。
     */
    @Headers("Content-type:application/x-www-form-urlencoded;charset=UTF-8")
    @FormUrlEncoded
    @POST("api/login/native/open/login-or-register.json")
    Call<BaseEntity<CookieEntity>> login(@Field("client_id") String client_id, @Field("open_user_id") String open_user_id);
}
