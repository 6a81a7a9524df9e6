/*
 * Base activity for player screens whose setTranslucentStatus override gives a fixed status bar
 * color with dark icons and lets content draw beneath the bar. Subclasses that return a view id
 * from getContentLayoutResId get that view padded down by the status bar height each time
 * setContentView runs.
 */
package com.lorsarex.player.ui.activity

import android.content.res.Resources
import android.os.Build
import android.view.View

import com.melnetor.radioplayer.baselibrary.R
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity

open class PlayerBaseActivity : BaseActivity() {
    
    override fun setTranslucentStatus() {
        //改成半透明
        window.statusBarColor = resources.getColor(R.color.color_fffaf3)
        // LAYOUT_FULLSCREEN places content under the status bar, which the padding in
        // setContentView offsets.
        val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.decorView.systemUiVisibility = option
    }

    /**
     * 获取状态栏高度
     */
    val statusBarHeight: Int
        get() {
            // If the platform dimen is not found the id is 0, and the height stays 0.
            val resourceId = Resources.getSystem().getIdentifier("status_bar_height",
                    "dimen", "android")
            var statusBarHeight = 0
            if (resourceId > 0) {
                statusBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId)
            }
            return statusBarHeight
        }

    open fun getContentLayoutResId(): Int {
        // -1 fails the > 0 test in setContentView, so by default no padding is applied.
        return -1
    }


    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        if(getContentLayoutResId() > 0) {
            //内容区域对齐
            val contentLayout = findViewById<View>(getContentLayoutResId())
            if(contentLayout != null && Build.VERSION.SDK_INT >= 19) {
                contentLayout.setPadding(0, statusBarHeight, 0, 0)
            }
        }
    }
}
