package com.melnetor.radioplayer.baselibrary.util

import android.app.Activity
import android.view.View
import com.galtario.base.utils.SPUtil

/**
 * 可拖动的悬浮按钮位置：拖动结束时保存，下次进入页面时恢复（限制在标题栏之下、屏幕之内）。
 */
object ViewLocationUtils {

    private const val KEY_X = "float_view_location_x_"
    private const val KEY_Y = "float_view_location_y_"

    @JvmStatic
    fun saveViewLocation(view: View) {
        SPUtil.putFloat(KEY_X + view.id, view.x)
        SPUtil.putFloat(KEY_Y + view.id, view.y)
    }

    /**
     * @param topHeight 顶部不可放置的高度（标题栏）
     * @param marginDp 距屏幕边缘的最小距离（dp）
     */
    @JvmStatic
    fun initViewLocation(view: View, activity: Activity, topHeight: Int, marginDp: Int) {
        val x = SPUtil.getFloat(KEY_X + view.id, -1f)
        val y = SPUtil.getFloat(KEY_Y + view.id, -1f)
        if (x < 0 || y < 0) {
            return
        }
        view.post {
            val margin = DisplayUtil.dip2px(activity, marginDp.toFloat())
            val screen = DisplayUtil.getScreenPixelSize(activity)
            val maxX = (screen[0] - view.width - margin).toFloat()
            val maxY = (screen[1] - view.height - margin).toFloat()
            view.x = x.coerceIn(margin.toFloat(), maxX.coerceAtLeast(margin.toFloat()))
            view.y = y.coerceIn(topHeight.toFloat(), maxY.coerceAtLeast(topHeight.toFloat()))
        }
    }
}
