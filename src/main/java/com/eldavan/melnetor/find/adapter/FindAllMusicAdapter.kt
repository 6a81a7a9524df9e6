/*
 * Binds song rows, showing the icon, the name, the singer names joined by slashes and a playing
 * state made of a visible GIF, a selected row and a bold name. A row counts as playing only when
 * the stored track's songInfoID equals the row's sid as text and the player status is 1.
 * setCurrentMusic only stores the track and does not rebind, so the caller must refresh the list
 * afterwards. Taps on a row and taps on its detail icon go to two separate listeners, each with
 * the bound position.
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

import main.player.MainFindMusic

import pl.droidsonroids.gif.GifImageView

class FindAllMusicAdapter(mBeans: MutableList<MainFindMusic.TagMusicDetail>,mContext: Context) : BaseRecyclerViewAdapter<MainFindMusic.TagMusicDetail>(mBeans,mContext) {

    public interface OnPointClickListener{
        fun onPointClick(position: Int)
    }

    /**
     * Receives taps on the detail icon. It stays null until setOnPointClickListener is called, and
     * until then those taps are dropped.
     */
    private var mPointListener: OnPointClickListener? = null
    /**
     * Holds the track that decides which row looks like it is playing. While it is null, every row
     * is idle.
     */
    private var mCurrentMusic: MusicBean? = null

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_song_sheet__item
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: MainFindMusic.TagMusicDetail?, position: Int) {

        holder?.loadNetImage(R.id.iv_music_icon, bean?.pic)

        val tv_music_name = holder?.getView(R.id.tv_music_name) as TextView?
        tv_music_name?.text = bean?.name

        // Joined as "A/B" with no trailing slash. A null list clears the artist text.
        val singerList = bean?.singerList

        if (singerList != null) {
            val sb = StringBuilder()
            for (singer in singerList) {
                sb.append(singer.name).append("/")
            }
            // This guard keeps an empty list from calling deleteCharAt(-1), which would throw.
            if (sb.length > 0) {
                sb.deleteCharAt(sb.length - 1)
            }

            holder?.setText(R.id.tv_music_artist, sb.toString())
        } else {
            holder?.setText(R.id.tv_music_artist, "")
        }

        // Every idle branch resets the GIF, the selection and the bold text, because a recycled
        // row may still carry a previous playing state.
        val ivLoading = holder?.getView(R.id.iv_music_playing) as GifImageView?

        // play status 1 means playing
        when {
            mCurrentMusic == null -> {
                ivLoading?.visibility = View.INVISIBLE
                holder?.itemView?.isSelected = false
                tv_music_name?.paint?.isFakeBoldText = false
            }
            PlayerInfoManager.getManagerInstance().playStatus != 1 -> {

                ivLoading?.visibility = View.INVISIBLE
                holder?.itemView?.isSelected = false
                tv_music_name?.paint?.isFakeBoldText = false
            }
            // A current music with a null songInfoID matches no row. It is
            // reached only when a track is set and status is 1.
            mCurrentMusic?.songInfoID?.equals(bean?.sid.toString()) == true -> {
                // For example, a sid of 42 becomes "42" and matches a songInfoID of "42". A null
                // bean or sid becomes the text "null".
                ivLoading?.visibility = View.VISIBLE
                holder?.itemView?.isSelected = true
                tv_music_name?.paint?.isFakeBoldText = true

            }
            else -> {
                ivLoading?.visibility = View.INVISIBLE
                holder?.itemView?.isSelected = false

                tv_music_name?.paint?.isFakeBoldText = false
            }
        }

        // Listeners are attached again on each bind, so the captured position matches the row's
        // latest bind.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(mListener != null){
                    mListener?.onItemClick(position)
                }
            }
        })

        val ivPoint = holder?.getView(R.id.iv_see_music_detail) as ImageView?
        ivPoint?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(mPointListener != null){
                    mPointListener?.onPointClick(position)
                }
            }
        })
    }

    fun setOnPointClickListener(listener: OnPointClickListener){
        mPointListener = listener
    }

    /**
     * The new track shows only when the rows are next rebound, for example after the caller calls
     * notifyDataSetChanged.
     */
    fun setCurrentMusic(music: MusicBean?){
        mCurrentMusic = music
    }
}
