/*
 * Process-wide registry that passes album-detail and player requests to registered
 * CommonActionListeners. Listeners are added first. Each notify method then logs and calls every
 * listener synchronously, in registration order, on the caller's thread.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 通用业务动作管理器
 * 提供统一的通用业务动作接口
 */
object CommonActionManager {

    /**
     * The copy-on-write list means each notification iterates a snapshot, so listeners added or
     * removed during a callback don't change the current pass.
     */
    private val commonActionListeners = CopyOnWriteArrayList<CommonActionListener>()

    /**
     * 添加通用动作监听器
     * @param listener 通用动作监听器
     */
    @JvmStatic
    fun addCommonActionListener(listener: CommonActionListener) {
        // Skips a listener that is already registered by equals, so registering the same listener
        // again in sequence adds nothing.
        if (!commonActionListeners.contains(listener)) {
            commonActionListeners.add(listener)
            Logger.d("CommonActionManager", "添加通用动作监听器")
        }
    }

    /**
     * 清除所有监听器
     */
    @JvmStatic
    fun clearAllCommonActionListeners() {
        commonActionListeners.clear()
        Logger.d("CommonActionManager", "清除所有通用动作监听器")
    }

    /**
     * 通知专辑详情页请求
     * @param albumId 专辑ID
     */
    @JvmStatic
    fun notifyAlbumDetailRequested(albumId: String) {
        Logger.d("CommonActionManager", "通知专辑详情页请求: albumId=$albumId")
        // Each call is wrapped on its own, so an exception from one listener is logged and the
        // remaining listeners are still notified.
        commonActionListeners.forEach { listener ->
            try {
                listener.onAlbumDetailRequested(albumId)
            } catch (e: Exception) {
                Logger.e("CommonActionManager", "通知通用动作监听器专辑详情页请求时发生错误", e)
            }
        }
    }

    /**
     * 通知播放器请求
     * @param playerData 播放器数据
     */
    @JvmStatic
    fun notifyPlayerRequest(playerData: PlayerRequestData) {
        Logger.d("CommonActionManager", "通知播放器请求: playerData=$playerData")
        commonActionListeners.forEach { listener ->
            try {
                listener.onPlayerRequested(playerData)
            } catch (e: Exception) {
                Logger.e("CommonActionManager", "通知通用动作监听器播放器请求时发生错误", e)
            }
        }
    }

    /**
     * 移除通用动作监听器
     * @param listener 通用动作监听器
     */
    @JvmStatic
    fun removeCommonActionListener(listener: CommonActionListener) {
        // Logs only when the listener was actually present.
        if (commonActionListeners.remove(listener)) {
            Logger.d("CommonActionManager", "移除通用动作监听器")
        }
    }
}
