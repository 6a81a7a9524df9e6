/*
 * Shows an album's singer covers, loading each AlbumSinger's pic with a placeholder image; it sets
 * no click handler of its own, so its rows report no taps.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.eldavan.melnetor.find.R

import main.player.FindMusic

/**
 * 歌手信息专辑的
 */
class FindMusicArtistAdapter(mBeans: MutableList<FindMusic.AlbumSinger>, mContext: Context) : BaseRecyclerViewAdapter<FindMusic.AlbumSinger>(mBeans, mContext) {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_artist_cover
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: FindMusic.AlbumSinger?, position: Int) {
        holder?.loadNetImage(R.id.iv_album_artist_cover,bean?.pic,R.mipmap.ic_place_holder)
    }
}
