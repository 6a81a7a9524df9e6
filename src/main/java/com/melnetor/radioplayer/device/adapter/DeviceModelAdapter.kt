/*
 * Lists device models as rows of an image and a name, and reports the tapped model to
 * onDeviceModelClickListener. setList replaces the rows but ignores a null or empty list, so
 * cleanList is the only way to empty the adapter. Each row's image comes from
 * DeviceResourceUtil.deviceOnLine, picked by the model's drawableIndex.
 */
package com.melnetor.radioplayer.device.adapter

import android.support.v4.util.Consumer
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.melnetor.radioplayer.confignet.entity.DeviceModelEntity
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.DeviceResourceUtil

class DeviceModelAdapter : RecyclerView.Adapter<DeviceModelAdapter.DeviceTypeHolder>() {

    val list = ArrayList<DeviceModelEntity>()
    var onDeviceModelClickListener: Consumer<DeviceModelEntity>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceTypeHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.device_type_item_layout, parent, false)
        return DeviceTypeHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: DeviceTypeHolder, position: Int) {
        val model = list[position]
        holder.bindView(model)
        // The listener captures the model bound at this position and is set again on every bind,
        // so a recycled row reports the model it currently shows.
        holder.itemView.setOnClickListener {
            onDeviceModelClickListener?.accept(model)
        }
    }

    fun setList(tList: List<DeviceModelEntity>?) {
        // A null or empty input leaves the previous models on screen.
        if (tList == null || tList.isEmpty()) {
            return
        }
        list.clear()
        list.addAll(tList)
        notifyDataSetChanged()
    }

    fun cleanList() {
        this.list.clear()
        notifyDataSetChanged()
    }

    class DeviceTypeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val previewIv: ImageView = view.findViewById<ImageView>(R.id.previewIv)
        val nameTv: TextView = view.findViewById<TextView>(R.id.nameTv)

        fun bindView(model: DeviceModelEntity) {
            // drawableIndex must be a valid index into deviceOnLine; an out-of-range value throws
            // while binding.
            val drawable = DeviceResourceUtil.deviceOnLine[model.drawableIndex]
            previewIv.setImageResource(drawable)
            nameTv.text = model.name
        }
    }
}
