/*
 * Renders an AboutAlbumList as a titled row that holds its own horizontal RecyclerView, backed by
 * an AboutAlbumAdapter. Each row holder builds its layout manager and nested adapter once, when it
 * is created. After that, each bind only swaps the album list in and refreshes it.
 */
package com.lorsarex.player.ui.adapter.viewType

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorsarex.player.R
import com.lorsarex.player.entity.AboutAlbumList
import com.lorsarex.player.utils.PlayUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests

import main.player.FindMusic

import me.drakeet.multitype.ItemViewBinder

class AboutAlbumItemViewBinder(val glide: GlideRequests) : ItemViewBinder<AboutAlbumList, AboutAlbumItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.play_item_list_layout2, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, albumList: AboutAlbumList) {
        holder.setAlbumList(albumList.musicList)
        // A listener with an empty body still makes the row clickable, but a tap does nothing.
        holder.itemView.setOnClickListener {
        }
    }

    /**
     * Declared inner so that init can pass the outer binder's glide to the nested adapter.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)
        private val textView = itemView.findViewById<TextView>(R.id.textView)

        private val adapter: AboutAlbumAdapter

        /**
         * Runs once per created holder, not per bind, so the header text, layout manager and
         * adapter are reused for every list later bound to this holder.
         */
        init {

            textView.text = PlayUtils.getString(R.string.play_about_album)
            val manager = LinearLayoutManager(itemView.context)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = manager
            adapter = AboutAlbumAdapter(glide)
            recyclerView.adapter = adapter
        }

        /**
         * Does a full refresh rather than per-item updates. An empty list leaves the strip blank
         * while the header stays visible.
         */
        fun setAlbumList(albumList: List<FindMusic.SourceMusicInfo>) {

            adapter.albumList = albumList
            adapter.notifyDataSetChanged()
        }
    }
}
