/*
 * Wraps BusinessApi for list, history, search, batch lookup, subscription state and VIP calls,
 * each returning the API's Single. Most methods forward their arguments unchanged, filling in
 * defaults such as limit 10 and a fixed style. isSubscribeBatch reads the access token from
 * UserManager, and aggregated history is handed to CommonRepository. Only the eco benefit call has
 * its own flow: when no device info is given, it resolves it from the SDK's VipTicketProvider
 * before the request.
 */
package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.BusinessApi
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
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.bridge.callback.VipTicketProvider
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit

object BusinessRepository : Repository<BusinessApi> {
    /**
     * Looked up from RetrofitManager on every read rather than stored in this object.
     */
    override val api: BusinessApi
        get() = RetrofitManager.instance(BusinessApi::class.java)

    /**
     * 获取订阅列表，默认style为subscribe
     */
    @JvmStatic
    fun fetchSubscribeList(
        page: Int, limit: Int = 10, uid: Long, style: String = "subscribe"
    ): Single<ApiResponse<List<AlbumInfo>>> {
        // @JvmStatic lets Java call these methods on the class, but without @JvmOverloads Java
        // callers must pass every defaulted argument, such as limit and style.
        return api.fetchSubscribeList(page, limit, uid, style);
    }

    /**
     * 获取推荐列表，默认style为recommend
     */
    @JvmStatic
    fun fetchRecommendList(
        page: Int, limit: Int = 10, uid: Long, style: String = "recommend", cardId: Int
    ): Single<ApiResponse<CardInfo>> {
        // cardId has no default and follows the defaulted style, so Kotlin callers that skip style
        // must pass cardId by name.
        return api.fetchRecommendList(page, limit, uid, style, cardId);
    }

    /**
     * 获取排行榜列表，默认style为rank
     */
    @JvmStatic
    fun fetchRankList(
        page: Int, limit: Int = 10, uid: Long, style: String = "rank", cardId: Int
    ): Single<ApiResponse<CardInfo>> {
        return api.fetchRankList(page, limit, uid, style, cardId)
    }

    /**
     * 获取专辑列表
     */
    @JvmStatic
    fun fetchAblumList(
        page: Int, limit: Int = 10, uid: Long, style: String, cardId: Int
    ): Single<ApiResponse<CardInfo>> {
        // Here and in fetchCardList, style has no default, so the caller chooses it.
        return api.fetchAblumList(page, limit, uid, style, cardId)
    }

    /**
     * 获取榜单列表
     */
    @JvmStatic
    fun fetchCardList(
        page: Int, limit: Int = 10, uid: Long, style: String, cardId: Int
    ): Single<ApiResponse<CardInfo>> {
        return api.fetchCardList(page, limit, uid, style, cardId)
    }

    /**
     * 获取播放历史列表，默认style为history
     */
    @JvmStatic
    fun fetchHistoryList(
        page: Int, limit: Int = 10, uid: Long, style: String = "history"
    ): Single<PagedApiResponse<HistoryInfo>> {
        // Returns a PagedApiResponse, not the plain ApiResponse list used by the other list calls.
        return api.fetchHistoryList(page, limit, uid, style)
    }

    /**
     * 获取支持多源聚合的播放历史
     * @param page 页码
     * @param limit 每页数量
     * @return 单次查询最多返回 limit 条数据
     */
    @JvmStatic
    fun fetchCommonHistoryList(page: Int, limit: Int): Single<ApiResponse<List<HistoryInfo>>> =
        CommonRepository.fetchCommonHistoryList(page, limit)

    @JvmStatic
    fun textAiSearch(
        text: String, limit: String, romVersion: String = "1.0.0"
    ): Single<ApiResponse<TextSearchResponse>> {
        // The API takes romVersion first, defaulting to 1.0.0, then text and limit, which travels
        // as a String.
        return api.textAiSearch(romVersion, text, limit)
    }

    /**
     * 批量查询专辑详情
     * @param ids 专辑ID列表
     * @return ApiResponse<List<Album>> 专辑列表
     */
    @JvmStatic
    fun fetchAlbumBatch(
        ids: String, uid: Long? = null
    ): Single<ApiResponse<List<Album>>> {
        // ids is a single String passed unchanged, so joining several IDs is up to the caller.
        return api.fetchAlbumBatch(ids, uid)
    }

    /**
     * 按照关键词进行专辑搜索
     * @param query 搜索关键词
     * @param page 页码
     * @param limit 每页数量
     * @return 专辑搜索结果列表
     */
    @JvmStatic
    fun searchAlbum(
        query: String,
        page: Int,
        limit: Int,
        uid: Long? = 0L
    ): Single<ApiResponse<List<Album>>> {
        // The literal asc is always sent as the fourth API argument; uid defaults to 0L here, not
        // null as in the batch calls.
        return api.searchAlbum(query, page, limit, "asc", uid)
    }

