/*
 * Shows (id, title) pairs as checkable tags, where only the tag whose id equals selectId is
 * checked, and reports each tapped id to onItemClickListener. selectId starts at 0, so no tag is
 * checked at first unless one has id 0.
 */
package com.melnetor.radioplayer.device.adapter

import android.support.v4.util.Consumer
import android.support.v4.util.Pair
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView

import com.melnetor.radioplayer.device.R

class DeviceTagAdapter : RecyclerView.Adapter<DeviceTagAdapter.DeviceTagHolder>() {
    val list = ArrayList<Pair<Long, String>>()
    var selectId = 0L
    var onItemClickListener: Consumer<Long?>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceTagHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.device_tag_type_item_layout, parent, false)
        return DeviceTagHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: DeviceTagHolder, position: Int) {
        val pair = list[position]
        holder.titleTv.text = pair.second
        holder.titleTv.isChecked = (selectId == pair.first)
        holder.titleTv.setOnClickListener {
            // The toggle flips the view at once, but the full rebind that follows sets every check
            // from selectId, so tapping an already-checked tag leaves it checked and still fires
            // the listener.
            holder.titleTv.toggle()
            selectId = pair.first!!
            notifyDataSetChanged()
            onItemClickListener?.accept(pair.first)
        }
    }

    fun setList(tList: List<Pair<Long, String>>?) {
        // A null or empty input keeps the previous tags and selection.
        if (tList == null || tList.isEmpty()) {
            return
        }
        list.clear()
        list.addAll(tList)
        notifyDataSetChanged()
    }

    class DeviceTagHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTv: CheckedTextView = itemView as CheckedTextView
    }
}
