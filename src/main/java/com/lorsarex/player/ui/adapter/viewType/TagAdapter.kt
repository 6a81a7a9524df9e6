/*
 * RecyclerView adapter for (id, name) tag pairs that uses a row layout passed in by the caller.
 * The caller assigns tags, which starts empty, and each bound row shows the name and opens the
 * label detail route with the name and id.
 */
package com.lorsarex.player.ui.adapter.viewType

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils

/**
 * 标签AdapterModel
 */
class TagAdapter(
        val layoutId: Int
) : RecyclerView.Adapter<TagAdapter.TagHolder>() {

    var tags: List<Pair<Long,String>> = emptyList()

    class TagHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        // The root view of the layoutId layout must itself be a TextView, or this cast throws.
        return TagHolder(view as TextView)
    }

    override fun getItemCount() = tags.count()

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        val tag = tags[position]
        holder.textView.text = tag.second
        // The listener is replaced on every bind, so a recycled holder always routes with the tag
        // it currently shows.
        holder.textView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("tagName",tag.second)
            bundle.putLong("id",tag.first)
            RouteUtils.getUtilInstance().goActivity("/find/FindMusicLabelDetailActivity",bundle)
        }

    }


}
