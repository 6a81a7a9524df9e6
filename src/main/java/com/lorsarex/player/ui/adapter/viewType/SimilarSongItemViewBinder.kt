/*
 * Binds SimilarSong items as grid cells that are each one third of the display width, showing the
 * song's title, artist and album cover, loaded through the supplied GlideRequests. Each cell's
 * horizontal padding is chosen from the song's songOrder, so the first and last cell of every
 * group of three get a wider outer edge. A tap on a cell opens a detail route.
 */
package com.lorsarex.player.ui.adapter.viewType

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.player.R
import com.lorsarex.player.entity.SimilarSong
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests
import com.melnetor.radioplayer.database.music.MusicBean

import me.drakeet.multitype.ItemViewBinder

/**
 * 相似歌曲
 */
class SimilarSongItemViewBinder(val glide: GlideRequests) : ItemViewBinder<SimilarSong, SimilarSongItemViewBinder.ViewHolder>() {

    private val space10 = ApplicationUtils.getContext().resources.getDimensionPixelSize(R.dimen.dp_10)

    private val space15 = ApplicationUtils.getContext().resources.getDimensionPixelSize(R.dimen.dp_15)

    private val space5 = ApplicationUtils.getContext().resources.getDimensionPixelSize(R.dimen.dp_5)

    /**
     * Computed once when the binder is created, from the default display. For example, a 1080 px
     * display gives 360 px per cell.
     */
    private val width = ((ApplicationUtils.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width / 3F).toInt()

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.play_item_music_layout, parent, false)
        // The cast in adjustItemSize throws unless the parent hands out
        // GridLayoutManager.LayoutParams, so the list needs a GridLayoutManager.
        adjustItemSize(view)
        view.setPadding(space10,0, space10,0)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, similarSong: SimilarSong) {

        val musicBean: MusicBean = similarSong.musicBean
        val songOrder: Int = musicBean.songOrder
        // songOrder, not the adapter position, picks the padding. For songOrder 4, 4 % 3 = 1 and 5
        // % 3 = 2, so the cell gets 10 on both sides. For songOrder 5, (5 + 1) % 3 = 0, so it gets
        // 5 left and 15 right.
        setSpaceByGroupIndex(songOrder, holder.itemView)
        holder.titleTv.text = musicBean.songName
        glide.load(musicBean.songAlbumCover).centerCrop().placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.thumbnail)

        holder.artistTv.text = musicBean.songArtist

        holder.itemView.setOnClickListener {
            RouteUtils.getUtilInstance().goActivity(
                    "/find/MusicianDetailActivity","id",musicBean.songAlbumID.toLong(),0,0)
        }

    }

    /**
     *   group 0
     *   0 1 2  3 4 5  6 7 8
     */
    private fun setSpaceByGroupIndex(index: Int, view: View) {

        if (index % 3 == 0) {
            // Each branch gives a different left padding, so the left value alone shows whether
            // the view already has this padding and the call can be skipped.
            if (view.paddingLeft != space15) {
                view.setPadding(space15, 0, space5, 0)
            }
        } else if ((index + 1) % 3 == 0) {
            if (view.paddingLeft != space5) {
                view.setPadding(space5, 0, space15, 0)
            }
        } else {
            if (view.paddingLeft != space10) {
                view.setPadding(space10, 0, space10, 0)
            }
        }
    }


    private fun adjustItemSize(itemView: View) {
        val params = itemView.layoutParams as GridLayoutManager.LayoutParams
        params?.width = width
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTv: TextView = view.findViewById(R.id.titleTv)
        val thumbnail: ImageView = view.findViewById(R.id.thumbIv)
        val artistTv: TextView = view.findViewById(R.id.artistTv)
    }
}
