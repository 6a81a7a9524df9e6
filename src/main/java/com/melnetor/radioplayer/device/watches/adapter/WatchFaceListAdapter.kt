/*
 * Shows a fixed list of six entries, five built-in watch faces plus a last entry that uses its own
 * layout and click handler. Each position indexes straight into WATCH_FACE_PIC_LIST and
 * WATCH_FACE_TEST_LIST, so both arrays must keep the same length and order. Tapping a face sends
 * its one-based number through BleServer and, on a zero result, marks it through
 * setupWatchFaceIndex. Tapping the last entry hands the clicked view to moreItemClick.
 */
package com.melnetor.radioplayer.device.watches.adapter

import android.support.v4.util.Consumer
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.device.R

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

class WatchFaceListAdapter : RecyclerView.Adapter<WatchFaceListAdapter.WatchFaceHolder>() {
    var moreItemClick: Consumer<View>? = null
    val WATCH_FACE_PIC_LIST = arrayOf(
            R.mipmap.watch_face1,
            R.mipmap.watch_face2,
            R.mipmap.watch_face3,
            R.mipmap.watch_face4,
            R.mipmap.watch_face5,
            R.mipmap.device_more_watch_face
    )
    val WATCH_FACE_TEST_LIST = arrayOf("表盘一", "表盘二", "表盘三", "表盘四", "表盘五", "发现更多表盘")

    var watchFaceIndex = 6//outside the list range: no item checked by default

    /**
     * View type 1 marks the last position and selects the other layout in onCreateViewHolder;
     * every other position uses type 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == itemCount - 1) {
            return 1
        }
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatchFaceHolder {
        val layoutId = if (viewType == 1) {
            R.layout.device_more_watch_face_item
        } else {
            R.layout.device_choose_watch_face_item
        }
        val view = LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
        return WatchFaceHolder(view, viewType)
    }

    override fun getItemCount(): Int = WATCH_FACE_PIC_LIST.size

    override fun onBindViewHolder(holder: WatchFaceHolder, position: Int) {
        holder.previewIv.setImageResource(WATCH_FACE_PIC_LIST[position])
        holder.checkbox.text = WATCH_FACE_TEST_LIST[position]
        holder.checkbox.isChecked = position == watchFaceIndex

        holder.itemView.setOnClickListener {
            if (position == itemCount - 1) {
                moreItemClick?.accept(it)
            } else {
                // The sent number is one-based, so position 0 sends 1 and position 4 sends 5.
                val target = position + 1
                if (target > 6) {
                    ToastUtil.showToast("此手表只支持6个表盘")
                    return@setOnClickListener
                }
                val result = BleServer.getInstance().sendWatchFaces(target)
                if (result != 0) {
                    ToastUtil.showToast("设置失败！设备已断开")
                } else {
                    // Stores the zero-based position, not the sent number, because
                    // onBindViewHolder compares watchFaceIndex against position.
                    setupWatchFaceIndex(position)
                }
            }
        }
    }

    fun setupWatchFaceIndex(index: Int) {
        // Only a real change rebinds all rows, which clears the old checkbox and ticks the new
        // one.
        if (watchFaceIndex != index) {
            watchFaceIndex = index
            notifyDataSetChanged()
        }
    }

    inner class WatchFaceHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
        val previewIv: ImageView = view.findViewById(R.id.previewIv)
        val checkbox: CheckBox = view.findViewById(R.id.checkbox)
    }
}
