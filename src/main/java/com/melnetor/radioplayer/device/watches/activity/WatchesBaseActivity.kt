/*
 * Base activity for the watch screens. It pads a chosen content view down by the system status bar
 * height and paints the status bar a fixed light colour with dark icons, with the layout extending
 * underneath it. Padding happens only when a subclass overrides getContentLayoutResId to return a
 * positive view id found in the layout. Back presses finish with a slide-out-to-right animation.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.content.res.Resources
import android.os.Build
import android.view.View

import com.melnetor.radioplayer.baselibrary.R
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity

open class WatchesBaseActivity : BaseActivity() {
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The default of -1 skips padding entirely, and so does an id that matches no view in the
        // layout.
        if (getContentLayoutResId() > 0) {
            val view = findViewById<View>(getContentLayoutResId())
            if (view != null) {
                setStatusBarHeight(view)
            }
        }
    }

    fun setStatusBarHeight(view: View) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Only the top is padded, and left, right and bottom are set to 0, which overwrites
            // any padding the layout gave this view.
            view.setPadding(0, getStatusBarHeight(), 0, 0)
        }
    }

    override fun setTranslucentStatus() {
        window.statusBarColor = this.resources.getColor(R.color.color_fffaf3)
        val decorView = window.decorView
        // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why setContentView
        // pads the content view. LIGHT_STATUS_BAR turns the status icons dark to suit the light
        // bar colour.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun getStatusBarHeight(): Int {
        var result = 0
        // Reads the platform's own dimension. If the identifier is not found, this returns 0 and
        // no padding is added.
        val resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = Resources.getSystem().getDimensionPixelSize(resourceId)
        }
        return result
    }

     override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        // Replaces the pending transition with a slide-to-right animation once the base class has
        // handled the back press.
        overridePendingTransition(R.anim.i_slide_in_right, R.anim.i_slide_out_right)
    }

    open fun getContentLayoutResId(): Int {
        return -1
    }

}