    /**
     * 批量查询声音详情
     * @param ids 声音ID列表
     * @return ApiResponse<List<Track>> 声音详情列表
     */
    @JvmStatic
    fun fetchTrackBatch(
        ids: String, uid: Long? = null
    ): Single<ApiResponse<List<Track>>> {
        return api.fetchTrackBatch(ids, uid)
    }

    /**
     * 查询当前登录用户是否收藏专辑
     * @param albumIds 专辑ID列表
     * @return ApiResponse<Map<String, Boolean>> 专辑收藏状态
     */
    @JvmStatic
    fun isSubscribeBatch(albumIds: String): Single<ApiResponse<Map<String, Boolean>>> {
        // Without a logged-in token the request still goes out, carrying an empty string.
        val accessToken = UserManager.getInstance().getAccessToken() ?: ""
        return api.isSubscribeBatch(albumIds, accessToken)
    }

    /**
     * 获取生态权益卡信息
     * @param thirdDeviceInfo 设备信息字符串（可选），如果为空或null则从 VipTicketProvider 获取
     * @param uid 用户UID（可选）
     * @return ApiResponse<EcoBenefitData> 生态权益卡信息
     */
    @JvmStatic
    fun fetchEcoBenefitQualification(
        thirdDeviceInfo: String? = null,
        uid: Long? = null
    ): Single<ApiResponse<EcoBenefitData>> {
        // A non-empty thirdDeviceInfo goes straight to the API. A null or empty one is resolved
        // through the provider first when one is set. With neither, an IllegalStateException
        // Single is returned and no request is made.
        return if (thirdDeviceInfo.isNullOrEmpty()) {
            // 从 VipTicketProvider 获取 vipDeviceInfo
            val vipTicketProvider = BusinessSDK.getInstance().getVipTicketProvider()
            // Example: if the provider never answers, timeout errors after 3 seconds,
            // onErrorReturn logs it and yields an empty string, and flatMap still calls the API
            // with that empty deviceInfo. Callback errors and thrown exceptions take the same
            // path.
            if (vipTicketProvider != null) {
                // 使用 Single.create 包装异步回调
                Single.create<String> { emitter ->
                    try {
                        // The create lambda runs once per subscription, so each subscriber
                        // triggers its own getVipDeviceInfo call.
                        vipTicketProvider.getVipDeviceInfo(object : VipTicketProvider.VipDeviceInfoCallback {
                            override fun onSuccess(deviceInfo: String) {
                                // When the timeout fires it disposes this emitter, so these checks
                                // drop a late callback instead of signalling a Single that has
                                // already finished.
                                if (!emitter.isDisposed) {
                                    emitter.onSuccess(deviceInfo)
                                }
                            }

                            override fun onError(errorCode: Int, errorMessage: String) {
                                if (!emitter.isDisposed) {
                                    // This message only reaches the log, because onErrorReturn
                                    // replaces the error with an empty string.
                                    emitter.onError(Exception("获取设备信息失败: $errorCode - $errorMessage"))
                                }
                            }
                        })
                    } catch (e: Exception) {
                        if (!emitter.isDisposed) {
                            emitter.onError(e)
                        }
                    }
                }         // 添加超时机制，3秒后超时
                    .timeout(3, TimeUnit.SECONDS)
                    .onErrorReturn { error ->
                        Logger.e("BusinessRepository", "从 VipTicketProvider 获取设备信息失败", error)
                        ""  // 返回空字符串
                    }
                    .flatMap { deviceInfo ->
                        api.fetchEcoBenefitQualification(deviceInfo, uid)
                    }
            } else {
                // 未设置 VipTicketProvider，返回错误
                Logger.w("BusinessRepository", "fetchEcoBenefitQualification: thirdDeviceInfo 为空且 VipTicketProvider 未设置")
                Single.error(IllegalStateException("thirdDeviceInfo 参数为空且 VipTicketProvider 未设置"))
            }
        } else {
            // 使用传递的 thirdDeviceInfo
            api.fetchEcoBenefitQualification(thirdDeviceInfo, uid)
        }
    }
    /**
     * 获取车机vip信息
     *
     * @return ApiResponse<DeviceVipInfo> 车机vip信息
     */
    @JvmStatic
    fun fetchDeviceVipInfo(): Single<ApiResponse<DeviceVipInfo>> {
        return api.fetchDeviceVipInfo()
    }
}
