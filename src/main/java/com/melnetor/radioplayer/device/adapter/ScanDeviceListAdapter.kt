/*
 * Lists Bluetooth devices found by a scan; each row shows an image, a name and a connection-state
 * view whose tap sends that device's BluetoothDevice to onConnectClick. Rows arrive either all at
 * once through setList, which replaces the list and accepts an empty one to clear it, or one by
 * one through submitDevice, which appends without checking for duplicates. setConnState keeps a
 * single mac/state pair and rebinds every row with it, so the state is not stored per device.
 */
package com.melnetor.radioplayer.device.adapter

import android.bluetooth.BluetoothDevice
import android.support.v4.util.Consumer
import android.support.v4.util.Pair
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bluetooth.entity.BTDeviceEntity
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.DeviceResourceUtil
import com.melnetor.radioplayer.device.widget.ConnectStateView

import java.util.Vector

class ScanDeviceListAdapter : RecyclerView.Adapter<ScanDeviceListAdapter.DeviceHolder>() {
    /**
     * A Vector synchronizes each individual add, clear and read.
     */
    val list = Vector<BTDeviceEntity>()
    var onConnectClick: Consumer<BluetoothDevice>? = null
    var connStatePair: Pair<String, Int>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.device_scan_list_item_layout, parent, false)
        return DeviceHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: DeviceHolder, position: Int) {
        val entity = list[position]
        // Every row receives the same pair; it stays null until setConnState has been called once.
        holder.bindView(entity, connStatePair)
    }

    fun setList(tList: List<BTDeviceEntity>?) {
        if (tList == null) {
            return
        }
        list.clear()
        list.addAll(tList)
        notifyDataSetChanged()
    }


    fun setConnState(mac: String, state: Int) {
        connStatePair = Pair(mac, state)
        notifyDataSetChanged()
    }

    fun submitDevice(device: BTDeviceEntity){
        list.add(device)
        // A new device always becomes the last row, so only that position is announced.
        notifyItemInserted(list.size - 1)
    }

    inner class DeviceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val deviceIv = itemView.findViewById<ImageView>(R.id.deviceIv)
        val connectStateView = itemView.findViewById<ConnectStateView>(R.id.connectStateView)
        val deviceNameTv = itemView.findViewById<TextView>(R.id.deviceNameTv)

        fun bindView(entity: BTDeviceEntity, statePair: Pair<String, Int>?) {
            LogUtil.d("======当前index=====:"+entity.index)
            // entity.index must be a valid index into scanDevice, or binding throws.
            val drawable = DeviceResourceUtil.scanDevice[entity.index]
            deviceIv.setImageResource(drawable)
            deviceNameTv.text = entity.name
            // The tag holds this row's own address, while setConnectState below receives the
            // shared mac.
            connectStateView.tag = entity.address
            // With no pair stored yet, every row shows the default state.
            if (statePair == null) {
                connectStateView.setDefaultState()
            } else {
                val state = statePair.second!!
                connectStateView.setConnectState(state, statePair.first)
            }
            connectStateView.setOnClickListener {
                onConnectClick?.accept(entity.bluetoothDevice)
            }
        }
    }
}
