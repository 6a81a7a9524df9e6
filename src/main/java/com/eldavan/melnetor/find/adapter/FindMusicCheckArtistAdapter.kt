/*
 * Lists singers to choose from, binding each AlbumSinger's picture (with a placeholder) and name.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.eldavan.melnetor.find.R

import main.player.FindMusic

/**
 * 选择歌手信息的
 */
class FindMusicCheckArtistAdapter(mBeans: MutableList<FindMusic.AlbumSinger>, mContext: Context) : BaseRecyclerViewAdapter<FindMusic.AlbumSinger>(mBeans, mContext) {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_check_artist
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: FindMusic.AlbumSinger?, position: Int) {
        holder?.loadNetImage(R.id.iv_artist_cover,bean?.pic,R.mipmap.ic_place_holder)
        holder?.setText(R.id.tv_artist_name,bean?.name)
        // A tap anywhere on the row reports the bound position; the listener is looked up at click
        // time, so one set after binding still receives taps.
        holder?.itemView?.setOnClickListener(View.OnClickListener {
            if (mListener!=null){
                mListener.onItemClick(position)
            }
        })
    }
}
