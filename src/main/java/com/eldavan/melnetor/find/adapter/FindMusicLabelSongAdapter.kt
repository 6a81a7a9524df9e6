/*
 * Binds tag-music rows: each TagMusicDetail fills a song row with its name, cover, slash-joined
 * singers and a playing marker. The marker compares the song passed to setCurrentMusic with the
 * row's sid, and also needs PlayerInfoManager to report play status 1, so callers set the current
 * music and then rebind. Row taps go to the base adapter's item listener and taps on the more icon
 * go to the optional OnPointClickListener, each with the bound position.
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

import main.player.MainFindMusic.TagMusicDetail

import pl.droidsonroids.gif.GifImageView

class FindMusicLabelSongAdapter(mBeans: MutableList<TagMusicDetail>?, mContext: Context?) : BaseRecyclerViewAdapter<TagMusicDetail>(mBeans, mContext) {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_song_sheet__item
    }

    private var mPointListener: OnPointClickListener? = null
    private var mCurrentMusic : MusicBean? = null

    override fun onBindDataToView(holder: CommonViewHolder?, bean: TagMusicDetail?, position: Int) {
        val tvName = holder?.getView(R.id.tv_music_name) as TextView?
        tvName?.setText(bean?.name)
        holder?.loadNetImage(R.id.iv_music_icon,bean?.pic, R.mipmap.ic_place_holder)

        // Names are joined with a slash and the trailing one is removed, so singers A and B give
        // "A/B/" and then "A/B". An empty list sets an empty string, and a null list leaves the
        // artist view unset.
        bean?.singerList?.let {
            val builder = StringBuilder()
            for (singer in it) {
                builder.append(singer.name)
                builder.append("/")
            }
            if (builder.isNotEmpty()) {
                builder.deleteCharAt(builder.length - 1)
            }
            holder?.setText(R.id.tv_music_artist, builder.toString())
        }
        val ivPlaying = holder?.getView(R.id.iv_music_playing) as GifImageView?
        var isPlaying = if (mCurrentMusic != null && PlayerInfoManager.getManagerInstance().getPlayStatus() == 1 && mCurrentMusic?.songInfoID?.equals(bean?.sid.toString()) == true) {
            true
        } else {
            false
        }
        //如果是正在播放的
        if (isPlaying) {
            ivPlaying?.visibility = View.VISIBLE
            holder?.itemView?.isSelected = true
            tvName?.paint?.setFakeBoldText(true)
        } else {
            // Both branches set every state, so a recycled row drops the marker, selection and
            // bold text left from an earlier song. INVISIBLE keeps the icon's space.
            ivPlaying?.visibility = View.INVISIBLE
            holder?.itemView?.isSelected = false
            tvName?.paint?.setFakeBoldText(false)
        }
        val ivMore = holder?.getView(R.id.iv_see_music_detail) as ImageView?
        ivMore?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPointListener?.let {
                    it.onPointClick(position)
                }
            }
        })
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener.onItemClick(position)
            }
        })
    }

    fun setOnPointClickListener(listener : OnPointClickListener) {
        mPointListener = listener
    }

    /**
     * Only stores the song; rows are not redrawn until the adapter is notified.
     */
    fun setCurrentMusic(music : MusicBean?) {
        mCurrentMusic = music
    }


    interface OnPointClickListener {
        fun onPointClick(position: Int)
    }


}
