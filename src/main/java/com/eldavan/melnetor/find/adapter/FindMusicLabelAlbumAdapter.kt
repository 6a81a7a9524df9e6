/*
 * Binds albums for a tag to rows with cover, title and a "/"-joined list of singer names. Row taps
 * go to the inherited item listener with the bound position.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.eldavan.melnetor.find.R

import main.player.MainFindMusic

/**
 * 音乐标签类别信息的
 */
class FindMusicLabelAlbumAdapter(mBeans: MutableList<MainFindMusic.TagAlbumDetail>?, mContext: Context?) : BaseRecyclerViewAdapter<MainFindMusic.TagAlbumDetail>(mBeans, mContext) {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_similar_song_sheet_item
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: MainFindMusic.TagAlbumDetail?, position: Int) {
        val tvArtist: TextView? = holder?.getView(R.id.tv_artist)
        // Made visible on every bind, even when singerList is null.
        tvArtist?.visibility=View.VISIBLE
        var builder= StringBuilder()
        // A null singerList leaves the artist text as it was.
        if (bean?.singerList!=null){
            for (singer in bean.singerList) {
                // Names follow list order, for example ["A","B","C"] gives "A/B/C" once the
                // trailing slash is removed; an empty list gives an empty string.
                builder.append(singer.name).append("/")
            }
            if (builder.isNotEmpty()) {
                builder.deleteCharAt(builder.length - 1)
            }
            tvArtist?.text=builder.toString()
        }
        holder?.loadNetImage(R.id.iv_song_sheet_cover, bean?.pic)
        holder?.setText(R.id.tv_song_sheet_title,bean?.name)
        holder?.itemView?.setOnClickListener(View.OnClickListener {
            if (mListener != null) {
                mListener.onItemClick(position)
            }
        })
    }
}
