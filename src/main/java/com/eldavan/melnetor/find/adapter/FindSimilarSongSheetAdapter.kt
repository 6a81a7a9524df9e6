/*
 * Binds similar song sheets into the same row layout as FindSimilarAlbumAdapter, setting only the
 * cover and the title. A row tap forwards its position to the inherited item listener. tv_artist
 * is never touched here, so its visibility comes from the layout itself.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.SongListBean

class FindSimilarSongSheetAdapter(mBeans: MutableList<SongListBean>?, mContext: Context?)
    : BaseRecyclerViewAdapter<SongListBean>(mBeans, mContext){

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_similar_song_sheet_item
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: SongListBean?, position: Int) {

        holder?.loadNetImage(R.id.iv_song_sheet_cover,bean?.cover)
        holder?.setText(R.id.tv_song_sheet_title,bean?.songListName)
        holder?.itemView?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                mListener?.onItemClick(position)
            }

        })
    }
}
