/*
 * Binds music station cards, each showing a cover and a title, and marks one row as selected and
 * any row as playing. setSelectPos chooses the selected row, which then shows the live layout in
 * place of its title. The playing indicator comes from the track stored by setCurrentMusic
 * together with the global player status. setCurrentMusic only stores the track, so rows redraw on
 * the next setSelectPos or setNewList call.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.melnetor.radioplayer.baselibrary.entity.MusicStationBean
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R

/**
 * 发现->音乐电台 适配器
 */
class FindMusicStationAdapter(beans: List<MusicStationBean>?, context: Context?) :
    BaseRecyclerViewAdapter<MusicStationBean>(beans, context) {
    /**
     * Track last passed to setCurrentMusic; while it is null, no row shows the playing indicator.
     */
    private var mCurrentMusic: MusicBean? = null
    /**
     * Starts at 0, so the first row is shown as selected before setSelectPos is called.
     */
    private var mSelectedPos: Int = 0
    private val mAnimationDrawables = SparseArray<AnimationDrawable>()

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_music_station_item
    }

    /**
     * Every branch sets title, live and indicator state, because a recycled holder still carries
     * the previous row's views.
     */
    override fun onBindDataToView(holder: CommonViewHolder?, bean: MusicStationBean?, position: Int) {
        LogUtil.i("音乐台", bean?.title)
        holder?.loadNetImage(R.id.iv_music_station_bg, bean?.cover)
        holder?.setText(R.id.tv_title, bean?.title)
        // The listener captures the position at bind time; the full rebinds in setNewList and
        // setSelectPos keep it current.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (null != mListener) {
                    mListener.onItemClick(position)
                }
            }
        })
        val tvTitle: TextView? = holder?.getView<TextView>(R.id.tv_title)
        val tvPlaying: TextView? = holder?.getView<TextView>(R.id.tv_playing)
        val ivLivePoint: ImageView? = holder?.getView<ImageView>(R.id.iv_live_point)
        val llLive: LinearLayout? = holder?.getView<LinearLayout>(R.id.ll_live)
        // The title is hidden with GONE, but unselected rows hide llLive with INVISIBLE, so the
        // live row still takes up layout space.
        if (mSelectedPos == position) {
            tvTitle?.visibility = View.GONE
            llLive?.visibility = View.VISIBLE
        } else {
            tvTitle?.visibility = View.VISIBLE
            llLive?.visibility = View.INVISIBLE
        }
        if (null != mCurrentMusic) {
            val playerInfoManager: PlayerInfoManager = PlayerInfoManager.getManagerInstance()
            // 1: playing
            if (playerInfoManager.playStatus == 1) {
                // A station counts as playing only if songIP equals "findMusicStation"
                // case-sensitively and songAlbumID equals the station id as text; for example, id
                // 42 matches "42".
                if (mCurrentMusic?.songIP.equals(
                        "findMusicStation",
                        false
                    ) && (mCurrentMusic?.songAlbumID?.equals(bean?.id.toString()) == true)
                ) {
                    tvPlaying?.visibility = View.VISIBLE
                    (ivLivePoint?.drawable as AnimationDrawable).start()
                    // Returning here skips the stop branch below.
                    return
                }
            }
        }
        // Reached when there is no current track, when the player status is not 1, or when the
        // track belongs to another station.
        tvPlaying?.visibility = View.INVISIBLE
        (ivLivePoint?.drawable as AnimationDrawable).stop()
    }

    /**
     * Swaps the base class's list and redraws all rows, which also refreshes the positions the
     * click listeners capture.
     */
    fun setNewList(allList: List<MusicStationBean?>?) {
        this.mBeans = allList
        notifyDataSetChanged()
    }
    /**
     * A full refresh is needed so the old selected row shows its title again and the new row shows
     * its live layout.
     */
    fun setSelectPos(adapterPosition: Int) {
        try {
            mSelectedPos = adapterPosition
            notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    fun setCurrentMusic(music: MusicBean) {
        mCurrentMusic = music
    }
}
