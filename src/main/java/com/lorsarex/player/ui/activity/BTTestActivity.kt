/*
 * Test screen that lists the Bluetooth-type devices stored in the device database and lets the
 * user pick one. The list is queried when the screen is created, and again on the second button.
 * The adapter colors each row from the row's online flag and from the manager's currently
 * connected device. Tapping an online row focuses and selects that device, then rebinds every row
 * so the highlight follows it.
 */
package com.lorsarex.player.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.lorsarex.player.R
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.database.dao.NewDeviceBeanDao
import com.melnetor.radioplayer.database.device.DeviceDBManager
import com.melnetor.radioplayer.database.device.NewDeviceBean
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager
import com.eldavan.melnetor.device.DeviceManager

class BTTestActivity:PlayerBaseActivity() {

    /**
     * Both fields take getInstance(): row coloring reads connectedDevice through btHelper, and the
     * first button refreshes through btManager.
     */
    val btHelper=BlueToothDeviceManager.getInstance()
    val btManager=BlueToothDeviceManager.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.play_activity_bttest)

        findViewById<Button>(R.id.button1).setOnClickListener {
            btManager.refreshBTDevice(true,true)
        }

        findViewById<Button>(R.id.button2).setOnClickListener {
            val rv=findViewById<RecyclerView>(R.id.rv)
            // If startup found no DAO there is no adapter yet, so one is created here. Otherwise
            // the new list is put into the existing adapter and it is notified. A null query
            // result leaves the list as it is.
            if(rv.adapter==null){
                val deviceList = getBTDeviceList()
                if(deviceList!=null) {
                    findViewById<RecyclerView>(R.id.rv).adapter = DevicesListApapter(deviceList)
                }
            }else{
                (findViewById<RecyclerView>(R.id.rv).adapter as DevicesListApapter).let {
                    getBTDeviceList()?.let{ list->
                        it.list=list
                        it.notifyDataSetChanged()
                    }

                }
            }
        }

        // Initial fill; when the DAO is null the RecyclerView stays empty until the second button
        // succeeds.
        getBTDeviceList()?.let{
            findViewById<RecyclerView>(R.id.rv).adapter = DevicesListApapter(it)
        }


    }

    /**
     * Returns only rows whose DeviceType equals 1, or null when the DAO is unavailable; an empty
     * table yields an empty list, not null.
     */
    fun getBTDeviceList(): List<NewDeviceBean>? {
        if (DeviceDBManager.getInstance().deviceBeanDao != null) {
            return DeviceDBManager.getInstance().deviceBeanDao.queryBuilder()
                .where(NewDeviceBeanDao.Properties.DeviceType.eq(1)).build().list()
        } else {
            return null
        }
    }

    inner class DevicesListApapter(var list:List<NewDeviceBean>):RecyclerView.Adapter<MyHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, position: Int): MyHolder {
            return MyHolder(LayoutInflater.from(this@BTTestActivity).inflate(R.layout.play_bt_device_item,parent,false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: MyHolder, position: Int) {
            val bean=list[position]
            holder.nameTv.setText(bean.deviceName)
            holder.addressTv.setText(bean.deviceMac)

            // Yellow needs both a MAC match with the connected device and deviceOnLine==1, so a
            // connected but offline row is gray. Any deviceOnLine other than 0 or 1 falls through
            // to white.
            if(btHelper.connectedDevice!=null&&TextUtils.equals(btHelper.connectedDevice.address,bean.deviceMac)&&bean.deviceOnLine==1){
                holder.itemView.setBackgroundColor(Color.YELLOW)
            }else{
                if(bean.deviceOnLine==0){
                    holder.itemView.setBackgroundColor(Color.GRAY)
                }else{
                    holder.itemView.setBackgroundColor(Color.WHITE)
                }
            }

            holder.itemView.setOnClickListener {
                // Offline rows only show a toast; focus and selection are left unchanged.
                if(bean.deviceOnLine==0){
                    ToastUtil.showToast("设备不在线无法连接")
                    return@setOnClickListener
                } 
                BlueToothDeviceManager.getInstance()
                    .setFocusBluetoothDevice(bean.deviceMac)
                DeviceManager.getInstance().selectDevice(bean)
                // Rebinds all rows, not just this one, because the previously highlighted row must
                // lose its yellow.
                this@DevicesListApapter.notifyDataSetChanged()
            }

        }


    }

    /**
     * Looks up both TextViews once per holder, so binding does no view searches.
     */
    class MyHolder(itemView:View ):RecyclerView.ViewHolder(itemView){
        val nameTv:TextView
        val addressTv:TextView
        init {
            nameTv=itemView.findViewById(R.id.nameTv)
            addressTv=itemView.findViewById(R.id.addressTv)
        }
    }

}
