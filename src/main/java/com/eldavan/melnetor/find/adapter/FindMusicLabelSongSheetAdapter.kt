/*
 * Binds song-sheet rows from TagSongSheetDetail, showing the cover from pic and the title from
 * name. A row tap reports the bound position to the base adapter's item listener, if one is set.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.eldavan.melnetor.find.R

import main.player.MainFindMusic.TagSongSheetDetail

class FindMusicLabelSongSheetAdapter(mBeans: MutableList<TagSongSheetDetail>?, mContext: Context?) : BaseRecyclerViewAdapter<TagSongSheetDetail>(mBeans, mContext) {
    override fun onBindDataToView(holder: CommonViewHolder?, bean: TagSongSheetDetail?, position: Int) {
        holder?.loadNetImage(R.id.iv_song_sheet_cover, bean?.pic)
        holder?.setText(R.id.tv_song_sheet_title, bean?.name)
        // The listener is replaced on every bind, so a recycled row reports its current position.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.onItemClick(position)
            }
        })
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_similar_song_sheet_item
    }
}
