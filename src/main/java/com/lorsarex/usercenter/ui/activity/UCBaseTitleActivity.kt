/*
 * Title-bar base for user-center screens that sets the same status-bar color and dark icons as
 * UCBaseActivity, with content laid out behind the status bar.
 */
package com.lorsarex.usercenter.ui.activity

import android.view.View

import com.melnetor.radioplayer.baselibrary.R
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity

abstract class UCBaseTitleActivity : BaseTitleActivity() {
    override fun setTranslucentStatus() {
        window.statusBarColor = resources.getColor(R.color.color_fffaf3)
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}
