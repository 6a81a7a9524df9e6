/*
 * Binds daily recommended songs to rows with cover, name, joined singer names and a playing
 * indicator. The row matching the current track, while the player plays, shows the GIF, is marked
 * selected and gets a bold name. Every other row is reset, so recycled views drop that state. Row
 * taps go to the inherited item listener, and taps on the detail icon go to mPointListener.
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
 * 每日歌曲推荐专辑的
 */
class FindMusicDailyMusicAdapter(mBeans: MutableList<FindMusic.SongInfoByDailyRecommended>?, mContext: Context?) : BaseRecyclerViewAdapter<FindMusic.SongInfoByDailyRecommended>(mBeans, mContext) {
    private var mPointListener:OnPointClickListener?=null
    private var mCurrentMusic: MusicBean?=null
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_song_sheet__item
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: FindMusic.SongInfoByDailyRecommended?, position: Int) {
        holder?.loadNetImage(R.id.iv_music_icon,bean?.pic)
        val tvMusicName: TextView? = holder?.getView(R.id.tv_music_name)
        tvMusicName?.text=bean?.songName
        // Singer names are the map's values in key iteration order joined by "/", for example {1:
        // "A", 2: "B"} gives "A/B"; a null map leaves the artist text unchanged.
        val keySet: MutableSet<Long>? = bean?.singerMap?.keys
        if (keySet != null) {
            val builder = StringBuilder()
            for (l in keySet) {
                builder.append(bean.singerMap.get(l)).append("/")
            }
            // Drops the trailing slash; an empty map gives an empty string.
            if (builder.isNotEmpty()) {
                builder.deleteCharAt(builder.length - 1)
            }
            holder?.setText(R.id.tv_music_artist,builder.toString())
        }
        val ivMusicPlaying: GifImageView? = holder?.getView(R.id.iv_music_playing)
        // 1 = playing
        if (mCurrentMusic!=null&&PlayerInfoManager.getManagerInstance().getPlayStatus()==1&&(mCurrentMusic?.songInfoID?.equals(bean?.songId.toString()) == true)){
            ivMusicPlaying?.visibility=View.VISIBLE
            holder?.itemView?.isSelected=true
            tvMusicName?.paint?.isFakeBoldText=true
        }else{
            // INVISIBLE, not GONE, keeps the indicator's space so the row layout does not shift.
            ivMusicPlaying?.visibility= View.INVISIBLE
            holder?.itemView?.isSelected=false
            tvMusicName?.paint?.isFakeBoldText=false
        }
        holder?.itemView?.setOnClickListener(View.OnClickListener {
            if (mListener!=null){
                mListener.onItemClick(position)
            }
        })
        holder?.getView<ImageView>(R.id.iv_see_music_detail)?.setOnClickListener(View.OnClickListener {
            if (mPointListener!=null){
                mPointListener?.onPointClick(position)
            }
        })
    }

    /**
     * 设置详情点击监听
     */
    fun setOnPointClickListener(listener: OnPointClickListener){
        this.mPointListener=listener
    }

    /**
     * 点击接口
     */
    interface OnPointClickListener{
        fun onPointClick(position: Int)
    }

    /**
     * 设置当前播放音乐
     */
    fun setCurrentMusic(music: MusicBean?) {
        // Accepts null to clear the highlight; rows change only once they are rebound.
        this.mCurrentMusic=music
    }
}
