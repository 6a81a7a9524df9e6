/*
 * Binds similar albums into the shared similar-song-sheet row, showing the cover, the name and a
 * date. It reports row taps to the inherited item listener by position.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.SongListBean

class FindSimilarAlbumAdapter(mBeans: MutableList<SongListBean>?, mContext: Context?)
    : BaseRecyclerViewAdapter<SongListBean>(mBeans, mContext){

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_similar_song_sheet_item
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: SongListBean?, position: Int) {
        // In this adapter, the view with id tv_artist holds the album time formatted as
        // yyyy-MM-dd, not an artist name. It is made visible on every bind.
        var tvArtist = holder?.getView(R.id.tv_artist) as TextView?
        tvArtist?.

                visibility = View.VISIBLE
        bean?.apply {
            tvArtist?.text = StringFormatUtil.formatTimeToYyyyMmDd(time,"yyyy-MM-dd")
        }
        holder?.loadNetImage(R.id.iv_song_sheet_cover,bean?.cover)
        holder?.setText(R.id.tv_song_sheet_title,bean?.songListName)
        holder?.itemView?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                mListener?.onItemClick(position)
            }


        })
    }
}
