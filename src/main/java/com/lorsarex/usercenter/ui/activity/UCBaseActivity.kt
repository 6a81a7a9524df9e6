/*
 * Base activity for user-center screens that draws content behind a light-colored status bar with
 * dark icons. A subclass opts in by overriding getContentLayoutResId, and setContentView then pads
 * that view's top by the system status-bar height. Back navigation plays a right-slide transition.
 */
package com.lorsarex.usercenter.ui.activity

import android.content.res.Resources
import android.os.Build
import android.view.View

import com.melnetor.radioplayer.baselibrary.R
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity

open class UCBaseActivity : BaseActivity() {
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The default of -1 skips padding, so only subclasses returning a real id get it.
        if (getContentLayoutResId() > 0) {
            var view: View? = findViewById(getContentLayoutResId())
            if (view != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.setPadding(0, getStatusBarHeight(), 0, 0)
                }
            }
        }
    }

    override fun setTranslucentStatus() {
        window.statusBarColor = resources.getColor(R.color.color_fffaf3)
        // LAYOUT_FULLSCREEN lets content run under the status bar, which is why the container
        // padding is needed.
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    open fun getContentLayoutResId(): Int {
        return -1

    }

    fun getStatusBarHeight(): Int {
        var result = 0
        // Looks up the platform dimension by name; an id of 0 means not found, giving 0 padding.
        var resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = Resources.getSystem().getDimensionPixelSize(resourceId)
        }
        return result
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        overridePendingTransition(R.anim.i_slide_in_right, R.anim.i_slide_out_right)
    }
}
