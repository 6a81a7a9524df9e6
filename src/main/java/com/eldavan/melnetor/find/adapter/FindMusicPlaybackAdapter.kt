/*
 * Shows a music station playback list made of a head row with a count, followed by playback rows
 * with a title and cover. The layout follows each bean's type but the binding follows position, so
 * the bean at position 0 must have type 0 and no later bean may. The constructor's type shows the
 * labels list only when it is 0.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.MusicPlaybackBean

class FindMusicPlaybackAdapter(mBeans: MutableList<MusicPlaybackBean>?, mContext: Context?, private var type : Int) : BaseRecyclerViewAdapter<MusicPlaybackBean>(mBeans, mContext) {

    override fun getItemViewType(position: Int): Int {
        return mBeans[position].type
    }

    override fun getItemLayoutId(viewType: Int): Int {
        when(viewType) {
            0 -> {
                return R.layout.find_item_music_station_playback_head
            }

            else -> {
                return R.layout.find_item_music_station_playback
            }


        }
    }

    /**
     * Position 0 is always bound as the head, with bean.count formatted into a string resource.
     */
    override fun onBindDataToView(holder: CommonViewHolder?, bean: MusicPlaybackBean?, position: Int) {
        if (position == 0) {
            holder?.setText(R.id.tv_item_head_count, mContext?.getString(R.string.music_station_playback_count, bean?.count))
        } else {
            holder?.setText(R.id.tv_music_station_playback_title, bean?.playbackTitle)
            holder?.loadNetImage(R.id.iv_music_station_playback_cover, bean?.coverUrl)
            val recyclerView = holder?.getView(R.id.rv_music_station_playback_labels) as RecyclerView?
            if (type == 0) {
                recyclerView?.visibility = View.VISIBLE
            } else {
                // GONE removes the labels list from the layout instead of leaving blank space.
                recyclerView?.visibility = View.GONE
            }


        }


    }
}
