/*
 * Hosts a SportFragment for the SportEntity passed in the "ARG_SPORT" extra. The screen uses a
 * dark title bar, a transparent status bar and a fixed purple background. A missing entity shows
 * an error toast and closes the screen.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.graphics.Color

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.entity.SportEntity
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.TITLES
import com.melnetor.radioplayer.device.watches.fragment.SportFragment

class SportsActivity : BaseTitleActivity() {
    var sportEntity: SportEntity? = null
    var type = 2

    override fun getContentLayoutId(): Int {
        return R.layout.device_activity_sports
    }

    override fun getTitleLayoutId(): Int {
        return R.layout.common_title_dark_layout
    }

    override fun setTranslucentStatus() {
        super.setTranslucentStatus()
        // Replaces the status bar color set by the base class with transparent, so the layout
        // background shows behind it.
        window.statusBarColor = ApplicationUtils.getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent)

    }

    override fun initView() {
        setAndroidNativeLightStatusBar(this, false)
        if (intent.hasExtra("ARG_SPORT")) {
            sportEntity = intent.getParcelableExtra("ARG_SPORT")
            // type stays at 2 when the extra is missing or when the entity's type is null.
            type = sportEntity?.type ?: 2

        }
        // finish() does not end this method, so the fragment load below also checks sportEntity
        // for null.
        if (sportEntity == null) {
            ToastUtil.showToast("参数错误")
            finish()
        }
        // Loading is skipped when a SportFragment is already found, so a recreated activity does
        // not add a second one.
        if (findFragment(SportFragment::class.java) == null && sportEntity != null) {
            loadRootFragment(
                R.id.fl_container,
                SportFragment.newInstance(sportEntity!!)
            )
        }
    }

    override fun initTitle() {
        // type must be a valid index into TITLES, or the lookup throws.
        setTitleText(TITLES[type])
        val color = Color.parseColor("#AE59F2")
        setRootLayoutBackground(color)
    }

    override fun initData() {
    }

}
