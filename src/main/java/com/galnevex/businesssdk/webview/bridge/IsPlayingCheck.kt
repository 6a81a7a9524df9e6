/*
 * Reports to the web page whether the module's player is currently playing, sent as a boolean
 * under the key "data". Any exception is logged and passed to BridgeErrorHelper with code 2000.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.utils.Logger

/**
 * 检查是否正在播放
 * 
 * isPlayingCheck 能力说明：
 * 1. 获取状态：检查播放器是否正在播放
 * 2. 返回给前端：将播放状态通过 "data" 返回给前端（true 表示播放中，false 表示未在播放）
 */
internal fun isPlayingCheck(module: AudioBridgeModule, callback: JSBridgeCallback) {
    try {
        val isPlaying = module.playerManager.isPlaying()
        callback.onSuccess(mapOf("data" to isPlaying))
    } catch (e: Exception) {
        Logger.e("AudioBridgeModule", "检查播放状态失败", e)
        BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("检查播放状态失败: "), callback, 2000)
    }
}
