/*
 * Renders one song row for song sheet and album lists, for items whose type is 0. Each bind
 * numbers the row from its position, fills in the name and artist, and marks the row as playing
 * when the stored current music matches the item's song id while the player reports status 1. The
 * owner must call setCurrentMusic and rebind rows for the highlight to move. Taps on the detail
 * icon go, with the row position, to the one registered listener.
 */
package com.eldavan.melnetor.find.delegate

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.SongSheetMusicBean
import pl.droidsonroids.gif.GifImageView

/**
 * 歌单详情歌曲列表, 专辑歌曲列表
 */
class FindAlbumMusicDelegate : ItemViewDelegate<SongSheetMusicBean> {

    private var mCurrentMusic: MusicBean ?= null
    private var mListener: OnPointClickListener ?= null

    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_song_album_music_item
    }

    override fun isForViewType(item: SongSheetMusicBean?, position: Int): Boolean {
        return item != null && item.type == 0
    }

    override fun convert(holder: ViewHolder?, t: SongSheetMusicBean?, position: Int) {
        val musicName = holder?.getView(R.id.tv_music_name) as TextView?
        musicName?.text = t?.getMusicName()
        // Positions are zero-based, so the first row shows "1".
        holder?.setText(R.id.tv_music_num, (position+1).toString())
        holder?.setText(R.id.tv_music_artist, t?.getArtistName())
        val playPic = holder?.getView(R.id.iv_music_playing) as GifImageView?

        var playing = false
        // 播放状态 1 表示正在播放
        if (mCurrentMusic != null && PlayerInfoManager.getManagerInstance().playStatus == 1) {
            // The item's song id is turned into a string before the compare, so it matches only
            // when songInfoID equals that text form.
            playing = mCurrentMusic!!.songInfoID!!.equals(t?.getSongId().toString())
        }
        if (playing) {
            playPic?.setVisibility(View.VISIBLE)
            holder?.itemView?.setSelected(true)
            musicName?.getPaint()?.setFakeBoldText(true)
        }else {
            // INVISIBLE rather than GONE keeps the playing icon's space, so the row's text does
            // not shift between states.
            playPic?.setVisibility(View.INVISIBLE)
            holder?.itemView?.setSelected(false)
            musicName?.getPaint()?.setFakeBoldText(false)
        }

        val detail = holder?.getView(R.id.iv_see_music_detail) as ImageView?
        detail?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.onPointClick(position)
            }
        })
    }

    fun setOnPointClickListener(listener: OnPointClickListener) {
        mListener = listener
    }

    interface OnPointClickListener {
        fun onPointClick(position: Int)
    }

    fun setCurrentMusic(music: MusicBean?) {
        mCurrentMusic = music
    }
}
