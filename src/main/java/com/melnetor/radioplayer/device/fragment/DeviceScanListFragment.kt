/*
 * Shows Bluetooth scan results in a list backed by ScanDeviceListAdapter, taking the scan list,
 * current connection and scanning flag from the hosting DeviceChoiceActivity when the view is
 * created. The public onDeviceFound, onConnectStateChanged, onStartScan, onStopScan and
 * onScanError methods let a caller push later updates into the adapter and the rotating progress
 * icon. Taps on a device's connect control go back to the activity. Every activity lookup casts to
 * DeviceChoiceActivity, so the fragment must be hosted there, and while detached the lookups give
 * null or false.
 */
package com.melnetor.radioplayer.device.fragment

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.util.Consumer
import android.support.v4.util.Pair
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import com.bluetooth.entity.BTDeviceEntity
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.activity.DeviceChoiceActivity
import com.melnetor.radioplayer.device.adapter.ScanDeviceListAdapter

class DeviceScanListFragment : Fragment() {
    /**
     * Set in onViewCreated, so calling onDeviceFound or onConnectStateChanged before the view
     * exists throws because the property is still uninitialized.
     */
    lateinit var deviceAdapter: ScanDeviceListAdapter
    companion object {

        fun newInstance() = DeviceScanListFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.device_scan_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        deviceAdapter = ScanDeviceListAdapter() //添加数据源
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = deviceAdapter

        deviceAdapter.setList(getScanResultList())

        // Restores a connection already held by the activity, so a re-created list still marks it;
        // both halves of the pair are forced non-null.
        var cs = getConnectState()
        if (cs != null) {
            val address = cs.first!!.address
            deviceAdapter.setConnState(address, cs.second!!)
        }

        // Matches the progress icon to the scan state at the moment the view is built.
        if (isScaning()) {
            enableProgrssAnimation()
        } else {
            clearProgrssAnimation()
        }

        // Connect taps are routed to the activity through connectDevice, which does nothing while
        // the fragment is detached.
        deviceAdapter.onConnectClick = object : Consumer<BluetoothDevice> {
            override fun accept(device: BluetoothDevice) {
                connectDevice(device)
            }

        }

        //退出蓝牙扫描页面
        view!!.findViewById<ImageView>(R.id.upIv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Popping the back stack removes this page and returns to the previous entry.
                    hideScanListFragment()
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Shows the scan state row and the icon, and starts a rotation only when none is attached. For
     * example, onViewCreated followed by onStartScan keeps the first spin. Each turn goes 0 to 360
     * degrees around the icon's centre in 3000 ms at a steady speed and repeats without end.
     */
    fun enableProgrssAnimation() {
        view!!.findViewById<LinearLayout>(R.id.scanStateLayout).visibility = View.VISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.progressBar).visibility = View.VISIBLE

        // getAnimation returns what startAnimation attached until clearAnimation removes it.
        var animation = view!!.findViewById<AppCompatImageView>(R.id.progressBar).animation
        if (animation == null) {
            animation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            );
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(3000);
            animation.setInterpolator(LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);

            view!!.findViewById<AppCompatImageView>(R.id.progressBar).startAnimation(animation);
        }
    }

    /**
     * Clearing the animation lets the next enable build a fresh one; only the icon is hidden, and
     * scanStateLayout stays visible.
     */
    fun clearProgrssAnimation() {

        view!!.findViewById<AppCompatImageView>(R.id.progressBar).clearAnimation();
        view!!.findViewById<AppCompatImageView>(R.id.progressBar).visibility = View.GONE
    }

    fun onDeviceFound(btDeviceEntity: BTDeviceEntity) {
        deviceAdapter.submitDevice(btDeviceEntity)
    }

    /**
     * The state value goes to the adapter unchanged, keyed by the device's address.
     */
    fun onConnectStateChanged(bluetoothDevice: BluetoothDevice, state: Int) {
        val address = bluetoothDevice.address
        deviceAdapter.setConnState(address, state)
    }

    fun onStartScan() {
        enableProgrssAnimation()
    }

    fun onStopScan() {
        clearProgrssAnimation()
    }

    /**
     * The icon stops only when the activity reports that no scan is still running, so an error on
     * one scan leaves it spinning while another continues.
     */
    fun onScanError(isBle: Boolean, errorCode: Int) {
        if (!isScaning()) {
            onStopScan()
        }
    }

    /**
     * Returns null while detached from an activity.
     */
    fun getScanResultList(): List<BTDeviceEntity>? {
        if (activity != null) {
            return (activity as DeviceChoiceActivity).scanDeviceList
        }
        return null
    }

    fun connectDevice(device: BluetoothDevice) {
        if (activity != null) {
            (activity as DeviceChoiceActivity).connectDevice(device)
        }
    }

    /**
     * Returns false while detached, which hides the icon in onViewCreated.
     */
    fun isScaning(): Boolean {
        if (activity != null) {
            return (activity as DeviceChoiceActivity).isScaning()
        }
        return false
    }

    fun getConnectState(): Pair<BluetoothDevice, Int>? {
        if (activity != null) {
            return (activity as DeviceChoiceActivity).connectState
        }
        return null
    }

    fun hideScanListFragment(){
        getFragmentManager()?.popBackStack()
    }

}
