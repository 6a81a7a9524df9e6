/*
 * Binds an ArtistList into a row made of a heading and a nested horizontal artist list. Each
 * holder creates and attaches its own ArtistAdapter once, and every bind then passes the type
 * first and the list second into that adapter.
 */
package com.lorsarex.player.ui.adapter.viewType

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorsarex.player.R
import com.lorsarex.player.entity.ArtistList
import com.lorsarex.player.entity.TrackArtist
import com.lorsarex.player.utils.PlayUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests

import me.drakeet.multitype.ItemViewBinder

class ArtistItemViewBinder(val glide: GlideRequests) : ItemViewBinder<ArtistList, ArtistItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.play_item_list_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, artist: ArtistList) {
        // setType does not notify the adapter itself, so the notify inside setArtistList also
        // redraws the count labels for the new type.
        holder.setType(artist.type)
        holder.setArtistList(artist.artistList)
    }

    /**
     * The holder is an inner class so it can reach the binder's glide and hand it to its nested
     * adapter.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)
        private val textView = itemView.findViewById<TextView>(R.id.textView)
        private val adapter = ArtistAdapter(glide)

        init {
            // A staggered grid with one span laid out horizontally gives a single row that scrolls
            // sideways.
            recyclerView.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
            recyclerView.adapter = adapter
        }

        fun setType(type: Int) {
            // A type of 0 shows the singer heading and any other value shows the anchor heading,
            // matching the labels the nested adapter picks.
            textView.text = PlayUtils.getString(if (type == 0) R.string.play_singer else R.string.play_anchor)
            adapter.type = type
        }

        fun setArtistList(artistList: List<TrackArtist>) {
            // The whole list is replaced and fully redrawn, with no per-item diff.
            adapter.artistList = artistList
            adapter.notifyDataSetChanged()
        }
    }
}
