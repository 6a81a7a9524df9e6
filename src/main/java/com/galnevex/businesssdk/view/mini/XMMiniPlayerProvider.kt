/*
 * Adapts the floating mini player window to the FloatingPlayerProvider contract. Each call gets
 * the XMMiniPlayerView for the given activity through getInstance, then shows it, hides it or
 * reads its state. Any exception is caught and logged and becomes false or a no-op, so callers
 * never see a throw. Showing needs BusinessSDK to be initialized, because the window is given the
 * SDK's audio service before it appears. isEnabled is set to true on show and to false on hide.
 */
package com.galnevex.businesssdk.view.mini

import android.app.Activity
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.service.FloatingPlayerProvider
import com.galnevex.businesssdk.utils.Logger

/**
 * XMMiniPlayer悬浮窗Provider实现
 * 实现FloatingPlayerProvider接口，提供悬浮窗的显示、隐藏和状态查询功能
 */
class XMMiniPlayerProvider : FloatingPlayerProvider {
    
    private val TAG = "XMMiniPlayerProvider"
    
    /**
     * 显示悬浮窗
     * @param activity 当前Activity
     * @return 显示成功返回true，失败返回false
     */
    override fun showFloatingPlayer(activity: Activity): Boolean {
        return try {
            val floatWindow = XMMiniPlayerView.getInstance(activity)
            // This check runs after getInstance. The early return leaves the function directly and
            // does not pass through the catch.
            if (!BusinessSDK.isInitialized()) {
                Logger.e(TAG, "BusinessSDK not initialized")
                return false
            }
            floatWindow.setAudioService(BusinessSDK.getInstance().audioService)
            floatWindow.isEnabled = true
            // The window's own show result is logged and returned unchanged.
            val result = floatWindow.show(activity)
            Logger.d(TAG, "显示悬浮窗结果: $result")
            result
        } catch (e: Exception) {
            Logger.e(TAG, "显示悬浮窗失败", e)
            false
        }
    }
    
    /**
     * 隐藏悬浮窗
     * @param activity 当前Activity
     */
    override fun hideFloatingPlayer(activity: Activity?) {
        try {
            // A null activity is passed to getInstance unchanged.
            val floatWindow = XMMiniPlayerView.getInstance(activity)
            floatWindow.isEnabled = false
            floatWindow.hide()
            Logger.d(TAG, "隐藏悬浮窗成功")
        } catch (e: Exception) {
            Logger.e(TAG, "隐藏悬浮窗失败", e)
        }
    }
    
    /**
     * 检查悬浮窗是否正在显示
     * @param activity 当前Activity
     * @return 悬浮窗显示状态
     */
    override fun isFloatingPlayerShowing(activity: Activity?): Boolean {
        return try {
            val floatWindow = XMMiniPlayerView.getInstance(activity)
            // Any failure in the lookup or the query reports the window as not showing.
            floatWindow.isShowing()
        } catch (e: Exception) {
            Logger.e(TAG, "检查悬浮窗状态失败", e)
            false
        }
    }
}
