/*
 * Binds the header row of the station playback list, for items of type 0, which shows the item
 * count formatted into the music_station_playback_count string.
 */
package com.eldavan.melnetor.find.delegate

import android.app.Activity

import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.MusicPlaybackBean

class FindMusicStationHeaderDelegate(private var mActivity: Activity?) :
    ItemViewDelegate<MusicPlaybackBean> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_music_station_playback_head
    }

    override fun isForViewType(item: MusicPlaybackBean?, position: Int): Boolean {
        return item != null && item.type == 0
    }

    override fun convert(holder: ViewHolder?, t: MusicPlaybackBean?, position: Int) {
        holder?.apply {
            // The count is passed as the format argument, and a null activity leaves the text
            // null.
            setText(R.id.tv_item_head_count, mActivity?.getString(R.string.music_station_playback_count, t?.count))
        }
    }
}
