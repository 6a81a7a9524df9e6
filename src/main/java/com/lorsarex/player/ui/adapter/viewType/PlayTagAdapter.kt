/*
 * Turns a list of (id, name) pairs into tag views for a TagFlowLayout. Each view shows the name,
 * and a tap opens the label detail route with both values.
 */
package com.lorsarex.player.ui.adapter.viewType

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.lorsarex.player.R
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.zhy.view.flowlayout.FlowLayout

/**
 * 标签AdapterModel
 */
class PlayTagAdapter(list: List<Pair<Long,String>>) : com.zhy.view.flowlayout.TagAdapter<Pair<Long,String>>(list) {

    override fun getView(parent: FlowLayout, position: Int, entry: Pair<Long, String>): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.play_item_tag1,parent,false)
        val tagTv = view.findViewById<TextView>(R.id.tagTv)
        tagTv.text = entry.second
        // The bundle carries the name under "tagName" and the id under "id", the same keys and
        // route that TagAdapter uses.
        tagTv.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("tagName",entry.second)
            bundle.putLong("id",entry.first)
            RouteUtils.getUtilInstance().goActivity("/find/FindMusicLabelDetailActivity",bundle)
        }
        return view
    }
}
