/*
 * Takes two page requests and hands them to UcActionManager. openUcPlayer turns the whole
 * parameter object into PlayerRequestData with Gson, logs album and track details, and forwards
 * it. openUcPayPage forwards a non-empty albumId. Both reply with success as soon as the
 * UcActionManager call returns. Any exception becomes error code 1000 through BridgeErrorHelper.
 */
package com.galnevex.businesssdk.webview.bridge

import android.content.Context
import com.google.gson.Gson
import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.fragment.bridge.ErrorLogBuilder
import com.galnevex.businesssdk.service.PlayerRequestData
import com.galnevex.businesssdk.service.UcActionManager
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import org.json.JSONObject

/**
 * UC Bridge Module
 */
class UcBridgeModule(
    private val webView: IWebView
) : JSBridgeModule {

    companion object {
        private const val TAG = "UcBridgeModule"
        private const val MODULE_NAME = "UcBridge"

        private val SUPPORTED_METHODS = listOf(
            "openUcPlayer",
            "openUcPayPage"
        )
    }

    private val context: Context = webView.context

    /**
     * One Gson instance is kept and reused for every openUcPlayer parse.
     */
    private val gson = Gson()

    override fun getModuleName(): String = MODULE_NAME

    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS

    /**
     * Unlike UIBridgeModule, no host registration is checked here; requests go straight to
     * UcActionManager.
     */
    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        try {
            if (callback == null) {
                Logger.e(TAG, "该接口只支持异步调用，请提供callback参数")
                return
            }

            when (methodName) {
                "openUcPlayer" -> handleOpenUcPlayer(params, callback)
                "openUcPayPage" -> handleOpenUcPayPage(params, callback)
                else -> {
                    callback.onError(1004, "不支持的方法: $methodName")
                }
            }

        } catch (e: Exception) {
            Logger.e(TAG, "Method call failed: $methodName", e)
            callback?.let {
                BridgeErrorHelper.reportError(
                    e,
                    BuilderFactory.create("方法调用失败: "),
                    it,
                    1000
                )
            }
        }
    }

    override fun initialize() {
        Logger.d(TAG, "UC module initialized")
    }

    override fun release() {
        Logger.d(TAG, "UC module released")
    }

    private fun handleOpenUcPlayer(params: JSONObject, callback: JSBridgeCallback) {
        // The raw params are logged before parsing, so the input is visible even when Gson rejects
        // it.
        Logger.d(TAG, "openUcPlayer被调用: $params")

        try {
            // A field whose JSON type Gson cannot map throws here, and the catch reports it with
            // code 1000.
            val playerData = parsePlayerData(params)
            
            // Album and track may be absent from params; their logging is then skipped, but the
            // request is still forwarded.
            playerData.album?.let { album ->
                Logger.d(TAG, "Album解析: albumId=${album.albumId}, title=${album.title}, payType=${album.payType}, " +
                        "trackCount=${album.trackCount}, announcer=${album.announcer?.nickname}, " +
                        "payInfo price=${album.payInfo?.price}")
            }

            playerData.track?.let { track ->
                Logger.d(TAG, "Track解析: trackId=${track.trackId}, title=${track.title}, " +
                        "duration=${track.duration}, isAuthorized=${track.isAuthorized}")
            }

            Logger.d(TAG, "breakSecond=${playerData.breakSecond}")

            UcActionManager.notifyUcPlayerRequest(playerData)

            // The reply is a fixed {"success": true} sent right after the notify call, with no
            // result from the player side.
            callback.onSuccess(mapOf("success" to true))

        } catch (e: Exception) {
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(TAG, "打开UC播放器失败", e, "打开UC播放器失败: "),
                callback,
                1000
            )
        }
    }

    private fun handleOpenUcPayPage(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d(TAG, "openUcPayPage被调用: $params")

        try {
            // An absent albumId becomes an empty string and is rejected below with 1004; any
            // non-empty string passes.
            val albumId = params.optString("albumId", "")

            if (albumId.isEmpty()) {
                callback.onError(1004, "albumId不能为空")
                return
            }

            UcActionManager.notifyUcPayRequested(albumId)

            callback.onSuccess(mapOf("success" to true))

        } catch (e: Exception) {
            BridgeErrorHelper.reportError(
                e,
                ErrorLogBuilder.logErrorAndAppend(TAG, "打开UC支付页面失败", e, "打开UC支付页面失败: "),
                callback,
                1000
            )
        }
    }

    private fun parsePlayerData(params: JSONObject): PlayerRequestData {
        // The object is serialized to a string first because Gson reads JSON text, not org.json
        // objects. Keys in params must match what PlayerRequestData maps, or those fields stay
        // unset.
        return gson.fromJson(params.toString(), PlayerRequestData::class.java)
    }
}
