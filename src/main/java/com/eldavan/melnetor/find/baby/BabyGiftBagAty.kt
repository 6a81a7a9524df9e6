/*
 * Sets up a gift bag screen's chrome and nothing else: its layout, a white title bar over an image
 * background, and a transparent status bar with content drawn underneath. initView and initData
 * are empty, so no data is loaded.
 */
package com.eldavan.melnetor.find.baby

import android.graphics.Color
import android.view.View
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.eldavan.melnetor.find.R

class BabyGiftBagAty : BaseTitleActivity ()  {

    override fun setTranslucentStatus() {
        window.setStatusBarColor(ApplicationUtils.getColor(android.R.color.transparent))
        // LAYOUT_FULLSCREEN lets the content extend under the transparent status bar, and
        // LAYOUT_STABLE keeps the insets steady when system bars change.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val decor = window.decorView
        decor.systemUiVisibility = option
    }

    override fun getContentLayoutId(): Int {
        return R.layout.baby_activity_gift_bag
    }

    override fun initTitle() {
        setTitleTextColor(Color.WHITE)
        setLeftButton(R.mipmap.icon_white_back)
        setTitleText(R.string.baby_gift)
        setRightText("")
        setRootLayoutBackground(getDrawable(R.mipmap.baby_parent_bg_backgroud))
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
