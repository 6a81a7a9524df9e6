/*
 * Shows a paged list of store watch faces, each loaded as a preview image through Glide, and marks
 * the one whose id equals lastWatchFaceId. setList replaces the rows and resets pageIndex to 1,
 * while submitList only appends further pages once a first list exists. lastWatchFaceId and
 * displayIndex are read by every holder, so changing either one rebinds all rows. Tapping the
 * matching row sends 6 through BleServer and records it on a zero result; tapping any other row
 * opens SetWatchFaceActivity with that WatchFaceInfo.
 */
package com.melnetor.radioplayer.device.watches.adapter

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import com.melnetor.radio.magichttplibrary.entity.WatchFaceInfo
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.glide.GlideRequests
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.watches.activity.SetWatchFaceActivity

import java.util.Vector

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

class StoreWatchFaceListAdapter(activity: Activity,glide:GlideRequests) : RecyclerView.Adapter<StoreWatchFaceListAdapter.WatchFaceHolder>()
{
    val activity: Activity? = activity

    val glide: GlideRequests = glide

    /**
     * Compared with each item's id in bindView to pick the one row that gets the label, the
     * padding and the click-to-send behaviour.
     */
    private var lastWatchFaceId:Int = 0xFFFF

    private var displayIndex :Int = 0
    var pageIndex = 0
    val list = Vector<WatchFaceInfo>()

    fun setList(tList: List<WatchFaceInfo>)
    {
        pageIndex = 1
        list.clear()
        list.addAll(tList)
        notifyDataSetChanged()
    }

    /**
     * Appends after the current end, so with 20 rows and 10 new items, positions 20 to 29 are
     * announced as inserted; while the list is still empty the page is dropped and pageIndex stays
     * as it was.
     */
    fun submitList(tList: List<WatchFaceInfo>, page:Int) {
        if (list.isEmpty()) {
            return
        }
        pageIndex = page
        val oldCount = list.size
        list.addAll(tList)
        notifyItemRangeInserted(oldCount, tList.size)
    }

    fun setLastWatchFaceId(lastWatchFaceId:Int)
    {
        // With no rows there is nothing to redraw, so the id is only stored for the first bind.
        if (list.isEmpty()){
            this.lastWatchFaceId = lastWatchFaceId
            return
        }
        if (lastWatchFaceId!=this.lastWatchFaceId){
            this.lastWatchFaceId = lastWatchFaceId
            notifyDataSetChanged()
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatchFaceHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.device_choose_watch_face_item, parent, false)
        return WatchFaceHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: WatchFaceHolder, position: Int) {
       val info:WatchFaceInfo = list[position]
       holder.bindView(info)
    }


    fun setDisplayIndex(index:Int){
        if (list.isEmpty())
        {
            displayIndex = index
            return
        }
        // Only a real change triggers a full rebind; repeating the same index does nothing.
        if (index!=displayIndex){
            displayIndex = index
            notifyDataSetChanged()
        }

    }

    inner class WatchFaceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val previewIv: ImageView = view.findViewById(R.id.previewIv)
        val checkbox: CheckBox = view.findViewById(R.id.checkbox)

        fun bindView(info: WatchFaceInfo) {
            glide.load(info.preview)
                    .centerCrop()
                    .placeholder(R.mipmap.device_header_item_w3)
                    .error(R.mipmap.device_header_item_w3)
                    .into(previewIv)

            if (info.id==lastWatchFaceId)
            {
                checkbox.compoundDrawablePadding = ApplicationUtils.getDimension(R.dimen.dp_15)
                checkbox.text = "表盘六"
            }
            else
            {
                checkbox.compoundDrawablePadding = 0
                checkbox.text = ""

            }
            // Both conditions must hold, so the matching row stays unchecked until displayIndex
            // becomes 6 through setDisplayIndex.
            checkbox.isChecked = info.id==lastWatchFaceId&&displayIndex==6

            itemView.setOnClickListener {
                if (info.id==lastWatchFaceId)
                {
                    if (displayIndex!=6){
                        // A non-zero result is handled as failure: a toast is shown and
                        // displayIndex is left unchanged, so the checkbox stays as it was.
                        val result = BleServer.getInstance().sendWatchFaces(6)
                        if (result != 0) {
                            ToastUtil.showToast("设置失败！设备已断开")
                        } else {
                            setDisplayIndex(6)
                        }
                    }
                }
                else
                {
                    activity?.run {
                        val intent = Intent(this, SetWatchFaceActivity::class.java)
                        intent.putExtra("watchFaceInfo", info)
                        this.startActivity(intent)
                    }
                }
            }
        }
    }
}
