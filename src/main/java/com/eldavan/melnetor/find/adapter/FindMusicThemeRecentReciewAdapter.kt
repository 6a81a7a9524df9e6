/*
 * Lists past theme music issues, each with a cover image and a release date, and reports tapped
 * positions to the item listener. The date is formatted in this adapter and is not read from the
 * bean as ready-made text.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.ThemeRecentReviewBean

/**
 * 主题音乐往期 适配器
 */
class FindMusicThemeRecentReciewAdapter(beans: List<ThemeRecentReviewBean>, context: Context) :
    BaseRecyclerViewAdapter<ThemeRecentReviewBean>(beans, context) {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_theme_music_past_period_item
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: ThemeRecentReviewBean?, position: Int) {
        holder?.loadNetImage(R.id.iv_theme_cover, bean?.pic)
        // releaseTime is formatted with the "yyyy.MM.dd" pattern; when the bean is null, the text
        // passed is null.
        holder?.setText(R.id.tv_time, bean?.let {
            StringFormatUtil.formatTimeToYyyyMmDd(
                it.releaseTime, "yyyy.MM.dd")
        })
        // A tap is ignored when no item listener is registered.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (null != mListener) {
                    mListener.onItemClick(position)
                }
            }
        })
    }
}
