/*
 * Declares the abstract contract callers use to request cards, albums, tracks, history,
 * subscriptions, VIP and benefit data, and to trigger navigation by type, value or id. Each
 * request method returns Unit and hands its typed result only to an optional Callback. A companion
 * maps card ids to layout style names with a fallback. One concrete overload forwards the benefit
 * query to its abstract form.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.AlbumInfo
import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.CardInfo
import com.galnevex.businesssdk.network.bean.CommonSubscribeResponse
import com.galnevex.businesssdk.network.bean.DeviceVipInfo
import com.galnevex.businesssdk.network.bean.EcoBenefitData
import com.galnevex.businesssdk.network.bean.HistoryInfo
import com.galnevex.businesssdk.network.bean.PagedApiResponse
import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.network.bean.search.TextSearchResponse
import com.galnevex.businesssdk.network.bean.track.Track
import com.galnevex.businesssdk.network.bean.track.TrackPage

/**
 * 业务服务接口
 * 定义所有业务功能的公共API
 */
abstract class BusinessService{
    companion object {
        /**
         * Only these three card ids have their own style; every other id uses the fallback below.
         */
        private val CARD_STYLE_MAP = mapOf(
            562 to "1xN",
            563 to "1xN_min",
            545 to "banner"
        )

        fun getStyleByCardId(cardId: Int): String {
            // Never returns null: 545 gives "banner", while an unlisted id such as 100 falls back
            // to "1xN".
            return CARD_STYLE_MAP[cardId] ?: "1xN"
        }
    }

    /**
     * The callback is nullable and defaults to null, so a caller can start a request and never
     * receive its result.
     */
    abstract fun fetchAblumList(cardId: Int, callback: Callback<ApiResponse<CardInfo>>? = null)

    abstract fun fetchCardList(cardId: Int, callback: Callback<ApiResponse<CardInfo>>? = null)

    abstract fun fetchRecommendList(cardId:Int,callback: Callback<ApiResponse<CardInfo>>? = null)
    abstract fun fetchRankList(cardId: Int, callback:Callback<ApiResponse<CardInfo>>? = null)
    abstract fun fetchHistoryList(callback:Callback<PagedApiResponse<HistoryInfo>>? = null)

    abstract fun fetchSubscribeList(callback:Callback<ApiResponse<List<AlbumInfo>>>? = null)

    abstract fun fetchAlbumBatch(ids:String,callback:Callback<ApiResponse<List<Album>>>? = null)

    abstract fun subscribeAlbum(albumId:Long,callback:Callback<BaseRequestInfo<*>>? = null)

    abstract fun unsubscribeAlbum(albumId:Long,callback:Callback<BaseRequestInfo<*>>? = null)

    abstract fun verifyAlbumPermission(albumId:Long,callback:Callback<AuthResult>? = null)

    abstract fun fetchDeviceVipInfo(callback:Callback<ApiResponse<DeviceVipInfo>>? = null)

    abstract fun fetchEcoBenefitQualification(thirdDeviceInfo: String? = null,callback:Callback<ApiResponse<EcoBenefitData>>? = null)
    /**
     * Forwards with thirdDeviceInfo set to null, so a caller can pass just a callback by position.
     */
    fun fetchEcoBenefitQualification(callback: Callback<ApiResponse<EcoBenefitData>>?){
        fetchEcoBenefitQualification(null,callback)
    }

    /**
     * A two-argument call resolves here, because Kotlin prefers an overload that needs no default
     * values.
     */
    abstract fun jumpWith(jumpType: String,jumpValue: String)

    /**
     * A three-argument call resolves here, with the third value taken as extValue rather than
     * title.
     */
    abstract fun jumpWith(jumpType: String,jumpValue: String,extValue: String? = null)

    /**
     * A title can only be passed here, either by name or with all four arguments given by
     * position.
     */
    abstract fun jumpWith(jumpType: String,jumpValue: String,title: String? = null,extValue: String? = null)

    abstract fun jumpAlbumInfoList(id:Long)
    abstract fun jumpTrackInfo( id:Long)

    abstract fun isSubscribeBatch(albumIds:String,callback:Callback<ApiResponse<Map<String,Boolean>>>? = null)

    abstract fun textAiSearch(text:String,limit:String,callback:Callback<ApiResponse<TextSearchResponse>>? = null)

    abstract fun searchAlbum(query:String,page:Int,limit:Int,callback:Callback<ApiResponse<List<Album>>>? = null)

    /**
     * Paging defaults to page 1 with 10 items per page, and this method alone delivers the bare
     * response type.
     */
    abstract fun fetchCommonSubscribeList(page: Int = 1, limit: Int = 10, callback:Callback<CommonSubscribeResponse>? = null)
    abstract fun fetchCommonHistoryList(page: Int = 1, limit: Int = 10, callback:Callback<ApiResponse<List<HistoryInfo>>>? = null)

    abstract fun fetchTrackBatch(ids:String,callback:Callback<ApiResponse<List<Track>>>? = null)

    /**
     * The defaults request page 1 with 20 tracks in "asc" order.
     */
    abstract fun fetchTrackList(albumId:Long,recordId:Long,page:Int = 1,limit:Int = 20,sort:String = "asc",
        callback:                                     Callback<TrackPage>? = null)
}
