/*
 * Binds a SongSheetMusicBean of type 0 as one song row with name, cover, artist and a playing
 * marker. A row is marked as playing only when setCurrentMusic has given a non-null music, the
 * player status is 1, and that music's songInfoID equals the row's songId as text. For example,
 * songId 42 becomes "42" and matches a songInfoID of "42". The detail icon passes the bound
 * position to the listener set through setOnPointClickListener. Calling setCurrentMusic only
 * stores the music; rows change only when they are bound again.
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
 * 歌单音乐
 */
class FindSongSheetMusicDelegate : ItemViewDelegate<SongSheetMusicBean> {
    /**
     * Holds at most one listener; while it is null, taps on the detail icon do nothing.
     */
    private var mListener: OnPointClickListener? = null
    /**
     * When this is null, no row is ever marked as playing.
     */
    private var mCurrentMusic: MusicBean? = null

    override fun getItemViewLayoutId(): Int {
        return R.layout.find_item_song_sheet__item
    }

    override fun isForViewType(item: SongSheetMusicBean?, position: Int): Boolean {
        return item?.type == 0
    }

    override fun convert(holder: ViewHolder?, t: SongSheetMusicBean?, position: Int) {
        //音乐名称
        val musicNameView = holder?.getView(R.id.tv_music_name) as TextView?
        musicNameView?.text = t?.musicName
        //音乐标志
        holder?.setURLImage(R.id.iv_music_icon, t?.coverUrl)
        //歌手名字
        holder?.setText(R.id.tv_music_artist, t?.artistName)
        //正在播放
        val musicPlayingView = holder?.getView(R.id.iv_music_playing) as GifImageView?
        //如果当前音乐是正在播放的音乐
        val isPlayMusic = if(mCurrentMusic != null && PlayerInfoManager.getManagerInstance().playStatus == 1) {
            // A null songInfoID matches no row.
            mCurrentMusic?.songInfoID?.equals(t?.songId.toString()) == true
        } else {
            // Covers both the case with no current music and any player status other than 1.
            false
        }
        // Both branches set all three properties because holders are reused, and a skipped one
        // would keep the previous row's look.
        if (isPlayMusic) {
            musicPlayingView?.visibility = View.VISIBLE
            holder?.itemView?.isSelected = true
            musicNameView?.paint?.isFakeBoldText = true
        } else {
            // INVISIBLE rather than GONE keeps the GIF's space, so the name does not shift between
            // playing and idle rows.
            musicPlayingView?.visibility = View.INVISIBLE
            holder?.itemView?.isSelected = false
            musicNameView?.paint?.isFakeBoldText = false
        }
        //点击查看详情
        val seeMusicDetailView = holder?.getView(R.id.iv_see_music_detail) as ImageView?
        seeMusicDetailView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Passes the position captured when convert ran, not one read at click time.
                mListener?.onPointClick(position)
            }
        })
    }

    /**
     * A later call replaces the earlier listener.
     */
    fun setOnPointClickListener(listener: OnPointClickListener) {
        mListener = listener
    }

    /**
     * Takes effect only on rows bound after this call.
     */
    fun setCurrentMusic(music: MusicBean?) {
        mCurrentMusic = music
    }

    /**
     * 点击事件回调
     */
    interface OnPointClickListener {
        /**
         * The position is the one convert received for the row.
         */
        fun onPointClick(position: Int)
    }
}
