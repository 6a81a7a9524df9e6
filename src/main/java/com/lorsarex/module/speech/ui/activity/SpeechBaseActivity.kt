/*
 * Gives speech screens an activity base that colours the status bar light with dark icons and lets
 * the layout draw beneath it. After the content is set, it pushes one subclass-chosen view down by
 * the status bar height so that view stays clear of the bar.
 */
package com.lorsarex.module.speech.ui.activity

import android.content.res.Resources
import android.os.Build
import android.view.View
import com.melnetor.radioplayer.baselibrary.R
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity

open class SpeechBaseActivity : BaseActivity() {
    /**
     * Subclasses return the id of the view to pad; the default of -1 turns the padding off.
     */
    open fun getContentLayoutResId(): Int {
        return -1
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Only positive ids are looked up, so the default skips the search entirely.
        if (getContentLayoutResId() > 0) {
            val toolbar = findViewById<View?>(getContentLayoutResId())
            if (toolbar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                toolbar.setPadding(0, statusBarHeight, 0, 0)
            }
        }
    }

    /**
     * 通过代码来实现顶部文字颜色的变化
     */
    override fun setTranslucentStatus() {
        val window = window
        //设置状态栏（statusBar）颜色
        window.statusBarColor = resources.getColor(R.color.color_fffaf3)
        //设置状态栏文字为黑色
        val decorView: View = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * 获取通知栏高度
     *
     * @return int
     */
    val statusBarHeight: Int
        get() {
            val resources = Resources.getSystem()
            // The height is read by name from the platform's own resources; if that dimen is
            // missing the result is 0, so no padding is added.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else 0
        }
}
