/*
 * Debug screen that lists stored devices whose DeviceType is 1 and lets a tester refresh and pick
 * Bluetooth devices. getBTDeviceList queries the device DAO, and onCreate shows the result in a
 * RecyclerView. Button2 either builds the adapter or swaps in a fresh query. Rows are coloured
 * from the bean's deviceOnLine flag and the Bluetooth manager's connectedDevice. Tapping an online
 * row makes it the focused Bluetooth device and the DeviceManager selection, then redraws every
 * row.
 */
package com.lorsarex.module.speech.debug

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.lorsarex.module.speech.R
import com.lorsarex.module.speech.ui.activity.SpeechBaseActivity
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.database.dao.NewDeviceBeanDao
import com.melnetor.radioplayer.database.device.DeviceDBManager
import com.melnetor.radioplayer.database.device.NewDeviceBean
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager
import com.eldavan.melnetor.device.DeviceManager

class BTTestActivity : SpeechBaseActivity() {

    /**
     * btHelper and btManager are both fetched from BlueToothDeviceManager.getInstance(). Property
     * initializers run during construction, before onCreate, so both are ready there even though
     * btManager is declared further down.
     */
    val btHelper = BlueToothDeviceManager.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.speech_activity_bttest)
        this.findViewById<Button>(R.id.button1).setOnClickListener { v: View -> btManager.refreshBTDevice(true, true) }
        this.findViewById<Button>(R.id.button2).setOnClickListener { view: View ->
            if (findViewById<RecyclerView>(R.id.rv).adapter == null) {
                var list = getBTDeviceList()
                if (list != null) {
                    this@BTTestActivity.findViewById<RecyclerView>(R.id.rv).adapter = DevicesListApapter(list)
                }
            } else {
                // The cast holds because this class only ever assigns a DevicesListApapter to this
                // RecyclerView.
                var apapter = (findViewById<RecyclerView>(R.id.rv).adapter as DevicesListApapter)
                getBTDeviceList()?.let {
                    apapter.list = it
                    apapter.notifyDataSetChanged()
                }

            }
        }
        var deviceBeanList: List<NewDeviceBean>? = getBTDeviceList()

        if (deviceBeanList != null) {
            this@BTTestActivity.findViewById<RecyclerView>(R.id.rv).adapter = DevicesListApapter(deviceBeanList)
        }


    }

    /**
     * Returns null when the DB manager or its DAO is null, or when any step of the query chain
     * yields null.
     */
    fun getBTDeviceList(): List<NewDeviceBean>? {
        if (DeviceDBManager.getInstance()?.deviceBeanDao != null) {
            return DeviceDBManager.getInstance()?.deviceBeanDao?.queryBuilder()?.where(NewDeviceBeanDao.Properties.DeviceType.eq(1))?.build()?.list()
        }
        return null
    }

    val btManager: BlueToothDeviceManager = BlueToothDeviceManager.getInstance()


    /**
     * Declared inner so it can inflate rows with the activity as context and read btHelper.
     */
    inner class DevicesListApapter(var list: List<NewDeviceBean>) : RecyclerView.Adapter<MyHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, position: Int): MyHolder {
            var view = LayoutInflater.from(this@BTTestActivity).inflate(R.layout.speech_bt_device_item, parent, false)
            return MyHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: MyHolder, position: Int) {
            var bean = list.get(position)
            holder.nameTv.text = bean.deviceName
            holder.addressTv.text = bean.deviceMac

            // Yellow needs three things: a connected device, its address equal to the row's
            // deviceMac, and deviceOnLine equal to 1. Otherwise 0 gives gray and any other value
            // gives white, so a connected row with deviceOnLine 2 is white.
            if (null != btHelper.connectedDevice && TextUtils.equals(btHelper.connectedDevice.address, bean.deviceMac) && bean.deviceOnLine == 1) {
                holder.itemView.setBackgroundColor(Color.YELLOW)
            } else {
                if (bean.deviceOnLine == 0) {
                    holder.itemView.setBackgroundColor(Color.GRAY)
                } else {
                    holder.itemView.setBackgroundColor(Color.WHITE)
                }
            }

            // A fresh listener per bind captures this row's bean, so a recycled view never acts on
            // the bean it showed before.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (bean.deviceOnLine == 0) {
                        ToastUtil.showToast("设备不在线无法连接")
                    } else {
                        //连接设备
                        BlueToothDeviceManager.getInstance().setFocusBluetoothDevice(bean.deviceMac)
                        DeviceManager.getInstance().selectDevice(bean)
                        // Rebinds all rows so their colours are recomputed from the current
                        // connectedDevice.
                        notifyDataSetChanged()
                    }
                }

            })
        }
    }


    /**
     * Looks up the two text views once per inflated row, so binding does not search the view tree
     * again.
     */
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTv: TextView = itemView.findViewById(R.id.nameTv)
        val addressTv: TextView = itemView.findViewById(R.id.addressTv)

    }


}
