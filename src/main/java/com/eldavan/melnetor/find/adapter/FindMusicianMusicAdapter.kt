/*
 * Lists a singer's songs with a name, a cover and the joined artist names, and highlights the song
 * now playing. The highlight depends on the track from setCurrentMusic and the global player
 * status. Taps on a row go to the item listener. Taps on the detail icon go to a separate
 * OnPointClickListener. setCurrentMusic only stores the track, so rows change only when the host
 * refreshes the adapter.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R

import main.player.FindMusic

import pl.droidsonroids.gif.GifImageView

/**
 * 发现->歌手->单曲 适配器
 */
class FindMusicianMusicAdapter(beans: List<FindMusic.SongListBySingerDetail>, context: Context?) :
    BaseRecyclerViewAdapter<FindMusic.SongListBySingerDetail>(beans, context) {
    /**
     * Null means no row is highlighted.
     */
    private var mCurrentMusic: MusicBean? = null
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_song_sheet__item
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: FindMusic.SongListBySingerDetail?, position: Int) {
        val tvName = holder?.getView(R.id.tv_music_name) as TextView?
        tvName?.text = bean?.name
        // A placeholder image is shown while the cover loads.
        holder?.loadNetImage(R.id.iv_music_icon, bean?.pic, R.mipmap.ic_place_holder)
        //拼接歌手名
        bean?.singerList?.let {
            val stringBuilder = StringBuilder()
            for (item in it) {
                stringBuilder.append(item.name).append("/")
            }
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
            }
            holder?.setText(R.id.tv_music_artist, stringBuilder.toString())
        }
        val ivPlaying = holder?.getView(R.id.iv_music_playing) as GifImageView?
        if (null != mCurrentMusic) {
            val playerInfoManager: PlayerInfoManager = PlayerInfoManager.getManagerInstance()
            // 1: playing
            if (playerInfoManager.playStatus == 1) {
                if (mCurrentMusic?.songInfoID?.equals(bean?.id.toString()) == true) {
                    ivPlaying?.visibility = View.VISIBLE
                    holder?.itemView?.isSelected = true
                    tvName?.paint?.isFakeBoldText = true
                } else {
                    ivPlaying?.visibility = View.INVISIBLE
                    holder?.itemView?.isSelected = false
                    tvName?.paint?.isFakeBoldText = false
                }
            }else{
                ivPlaying?.visibility = View.INVISIBLE
                holder?.itemView?.isSelected = false
                tvName?.paint?.isFakeBoldText = false
            }
        } else {
            ivPlaying?.visibility = View.INVISIBLE
            holder?.itemView?.isSelected = false
            tvName?.paint?.isFakeBoldText = false
        }
        // The detail icon has its own listener, so tapping it reports to mPointListener, not to
        // mListener.
        val ivSeeMusicDaTail = holder?.getView(R.id.iv_see_music_detail) as ImageView?
        ivSeeMusicDaTail?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPointListener?.onPointClick(position)
            }
        })

        holder?.itemView?.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener.onItemClick(position)
            }
        })
    }

    /**
     * Stays null until setOnPointClickListener is called; taps on the icon do nothing until then.
     */
    private var mPointListener: OnPointClickListener? = null
    fun setOnPointClickListener(listener: OnPointClickListener) {
        mPointListener = listener
    }

    /**
     * Only stores the track and triggers no redraw.
     */
    fun setCurrentMusic(currentMusic: MusicBean?) {
        mCurrentMusic = currentMusic
    }
    /**
     * Receives the bind-time position of a row whose detail icon was tapped.
     */
    interface OnPointClickListener {
        fun onPointClick(position: Int)
    }
}
