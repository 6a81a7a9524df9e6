/*
 * Connects a Flutter method channel to the business SDK on Android. onMethodCall routes each call
 * by name to a handler. The handler checks BusinessSDK.isInitialized, calls the SDK's business or
 * audio service, and replies with a plain map, boolean or string. SDK album, track and announcer
 * beans are flattened into snake_case maps by the toMap overloads before they cross the channel.
 * Token data lives in UserManager and is coordinated through the shared tokenRefreshGate: token
 * writes mark it updated, and album loading and token reads stop early when canAttemptRefresh() is
 * false. Auth lookups go through a single-thread executor and main-thread handler that exist only
 * between onAttachedToEngine and onDetachedFromEngine.
 */
package com.example.xm_businsess_sdk

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import com.example.xm_businsess_sdk.bridge.AudioBridge
import com.example.xm_businsess_sdk.bridge.AuthBridge
import com.example.xm_businsess_sdk.bridge.DeviceBridge
import com.example.xm_businsess_sdk.bridge.ThirdAuthBridge
import com.example.xm_businsess_sdk.bridge.UtilBridge
import com.google.gson.Gson
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.config.BusinessSdkConfig
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.bean.AlbumInfo
import com.galnevex.businesssdk.network.bean.Announcer
import com.galnevex.businesssdk.network.bean.AnnouncerInfo
import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.CommonSubscribeResponse
import com.galnevex.businesssdk.network.bean.HistoryInfo
import com.galnevex.businesssdk.network.bean.TokenInfo
import com.galnevex.businesssdk.network.bean.album.Album
import com.galnevex.businesssdk.network.bean.track.Track
import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.network.repository.UserRepository
import com.galnevex.businesssdk.service.Callback
import com.galnevex.businesssdk.utils.DeviceUtils
import com.galnevex.businesssdk.webview.bridge.JSBridgeModule

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

class XmBusinsessSdkPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel: MethodChannel
  /**
   * Set from the activity in onAttachedToActivity and not cleared when the activity detaches;
   * initBusiniessSDK dereferences it with !!, so that call throws if no activity has attached yet.
   */
  private var mApplication: Application? = null
  private var mActivity: Activity? = null
  /**
   * Created in onAttachedToEngine and shut down and nulled in onDetachedFromEngine;
   * dispatchUserAuthRequest treats null or shut down as "detached" and replies with an error
   * instead of running the operation.
   */
  private var userAuthExecutor: ExecutorService? = null
  private var mainThreadHandler: Handler? = null
  /**
   * One gate per plugin instance, shared by setTokens, logout, openAlbumDetail, loadUserInfo,
   * loadUserAuth, handleTokenRefreshFailure and the canUseXmlyPositionCache call, so a state
   * change made by any of them affects the others.
   */
  private val tokenRefreshGate = XmlyTokenRefreshGate()

  /**
   * Registers this object as the channel handler and creates the executor and main-looper handler
   * that auth requests depend on; both are released again in onDetachedFromEngine.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.ximalaya.business_sdk")
    channel.setMethodCallHandler(this)
    userAuthExecutor = Executors.newSingleThreadExecutor()
    mainThreadHandler = Handler(Looper.getMainLooper())
  }

  /**
   * Every call name maps to exactly one branch and any unrecognised name gets notImplemented.
   * Handlers that talk to the SDK asynchronously receive the Result and reply from their
   * callbacks; the rest reply inline.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    Log.w("BusinessSDK", "BusinessSDK====aaa==" + call.method.toString())
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if (call.method == "initBusiniessSDK") {
      // initBusiniessSDK returns an empty string in every path, so Flutter only learns that the
      // call finished, not whether initialisation succeeded.
      result.success(initBusiniessSDK(mApplication!!))
    } else if (call.method == "getDeviceInfo") {
      result.success(getDeviceInfo())
    } else if (call.method == "setTokens") {
      val success = setTokens(call)
      result.success(success)
    } else if (call.method == "requstUserInfo") {
      // requstUserInfo and getUserAuth are handled identically; both return the full token map
      // from loadUserAuth or an empty string.
      dispatchUserAuthRequest(result, ::loadUserAuth)
    } else if (call.method == "getUserAuth") {
      dispatchUserAuthRequest(result, ::loadUserAuth)
    } else if (call.method == "canUseXmlyPositionCache") {
      // Returns the gate's current boolean directly, so Flutter can check whether album loading
      // will be refused with "token refresh is blocked" before it asks.
      result.success(tokenRefreshGate.canAttemptRefresh())
    } else if (call.method == "getUserInfo") {
      dispatchUserAuthRequest(result, ::loadUserInfo)
    } else if (call.method == "openAlbumDetail") {
      //加载第一页
      openAlbumDetail(1,call,result)
    } else if (call.method == "onloadMore") {
      //上拉加载
      openAlbumDetail(2,call,result)
    }  else if (call.method == "requestAlbumSubscribe") {
      //是否收藏专辑
      requestAlbumSubscribe(call,result)
    } else if (call.method == "requsetAlbumUpdateSubscribe") {
      //更新收藏
      requsetAlbumUpdateSubscribe(call,result)
    } else if (call.method == "requsetSubscribeAlbums") {
      //展示收藏
      requsetSubscribeAlbums(call,result)
    } else if (call.method == "requsetPlayHistory") {
      //拉去历史
      requsetPlayHistory(call,result)
    } else if (call.method == "logout") {
      logout(call,result)
    } else if (call.method == "requsetSearchAlbum") {
      requsetSearchAlbum(call,result)
    } else if (call.method == "startPlayWithTrack") {
      // The && short-circuits, so getInstance() is only reached after isInitialized() is true;
      // missing albumId or trackId arguments are passed on as null.
      result.success(BusinessSDK.isInitialized() && BusinessSDK.getInstance().audioService.playContent(call.argument<String>("albumId"), call.argument<String>("trackId")))
    } else {
      result.notImplemented()
    }
  }

  /**
   * Always searches page 1 with 20 results. A successful reply is {"code":0,"data":list or null},
   * an SDK error is {"data":-1}, and a thrown exception is {"code":-1}, so callers have to check
   * both keys.
   */
  private fun requsetSearchAlbum(call: MethodCall, result: Result) {
    if (!BusinessSDK.isInitialized()) {
      // SDK未初始化，返回失败
      result.success(mapOf("data" to -1))
      return
    }
    try {
      // A missing "q" argument becomes an empty keyword rather than an early failure.
      val keyword = call.argument<String>("q") ?: ""
      BusinessSDK.getInstance().businessService.searchAlbum(
        keyword,
        1,
        20,
        object : Callback<ApiResponse<List<Album>>> {
          override fun onSuccess(data: ApiResponse<List<Album>>) {
            val list : List<Album>? = data.data
            val resultMap = mapOf(
              "code" to 0,
              "data" to list?.map { albumItem ->
                toMap(albumItem)
              }
            )

            result.success(resultMap)
          }

          override fun onError(code: Int, message: String?) {
            result.success(mapOf("data" to -1))
          }
        })

    } catch (e: Exception) {
      result.success(mapOf("code" to -1))
    }
  }

  /**
   * Logout only replaces the cached TokenInfo with an empty one and tells the gate
   * markRefreshFailed; it makes no SDK network call and replies true when no exception is thrown.
   */
  private fun logout(call: MethodCall, result: Result) {
    if (!BusinessSDK.isInitialized()) {
      result.success(false)
      return
    }
    try {
      // SDK已初始化
      val tokenInfo = TokenInfo()
      UserManager.getInstance().tokenInfo = tokenInfo
      // Reports the logout to the same gate whose canAttemptRefresh() openAlbumDetail,
      // loadUserInfo and loadUserAuth check before doing any work.
      tokenRefreshGate.markRefreshFailed()
      result.success(true)
    } catch (e: Exception) {
      try {
        result.success(false)
      } catch (ignore: Exception) {
        result.success(false)
      }
    }
  }

  /**
   * Asks the SDK whether one album is subscribed and replies {"code":0,"data":1 or 0}, or
   * {"code":-1} on any failure.
   */
  private fun requestAlbumSubscribe(call: MethodCall, result: Result) {
    if (!BusinessSDK.isInitialized()) {
      // SDK未初始化，返回订阅失败
      result.success(mapOf("code" to -1))
      return
    }
    try {
      // This handler reads the key "albumID", while requsetAlbumUpdateSubscribe reads "albumId"; a
      // missing value is sent to the SDK as "0".
      val albumId: String = call.argument<String>("albumID") ?: "0"
      BusinessSDK.getInstance().businessService.isSubscribeBatch(
        albumId,
        object : com.galnevex.businesssdk.service.Callback<ApiResponse<Map<String, Boolean>>> {
          override fun onSuccess(data: ApiResponse<Map<String, Boolean>>) {
            // The result is 1 if any entry in the returned map is true. A null map makes the
            // safe-call chain yield null, which is not == true, so the result is 0.
            val resultMap = mapOf<String, Any>(
              "code" to 0,
              "data" to if (data.data?.any { it.value == true } == true) 1 else 0
            )
            result.success(resultMap)
          }
          override fun onError(code: Int, message: String?) {
            val resultMap = mapOf<String, Any>(
              "code" to -1
            )
            result.success(resultMap)
          }
        })

    } catch (e: Exception) {
      result.success(mapOf("code" to -1))
    }
  }

  /**
   * Fetches one page of play history, with page defaulting to 1 and limit to 20, and replies with
   * each entry flattened into album, track and break_second.
   */
  private fun requsetPlayHistory(call: MethodCall, result: Result) {
    if (!BusinessSDK.isInitialized()) {
      // SDK未初始化，返回失败
      result.success(mapOf("code" to -1))
      return
    }
    try {
      val page: Int = call.argument<Int>("page") ?: 1
      val limit: Int = call.argument<Int>("limit") ?: 20
      BusinessSDK.getInstance().businessService.fetchCommonHistoryList(
        page,
        limit,
        object : Callback<ApiResponse<List<HistoryInfo>>> {
          override fun onSuccess(data: ApiResponse<List<HistoryInfo>>) {
            // These two lines log the whole response, once via toString and once serialised with
            // Gson, on every successful history fetch.
            Log.w("BusinessSDK", "BusinessSDK====xxxx==" + data.data.toString())
            val gson = Gson()
            Log.w("BusinessSDK", "BusinessSDK====yyyy==" + gson.toJson(data))
            val list : List<HistoryInfo>? = data.data
            // The track here is reduced to four fields rather than going through toMap(Track). A
            // null album or track becomes a null value in the map, and a null list gives "data":
            // null.
            val resultMap = mapOf(
              "code" to 0,
              "data" to list?.map { history ->
                mapOf(
                  "album" to history.album?.let { toMap(it) },
                  "track" to history.track?.let { mapOf("track_id" to it.trackId, "title" to it.title, "album_id" to it.albumId, "duration" to it.duration) },
                  "break_second" to history.breakSecond
                )
              }
            )
            result.success(resultMap)
          }

          override fun onError(code: Int, message: String?) {
            val resultMap = mapOf<String, Any>(
              "code" to -1
            )
            result.success(resultMap)
          }
        })

    } catch (e: Exception) {
      result.success(mapOf("code" to -1))
    }
  }

  /**
   * Same paging defaults as requsetPlayHistory. Each AlbumInfo is flattened with toMap(AlbumInfo);
   * SDK errors reply {"data":-1}, while exceptions reply {"code":-1}.
   */
  private fun requsetSubscribeAlbums(call: MethodCall, result: Result) {
    if (!BusinessSDK.isInitialized()) {
      // SDK未初始化，返回订阅失败
      result.success(mapOf("data" to -1))
      return
    }
    try {
      val page: Int = call.argument<Int>("page") ?: 1
      val limit: Int = call.argument<Int>("limit") ?: 20
      BusinessSDK.getInstance().businessService.fetchCommonSubscribeList(
        page,
        limit,
        object : Callback<CommonSubscribeResponse> {
          override fun onSuccess(data: CommonSubscribeResponse) {
            val list : List<AlbumInfo>? = data.data
            val resultMap = mapOf(
              "code" to 0,
              "data" to list?.map { albumInfo ->
                toMap(albumInfo)
              }
            )
            result.success(resultMap)
          }

          override fun onError(code: Int, message: String?) {
            result.success(mapOf("data" to -1))
          }
        })

    } catch (e: Exception) {
      result.success(mapOf("code" to -1))
    }
  }

  /**
   * Flattens a subscription-list album. "id" comes from mainAlbumId, "main_source_id" comes from
   * newTrackId, and img is sent under both "img" and "albumImage". A null announcer stays null
   * instead of becoming an empty map.
   */
  private fun toMap(albumInfo: AlbumInfo): Map<String,Any?> =
      mapOf(
        "album_id" to albumInfo.albumId,
        "announcer" to albumInfo.announcer?.let { toMap(it) },
        "composed_price_type" to albumInfo.composedPriceType,
        "img" to albumInfo.img,
        "intro" to albumInfo.intro,
        "is_authorized" to albumInfo.isAuthorized,
        "is_finished" to albumInfo.isFinished,
        "is_subscribe" to albumInfo.isSubscribe,
        "id" to albumInfo.mainAlbumId,
        "main_source_id" to albumInfo.newTrackId,
        "pay_type" to albumInfo.payType,
        "play_count" to albumInfo.playCount,
        "subscribe_count" to albumInfo.subscribeCount,
        "title" to albumInfo.title,
        "track_count" to albumInfo.trackCount,
        "albumImage" to albumInfo.img
      )

  /**
   * Unlike toMap(Announcer), this variant also carries the announcer id; avatarUrl is sent under
   * the key "avatar".
   */
  private fun toMap(announcerInfo: AnnouncerInfo): Map<String,Any?> =
    mapOf(
      "id" to announcerInfo.id,
      "verify_type" to announcerInfo.verifyType,
      "nickname" to announcerInfo.nickname,
      "avatar" to announcerInfo.avatarUrl,
      "is_verified" to announcerInfo.isVerified,
    )

  /**
   * Subscribes when isSubscribe is true and unsubscribes otherwise. Both directions reply
   * {"data":1} on success and {"data":-1} on error or exception, so the reply does not say which
   * action was taken.
   */
  private fun requsetAlbumUpdateSubscribe(call: MethodCall, result: Result) {
    if (!BusinessSDK.isInitialized()) {
      // SDK未初始化，返回订阅失败
      result.success(mapOf("data" to -1))
      return
    }
    try {
      // A missing argument becomes "0", which passes the isEmpty check below; only an explicitly
      // empty string is rejected early.
      val albumID: String = call.argument<String>("albumId") ?: "0"
      val isSubscribe: Boolean = call.argument<Boolean>("isSubscribe") ?: false
      if (albumID.isEmpty()) {
        result.success(mapOf("data" to -1))
        return
      }
      // Non-numeric ids also end up as 0L, so for example "abc" is sent to the SDK as album 0.
      val albumIDLong = convertToLong(albumID) ?: 0L
      if (isSubscribe) {
        BusinessSDK.getInstance().businessService.subscribeAlbum(
          albumIDLong,
          object : Callback<BaseRequestInfo<*>> {
            override fun onSuccess(data: BaseRequestInfo<*>) {
              result.success(mapOf("data" to 1))
            }
            override fun onError(code: Int, message: String?) {
              var loginStatus = UserManager.getInstance().isLogin()
              Log.w("BusinessSDK", "BusinessSDK====是否登录==" + Gson().toJson(loginStatus))
              Log.w("BusinessSDK", "BusinessSDK====收藏失败 错误码==" + code + "====" +message)
              result.success(mapOf("data" to -1))
            }
          })
      } else {
        BusinessSDK.getInstance().businessService.unsubscribeAlbum(
          albumIDLong,
          object : Callback<BaseRequestInfo<*>> {
            override fun onSuccess(data: BaseRequestInfo<*>) {
              result.success(mapOf("data" to 1))
            }
            override fun onError(code: Int, message: String?) {
              var loginStatus = UserManager.getInstance().isLogin()
              Log.w("BusinessSDK", "BusinessSDK====是否登录==" + Gson().toJson(loginStatus))
              Log.w("BusinessSDK", "BusinessSDK====取消收藏失败 错误码==" + code + "====" +message)
              result.success(mapOf("data" to -1))
            }
          })
      }
    } catch (e: Exception) {
      result.success(mapOf("data" to -1))
    }
  }

  /**
   * Loads one page of an album's tracks and logs a timing point at each stage. index is 1 for
   * openAlbumDetail and 2 for onloadMore but is used only as requestMode in the log; the fetch
   * itself takes its page from the "page" argument. Every exit path calls result.success exactly
   * once: not initialised, gate blocked, empty id, SDK success, SDK error, or an exception.
   */
  private fun openAlbumDetail(index: Int, call: MethodCall, result: Result) {
    val requestStartMs = SystemClock.elapsedRealtime()
    val perfLogTag = call.argument<String>("perfLogTag") ?: "xmly_position_perf===="
    val requestId = call.argument<String>("perfRequestId") ?: "native:${SystemClock.elapsedRealtimeNanos()}"
    val sdkAlbumIdForLog = call.argument<String>("albumId") ?: "0"
    // A missing page becomes "0", giving 0 and then max(0, 1) = 1. An unparsable value like "x"
    // gives null and falls back to 1, and -3 is raised to 1, so the page number is always at least
    // 1.
    val pageNumForLog = maxOf(convertToInt(call.argument<Any>("page") ?: "0") ?: 1, 1)
    // A missing pageSize defaults to 20, an unparsable one falls back to 20, and "0" or a negative
    // value is raised to 1.
    val pageSizeNum = maxOf(convertToInt(call.argument<Any>("pageSize") ?: "20") ?: 20, 1)
    val nativeEntryThread = Thread.currentThread().name
    logXmlyPositionPerf(
      perfLogTag,
      "xmly_native_method_enter",
      linkedMapOf(
        "requestId" to requestId,
        "requestMode" to index,
        "sdkAlbumId" to sdkAlbumIdForLog,
        "pageNum" to pageNumForLog,
        "nativeTotalElapsedMs" to 0
      )
    )
    // This is checked before the gate so an uninitialised SDK is reported as sdk_not_initialized.
    // Both early exits reply only {"code":-1}, and the gate case adds a message.
    if (!BusinessSDK.isInitialized()) {
      // SDK未初始化，返回失败
      val resultMap = mapOf("code" to -1)
      val replyCallMs = SystemClock.elapsedRealtime()
      result.success(resultMap)
      val replyReturnedMs = SystemClock.elapsedRealtime()
      logXmlyPositionPerf(
        perfLogTag,
        "xmly_native_result_success_return",
        linkedMapOf(
          "requestId" to requestId,
          "sdkAlbumId" to sdkAlbumIdForLog,
          "pageNum" to pageNumForLog,
          "outcome" to "sdk_not_initialized",
          "nativeReplyCallElapsedMs" to (replyReturnedMs - replyCallMs),
          "nativeTotalElapsedMs" to (replyReturnedMs - requestStartMs)
        )
      )
      return
    }
    // When the gate refuses, no fetch is attempted at all, even if the cached token would still be
    // valid.
    if (!tokenRefreshGate.canAttemptRefresh()) {
      result.success(mapOf("code" to -1, "message" to "token refresh is blocked"))
      logXmlyPositionPerf(
        perfLogTag,
        "xmly_native_result_success_return",
        linkedMapOf(
          "requestId" to requestId,
          "sdkAlbumId" to sdkAlbumIdForLog,
          "pageNum" to pageNumForLog,
          "outcome" to "token_refresh_blocked",
          "nativeTotalElapsedMs" to (SystemClock.elapsedRealtime() - requestStartMs)
        )
      )
      return
    }

    try {

      // 获取Flutter传递的参数
      val trackId = call.argument<String>("trackId") ?: "0"
      val sort = call.argument<String>("sort") ?: "asc"
      val requestType = call.argument<Int>("requestType") ?: 0
      // 验证参数有效性
      if (sdkAlbumIdForLog.isEmpty()) {
        val resultMap = mapOf("code" to -1)
        val replyCallMs = SystemClock.elapsedRealtime()
        result.success(resultMap)
        val replyReturnedMs = SystemClock.elapsedRealtime()
        logXmlyPositionPerf(
          perfLogTag,
          "xmly_native_result_success_return",
          linkedMapOf(
            "requestId" to requestId,
            "sdkAlbumId" to sdkAlbumIdForLog,
            "pageNum" to pageNumForLog,
            "outcome" to "invalid_album_id",
            "nativeReplyCallElapsedMs" to (replyReturnedMs - replyCallMs),
            "nativeTotalElapsedMs" to (replyReturnedMs - requestStartMs)
          )
        )
        return
      }
      // A missing albumId reached here as "0", and "0" or any non-numeric id becomes album 0L;
      // only an explicitly empty string was rejected above.
      val sdkAlbumId = convertToLong(sdkAlbumIdForLog) ?: 0L
      var recordId = convertToLong(trackId) ?: 0L
      // For example, trackId "123" with requestType 1 becomes 0, and trackId "-5" with requestType
      // 0 also becomes 0; only requestType 0 with a positive id keeps it.
      if (requestType != 0 || recordId <= 0L) {
        // 仅 requestType 为 0 且曲目ID有效时才传 recordId
        recordId = 0L
      }

      val requestBeginMs = SystemClock.elapsedRealtime()
      // Shared between this thread and the SDK callback thread, which is why it is atomic. It
      // stays 0 until fetchTrackList returns, which the callbacks use to tell a synchronous
      // callback from a later one.
      val callbackReturnMs = AtomicLong(0L)
      logXmlyPositionPerf(
        perfLogTag,
        "xmly_native_fetch_call_start",
        linkedMapOf(
          "requestId" to requestId,
          "sdkAlbumId" to sdkAlbumId,
          "pageNum" to pageNumForLog,
          "recordId" to recordId,
          "sort" to sort,
          "nativeEnterToFetchMs" to (requestBeginMs - requestStartMs)
        )
      )
      // The reply is sent from inside the callbacks, not after this call returns; lines after the
      // call only record when the fetch returned.
      BusinessSDK.getInstance().businessService.fetchTrackList(
        sdkAlbumId,
        recordId,
        pageNumForLog,
        pageSizeNum,
        sort,
        object : Callback<TrackPage> {
          override fun onSuccess(data: TrackPage) {
            val sdkCallbackMs = SystemClock.elapsedRealtime()
            val returnMs = callbackReturnMs.get()
            // A stored return time of 0 means fetchTrackList has not returned yet, so the SDK
            // called back synchronously from inside the fetch call. In that case the fetch time is
            // measured up to the callback and the wait is 0. Otherwise, with the fetch returning
            // at 1000 and the callback arriving at 1250, the fetch time is 1000 minus
            // requestBeginMs and the wait is 250.
            val callbackBeforeFetchReturn = returnMs <= 0L
            val nativeFetchCallElapsedMs = if (callbackBeforeFetchReturn) {
              sdkCallbackMs - requestBeginMs
            } else {
              returnMs - requestBeginMs
            }
            val nativeCallbackWaitMs = if (callbackBeforeFetchReturn) {
              0L
            } else {
              maxOf(sdkCallbackMs - returnMs, 0L)
            }
            val callbackThread = Thread.currentThread().name
            logXmlyPositionPerf(
              perfLogTag,
              "xmly_native_sdk_callback_enter",
              linkedMapOf(
                "requestId" to requestId,
                "sdkAlbumId" to sdkAlbumId,
                "pageNum" to pageNumForLog,
                "outcome" to "success",
                "nativeFetchCallElapsedMs" to nativeFetchCallElapsedMs,
                "nativeCallbackWaitMs" to nativeCallbackWaitMs,
                "nativeCallbackBeforeFetchReturn" to callbackBeforeFetchReturn
              )
            )
            val mapStartMs = SystemClock.elapsedRealtime()
            // Mapping time is measured separately so that a large page's conversion cost shows up
            // as nativeMapElapsedMs instead of being counted as SDK time.
            val trackPageMap = toMap(data)
            val mapFinishedMs = SystemClock.elapsedRealtime()
            val nativeMapElapsedMs = mapFinishedMs - mapStartMs
            logXmlyPositionPerf(
              perfLogTag,
              "xmly_native_track_page_map_complete",
              linkedMapOf(
                "requestId" to requestId,
                "sdkAlbumId" to sdkAlbumId,
                "pageNum" to pageNumForLog,
                "trackTotal" to (data.tracks?.size ?: 0),
                "nativeMapElapsedMs" to nativeMapElapsedMs,
                "nativeTotalElapsedMs" to (mapFinishedMs - requestStartMs)
              )
            )
            // Sent back to Flutter under "_perf" next to the data. At this point
            // nativeTotalElapsedMs and nativeBeforeReplyElapsedMs are the same value because
            // nothing has been replied yet.
            val perfMeta = linkedMapOf<String, Any?>(
              "nativeTotalElapsedMs" to (mapFinishedMs - requestStartMs),
              "nativeBeforeReplyElapsedMs" to (mapFinishedMs - requestStartMs),
              "nativeFetchCallElapsedMs" to nativeFetchCallElapsedMs,
              "nativeCallbackWaitMs" to nativeCallbackWaitMs,
              "nativeMapElapsedMs" to nativeMapElapsedMs,
              "nativeCallbackBeforeFetchReturn" to callbackBeforeFetchReturn,
              "nativeEntryThread" to nativeEntryThread,
              "nativeCallbackThread" to callbackThread
            )
            val resultMap = mapOf(
              "code" to 0,
              "data" to trackPageMap,
              "_perf" to perfMeta
            )
            val replyCallMs = SystemClock.elapsedRealtime()
            result.success(resultMap)
            val replyReturnedMs = SystemClock.elapsedRealtime()
            logXmlyPositionPerf(
              perfLogTag,
              "xmly_native_result_success_return",
              linkedMapOf(
                "requestId" to requestId,
                "sdkAlbumId" to sdkAlbumId,
                "pageNum" to pageNumForLog,
                "outcome" to "success",
                "nativeReplyCallElapsedMs" to (replyReturnedMs - replyCallMs),
                "nativeTotalElapsedMs" to (replyReturnedMs - requestStartMs)
              )
            )
          }

          // Applies the same synchronous-or-later timing split as onSuccess. It then replies
          // {"code":-1} with a _perf block whose nativeMapElapsedMs is 0, because no mapping
          // happens on error.
          override fun onError(code: Int, message: String?) {
            // 可根据业务需求处理错误
            val sdkCallbackMs = SystemClock.elapsedRealtime()
            val returnMs = callbackReturnMs.get()
            val callbackBeforeFetchReturn = returnMs <= 0L
            val nativeFetchCallElapsedMs = if (callbackBeforeFetchReturn) {
              sdkCallbackMs - requestBeginMs
            } else {
              returnMs - requestBeginMs
            }
            val nativeCallbackWaitMs = if (callbackBeforeFetchReturn) {
              0L
            } else {
              maxOf(sdkCallbackMs - returnMs, 0L)
            }
            val callbackThread = Thread.currentThread().name
            logXmlyPositionPerf(
              perfLogTag,
              "xmly_native_sdk_callback_enter",
              linkedMapOf(
                "requestId" to requestId,
                "sdkAlbumId" to sdkAlbumId,
                "pageNum" to pageNumForLog,
                "outcome" to "error",
                "sdkErrorCode" to code,
                "sdkErrorMessage" to message,
                "nativeFetchCallElapsedMs" to nativeFetchCallElapsedMs,
                "nativeCallbackWaitMs" to nativeCallbackWaitMs,
                "nativeCallbackBeforeFetchReturn" to callbackBeforeFetchReturn
              )
            )
            // Measured before the reply is built, so the reply duration itself is not part of the
            // reported total.
            val errorTotalMs = SystemClock.elapsedRealtime() - requestStartMs
            val resultMap = mapOf(
              "code" to -1,
              "_perf" to linkedMapOf(
                "nativeTotalElapsedMs" to errorTotalMs,
                "nativeBeforeReplyElapsedMs" to errorTotalMs,
                "nativeFetchCallElapsedMs" to nativeFetchCallElapsedMs,
                "nativeCallbackWaitMs" to nativeCallbackWaitMs,
                "nativeMapElapsedMs" to 0,
                "nativeCallbackBeforeFetchReturn" to callbackBeforeFetchReturn,
                "nativeEntryThread" to nativeEntryThread,
                "nativeCallbackThread" to callbackThread
              )
            )
            val replyCallMs = SystemClock.elapsedRealtime()
            result.success(resultMap)
            val replyReturnedMs = SystemClock.elapsedRealtime()
            logXmlyPositionPerf(
              perfLogTag,
              "xmly_native_result_success_return",
              linkedMapOf(
                "requestId" to requestId,
                "sdkAlbumId" to sdkAlbumId,
                "pageNum" to pageNumForLog,
                "outcome" to "sdk_error",
                "sdkErrorCode" to code,
                "nativeReplyCallElapsedMs" to (replyReturnedMs - replyCallMs),
                "nativeTotalElapsedMs" to (replyReturnedMs - requestStartMs)
              )
            )
          }
        }
      )
      // Stored only after the call returns, so a callback that already ran synchronously saw 0 and
      // measured against its own arrival time instead.
      val fetchReturnedMs = SystemClock.elapsedRealtime()
      callbackReturnMs.set(fetchReturnedMs)
      logXmlyPositionPerf(
        perfLogTag,
        "xmly_native_fetch_call_return",
        linkedMapOf(
          "requestId" to requestId,
          "sdkAlbumId" to sdkAlbumId,
          "pageNum" to pageNumForLog,
          "nativeFetchCallElapsedMs" to (fetchReturnedMs - requestBeginMs),
          "nativeTotalElapsedMs" to (fetchReturnedMs - requestStartMs)
        )
      )

    } catch (e: Exception) {
      // Covers exceptions thrown while reading arguments or synchronously from fetchTrackList;
      // failures the SDK reports through onError do not reach this block.
      val resultMap = mapOf("code" to -1)
      logXmlyPositionPerf(
        perfLogTag,
        "xmly_native_method_exception",
        linkedMapOf(
          "requestId" to requestId,
          "sdkAlbumId" to sdkAlbumIdForLog,
          "pageNum" to pageNumForLog,
          "errorType" to e.javaClass.simpleName,
          "errorMessage" to e.message,
          "nativeTotalElapsedMs" to (SystemClock.elapsedRealtime() - requestStartMs)
        )
      )
      val replyCallMs = SystemClock.elapsedRealtime()
      result.success(resultMap)
      val replyReturnedMs = SystemClock.elapsedRealtime()
      logXmlyPositionPerf(
        perfLogTag,
        "xmly_native_result_success_return",
        linkedMapOf(
          "requestId" to requestId,
          "sdkAlbumId" to sdkAlbumIdForLog,
          "pageNum" to pageNumForLog,
          "outcome" to "exception",
          "nativeReplyCallElapsedMs" to (replyReturnedMs - replyCallMs),
          "nativeTotalElapsedMs" to (replyReturnedMs - requestStartMs)
        )
      )
    }
  }

  /**
   * Builds one log line of the form "tag event=point name=N platform=android thread=T key=value
   * ...". linkedMapOf callers keep their keys in insertion order, so fields print in the order
   * they were added.
   */
  private fun logXmlyPositionPerf(perfLogTag: String, name: String, data: Map<String, Any?>) {
    val line = StringBuilder()
    line.append(perfLogTag)
    line.append(" event=point name=")
    line.append(name)
    line.append(" platform=android thread=")
    line.append(cleanXmlyPositionPerfValue(Thread.currentThread().name))
    data.forEach { (key, value) ->
      line.append(' ')
      line.append(key)
      line.append('=')
      line.append(cleanXmlyPositionPerfValue(value))
    }
    Log.i("flutter", line.toString())
  }

  /**
   * Turns any value, including null, into text with every run of whitespace replaced by "_". For
   * example, "Network  error" becomes "Network_error", which keeps each key=value pair a single
   * space-free token.
   */
  private fun cleanXmlyPositionPerfValue(value: Any?): String {
    return value.toString().replace("\\s+".toRegex(), "_")
  }

  /**
   * Flattens a track page for Flutter. The album and each track go through their own toMap
   * overloads, and a null album or null track list is sent as null.
   */
  fun toMap(trackPage: TrackPage): Map<String, Any?> {
    return mapOf(
      "count" to trackPage.count,
      "current_page" to trackPage.currentPage,
      "album" to trackPage.album?.let { toMap(it) },
      "tracks" to trackPage.tracks?.map { toMap(it) }
    )
  }

  /**
   * Flattens a track-page album. img is duplicated as "albumImage" and albumIntro becomes
   * "short_intro"; the price fields come from payInfo and are null when payInfo is null.
   */
  private fun toMap(album: Album): Map<String, Any?> {
    return mapOf(
      "composed_price_type" to album.composedPriceType,
      "track_count" to album.trackCount,
      "subscribe_count" to album.subscribeCount,
      "source_type" to album.sourceType,
      "is_finished" to album.isFinished,
      "main_source_id" to album.mainSourceId,
      "intro" to album.intro,
      "short_intro" to album.albumIntro,
      "img" to album.img,
      "albumImage" to album.img,
      "title" to album.title,
      "is_authorized" to album.isAuthorized,
      "pay_type" to album.payType,
      "announcer" to album.announcer?.let { toMap(it) },
      "is_subscribe" to album.isSubscribe,
      "album_id" to album.albumId,
      "play_count" to album.playCount,
      "discounted_price" to album.payInfo?.discountedPrice,
      "price" to album.payInfo?.price
    )
  }

  /**
   * Carries no id field, unlike the AnnouncerInfo overload used for subscription lists.
   */
  private fun toMap(announcer: Announcer): Map<String, Any?> {
    return mapOf(
        "verify_type" to announcer.verifyType,
        "nickname" to announcer.nickname,
        "avatar" to announcer.avatarUrl,
        "is_verified" to announcer.isVerified,
    )
  }

  /**
   * Full track map used for album detail pages; play history uses a shorter four-field version
   * instead.
   */
  private fun toMap(track: Track): Map<String, Any?> {
    return mapOf(
      "album_id" to track.albumId,
      "play_size" to track.playSize,
      "source_type" to track.sourceType,
      "main_source_id" to track.mainSourceId,
      "img" to track.img,
      "track_id" to track.trackId,
      "title" to track.title,
      "is_authorized" to track.isAuthorized,
      "pay_type" to track.payType,
      "duration" to track.duration,
      "play_count" to track.playCount
    )
  }

  /**
   * Replaces the cached access and refresh tokens with values from Flutter. Fields Flutter does
   * not send (token, deviceId, scope, cookie) are kept from the current TokenInfo. Returns false
   * when the SDK is not initialised, when either token is empty, or when an exception is thrown.
   */
  private fun setTokens(call: MethodCall): Boolean {
    if (!BusinessSDK.isInitialized()) {
      return false
    }
    try {
      // 获取Flutter传递的参数
      val accessToken = call.argument<String>("access_token") ?: ""
      val refreshToken = call.argument<String>("refresh_token") ?: ""
      val uid = call.argument<String>("uid") ?: ""
      // Accepts a number of any width or a numeric string; a missing or unparsable value becomes
      // 0.
      val expiresIn = convertToLong(call.argument<Any>("expires_in") ?: "0") ?: 0L
      // 验证参数有效性
      if (accessToken.isEmpty()) {
        return false // 访问令牌不能为空
      }
      // refresh_token也应该必须存在
      if (refreshToken.isEmpty()) {
        return false // 刷新令牌不能为空
      }
      // Read before the replacement so its token, deviceId, scope and cookie can be carried over;
      // when it is null those fields become null.
      val tokenInfo = UserManager.getInstance().tokenInfo
      // 创建TokenInfo对象，确保包含所有必要参数
      val newTokenInfo = TokenInfo(
          accessToken,
          refreshToken,
          tokenInfo?.token,
          tokenInfo?.deviceId,
          uid,
          tokenInfo?.scope, // 可选参数
          if (expiresIn > System.currentTimeMillis() ) expiresIn else System.currentTimeMillis() + (expiresIn * 1000), // 过期时间戳
          tokenInfo?.cookie // 可选参数
      )
      // 设置到UserManager中
      UserManager.getInstance().tokenInfo = newTokenInfo
      // Only reached after both tokens were validated and stored, so the gate is never marked
      // updated by a rejected call.
      tokenRefreshGate.markTokensUpdated()

      return true
    } catch (e: Exception) {
      return false
    }
  }

  /**
   * Returns a token map or an empty string. A cached token is reused when it expires more than 30
   * seconds from now; otherwise the token is fetched with blockingGet, which holds the calling
   * thread until the repository answers. An invalid response and a thrown exception both go
   * through handleTokenRefreshFailure.
   */
  internal fun loadUserInfo(): Any {
    if (!BusinessSDK.isInitialized()) {
      return ""
    }
    if (!tokenRefreshGate.canAttemptRefresh()) {
      return ""
    }
    return try {
      val cachedToken = UserManager.getInstance().accessToken
      val cachedTokenInfo = UserManager.getInstance().tokenInfo
      // The 30-second margin: with now at 100,000 ms, an expiry of 125,000 is not above 130,000,
      // so a refresh happens, while 131,000 would be served from cache.
      if (!cachedToken.isNullOrEmpty()
        && cachedTokenInfo != null
        && cachedTokenInfo.expires_in > System.currentTimeMillis() + 30_000L
      ) {
        mapOf(
          "access_token" to cachedToken,
          "expires_in" to cachedTokenInfo.expires_in,
          "from_cache" to true
        )
      } else {
        // Any error from the repository surfaces here as an exception and is handled by the catch
        // below.
        val accessToken = UserRepository.getAccessToken().blockingGet()
        val tokenInfo = UserManager.getInstance().tokenInfo
        if (tokenInfo != null && accessToken.isNotEmpty()) {
          val tokenMap = mapOf(
            "access_token" to accessToken,
            "expires_in" to tokenInfo.expires_in,
            "from_cache" to false
          )
          // The token map is built before the gate is marked, so the value returned matches the
          // TokenInfo that was read after the refresh.
          tokenRefreshGate.markTokensUpdated()
          tokenMap
        } else {
          // A non-null result with an empty token, or no TokenInfo after the refresh, is treated
          // the same as a failed refresh but with its own reason string.
          handleTokenRefreshFailure("refresh_token_response_invalid")
          ""
        }
      }
    } catch (e: Exception) {
      handleTokenRefreshFailure("refresh_token_failed")
      Log.e("BusinessSDK", "Token refresh failed; block repeated refresh attempts", e)
      ""
    }
  }

  /**
   * Returns the full TokenInfo as a map with nulls replaced by empty strings, or an empty string.
   * loadUserInfo runs first so that the cached token is refreshed if it is near expiry; any
   * non-map result aborts.
   */
  internal fun loadUserAuth(): Any {
    if (!BusinessSDK.isInitialized()) {
      return ""
    }
    if (!tokenRefreshGate.canAttemptRefresh()) {
      return ""
    }

    return try {
      // loadUserInfo repeats the initialisation and gate checks, so a refusal there also ends up
      // here as an empty string.
      if (loadUserInfo() !is Map<*, *>) {
        return ""
      }
      // Read again after loadUserInfo because a refresh may have replaced the cached TokenInfo.
      val tokenInfo = UserManager.getInstance().tokenInfo ?: return ""
      mapOf(
        "access_token" to (tokenInfo.accessToken ?: ""),
        "refresh_token" to (tokenInfo.refreshToken ?: ""),
        "token" to (tokenInfo.token ?: ""),
        "uid" to (tokenInfo.uid ?: ""),
        "device_id" to (tokenInfo.deviceId ?: ""),
        "expires_in" to tokenInfo.expires_in,
        "scope" to (tokenInfo.scope ?: ""),
        "cookie" to (tokenInfo.cookie ?: "")
      )
    } catch (e: Exception) {
      handleTokenRefreshFailure("get_user_auth_failed")
      ""
    }
  }

  /**
   * Guards against running after engine detach: a missing or shut-down executor, or a missing
   * handler, produces the "xmly_plugin_detached" error instead of a reply.
   * dispatchXmlyAsyncRequest receives an executor-backed runner, a main-looper runner, the
   * operation and result::success as the reply.
   */
  private fun dispatchUserAuthRequest(result: Result, operation: () -> Any?) {
    val executor = userAuthExecutor
    val handler = mainThreadHandler
    if (executor == null || executor.isShutdown || handler == null) {
      result.error(
        "xmly_plugin_detached",
        "喜马拉雅插件未连接，无法读取授权信息",
        null
      )
      return
    }
    // The executor is single-threaded, so tasks handed to it run one at a time in submission
    // order.
    dispatchXmlyAsyncRequest(
      executeBackground = { task -> executor.execute { task() } },
      executeMain = { task -> handler.post { task() } },
      operation = operation,
      reply = result::success,
    )
  }

  /**
   * Gives invalidateXmlyTokens the shared gate, the cache-clearing function and a notifier bound
   * to this reason string, which becomes the "reason" sent to Flutter.
   */
  private fun handleTokenRefreshFailure(reason: String) {
    invalidateXmlyTokens(
      gate = tokenRefreshGate,
      clearTokens = ::clearXmlyTokenCache,
      notifyInvalid = { notifyFlutterTokenInvalid(reason) }
    )
  }

  /**
   * Failure to clear is only logged, so the invalidation flow continues even if UserManager
   * throws.
   */
  private fun clearXmlyTokenCache() {
    try {
      UserManager.getInstance().tokenInfo = TokenInfo()
    } catch (e: Exception) {
      Log.e("BusinessSDK", "Failed to clear invalid Ximalaya token cache", e)
    }
  }

  /**
   * Returns silently if the channel was never created, because reading an uninitialised lateinit
   * property would throw.
   */
  private fun notifyFlutterTokenInvalid(reason: String) {
    if (!::channel.isInitialized) {
      return
    }
    // Posted to the main looper because Flutter's MethodChannel.invokeMethod has to be called on
    // the platform main thread, and this can be reached from the auth executor thread.
    Handler(Looper.getMainLooper()).post {
      channel.invokeMethod(
        "onXmlyTokenInvalid",
        mapOf(
          "code" to 1005,
          "reason" to reason
        )
      )
    }
  }

  /**
   * Returns an empty map rather than null before initialisation, so Flutter always receives a
   * map-shaped value.
   */
  private fun getDeviceInfo(): Any {
    if (!BusinessSDK.isInitialized()) {
      return emptyMap<String, Any?>()
    }
    return DeviceUtils.getDeviceInfo()
  }

  /**
   * Initialises the SDK once with a fixed configuration and then registers the JS bridge modules.
   * A repeated call returns at the first check without registering anything, and errors are only
   * logged.
   */
  private fun initBusiniessSDK(mApplication: Application) : String {
    try {
      Log.w("BusinessSDK", "BusinessSDK====开始初始化BusinessSDK")
      // 先检查是否已经初始化
      if (BusinessSDK.isInitialized()) {
        Log.w("BusinessSDK", "BusinessSDK====已经初始化，跳过初始化步骤")
        return ""
      }
      // 使用Builder构建配置对象
      val config = BusinessSdkConfig.Builder()
        .setAppId("YOUR_APP_ID")
        .setDebugMode(true)
        .setWebViewUrl("https://m.ximalaya.com/gatekeeper/aiot-common-h5")
        .build()
      // The completion callback only logs; the code below decides whether to register modules by
      // asking isInitialized() again.
      BusinessSDK.init(
        mApplication,
        config
      ) { success ->
        if (success) {
          Log.w("BusinessSDK", "BusinessSDK====初始化成功")
        } else {
          Log.w("BusinessSDK", "BusinessSDK====初始化失败")
        }
      }
      // Modules are registered only when isInitialized() is already true right after init returns;
      // a later call exits at the early check and does not reach this point.
      val isInit = BusinessSDK.isInitialized()
      if (isInit) {
        Log.w("BusinessSDK", "BusinessSDK====初始化状态检查：已初始化")
        registerModule(AudioBridge()) // 音频相关模块
        registerModule(AuthBridge()) // 认证相关模块
        registerModule(DeviceBridge()) // 设备相关模块
        registerModule(ThirdAuthBridge()) // 第三方授权相关模块
        registerModule(UtilBridge()) // 工具类模块
      } else {
        Log.w("BusinessSDK", "BusinessSDK====初始化状态检查：未初始化")
      }
    } catch (e: Exception) {
      Log.w("BusinessSDK", "BusinessSDK====初始化出错：" + e)
    }
    return ""
  }

  // 辅助方法：将Any?转换为Long
  private fun convertToLong(value: Any?): Long? {
    // Floating-point values are truncated toward zero, so 3.9 becomes 3. Strings must be whole
    // numbers, so "12.5" gives null, and any other type, including null, also gives null.
    return when (value) {
      is Long -> value
      is Int -> value.toLong()
      is Short -> value.toLong()
      is Byte -> value.toLong()
      is Double -> value.toLong()
      is Float -> value.toLong()
      is String -> value.toLongOrNull()
      else -> null
    }
  }
  // 辅助方法：将Any?转换为Int
  private fun convertToInt(value: Any?): Int? {
    // Long values outside the Int range wrap rather than clamp, so 4,294,967,297 becomes 1.
    // Strings must be whole numbers and other types give null.
    return when (value) {
      is Int -> value
      is Long -> value.toInt()
      is Short -> value.toInt()
      is Byte -> value.toInt()
      is Double -> value.toInt()
      is Float -> value.toInt()
      is String -> value.toIntOrNull()
      else -> null
    }
  }

  /**
   * Registration here consists only of calling initialize() on the module; nothing keeps a
   * reference to it.
   */
  private fun registerModule(module: JSBridgeModule) {
    // 初始化模块
    module.initialize()
  }

  /**
   * After this, dispatchUserAuthRequest sees a null executor and handler and replies with an error
   * instead of queueing work.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    // shutdownNow interrupts a running auth task and drops queued ones.
    userAuthExecutor?.shutdownNow()
    userAuthExecutor = null
    mainThreadHandler = null
  }

  /**
   * Also used on reattach after a configuration change, so the activity and application are
   * refreshed each time.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    mActivity = binding.activity;
    mApplication = binding.activity.application
  }

  /**
   * Clears only the activity; mApplication stays set so initBusiniessSDK can still run.
   */
  override fun onDetachedFromActivity() {
    mActivity = null;
  }

  /**
   * A configuration-change detach is handled exactly like a full detach.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity();
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding);
  }
}
