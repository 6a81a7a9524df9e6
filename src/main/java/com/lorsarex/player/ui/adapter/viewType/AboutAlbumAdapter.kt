/*
 * Shows a horizontal strip of music items, each with a cropped thumbnail and a caption, and opens
 * a detail route with the item's id when one is tapped. The list is replaced as a whole by the
 * owner, which must then call notifyDataSetChanged, as AboutAlbumItemViewBinder does.
 */
package com.lorsarex.player.ui.adapter.viewType

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.player.R
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests

import main.player.FindMusic

class AboutAlbumAdapter(val glide: GlideRequests) : RecyclerView.Adapter<AboutAlbumAdapter.ViewHolder>() {

    /**
     * Empty by default, so getItemCount returns 0 until a list is assigned. Assigning a list does
     * not notify the RecyclerView on its own.
     */
    var albumList: List<FindMusic.SourceMusicInfo> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.play_item_aboutalbum_item, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return albumList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = albumList[position]
        // The same placeholder image shows while loading and again if the load fails.
        glide.load(String(info.pic.toByteArray())).centerCrop().placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.thumbnail)
        holder.introTv.text = textData(String(info.title.toByteArray()))

        // The listener is set again on every bind, so a recycled holder always opens the id of the
        // item it currently shows.
        holder.itemView.setOnClickListener { RouteUtils.getUtilInstance().goActivity("/find/SongSheerDetailActivity", "id", info.id, 0, 0) }
    }

    // Falls back to a default intro when the title is empty
    fun textData(str: String) = if (TextUtils.isEmpty(str)) "这很可以！原来古典乐也这么调皮" else str

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val thumbnail = view.findViewById<ImageView>(R.id.albumThumbIv)

        val introTv = view.findViewById<TextView>(R.id.introTv)
    }
}
