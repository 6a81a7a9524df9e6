/*
 * Binds each LabelBean to a label layout and shows its labelName in a text view. A tap on that
 * view reports the bound position to the base adapter's item listener.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.LabelBean

class FindMusicLabelWhiteAdapter(mBeans: MutableList<LabelBean>?, mContext: Context?) : BaseRecyclerViewAdapter<LabelBean>(mBeans, mContext) {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_music_label_white
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: LabelBean?, position: Int) {
        val tvLabel = holder?.getView(R.id.tv_label) as TextView?
        tvLabel?.setText(bean?.labelName)
        // Only the label text is clickable, not the whole row. With no listener set, a tap does
        // nothing.
        tvLabel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.let {
                    it.onItemClick(position)
                }
            }
        })
    }
}
