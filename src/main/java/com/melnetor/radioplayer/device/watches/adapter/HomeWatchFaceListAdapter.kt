/*
 * Shows watch-face previews in a RecyclerView, followed by one trailing "more" entry. setList
 * replaces the contents of the Vector and triggers a full rebind. getItemViewType marks the last
 * position as type 1, and onCreateViewHolder and onBindViewHolder pick the layout and behaviour
 * from that type. Clicks go to itemClickListener with the tapped WatchFaceInfo, or with null for
 * the "more" entry.
 */
package com.melnetor.radioplayer.device.watches.adapter

import android.support.v4.util.Consumer
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.melnetor.radio.magichttplibrary.entity.WatchFaceInfo
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests
import com.melnetor.radioplayer.device.R

import java.util.Vector

class HomeWatchFaceListAdapter(val glide: GlideRequests) : RecyclerView.Adapter<HomeWatchFaceListAdapter.WatchFaceHolder>() {
    val list = Vector<WatchFaceInfo>()
    var itemClickListener: Consumer<WatchFaceInfo?>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatchFaceHolder {
        val layout =
            if (viewType == 1) R.layout.watch_home_more_watch_face_item else R.layout.watch_face_home_item
        val itemView = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return WatchFaceHolder(itemView)
    }

    override fun getItemCount(): Int {
        // The extra slot is the "more" entry, so 3 faces give 4 items and an empty list still
        // shows that entry.
        return list.size + 1
    }

    // the last item is the "more" entry
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) 1 else 0
    }

    override fun onBindViewHolder(holder: WatchFaceHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            holder.itemView.setOnClickListener {
                itemClickListener?.accept(null)
            }
        } else {
            // Type 0 only occurs below list.size, because the last position is always type 1.
            val info = list[position]

            // One drawable serves as both placeholder and error image, so a missing or failed
            // preview still shows a thumbnail.
            glide.load(info.preview)
                .centerCrop()
                .placeholder(R.mipmap.device_header_item_w3)
                .error(R.mipmap.device_header_item_w3)
                .into(holder.thumbIv)

            holder.itemView.setOnClickListener {
                itemClickListener?.accept(info)
            }
        }
    }

    fun setList(tList: List<WatchFaceInfo>) {
        list.clear()
        list.addAll(tList)
        notifyDataSetChanged()
    }

    inner class WatchFaceHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * Both layouts need a view with id thumbIv, because every holder looks it up whatever its
         * view type.
         */
        val thumbIv: ImageView = view.findViewById(R.id.thumbIv)
    }
}
