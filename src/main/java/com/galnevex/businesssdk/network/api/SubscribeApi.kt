/*
 * Declares endpoints that change or query an album's subscription state using an access token.
 */
package com.galnevex.businesssdk.network.api

import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface SubscribeApi {
    /**
     * The value of operationType selects the action. albumId is passed as text here, whereas
     * CommonApi passes it as a Long.
     */
    @GET("ximalayaos-openapi-xm/subscribe/add_or_delete")
    fun addOrDeleteSubscribe( // PS：OpenApi的订阅与取消订阅接口合并
        @Query("operation_type") operationType: Int,
        @Query("album_id") albumId: String,
        @Query("access_token") accessToken: String
    ): Single<BaseRequestInfo<Any>>

    /**
     * Uses the same path as BusinessApi.isSubscribeBatch but without the leading slash, and reads
     * the reply as BaseRequestInfo. The map is keyed by album ID text.
     */
    @GET("ximalayaos-openapi-xm/xfm/subscribe/is_subscribe")
    fun checkSubscribeStatus(
        @Query("album_ids") albumIds: String,
        @Query("access_token") accessToken: String
    ): Single<BaseRequestInfo<Map<String, Boolean>>>
}
