/*
 * Exposes the DeviceBridge module to page JavaScript with two asynchronous methods, openPlayer and
 * openAlbumDetail. handleCall rejects calls that have no callback, then routes by method name.
 * Each handler turns the JSON params into a request, passes it to CommonActionManager and answers
 * the callback with a map of success to true. Failures inside a handler are reported through
 * BridgeErrorHelper with code 1000, and unknown methods get 1004. One Gson instance is held per
 * module and reused for every openPlayer parse.
 */
package com.galnevex.businesssdk.webview.bridge

import android.content.Context
import com.google.gson.Gson
import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.fragment.bridge.ErrorLogBuilder
import com.galnevex.businesssdk.service.CommonActionManager
import com.galnevex.businesssdk.service.PlayerRequestData
import com.galnevex.businesssdk.webview.IWebView
import org.json.JSONObject

class DeviceBridgeModule(private val webView: IWebView) : JSBridgeModule {

    companion object {
        private const val TAG = "DeviceBridgeModule"
        private const val MODULE_NAME = "DeviceBridge"

        // 支持的方法列表
        private val SUPPORTED_METHODS = listOf(
            "openPlayer",
            "openAlbumDetail"
        )
    }

    private val context: Context = webView.context
    private val gson = Gson()

    // ============ JSBridgeModule接口实现 ============

    override fun getModuleName(): String = MODULE_NAME

    /**
     * Lists the same two names that the when in handleCall dispatches, so adding a method needs
     * both an entry here and a when branch.
     */
    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS

    /**
     * 处理JSBridge调用
     */
    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        // Each handler has its own try, so this catch mainly sees failures outside those, such as
        // the debug logging each handler does before its try.
        try {
            // 验证callback是否存在
            if (callback == null) {
                // Without a callback there is nowhere to send a result, so the call is only logged
                // and dropped, and nothing is returned to the page.
                com.galnevex.businesssdk.utils.Logger.e(TAG, "该接口只支持异步调用，请提供callback参数")
                return
            }

            // Unknown names fall to the else branch with code 1004, the same code the album
            // handler uses for a missing albumId.
            when (methodName) {
                "openPlayer" -> handleOpenPlayer(params, callback)
                "openAlbumDetail" -> handleOpenAlbumDetail(params, callback)
                else -> callback.onError(1004, "不支持的方法: $methodName")
            }

        } catch (e: Exception) {
            com.galnevex.businesssdk.utils.Logger.e(TAG, "Method call failed: $methodName", e)
            // Inside the catch block the null check no longer counts, so the callback is reached
            // through let and reporting is skipped when it is null.
            callback?.let {
                BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("方法调用失败: "), it, 1000)
            }
        }
    }

    override fun initialize() {
        com.galnevex.businesssdk.utils.Logger.d(TAG, "Device module initialized")
    }

    override fun release() {
        com.galnevex.businesssdk.utils.Logger.d(TAG, "Device module released")
    }

    /**
     * 打开专辑详情页
     */
    private fun handleOpenAlbumDetail(params: JSONObject, callback: JSBridgeCallback) {
        // Params are logged before the try, so a failure here goes to handleCall's catch rather
        // than the one below.
        com.galnevex.businesssdk.utils.Logger.d(TAG, "openAlbumDetail被调用: $params")
        try {
            // 解析 albumId 参数
            val albumId = params.optString("albumId", "")

            // With an empty-string default, a missing key and an explicit empty value both end
            // here with 1004, while a numeric albumId such as 123 is coerced to "123" and
            // accepted.
            if (albumId.isEmpty()) {
                callback.onError(1004, "albumId不能为空")
                return
            }

            // 通过 CommonActionManager 通知专辑详情请求
            CommonActionManager.notifyAlbumDetailRequested(albumId)

            // 返回成功通知
            callback.onSuccess(mapOf("success" to true))

        } catch (e: Exception) {
            // Reported with code 1000, using a message builder that takes the tag, a log text, the
            // exception and a message prefix.
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(TAG, "打开专辑详情页失败", e, "打开专辑详情页失败: "),
                callback,
                1000
            )
        }
    }

    /**
     * 打开播放器
     */
    private fun handleOpenPlayer(params: JSONObject, callback: JSBridgeCallback) {
        com.galnevex.businesssdk.utils.Logger.d(TAG, "openPlayer被调用: $params")
        // Parsing happens inside this try, so a field whose JSON type does not fit
        // PlayerRequestData makes Gson throw and is reported with code 1000 below.
        try {
            // 使用 Gson + PlayerRequestData 解析参数
            val playerData = parsePlayerData(params)

            // 记录解析后的数据用于调试
            playerData.album?.let { album ->
                com.galnevex.businesssdk.utils.Logger.d(
                    TAG,
                    "Album解析: albumId=${album.albumId}, title=${album.title}, " +
                            "payType=${album.payType}, trackCount=${album.trackCount}, " +
                            "announcer=${album.announcer?.nickname}, payInfo price=${album.payInfo?.price}"
                )
            }
            // Album and track are each optional and are logged only when present, and a request
            // with neither still reaches CommonActionManager.
            playerData.track?.let { track ->
                com.galnevex.businesssdk.utils.Logger.d(
                    TAG,
                    "Track解析: trackId=${track.trackId}, title=${track.title}, " +
                            "duration=${track.duration}, isAuthorized=${track.isAuthorized}"
                )
            }
            com.galnevex.businesssdk.utils.Logger.d(TAG, "breakSecond=${playerData.breakSecond}")

            // 通过 CommonActionManager 通知播放请求
            CommonActionManager.notifyPlayerRequest(playerData)

            // 返回成功通知
            callback.onSuccess(mapOf("success" to true))

        } catch (e: Exception) {
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(TAG, "打开播放器失败", e, "打开播放器失败: "),
                callback,
                1000
            )
        }
    }

    /**
     * 解析 JSONObject 为 PlayerRequestData
     */
    private fun parsePlayerData(params: JSONObject): PlayerRequestData {
        // 使用 Gson 自动解析
        return gson.fromJson(params.toString(), PlayerRequestData::class.java)
    }

}
