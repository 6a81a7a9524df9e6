/*
 * Lists a singer's albums, each with a cover, a name and a release date, and reports the tapped
 * position to the item listener. The date is formatted here from releaseDate.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil
import com.eldavan.melnetor.find.R

import main.player.FindMusic

/**
 * 发现->歌手->专辑 适配器
 */
class FindMusicianAlbumAdapter(beans: List<FindMusic.AlbumListBySingerDetail>, context: Context?) :
    BaseRecyclerViewAdapter<FindMusic.AlbumListBySingerDetail>(beans, context) {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_musician_album_item
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: FindMusic.AlbumListBySingerDetail?, position: Int) {
        holder?.loadNetImage(R.id.iv_album_cover, bean?.pic)
        holder?.setText(R.id.tv_album_name, bean?.name)
        // Uses the "yyyy-MM-dd" pattern, unlike the dotted pattern in the theme adapter; when the
        // bean is null, the text passed is null.
        holder?.setText(R.id.tv_album_time, bean?.let {
            StringFormatUtil.formatTimeToYyyyMmDd(
                it.releaseDate, "yyyy-MM-dd")
        })

        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The safe call turns a tap with no listener into a no-op.
                mListener?.onItemClick(position)
            }
        })
    }
}
