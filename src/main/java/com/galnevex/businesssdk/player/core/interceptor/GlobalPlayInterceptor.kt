/*
 * Decides before playback whether a Playable can play as it is or first needs a play URL fetched,
 * and reports the outcome through InterceptorCallback. process continues at once when the URL
 * already starts with http. Otherwise it calls onProcessIng and routes by playable.type and
 * ChannelUtil.isFzsChannel, either straight to fetchPlayUrl or, on the Fzs channel, through login
 * and listen-package checks in checkItemValidityFzs. That check then fetches either a normal URL
 * or one with a 60-second preview limit. Requests run on the io scheduler and deliver on the
 * Android main thread, and the callback receives onContinue with the filled-in playable or
 * onInterrupt with 2026 or 1001.
 */
package com.galnevex.businesssdk.player.core.interceptor

import com.galnevex.businesssdk.ExceptionLogger
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.repository.TemplateRepository
import com.galnevex.businesssdk.network.repository.TrackRepository
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.utils.ChannelUtil
import com.galnevex.businesssdk.utils.Logger

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale

/**
 * 全局播放拦截器
 */
class GlobalPlayInterceptor : IInterceptor {

    /**
     * Collects the subscription made by each validity check and URL fetch in this class.
     */
    private val compositeDisposable = CompositeDisposable()

    companion object {
        // Preview length in seconds, written into the url_duration extra when a Fzs track plays in
        // preview mode.
        private const val FZS_FREE_PREVIEW_DURATION = 60
        private const val TAG = "GlobalPlayInterceptor"
    }

    override fun process(playable: Playable, callback: InterceptorCallback) {
        // Only the URL prefix is inspected here; the type and channel do not matter for this
        // shortcut.
        val hasValidUrl = isValidHttpUrl(playable.url)
        Logger.i(TAG, "process: id=${playable.id}, url=${playable.url}, type=${playable.type}, channel=${ChannelUtil.channelName}")
        
        if (hasValidUrl) {
            Logger.i(TAG, "Already has valid HTTP URL, direct play")
            callback.onContinue(playable)
            return
        }

        Logger.i(TAG, "Needs auth for playback, processing... playable.type==${playable.type}")
        // Signals that asynchronous work has started; the final onContinue or onInterrupt arrives
        // later from the subscription callbacks.
        callback.onProcessIng()
        
        // Off the Fzs channel every type goes to fetchPlayUrl. On the Fzs channel, types 4096,
        // 4097 and 4100 go straight to the package check, while 4098 and all other types first
        // pass handleFzsChannelPreviewContent.
        when (playable.type) {
            4096,
            4097,
            4100 -> {  // 商品鉴权
                if (ChannelUtil.isFzsChannel) {
                    Logger.i(TAG, "星河渠道付费专辑鉴权处理")
                    checkItemValidityFzs(playable, callback)
                } else {
                    fetchPlayUrl(playable, callback)
                }
            }
            4098 -> {  // 试听内容 试听限制
                if (ChannelUtil.isFzsChannel) {
                    Logger.i(TAG, "星河渠道试听专辑试听限制处理")
                    handleFzsChannelPreviewContent(playable, callback)
                } else {
                    fetchPlayUrl(playable, callback)
                }
            }
            else -> {
                if (ChannelUtil.isFzsChannel) {
                    Logger.i(TAG, "星河渠道免费专辑试听限制处理")
                    handleFzsChannelPreviewContent(playable, callback)
                } else {
                    fetchPlayUrl(playable, callback)
                }
            }
        }
    }

    /**
     * 检查URL是否是有效的HTTP链接
     */
    private fun isValidHttpUrl(url: String?): Boolean {
        // Null or empty URLs always need a fetch.
        if (url.isNullOrEmpty()) return false
        // A plain prefix test, so any string beginning with "http" counts, including "https" URLs.
        return url.lowercase(Locale.getDefault()).startsWith("http")
    }

