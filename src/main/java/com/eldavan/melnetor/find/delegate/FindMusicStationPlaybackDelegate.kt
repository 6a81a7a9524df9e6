/*
 * Binds one station playback entry of type 1: its title, its cover image and, only when the
 * delegate was built with type 0, a horizontal row of labels. Tapping a label opens the label
 * detail screen with that label's id and name. Tapping the row itself opens the song sheet detail
 * screen with the entry's id. The constructor's type sets the mode for every row this delegate
 * binds and is separate from each item's own type.
 */
package com.eldavan.melnetor.find.delegate

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusicLabelAdapter
import com.eldavan.melnetor.find.bean.MusicPlaybackBean
import com.eldavan.melnetor.find.music.detail.activity.FindMusicLabelDetailActivity
import com.eldavan.melnetor.find.music.detail.activity.SongSheerDetailActivity

class FindMusicStationPlaybackDelegate(private var mActivity: Activity?, private var type: Int) : ItemViewDelegate<MusicPlaybackBean> {
    /**
     * Assigned only in the type 0 branch of convert, and read only there.
     */
    private lateinit var mAdapter : FindMusicLabelAdapter
    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_music_station_playback
    }

    override fun isForViewType(item: MusicPlaybackBean?, position: Int): Boolean {
        return item != null && item.type == 1
    }

    override fun convert(holder: ViewHolder?, item: MusicPlaybackBean?, position: Int) {
        holder?.apply {
            setText(R.id.tv_music_station_playback_title, item?.playbackTitle)
        }
        holder?.apply {
            setURLImage(R.id.iv_music_station_playback_cover, item?.coverUrl)
        }
        val view = (holder?.getView(R.id.rv_music_station_playback_labels) as RecyclerView?)
        // Recycled holders keep their old visibility, so both branches set it.
        if (type == 0) {
            view?.apply {
                visibility = View.VISIBLE
                layoutManager = LinearLayoutManager(mActivity, LinearLayout.HORIZONTAL, false)
            }
            // A new adapter is created on every bind from this entry's labels.
            mAdapter = FindMusicLabelAdapter(item?.labels, mActivity)
            view?.apply {
                adapter = mAdapter
            }
            mAdapter.apply {
                setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        val intent = Intent(mActivity, FindMusicLabelDetailActivity::class.java)
                        //标签id
                        intent.putExtra("id", item?.labels?.get(position)?.labelId)
                        intent.putExtra("tagName", item?.labels?.get(position)?.labelName)
                        mActivity?.startActivity(intent)
                        ViewUtils.startActivityTransition(mActivity)
                    }
                })
            }
        } else {
            view?.apply {
                // GONE takes the label row out of the layout entirely instead of leaving an empty
                // gap.
                visibility = View.GONE
            }
        }
        holder?.apply {
            itemView?.apply {
                // The listener is replaced on each bind, so a recycled row opens the entry it
                // currently shows.
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(mActivity, SongSheerDetailActivity::class.java)
                        intent.putExtra("id", item?.id)
                        mActivity?.startActivity(intent)
                        ViewUtils.startActivityTransition(mActivity)
                    }
                })
            }
        }
    }
}
