/*
 * Shows recommended tags as selectable chips plus a more entry, and tracks one selected position,
 * starting at 0. Beans whose tagType is _UndefinedTag use the more layout, which is view type 1.
 * All other beans use the tag layout and bind their name, and a chip is selected when its position
 * equals the stored selection.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.eldavan.melnetor.find.R

import main.player.FindMusic.TagByRecommendedMusic
import main.player.FindMusic.TagType

class FindMusicRecommendTagAdapter(mBeans: MutableList<TagByRecommendedMusic>?, mContext: Context?)
    : BaseRecyclerViewAdapter<TagByRecommendedMusic>(mBeans, mContext) {

    private var mSelectedPosition : Int = 0

    override fun getItemViewType(position: Int): Int {
        if (mBeans[position].tagType == TagType._UndefinedTag) {
            return 1
        } else {
            return 0
        }
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return if (viewType == 1) {
            R.layout.find_item_recommend_more_tag_item
        } else {
            R.layout.find_item_recommend_tag_item
        }
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: TagByRecommendedMusic?, position: Int) {
        if (getItemViewType(position) == 0) {
            val mTvTagName = holder?.getView(R.id.tv_tag_name) as TextView?
            mTvTagName?.setText(bean?.name)
            LogUtil.i("findMusic", "  name  ---> ${bean?.name}")
            LogUtil.i("findMusic", "  id    ---> ${bean?.id}")
            mTvTagName?.isSelected = mSelectedPosition == position
        }
        // A tap on the selected position is ignored, and any other tap reaches the listener, but
        // only tag rows move the selection. For example, with 0 selected, tapping tag 3 reports 3
        // and selects it. Tapping the more entry at 5 then reports 5, and 3 stays selected.
        holder?.itemView?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if (mSelectedPosition == position) {
                    return
                }
                mListener?.onItemClick(position)
                if (getItemViewType(position) == 0) {
                    mSelectedPosition = position
                    // Rebinds every row so the old chip clears and the new one shows as selected.
                    notifyDataSetChanged()
                }

            }

        })

    }
}
