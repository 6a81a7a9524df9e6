/*
 * Shows a station's cover, title and description. All content arrives through updateUI, because
 * the lifecycle hooks are empty.
 */
package com.eldavan.melnetor.find.music.detail.fragment

import android.widget.TextView
import com.bumptech.glide.Glide
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.base.FindBaseFragment

/**
 * 简介页面
 */
class FindMusicStationBriefFragment() : FindBaseFragment() {

    override fun getContentLayoutId(): Int {
        return R.layout.find_fragment_music_station_brief_introduction
    }

    override fun initBase() {
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initEvent() {

    }

    override fun initLoadingStatusView() {
    }

    /**
     * 传递参数，刷新UI
     */
    fun updateUI(cover: String, title: String, des: String, bg: String) {
        // updateUI needs the view to exist, since each lookup uses view!!. The placeholder is
        // shown while the cover loads and again if loading fails.
        Glide.with(this)
            .load(cover)
            .placeholder(R.mipmap.ic_place_holder)
            .error(R.mipmap.ic_place_holder)
            .into(view!!.findViewById<YLCircleImageView>(R.id.iv_music_station_brief))
        view!!.findViewById<TextView>(R.id.tv_music_station_brief_title).text = title
        view!!.findViewById<TextView>(R.id.tv_music_station_brief_content).text = des
    }

}
