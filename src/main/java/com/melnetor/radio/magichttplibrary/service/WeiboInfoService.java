/*
 * Declares one Retrofit GET that fetches a user profile by access token and uid, returned as a raw
 * body.
 */
package com.melnetor.radio.magichttplibrary.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeiboInfoService {
    @GET("2/users/show.json")
    Call<okhttp3.ResponseBody> getWeiboUserInfo(
            @Query("access_token") String access_token,
            @Query("uid") String uid
    );
}
