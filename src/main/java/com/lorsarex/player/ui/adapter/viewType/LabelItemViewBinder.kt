/*
 * Binds a Label to a row inflated from play_item_label, showing its text and applying the label's
 * own top padding each time the row is bound.
 */
package com.lorsarex.player.ui.adapter.viewType

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorsarex.player.R
import com.lorsarex.player.entity.Label

import me.drakeet.multitype.ItemViewBinder

/**
 * 标签Item的ViewBinder
 */
class LabelItemViewBinder : ItemViewBinder<Label, LabelItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.play_item_label, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, label: Label) {
        // Sets all four sides on every bind, so a recycled row never keeps an earlier label's top
        // padding, and the other three sides stay zero.
        holder.itemView.setPadding(0,label.paddingTop,0,0)
        holder.title.text = label.text
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.textView)

    }
}
