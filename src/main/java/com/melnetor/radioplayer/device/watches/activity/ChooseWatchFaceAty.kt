/*
 * Shows the watch faces in a two-column grid and highlights the face the connected watch is
 * displaying. The display is queried from the BleServer singleton on each resume and again after a
 * real connection change to state 18. Answers arrive in displayWatchFaceCallBack. The listener is
 * registered in initData and removed in onDestroy, so the singleton stops calling this activity
 * once it is destroyed. The adapter's "more" item opens WatchFaceStoreAty.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.support.v4.util.Consumer
import android.support.v4.util.Pair
import android.support.v7.widget.GridLayoutManager
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.watches.adapter.WatchFaceListAdapter
import kotlinx.android.synthetic.main.device_aty_choose_watch_face_list.*
import spp.bluetooth.jackwaiting.lib.listeners.OnBleConnectionStateListener
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

class ChooseWatchFaceAty : BaseTitleActivity(), OnBleConnectionStateListener {

    lateinit var adapter: WatchFaceListAdapter

    override fun getContentLayoutId(): Int {
        return R.layout.device_aty_choose_watch_face_list
    }

    override fun initView() {
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        adapter = WatchFaceListAdapter()
        adapter.moreItemClick = Consumer {
            val intent = Intent(this, WatchFaceStoreAty::class.java)
            startActivity(intent)
        }
        recyclerView.adapter = adapter
    }

    override fun initTitle() {
        setTitleText("表盘选择")
    }

    /**
     * Taken when the activity is constructed, so every call here goes to the shared BleServer
     * instance.
     */
    val bleServer: BleServer = BleServer.getInstance()

    override fun initData() {
        bleServer.addOnConnectionStateChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Querying on every resume refreshes the highlight after returning from another screen
        // such as the store.
        bleServer.queryDisplayWatchFace(displayWatchFaceCallBack)
    }

    /**
     * A first value of 0 leads to a selection update posted to the UI thread. Any other value
     * shows the disconnect toast instead.
     */
    val displayWatchFaceCallBack = Consumer<Pair<Int, Int>> {
        if (it.first == 0) {
            runOnUiThread {
                // the watch reports a 1-based face number, the adapter uses 0-based indices
                adapter.setupWatchFaceIndex(it.second!! - 1)
            }
        } else {
            ToastUtil.showToast("连接已经断开")
        }
    }

    override fun onBleConnectionStateChange(

        bluetoothDevice: BluetoothDevice?,
        bleName: String,
        state: Int,
        isRealChange: Boolean
    ) {
        // Only real state changes trigger a re-query. A finishing activity is skipped so its
        // adapter is not updated.
        if (isRealChange) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                if (18 == state) {
                    if (isRealChange) {
                        bleServer.queryDisplayWatchFace(displayWatchFaceCallBack)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Removed before super so the singleton no longer holds a reference to this activity.
        bleServer.removeOnConnectionStateChangeListener(this)
        super.onDestroy()
    }
}
