/*
 * Declares Retrofit endpoints for content lookups, personalised lists, subscription state, device
 * VIP data, benefit qualification and text search. Each method returns an RxJava Single that sends
 * its request only when subscribed and emits one decoded response. Most list calls share one path
 * and differ only in the style value they send, with page and limit for paging and uid for the
 * user. Batch lookups take their ids as one string. The base URL and converters come from the
 * Retrofit instance that creates this interface.
 */
package com.galnevex.businesssdk.network.api

import com.galnevex.businesssdk.network.bean.AlbumInfo
import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.CardInfo
import com.galnevex.businesssdk.network.bean.DeviceVipInfo
import com.galnevex.businesssdk.network.bean.EcoBenefitData
import com.galnevex.businesssdk.network.bean.HistoryInfo
import com.galnevex.businesssdk.network.bean.PagedApiResponse
import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.network.bean.search.TextSearchResponse
import com.galnevex.businesssdk.network.bean.track.Track
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface BusinessApi {

    /**
     * Six of these constants hold the same path, so the requests that use them differ only in
     * their query parameters, such as style and card_id. Editing one constant changes only the
     * methods annotated with it.
     */
    companion object {
        const val FETCH_HISTORY_LIST = "/xmly-iot-api/bff/hb/get"
        const val FETCH_RANK_LIST = "/xmly-iot-api/bff/hb/get"
        const val FETCH_RECOMMEND_LIST = "/xmly-iot-api/bff/hb/get"
        const val FETCH_SUBSCRIBE_LIST = "/xmly-iot-api/bff/hb/get"
        const val FETCH_TRACK_BATCH = "/xmly-iot-api/content/track/batch"
        const val FETCH_ALBUM_BATCH = "/xmly-iot-api/content/album/batch"
        const val FETCH_CARD_LIST = "/xmly-iot-api/bff/hb/get"
        const val FETCH_ABLUM_LIST = "/xmly-iot-api/bff/hb/get"
        const val FETCH_DEVICE_VIP_INFO="/xmly-iot-api/device/app/info"
        /**
         * Uses a different path prefix from the content constants above.
         */
        const val FETCH_ECO_BENEFIT_QUALIFICATION="/ximalayaos-openapi-xm/device/ecological/benefits/qualification"
    }

    /**
     * The leading slash makes Retrofit resolve this path from the host of the base URL, replacing
     * any path segment of the base URL. The default uid is null, and a null query value is left
     * out of the URL rather than sent as empty.
     */
    @GET(FETCH_TRACK_BATCH)
    fun fetchTrackBatch(
        @Query("ids") ids: String,
        @Query("uid") uid: Long? = null
    ): Single<ApiResponse<List<Track>>>

    @GET(FETCH_ALBUM_BATCH)
    fun fetchAlbumBatch(
        @Query("ids") ids: String,
        @Query("uid") uid: Long? = null
    ): Single<ApiResponse<List<Album>>>

    /**
     * Unlike the batch calls, uid defaults to 0, so it is still sent. For example, searchAlbum(q,
     * 1, 20) yields q=…&page=1&limit=20&sort=asc&uid=0. Only an explicit null omits it.
     */
    @GET("/ximalayaos-openapi-xm/hub/search/album")
    fun searchAlbum(
        @Query("q") query: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("sort") sort: String = "asc",
        @Query("uid") uid: Long? = 0
    ): Single<ApiResponse<List<Album>>>

    /**
     * The caller must supply style and cardId, because no default chooses the list type. The same
     * shared path then serves whichever style is named.
     */
    @GET(FETCH_CARD_LIST)
    fun fetchCardList(
        @Query("page") page: Int,
        @Query("limit") limit: Int = 10,
        @Query("uid") uid: Long,
        @Query("style") style: String,
        @Query("card_id") cardId: Int,
    ): Single<ApiResponse<CardInfo>>

    /**
     * Uses the same path, parameters, defaults and response type as fetchCardList, so equal
     * arguments produce identical requests through either method.
     */
    @GET(FETCH_ABLUM_LIST)
    fun fetchAblumList(
        @Query("page") page: Int,
        @Query("limit") limit: Int = 10,
        @Query("uid") uid: Long,
        @Query("style") style: String,
        @Query("card_id") cardId: Int,
    ): Single<ApiResponse<CardInfo>>

    /**
     * Sends style=history by default and no card_id. The body is decoded with the paged wrapper
     * instead of ApiResponse.
     */
    @GET(FETCH_HISTORY_LIST)
    fun fetchHistoryList(
        @Query("page") page: Int,
        @Query("limit") limit: Int = 10,
        @Query("uid") uid: Long,
        @Query("style") style: String = "history",
    ): Single<PagedApiResponse<HistoryInfo>>

    /**
     * Works like fetchCardList with style preset to rank; cardId has no default and must still be
     * passed.
     */
    @GET(FETCH_RANK_LIST)
    fun fetchRankList(
        @Query("page") page: Int,
        @Query("limit") limit: Int = 10,
        @Query("uid") uid: Long,
        @Query("style") style: String = "rank",
        @Query("card_id") cardId: Int,
    ): Single<ApiResponse<CardInfo>>

    /**
     * Works like fetchCardList with style preset to recommend; cardId is still required.
     */
    @GET(FETCH_RECOMMEND_LIST)
    fun fetchRecommendList(
        @Query("page") page: Int,
        @Query("limit") limit: Int = 10,
        @Query("uid") uid: Long,
        @Query("style") style: String = "recommend",
        @Query("card_id") cardId: Int,
    ): Single<ApiResponse<CardInfo>>

    /**
     * Presets style=subscribe and sends no card_id. The payload is read as a list of AlbumInfo
     * instead of a CardInfo.
     */
    @GET(FETCH_SUBSCRIBE_LIST)
    fun fetchSubscribeList(
        @Query("page") page: Int,
        @Query("limit") limit: Int = 10,
        @Query("uid") uid: Long,
        @Query("style") style: String = "subscribe"
    ): Single<ApiResponse<List<AlbumInfo>>>

	/**
	 * 批量查询专辑订阅状态
	 *
	 * @param albumIds 专辑ID
	 * @param accessToken 访问令牌
	 * @return _ 专辑ID与是否订阅的映射
	 */
	@GET("/ximalayaos-openapi-xm/xfm/subscribe/is_subscribe")
	fun isSubscribeBatch(
		@Query("album_ids") albumIds: String,
		@Query("access_token") accessToken: String
	): Single<ApiResponse<Map<String, Boolean>>>

    /**
     * The declaration adds no query parameters or headers of its own.
     */
    @GET(FETCH_DEVICE_VIP_INFO)
    fun fetchDeviceVipInfo(): Single<ApiResponse<DeviceVipInfo>>

    /**
     * Retrofit URL-encodes thirdDeviceInfo as a single query value, and a null uid, the default,
     * is omitted.
     */
    @GET(FETCH_ECO_BENEFIT_QUALIFICATION)
    fun fetchEcoBenefitQualification(
        @Query("third_device_info") thirdDeviceInfo: String,
        @Query("uid") uid: Long? = null
    ): Single<ApiResponse<EcoBenefitData>>

    /**
     * 文本AI搜索
     *
     * @param romVersion 请求方版本号
     * @param text 搜索内容
     * @param limit 返回结果数量
     * @return _ 搜索结果
     */
    @GET("ximalayaos-openapi-xm/os/v2/text/search/v2")
    fun textAiSearch(
        @Query("rom_version") romVersion: String = "1.0.0",
        @Query("text") text: String,
        @Query("limit") limit: String
    ): Single<ApiResponse<TextSearchResponse>>
}
