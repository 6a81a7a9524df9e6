/*
 * Shows the recommended tags as a list of names in one fixed color and reports the position of
 * each tapped tag. Any registered item listener receives the tap.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.eldavan.melnetor.find.R

import main.player.FindMusic

/**
 * 发现->推荐->标签 适配器
 */
class FindMusicTagsAdapter(beans: List<FindMusic.TagInfo>?, context: Context?) :
    BaseRecyclerViewAdapter<FindMusic.TagInfo>(beans, context) {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_recommend_tag_item
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: FindMusic.TagInfo?, position: Int) {
        val text: TextView? = holder?.getView(R.id.tv_tag_name)
        // The color is set again on every bind, so a recycled view cannot keep another color.
        text?.setTextColor(mContext.resources.getColor(R.color.clr_353535))
        text?.text = bean?.name
        // The position is captured at bind time, so it stays correct only until the list changes
        // and the rows are rebound.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (null != mListener) {
                    mListener.onItemClick(position)
                }
            }
        })
    }
}