    /**
     * Same flow as checkItemValidityFzs, except that an invalid package interrupts with 2026
     * instead of falling back to a preview.
     */
    private fun checkItemValidity(listenPackageId: String, playable: Playable, callback: InterceptorCallback) {
        val tag = "GlobalPlayInterceptor"
        
        // 首先检查listenPackageId是否为空
        if (listenPackageId.isEmpty()) {
            Logger.e(tag, "Listen package ID is empty, interrupt playing")
            callback.onInterrupt(2026)
            return
        }
        
        // 检查用户是否已登录
        if (!UserManager.getInstance().isLogin()) {
            Logger.e(tag, "User not logged in, interrupt playing")
            callback.onInterrupt(2026)
            return
        }

        // An empty uid becomes 0L; any other value is parsed as a Long.
        val uid = UserManager.getInstance().uid.takeIf { it.isNotEmpty() }?.toLong() ?: 0L
        val disposable = TemplateRepository.getSkuItemValid(listenPackageId, uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    // 判断返回的 map 中是否包含商品ID且值为true
                    if (response.containsKey(listenPackageId) && response[listenPackageId] == true) {
                        // Only an entry keyed by this exact package id with value true counts as
                        // valid; a missing key or false fails.
                        Logger.i(tag, "Listen package is valid, fetching play url")
                        // 获取商品信息成功后，再请求播放URL
                        fetchPlayUrl(playable, callback)
                    } else {
                        Logger.e(tag, "Listen package is invalid, interrupt playing")
                        callback.onInterrupt(2026)
                    }
                },
                { error ->
                    Logger.e(tag, "Error checking item validity: ${error.message}")
                    // Request failures use 1001, while failed preconditions and an invalid package
                    // use 2026.
                    callback.onInterrupt(1001)
                }
            )
        // Keeps the in-flight request together with the others held by this interceptor.
        compositeDisposable.add(disposable)
    }

    /**
     * 渠道专用的商品鉴权方法
     * 当商品未鉴权时，会限制试听1分钟，而不是完全拒绝播放
     */
    private fun checkItemValidityFzs(playable: Playable, callback: InterceptorCallback) {
        val tag = "GlobalPlayInterceptor"
        // The package id comes from the playable's extras under the key "listenPackageId".
        val listenPackageId = playable.getExtraString("listenPackageId")
        
        // 首先检查listenPackageId是否为空
        if (listenPackageId.isEmpty()) {
            Logger.e(tag, "Listen package ID is empty, interrupt playing")
            callback.onInterrupt(2026)
            return
        }
        
        // 检查用户是否已登录
        if (!UserManager.getInstance().isLogin()) {
            Logger.e(tag, "User not logged in, interrupt playing")
            callback.onInterrupt(2026)
            return
        }

        // Same uid rule as above: empty gives 0L.
        val uid = UserManager.getInstance().uid.takeIf { it.isNotEmpty() }?.toLong() ?: 0L
        val disposable = TemplateRepository.getSkuItemValid(listenPackageId, uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    // 判断返回的 map 中是否包含商品ID且值为true
                    if (response.containsKey(listenPackageId) && response[listenPackageId] == true) {
                        Logger.i(tag, "Listen package is valid, fetching play url")
                        // 获取商品信息成功后，再请求播放URL
                        fetchPlayUrl(playable, callback)
                    } else {
                        // On this channel an unauthorised package is not rejected; playback
                        // continues with the 60-second preview limit instead.
                        Logger.e(tag, "Listen limit one minute")
                        // 商品未鉴权时，限制试听时长为60秒
                        fetchPlayUrlWithFzsPreviewLimit(playable, callback)
                    }
                },
                { error ->
                    Logger.e(tag, "Error checking item validity: ${error.message}")
                    callback.onInterrupt(1001)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * 获取播放URL并填充音频信息
     */
    private fun fetchPlayUrl(playable: Playable, callback: InterceptorCallback) {
        val tag = "GlobalPlayInterceptor"
        // Only a non-empty track id is required; the token may be null and is passed on unchanged.
        val trackId = playable.id
        val token: String? = UserManager.getInstance().accessToken

        if (trackId.isNullOrEmpty()) {
            Logger.e(tag, "Track ID is empty: trackId=$trackId")
            callback.onInterrupt(2026)
            return
        }

        // On success the playable is changed in place (url, duration or extras, size) before
        // onContinue hands the same object back.
        val disposable = TrackRepository.queryPlayUrl(token, trackId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { trackApiBean ->
                    Logger.i(tag, "Play URL fetched successfully: ${trackApiBean.getPlayUrl()}")
                    
                    // 检查是否是专辑试听曲目
                    val isAlbumPreview = playable.type == 4098
                    
                    // 设置URL和音频元数据
                    playable.url = trackApiBean.getPlayUrl()
                    
                    // 对于专辑试听曲目，保留原始音频时长
                    if (isAlbumPreview) {
                        // 记录原始时长和URL信息中的时长
                        Logger.i(tag, "Preview audio detected, Track duration: ${playable.duration}, URL info duration: ${trackApiBean.getDuration()}")
                        // For type 4098 the playable's own duration is kept and both lengths go
                        // into extras; with a track duration of 300 and a URL duration of 30,
                        // original_track_duration becomes 300 and url_duration 30, while duration
                        // stays 300.
                        try {
                            // 保存原始曲目时长到扩展字段中，供播放器使用
                            playable.putExtraInt("original_track_duration", playable.duration)
                            playable.putExtraInt("url_duration", trackApiBean.getDuration())
                        } catch (e: Exception) {
                            // A failure while writing extras is only logged; playback still
                            // continues with the URL already set.
                            ExceptionLogger.logError(e, StringBuilder("Error setting extra fields: "), tag)
                        }
                    } else {
                        // 普通曲目使用返回的时长
                        playable.setDuration(trackApiBean.getDuration())
                    }
                    
                    // Size is stored as an Int after toInt() on the reported file size.
                    playable.setSize(trackApiBean.getFileSize().toInt())
                    
                    callback.onContinue(playable)
                },
                { error ->
                    Logger.e(tag, "Error fetching play URL: ${error.message}")
                    // 检查是否是授权错误
                    val errorCode = if (isAuthorizationError(error.message)) {
                        Logger.d(tag, "检测到授权错误，映射为AUTH_ERROR")
                        // Errors whose message matches isAuthorizationError map to 2026; every
                        // other failure maps to 1001.
                        2026
                    } else {
                        1001
                    }
                    callback.onInterrupt(errorCode)
                }
            )
        compositeDisposable.add(disposable)
    }
    
    /**
     * 渠道专用：获取播放URL并设置试听时长限制为1分钟
     */
    private fun fetchPlayUrlWithFzsPreviewLimit(playable: Playable, callback: InterceptorCallback) {
        val tag = "GlobalPlayInterceptor"
        val trackId = playable.id
        val token: String? = UserManager.getInstance().accessToken

        if (trackId.isNullOrEmpty()) {
            Logger.e(tag, "星河渠道: Track ID is empty: trackId=$trackId")
            callback.onInterrupt(2026)
            return
        }

        // 检查token是否为空
        if (token.isNullOrEmpty()) {
            // Unlike fetchPlayUrl, this preview path refuses to call the API without a non-empty
            // token.
            Logger.e(tag, "星河渠道: Token is empty or expired, unable to fetch play URL")
            callback.onInterrupt(2026)
            return
        }

        val disposable = TrackRepository.queryPlayUrl(token, trackId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { trackApiBean ->
                    Logger.i(tag, "星河渠道获取播放URL成功: ${trackApiBean.getPlayUrl()}")
                    
                    // 设置URL和基本音频信息
                    playable.url = trackApiBean.getPlayUrl()
                    // URL and size are set before the preview extras, so they stay in place even
                    // if writing the extras throws.
                    playable.setSize(trackApiBean.getFileSize().toInt())
                    
                    // 限制试听时长为60秒
                    try {
                        // 保存原始曲目时长到扩展字段中，供播放器使用
                        playable.putExtraInt("original_track_duration", playable.duration)
                        
                        // 设置试听限制为60秒
                        playable.putExtraInt("url_duration", FZS_FREE_PREVIEW_DURATION)
                        // url_duration is forced to 60 whatever the real track length, and
                        // fzs_preview_mode marks the limit as active.
                        playable.putExtraBoolean("fzs_preview_mode", true)

                        Logger.i(tag, "星河渠道免费/试听类型内容试听限制设置成功: 原时长=${playable.duration}秒, 试听限制=60秒")
                    } catch (e: Exception) {
                        ExceptionLogger.logError(e, StringBuilder("设置星河渠道试听限制失败: "), tag)
                    }
                    
                    // Continues even if the extras failed to save, in which case no preview limit
                    // is recorded.
                    callback.onContinue(playable)
                },
                { error ->
                    Logger.e(tag, "星河渠道获取播放URL失败: ${error.message}")
                    // All fetch failures here use 1001, with no check for authorisation errors.
                    callback.onInterrupt(1001)
                }
            )
        compositeDisposable.add(disposable)
    }
    
    /**
     * 渠道专用：处理试听限制设置
     */
    private fun handleFzsChannelPreviewContent(playable: Playable, callback: InterceptorCallback) {
        // 需要确保用户已登录
        if (!UserManager.getInstance().isLogin()) {
            // On the Fzs channel even free and preview content requires a logged-in user.
            Logger.e("GlobalPlayInterceptor", "星河渠道用户未登录，免费/试听类型内容也需要登录")
            callback.onInterrupt(2026)
            return
        }
            val listenPackageId = playable.getExtraString("listenPackageId")
        // Without a package id, free and preview content is refused with 2026. With one,
        // checkItemValidityFzs runs its own empty-id and login checks again before querying
        // validity.
        if (listenPackageId.isNullOrEmpty()) {
            Logger.i("GlobalPlayInterceptor", "星河渠道免费/试听类型内容无畅听包ID")
            callback.onInterrupt(2026)
         }else{
            // 有畅听包ID，需要检查商品有效性
            Logger.i("GlobalPlayInterceptor", "星河渠道免费/试听类型内容有畅听包ID，检查商品有效性")
            checkItemValidityFzs(playable, callback)
        }
    }

    /**
     * 检查是否是授权错误
     */
    private fun isAuthorizationError(errorMessage: String?): Boolean {
        // Matches "not authorized" in any case, or a code or error_no field equal to 501. The
        // regex also accepts spaces around the colon, as in {"error_no" : 501}, and requires that
        // no digit follows 501.
        if (errorMessage.isNullOrEmpty()) return false

        // 检查是否包含授权错误相关的关键字
        return errorMessage.contains("not authorized", ignoreCase = true) ||
               errorMessage.contains("\"code\":501") ||
               errorMessage.contains("\"error_no\":501") ||
               Regex("\"(code|error_no)\"\\s*:\\s*501(?!\\d)").containsMatchIn(errorMessage) // 兼容冒号前后带空格的写法
    }
}
