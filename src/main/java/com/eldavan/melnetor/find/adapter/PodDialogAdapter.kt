/*
 * Binds each FindRadio.AppPodcaster to the find_item_check_artist row, loading the avatar URL with
 * R.mipmap.ic_place_holder as the extra image resource and showing the name. A row tap forwards
 * its position to the inherited mListener, which the host sets on the base adapter.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.eldavan.melnetor.find.R

import main.player.FindRadio

class PodDialogAdapter(mBeans: MutableList<FindRadio.AppPodcaster>, mContext: Context) :
        BaseRecyclerViewAdapter<FindRadio.AppPodcaster>(mBeans,mContext){
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_check_artist
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: FindRadio.AppPodcaster?, position: Int) {

        holder?.loadNetImage(R.id.iv_artist_cover,bean?.avatar, R.mipmap.ic_place_holder)
        holder?.setText(R.id.tv_artist_name,bean?.name)
        holder?.itemView?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                mListener?.onItemClick(position)
            }
        })
    }


}
