/*
 * Binds a TrackTag to a row that holds a heading and a TagFlowLayout. The heading text depends on
 * the tag's type, and the flow layout gets a new PlayTagAdapter over the tag pairs.
 * onBindViewHolder works only through the holder's setType and setTags.
 */
package com.lorsarex.player.ui.adapter.viewType

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorsarex.player.R
import com.lorsarex.player.entity.TrackTag
import com.lorsarex.player.utils.PlayUtils
import com.zhy.view.flowlayout.TagFlowLayout

import me.drakeet.multitype.ItemViewBinder

/**
 * 标签列表Item的ViewBinder
 */
class TagItemViewBinder : ItemViewBinder<TrackTag,TagItemViewBinder.ViewHolder>(){
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.play_tag_item_list_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, tag: TrackTag) {
        holder.setType(tag.type)
        // tag.tags is turned into a List because PlayTagAdapter takes a List of pairs.
        holder.setTags(tag.tags.toList())
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val flowLayout: TagFlowLayout = itemView.findViewById<TagFlowLayout>(R.id.flowLayout)

        private val textView: TextView = itemView.findViewById<TextView>(R.id.textView)

        fun setType(type: Int) {
            // Type 0 shows the song-tag heading, and every other value shows the track-type
            // heading.
            textView.text = PlayUtils.getString(if (type == 0) R.string.play_song_tag else R.string.play_track_type)
        }

        fun setTags(tags: List<Pair<Long,String>>) {
            // A new adapter is made on each bind, so a recycled row never keeps the previous tag
            // list.
            val adapter = PlayTagAdapter(tags)
            flowLayout.adapter = adapter
        }
    }

}
