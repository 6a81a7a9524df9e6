/*
 * Declares Retrofit GET endpoints for paged and full watch-face image lists. The converter
 * registered on the Retrofit instance parses each response into WatchFaceData.
 */
package com.melnetor.radio.magichttplibrary.service;

import com.melnetor.radio.magichttplibrary.entity.WatchFaceData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WatchService {
    /**
     * getWatchFaceList does not read this constant automatically, so the caller must pass it as
     * the client argument.
     */
    public static final String MW_CLIENT = "YOUR_MW_CLIENT";

    /**
     * 获取表盘图片列表
     */
    @GET("customer-faces")
    Call<WatchFaceData> getWatchFaceList(
            @Query("tpls") String tpls,
            @Query("tested") String tested,
            @Query("per_page") int per_page,
            @Query("p") int p,
            @Query("client") String client
    );

    /**
     * 获取全部表盘图片列表
     */
    @GET("faces")
    Call<WatchFaceData> getAllWatchFaceList(
            @Query("tpls") String tpls
    );

}
