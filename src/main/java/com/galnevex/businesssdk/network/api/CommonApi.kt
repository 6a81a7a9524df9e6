/*
 * Declares user endpoints authorised by an access token: subscribing to and unsubscribing from an
 * album, and paging the user's subscriptions and play history. Every method takes the token as a
 * query parameter, so the caller must obtain it first. Each returns a Single that issues its GET
 * only when subscribed.
 */
package com.galnevex.businesssdk.network.api

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.CommonSubscribeResponse
import com.galnevex.businesssdk.network.bean.HistoryInfo
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface CommonApi {

    /**
     * The subscription change is sent as a GET with every value in the query string. The reply is
     * read as BaseRequestInfo with an untyped payload.
     */
    @GET("/ximalayaos-openapi-xm/xfm/subscribe/subscribe")
    fun subscribeAlbum(
        @Query("album_id") albumId: Long,
        @Query("access_token") accessToken: String
    ): Single<BaseRequestInfo<Any>>

    @GET("/ximalayaos-openapi-xm/xfm/subscribe/unsubscribe")
    fun unsubscribeAlbum(
        @Query("album_id") albumId: Long,
        @Query("access_token") accessToken: String
    ): Single<BaseRequestInfo<Any>>

    /**
     * The body is decoded directly into CommonSubscribeResponse rather than into a generic
     * wrapper.
     */
    @GET("/ximalayaos-openapi-xm/hub/user/subscribe")
    fun fetchCommonSubscribeList(
        @Query("access_token") accessToken: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<CommonSubscribeResponse>

    /**
     * Unlike the subscribe list, history comes back as a list of HistoryInfo inside ApiResponse.
     */
    @GET("/ximalayaos-openapi-xm/hub/user/history")
    fun fetchCommonHistoryList(
        @Query("access_token") accessToken: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<ApiResponse<List<HistoryInfo>>>
}
