/*
 * Turns a mutable list of MyMsgBean into message rows using BaseRecyclerViewAdapter. The base
 * adapter asks getItemLayoutId for the row layout and calls onBindDataToView for each position.
 * Clicks on a row's detail view are forwarded to the adapter's listener.
 */
package com.lorsarex.usercenter.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.entity.MyMsgBean
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil

class MyMessageAdapter(mBeans: MutableList<MyMsgBean>, mContext: Context):BaseRecyclerViewAdapter<MyMsgBean>(mBeans,mContext) {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.uc_msg_item_layout
    }


    override fun onBindDataToView(holder: CommonViewHolder?, bean: MyMsgBean?, position: Int) {
        // Only the first row shows the top line. The else branch hides it again because recycled
        // holders keep their earlier visibility.
        if (position == 0){
            holder?.setViewVisibility(R.id.v_msg_top_line,View.VISIBLE)
        }else{
            holder?.setViewVisibility(R.id.v_msg_top_line,View.GONE)
        }

        holder?.setText(R.id.titleTv, bean?.title)
        holder?.setText(R.id.introTv, bean?.content)
        // createTime is formatted with the yyyy-MM-dd pattern, and only when the bean is non-null.
        bean?.let { holder?.setText(R.id.updateTimeTv, StringFormatUtil.formatTimeToYyyyMmDd(it.createTime,"yyyy-MM-dd")) }
        // The listener captures the position at bind time and passes it to mListener's
        // onItemClick.
        val viewByIdDetail = holder?.getView<View>(R.id.detailTv) as TextView?
        viewByIdDetail?.setOnClickListener {
            mListener?.onItemClick(position)
        }

    }


}
