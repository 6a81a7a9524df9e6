/*
 * Shows or hides the SDK's floating player for the given activity when the page asks, then reports
 * the outcome. The new state is pushed to the page and echoed back only when the SDK call returns
 * true. A false return and a thrown exception both answer with error code 2022.
 */
package com.galnevex.businesssdk.webview.bridge

import android.app.Activity
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.utils.Logger

/**
 * showFloatingPlayerState 能力说明：
 * 1. 设置状态：根据参数显示或隐藏全局播放浮球
 * 2. 状态推送：操作成功时，通知前端当前浮球状态
 * 3. 返回给前端：返回操作结果（成功或失败）
 * <p>
 * 关于参数：
 * - "show": 是否显示浮球（true=显示，false=隐藏）
 */
internal fun showFloatingPlayerState(module: AudioBridgeModule, show: Boolean, activity: Activity, callback: JSBridgeCallback) {
        try {
            // 根据 show 参数显示或隐藏浮球
            val success = if (show) {
                BusinessSDK.getInstance().showFloatingPlayer(activity)
            } else {
                BusinessSDK.getInstance().hideFloatingPlayer(activity)
            }
            
            // The state event is pushed before onSuccess, so listeners see the change before the
            // request resolves.
            if (success) {
                // 浮球显示状态改变时，推送当前浮球是否显示（show: true/false）
                module.notifyFloatingPlayerStateChanged(show)
                
                callback.onSuccess(mapOf("show" to show))
            } else {
                Logger.w("AudioBridgeModule", "showFloatingPlayer failed: SDK返回false, 可能未启用或未初始化")
                
                callback.onError(2022, "悬浮窗控制失败，可能未启用或未初始化")
            }
        } catch (e: Exception) {
            Logger.e("AudioBridgeModule", "设置浮动播放器失败", e)
            BridgeErrorHelper.reportError(e, BuilderFactory.newBuilder("设置浮动播放器失败: "), callback, 2022)
        }
}
