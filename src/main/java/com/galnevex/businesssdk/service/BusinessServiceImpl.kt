/*
 * Exposes network queries as callback methods and turns navigation requests into Android intents.
 * Each data method builds a stream from BusinessRepository, CommonRepository or TrackRepository.
 * It runs the stream on the RxJava IO scheduler and delivers the result on the Android main
 * thread. Success goes to onSuccess; any error goes to onError with code -1 and a message that
 * names the input. Every subscription is added to one shared CompositeDisposable, which dispose()
 * clears. The jump methods start implicit intents from the held Context and log any exception
 * instead of rethrowing it.
 */
package com.galnevex.businesssdk.service

import android.content.Context
import android.content.Intent

import com.galnevex.businesssdk.login.UserManager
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
import com.galnevex.businesssdk.network.repository.BusinessRepository
import com.galnevex.businesssdk.network.repository.CommonRepository
import com.galnevex.businesssdk.network.repository.TrackRepository
import com.galnevex.businesssdk.utils.Logger

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The Context is kept for the life of this object. It is used only by the jump methods, to call
 * startActivity. The network methods never touch it.
 */
class BusinessServiceImpl(private val context: Context) : BusinessService() {

    /**
     * Holds every subscription made by the network methods below, so one clear() in dispose() can
     * cancel all requests still in flight. A request that is not added here cannot be cancelled by
     * dispose().
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Passes the literal values 1 and 10 as the first two arguments, the same pair used by every
     * card, subscribe and history fetch here. Callers therefore cannot choose them. The style
     * string is fixed to "recommend".
     */
    override fun fetchRecommendList(cardId:Int, callback: Callback<ApiResponse<CardInfo>>?) {
        // A uid that is not a number falls back to 0 instead of failing. For example, "" or "abc"
        // becomes 0L, and "1024" becomes 1024L. The same fallback appears in each card, subscribe
        // and history fetch.
        val disposable =
            BusinessRepository.fetchRecommendList(1, 10, UserManager.getInstance().getUid().toLongOrNull() ?: 0L, "recommend", cardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        callback?.onSuccess(response)
                    },
                    { throwable ->
                        callback?.onError(-1, "获取推荐卡片列表失败: cardId=$cardId, ${throwable.message}")
                    }
                )
        // Adding the subscription here is what lets dispose() cancel it. If dispose() runs before
        // the response arrives, neither onSuccess nor onError is called for this request.
        compositeDisposable.add(disposable)
    }

    /**
     * Same flow as fetchRecommendList, with the style string fixed to "rank" and its own error
     * text.
     */
    override fun fetchRankList(cardId:Int, callback: Callback<ApiResponse<CardInfo>>?) {
        val disposable =
            BusinessRepository.fetchRankList(1, 10, UserManager.getInstance().getUid().toLongOrNull() ?: 0L, "rank",  cardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        callback?.onSuccess(response)
                    },
                    { throwable ->
                        callback?.onError(-1, "获取排行榜列表失败: cardId=$cardId, ${throwable.message}")
                    }
                )
        compositeDisposable.add(disposable)
    }

    /**
     * Same flow as fetchRecommendList, with the style string fixed to "2xN".
     */
    override fun fetchAblumList(cardId:Int, callback: Callback<ApiResponse<CardInfo>>?) {
        val disposable =
            BusinessRepository.fetchAblumList(1, 10, UserManager.getInstance().getUid().toLongOrNull() ?: 0L, "2xN",  cardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        callback?.onSuccess(response)
                    },
                    { throwable ->
                        callback?.onError(-1, "获取专辑列表失败: cardId=$cardId, ${throwable.message}")
                    }
                )
        compositeDisposable.add(disposable)
    }

    /**
     * This is the only card fetch whose style is not a literal: getStyleByCardId(cardId) computes
     * it. A change to that mapping changes which style is requested for each cardId.
     */
    override fun fetchCardList(cardId:Int, callback: Callback<ApiResponse<CardInfo>>?) {
        val disposable =
            BusinessRepository.fetchCardList(1, 10, UserManager.getInstance().getUid().toLongOrNull() ?: 0L,  getStyleByCardId(cardId), cardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        callback?.onSuccess(response)
                    },
                    { throwable ->
                        callback?.onError(-1, "获取卡片列表失败: cardId=$cardId, ${throwable.message}")
                    }
                )
        compositeDisposable.add(disposable)
    }

    /**
     * Takes no cardId. The four-argument repository call passes only the fixed 1, 10, the uid
     * fallback and "subscribe". The result is a plain list of AlbumInfo.
     */
    override fun fetchSubscribeList(callback: Callback<ApiResponse<List<AlbumInfo>>>?) {
        val disposable =
            BusinessRepository.fetchSubscribeList(1, 10, UserManager.getInstance().getUid().toLongOrNull() ?: 0L, "subscribe")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        callback?.onSuccess(response)
                    },
                    { throwable ->
                        callback?.onError(-1, "获取订阅卡片列表失败: ${throwable.message}")
                    }
                )
        compositeDisposable.add(disposable)
    }

    /**
     * Like fetchSubscribeList, but with "history" and a PagedApiResponse result instead of
     * ApiResponse.
     */
    override fun fetchHistoryList(callback: Callback<PagedApiResponse<HistoryInfo>>?) {
        val disposable =
            BusinessRepository.fetchHistoryList(1, 10, UserManager.getInstance().getUid().toLongOrNull() ?: 0L, "history")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        callback?.onSuccess(response)
                    },
                    { throwable ->
                        callback?.onError(-1, "获取播放历史列表失败: ${throwable.message}")
                    }
                )
        compositeDisposable.add(disposable)
    }


    /**
     * Unlike the card fetches, page and limit come from the caller and are passed through
     * unchanged.
     */
    override fun searchAlbum(query: String, page: Int, limit: Int, callback: Callback<ApiResponse<List<Album>>>?) {
        // There is no 0 fallback here. A non-numeric or empty uid stays null and is passed to the
        // repository as null. The log line below therefore prints "uid=null" in that case.
        val uid = UserManager.getInstance().getUid().toLongOrNull()
        Logger.d(TAG, "搜索专辑: query=$query, page=$page, limit=$limit,  uid=$uid")
        
        val disposable = BusinessRepository.searchAlbum(query, page, limit, uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    callback?.onSuccess(response)
                },
                { throwable ->
                    callback?.onError(-1, "搜索专辑失败: query=$query, ${throwable.message}")
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * No uid is read. The limit is a String and is forwarded as-is, so it is never parsed or
     * range-checked here.
     */
    override fun textAiSearch(text: String, limit: String, callback: Callback<ApiResponse<TextSearchResponse>>?) {
        Logger.d(TAG, "文本AI搜索: text=$text, limit=$limit")

        val disposable = BusinessRepository.textAiSearch(text, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    callback?.onSuccess(response)
                },
                { throwable ->
                    callback?.onError(-1, "文本AI搜索失败: text=$text, ${throwable.message}")
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * The ids are one string, passed through without splitting or validation. The uid is nullable,
     * as in searchAlbum.
     */
    override fun fetchTrackBatch(ids: String, callback: Callback<ApiResponse<List<Track>>>?) {
        Logger.d(TAG, "批量获取声音信息: ids=$ids")
        
        val disposable = BusinessRepository.fetchTrackBatch(ids, UserManager.getInstance().getUid().toLongOrNull())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    callback?.onSuccess(response)
                },
                { throwable ->
                    callback?.onError(-1, "批量获取声音信息失败: ids=$ids, ${throwable.message}")
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Same pattern as fetchTrackBatch, but for albums.
     */
    override fun fetchAlbumBatch(ids: String, callback: Callback<ApiResponse<List<Album>>>?) {
        Logger.d(TAG, "批量获取专辑信息: ids=$ids")
        
        val disposable = BusinessRepository.fetchAlbumBatch(ids, UserManager.getInstance().getUid().toLongOrNull())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    callback?.onSuccess(response)
                },
                { throwable ->
                    callback?.onError(-1, "批量获取专辑信息失败: ids=$ids, ${throwable.message}")
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Sends only the caller's page and limit. No uid is read here.
     */
    override fun fetchCommonHistoryList(page: Int, limit: Int, callback: Callback<ApiResponse<List<HistoryInfo>>>?) {
        val disposable = BusinessRepository.fetchCommonHistoryList(page, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    callback?.onSuccess(response)
                },
                { throwable ->
                    callback?.onError(-1, "获取通用历史记录列表失败: ${throwable.message}")
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Takes no arguments. Only the callback varies between calls.
     */
    override fun fetchDeviceVipInfo(callback: Callback<ApiResponse<DeviceVipInfo>>?) {
        Logger.d(TAG, "获取设备VIP信息")
        
        val disposable = BusinessRepository.fetchDeviceVipInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    callback?.onSuccess(response)
                },
                { throwable ->
                    callback?.onError(-1, "获取设备VIP信息失败: ${throwable.message}")
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Goes through CommonRepository. The callback receives CommonSubscribeResponse directly rather
     * than wrapped in ApiResponse.
     */
    override fun fetchCommonSubscribeList(page: Int, limit: Int, callback: Callback<CommonSubscribeResponse>?) {
        Logger.d(TAG, "获取通用订阅列表: page=$page, limit=$limit")
        
        val disposable = CommonRepository.fetchCommonSubscribeList(page, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    callback?.onSuccess(response)
                },
                { throwable ->
                    callback?.onError(-1, "获取通用订阅列表失败: ${throwable.message}")
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * The caller's limit is passed to the repository as its count argument. The recordId and sort
     * values are forwarded unchanged.
     */
    override fun fetchTrackList(
        albumId: Long,
        recordId: Long,
        page: Int,
        limit: Int,
        sort: String,
        callback: Callback<TrackPage>?
    ) {
        Logger.d(TAG, "获取专辑音频列表: albumId=$albumId, page=$page, limit=$limit, sort=$sort")
        
        // Here the uid uses toLong(), not toLongOrNull(). A non-empty non-numeric uid such as
        // "abc" throws NumberFormatException while the arguments are evaluated. That happens
        // before any Rx chain exists, so the exception reaches the caller of fetchTrackList and
        // never reaches onError.
        val disposable = TrackRepository.queryTracks(
            albumId = albumId,
            sort = sort,
            page = page,
            count = limit,
            // An empty uid falls back to "0"
            uid = (UserManager.getInstance().getUid().takeIf { it.isNotEmpty() } ?: "0").toLong(),
            recordId = recordId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    callback?.onSuccess(response)
                },
                { throwable ->
                    callback?.onError(-1, "获取专辑音频列表失败: albumId=$albumId, ${throwable.message}")
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Goes through CommonRepository. The callback type is BaseRequestInfo<*>, so callers cannot
     * rely on a typed payload.
     */
    override fun subscribeAlbum(albumId: Long, callback: Callback<BaseRequestInfo<*>>?) {
        Logger.d(TAG, "订阅专辑: albumId=$albumId")
        
        val disposable = CommonRepository.subscribeAlbum(albumId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    callback?.onSuccess(response)
                },
                { throwable ->
                    callback?.onError(-1, "订阅专辑失败: albumId=$albumId, ${throwable.message}")
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Mirror of subscribeAlbum, with the same callback type and the same error code of -1.
     */
    override fun unsubscribeAlbum(albumId: Long, callback: Callback<BaseRequestInfo<*>>?) {
        Logger.d(TAG, "取消订阅专辑: albumId=$albumId")
        
        val disposable = CommonRepository.unsubscribeAlbum(albumId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    callback?.onSuccess(response)
                },
                { throwable ->
                    callback?.onError(-1, "取消订阅专辑失败: albumId=$albumId, ${throwable.message}")
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * The ids are one string. The result maps each id string to a Boolean subscription state.
     */
    override fun isSubscribeBatch(albumIds: String, callback: Callback<ApiResponse<Map<String, Boolean>>>?) {
        Logger.d(TAG, "批量查询是否订阅: albumIds=$albumIds")
        
        val disposable = BusinessRepository.isSubscribeBatch(albumIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    callback?.onSuccess(response)
                },
                { throwable ->
                    callback?.onError(-1, "批量查询是否订阅失败: albumIds=$albumIds, ${throwable.message}")
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * The permission check comes from TrackRepository, and the AuthResult is handed to the
     * callback unchanged.
     */
    override fun verifyAlbumPermission(albumId: Long, callback: Callback<AuthResult>?) {
        Logger.d(TAG, "验证专辑权限: albumId=$albumId")
        
        val disposable = TrackRepository.verifyAlbumPermission(albumId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    callback?.onSuccess(result)
                },
                { throwable ->
                    callback?.onError(-1, "验证专辑权限失败: albumId=$albumId, ${throwable.message}")
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Both thirdDeviceInfo and the uid may be null. Each is forwarded without a fallback value.
     */
    override fun fetchEcoBenefitQualification(thirdDeviceInfo: String?, callback: Callback<ApiResponse<EcoBenefitData>>?) {
        Logger.d(TAG, "查询生态权益资格: thirdDeviceInfo=$thirdDeviceInfo")
        
        val disposable = BusinessRepository.fetchEcoBenefitQualification(thirdDeviceInfo, UserManager.getInstance().getUid().toLongOrNull())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    callback?.onSuccess(response)
                },
                { throwable ->
                    callback?.onError(-1, "查询生态权益资格失败: ${throwable.message}")
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Builds an implicit intent with the "play" action and no component, so the system picks the
     * receiving activity. The exception handler also covers the case where no activity handles the
     * action.
     */
    override fun jumpAlbumInfoList(id: Long) {
       try {
            Logger.d(TAG, "跳转到专辑详情: albumId=$id")
            
            val intent = Intent().apply {
                action = "com.galnevex.business.action.play"
                putExtra("jump_type", "album")
                putExtra("album_id", id)
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK. Removing it would make startActivity fail whenever this
                // class holds, for example, an application context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            
            // Any failure here, such as no matching activity, is only logged below. The caller
            // gets no result or error signal.
            context.startActivity(intent)
            
        } catch (e: Exception) {
            Logger.e(TAG, "跳转到专辑详情失败: albumId=$id", e)
        }
    }

    /**
     * Uses the same action as jumpAlbumInfoList. The receiver tells the two apart only by
     * jump_type "track" and the extra key track_id instead of album_id.
     */
    override fun jumpTrackInfo(id: Long) {
        try {
            Logger.d(TAG, "跳转到音频详情: trackId=$id")
            
            val intent = Intent().apply {
                action = "com.galnevex.business.action.play"
                putExtra("jump_type", "track")
                putExtra("track_id", id)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            
            context.startActivity(intent)
            
        } catch (e: Exception) {
            Logger.e(TAG, "跳转到音频详情失败: trackId=$id", e)
        }
    }

    /**
     * Delegates with a null extValue, so the intent carries no ext_value extra.
     */
    override fun jumpWith(jumpType: String, jumpValue: String) {
        jumpWith(jumpType, jumpValue, null)
    }

    /**
     * Matches jumpType case-insensitively. For example, jumpWith("Album", "123", null) starts the
     * "play" action with album_id 123L. This overload and the four-argument one duplicate the
     * whole mapping, so a change to one must be copied to the other.
     */
    override fun jumpWith(jumpType: String, jumpValue: String, extValue: String?) {
        try {
            Logger.d(TAG, "根据配置跳转: type=$jumpType, value=$jumpValue, extValue=$extValue")
            
            // lowercase() applies only to jumpType. The comparisons of extValue with "rank" below
            // stay case-sensitive.
            when (jumpType.lowercase()) {
                "album" -> {
                    val intent = Intent().apply {
                        action = "com.galnevex.business.action.play"
                        putExtra("jump_type", "album")
                        // A jumpValue that is not numeric becomes 0L. For example, "abc" sends
                        // album_id 0 rather than being rejected.
                        putExtra("album_id", jumpValue.toLongOrNull() ?: 0L)
                        // The ext_value extra is added only when extValue is non-null, so
                        // receivers must treat it as optional.
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                "track" -> {
                    val intent = Intent().apply {
                        action = "com.galnevex.business.action.play"
                        putExtra("jump_type", "track")
                        putExtra("track_id", jumpValue.toLongOrNull() ?: 0L)
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                "listen" -> {
                    // Only an exact "rank" selects the rank action. "Rank", "RANK" or null all
                    // fall through to the list action.
                    val action = if (extValue == "rank") "com.galnevex.business.action.rank" else "com.galnevex.business.action.list"
                    val intent = Intent().apply {
                        this.action = action
                        putExtra("jump_type", "listen")
                        putExtra("jump_value", jumpValue.toLongOrNull() ?: 0L)
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                "url" -> {
                    // The jumpValue is passed as a String without parsing, so a non-numeric value
                    // is kept intact.
                    val intent = Intent().apply {
                        action = "com.galnevex.business.action.url"
                        putExtra("jump_type", "url")
                        putExtra("jump_value", jumpValue)
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                "page" -> {
                    val intent = Intent().apply {
                        action = "com.galnevex.business.action.page"
                        putExtra("jump_type", "page")
                        // "url" and "page" keep jumpValue as a String. Every other branch sends a
                        // Long.
                        putExtra("jump_value", jumpValue)
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                "content_pool" -> {
                    // The action choice is identical to "listen". Only the jump_type extra
                    // differs, so the receiver must tell the two apart by that extra.
                    val action = if (extValue == "rank") "com.galnevex.business.action.rank" else "com.galnevex.business.action.list"
                    val intent = Intent().apply {
                        this.action = action
                        putExtra("jump_type", "content_pool")
                        putExtra("jump_value", jumpValue.toLongOrNull() ?: 0L)
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                else -> {
                    // An unknown type starts no activity and is only logged as a warning.
                    Logger.w(TAG, "不支持的跳转类型: $jumpType")
                }
            }
            
        } catch (e: Exception) {
            // This catch covers every branch, so a failed jump never throws to the caller.
            Logger.e(TAG, "跳转失败: type=$jumpType, value=$jumpValue, extValue=$extValue", e)
        }
    }

    /**
     * Same mapping as the three-argument overload. The one addition is a title extra, set only
     * when title is non-null.
     */
    override fun jumpWith(jumpType: String, jumpValue: String, title: String?, extValue: String?) {
        try {
            Logger.d(TAG, "根据配置跳转: type=$jumpType, value=$jumpValue, title=$title, extValue=$extValue")
            
            when (jumpType.lowercase()) {
                "album" -> {
                    val intent = Intent().apply {
                        action = "com.galnevex.business.action.play"
                        putExtra("jump_type", "album")
                        putExtra("album_id", jumpValue.toLongOrNull() ?: 0L)
                        // The title key is added in every branch of this overload but never by the
                        // three-argument one.
                        title?.let { putExtra("title", it) }
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                "track" -> {
                    val intent = Intent().apply {
                        action = "com.galnevex.business.action.play"
                        putExtra("jump_type", "track")
                        putExtra("track_id", jumpValue.toLongOrNull() ?: 0L)
                        title?.let { putExtra("title", it) }
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                "listen" -> {
                    val action = if (extValue == "rank") "com.galnevex.business.action.rank" else "com.galnevex.business.action.list"
                    val intent = Intent().apply {
                        this.action = action
                        putExtra("jump_type", "listen")
                        putExtra("jump_value", jumpValue.toLongOrNull() ?: 0L)
                        title?.let { putExtra("title", it) }
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                "url" -> {
                    val intent = Intent().apply {
                        action = "com.galnevex.business.action.url"
                        putExtra("jump_type", "url")
                        putExtra("jump_value", jumpValue)
                        title?.let { putExtra("title", it) }
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                "page" -> {
                    val intent = Intent().apply {
                        action = "com.galnevex.business.action.page"
                        putExtra("jump_type", "page")
                        putExtra("jump_value", jumpValue)
                        title?.let { putExtra("title", it) }
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                "content_pool" -> {
                    val action = if (extValue == "rank") "com.galnevex.business.action.rank" else "com.galnevex.business.action.list"
                    val intent = Intent().apply {
                        this.action = action
                        putExtra("jump_type", "content_pool")
                        putExtra("jump_value", jumpValue.toLongOrNull() ?: 0L)
                        title?.let { putExtra("title", it) }
                        extValue?.let { putExtra("ext_value", it) }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                else -> {
                    Logger.w(TAG, "不支持的跳转类型: $jumpType")
                }
            }
            
        } catch (e: Exception) {
            Logger.e(TAG, "跳转失败: type=$jumpType, value=$jumpValue, title=$title, extValue=$extValue", e)
        }
    }

    /**
     * clear() disposes every pending request but keeps the container open, so this object can
     * still start new requests afterwards. No method here calls it, so the owner must.
     */
    fun dispose() {
        compositeDisposable.clear()
    }

    companion object {
        /**
         * Tag used by every Logger call in this class.
         */
        private const val TAG = "BusinessServiceImpl"
    }
}
