/*
 * Shows music labels as text items, each showing a LabelBean's labelName.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.LabelBean

/**
 * 音乐个标签的专辑
 */
class FindMusicLabelAdapter(mBeans: MutableList<LabelBean?>?, mContext: Context?): BaseRecyclerViewAdapter<LabelBean>(mBeans, mContext) {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_music_label
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: LabelBean?, position: Int) {
        val tvLabel: TextView? = holder?.getView(R.id.tv_label)
        tvLabel?.text= bean?.labelName
        // Only the label TextView reports taps to the inherited item listener with the bound
        // position. A null bean gives an empty label that can still be tapped.
        tvLabel?.setOnClickListener(View.OnClickListener {
            if (mListener != null) {
                mListener.onItemClick(position)
            }
        })
    }
}
