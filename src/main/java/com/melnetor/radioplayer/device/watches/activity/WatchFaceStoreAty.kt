/*
 * Shows a two-column, paged grid of store watch faces, filtered by a horizontal row of face types,
 * and marks the face the connected watch is currently displaying. Type selection, pull-to-refresh,
 * load-more and retry all call into the view model, which publishes results through three LiveData
 * streams observed in initData. initData relies on initView having already assigned the lateinit
 * view model and adapters. A shared BleServer supplies the displayed-face index on resume and
 * after connection changes; the activity registers for those events in initData and unregisters in
 * onDestroy.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.bluetooth.BluetoothDevice
import android.support.v4.util.Consumer
import android.support.v4.util.Pair
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.billy.android.loading.Gloading
import com.melnetor.radio.magichttplibrary.entity.WatchFaceData
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.glide.GlideApp
import com.melnetor.radioplayer.baselibrary.widget.CustomCommonFooter
import com.melnetor.radioplayer.baselibrary.widget.CustomMainHeader
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.watches.adapter.FaceTypeListAdapter
import com.melnetor.radioplayer.device.watches.adapter.StoreWatchFaceListAdapter
import com.melnetor.radioplayer.device.watches.viewModel.WatchFaceStoreViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import spp.bluetooth.jackwaiting.lib.listeners.OnBleConnectionStateListener
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

class WatchFaceStoreAty : BaseTitleActivity(), OnBleConnectionStateListener {
    lateinit var viewModel: WatchFaceStoreViewModel
    lateinit var adapter: StoreWatchFaceListAdapter
    lateinit var typeAdapter: FaceTypeListAdapter
    val bleServer: BleServer = BleServer.getInstance()
    /**
     * Receives the queryDisplayWatchFace result: first is an error code, second the displayed
     * index. A null or nonzero error shows the disconnection toast, while 0 posts the index to the
     * adapter on the UI thread.
     */
    val displayWatchFaceCallBack: Consumer<Pair<Int, Int>> = object : Consumer<Pair<Int, Int>> {
        override fun accept(pair: Pair<Int, Int>) {
            val error = pair.first
            if (error == null || error != 0) {
                ToastUtil.showToast("连接已经断开")
            } else {
                runOnUiThread(Runnable { adapter.setDisplayIndex(pair.second!!) })
            }
        }
    }
    override fun getContentLayoutId(): Int {
        return R.layout.device_aty_watch_face_store
    }

    override fun initLoadingStatusView() {
        if (mHolder == null) {
            // Wraps the refresh layout in a Gloading holder only once; the "empty" key maps to the
            // empty-data status, and tapping retry routes through onLoadRetry.
            mHolder = Gloading.getDefault().wrap(findViewById<SmartRefreshLayout>(R.id.refreshLayout)).withData(HashMap<String?, IntArray?>().apply {
                put("empty", StatusConstant.EMPTY_DATA)
            })
                .withRetry { onLoadRetry() }
        }
    }

    override fun onLoadRetry() {
        runOnUiThread{
            viewModel.loadInitData() // 重新请求数据
        }
    }

    override fun initView() {
        viewModel = getWatchFaceStoreViewModel()
        findViewById<RecyclerView>(R.id.typeList).layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false)
        typeAdapter = FaceTypeListAdapter()
        findViewById<RecyclerView>(R.id.typeList).adapter = typeAdapter
        // Picking a type reloads the first page for that type, so the grid is replaced rather than
        // appended.
        typeAdapter.setTypeChangedCallback { type ->
            viewModel.loadInitData(type)
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(CustomMainHeader(this, true))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(CustomCommonFooter(this))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 2)
        val requests = GlideApp.with(this)
        adapter = StoreWatchFaceListAdapter(this, requests)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(OnRefreshListener {
            // Clears the no-more-data flag first, so load-more works again after an earlier end of
            // list.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
            viewModel.loadInitData()
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(OnLoadMoreListener {
            viewModel.loadMore()
        })
    }

    override fun initTitle() {
        setTitleText("发现表盘")
    }

    override fun initData() {
        // Order matters: the connection listener and the last-face query start first, then the
        // first page loads while the loading status view is shown.
        bleServer.addOnConnectionStateChangeListener(this)
        viewModel.obtLastWatchFaceId(null)
        viewModel.loadInitData()
        showLoading()
        viewModel.faceTypeData.observe(this, Observer<BaseBean<List<String>>> { bean ->
            if(bean != null){
                if(bean.error == 0){
                    // The type row is filled with viewModel.type as the current choice; on error
                    // the types are cleared and the whole page shows the failure view.
                    typeAdapter.setList(viewModel.type, bean.data)
                }else{
                    typeAdapter.cleanList()
                    showLoadFailed()
                }
            }
        })

        viewModel.watchFaceData.observe(this, object : Observer<WatchFaceData> {
            override fun onChanged(data: WatchFaceData?) {
                if (data == null) {
                    return;
                }
                // pageIndex 1 or 0 counts as a fresh first page: the header or footer is closed
                // and the list is replaced. Code 0 with no faces shows the empty view, and a
                // nonzero code clears the list and shows failure. Page 0 also turns load-more off.
                if(data.pageIndex == 1||data .pageIndex == 0) {// 第一页请求或者关闭刷新的请求，就进行
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
                    if (data.code == 0) {
                        if (data.faces == null || data.faces!!.isEmpty()) {
                            adapter.setList(emptyList())
                            showEmpty()
                        } else {
                            adapter.setList(data.faces) //第一次setData，不走分页归并处理,直接更新
                            showLoadSuccess()
                        }
                    } else {
                        adapter.setList(emptyList())
                        showLoadFailed()
                    }
                    if (data.pageIndex == 0) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    }
                }else{
                    // Later pages are used only on code 0. For example, with adapter.pageIndex at
                    // 2, a non-empty page 3 is appended through submitList; an empty page 2 shows
                    // the no-more-data toast; lower pages are ignored.
                    if (data.code == 0) {
                        if (data.pageIndex > adapter.pageIndex) {//新的内容
                            if (data.faces != null && !data.faces!!.isEmpty()) {
                                adapter.submitList(data.faces, data.pageIndex)
                            }
                        } else if (data.pageIndex == adapter.pageIndex) {
                            if (data.faces == null || data.faces!!.isEmpty()) {
                                ToastUtil.showToast("没有更多数据了")
                            }
                        }
                    }

                }

            }
        })

        viewModel.watchFaceIdLiveData.observe(this, Observer<Int> { integer ->
            if(integer != null){
                // The id lets the adapter mark the watch's last face; null values are skipped.
                adapter.setLastWatchFaceId(integer)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Re-queried on every resume so the highlighted face matches the watch after returning to
        // this screen.
        bleServer.queryDisplayWatchFace(displayWatchFaceCallBack)
    }

    /**
     * Events that are not real changes are dropped. The rest runs on the UI thread and is skipped
     * if the activity is finishing; for state 18 both the displayed face and the last face id are
     * queried again.
     */
    override fun onBleConnectionStateChange(bluetoothDevice: BluetoothDevice?, bleName: String, state: Int, isRealChange: Boolean) {
        if(!isRealChange){
            return
        }
        runOnUiThread(Runnable {
            if(isFinishing){
                return@Runnable
            }
            if(state == 18&&isRealChange){
                bleServer.queryDisplayWatchFace(displayWatchFaceCallBack)
                viewModel.obtLastWatchFaceId(null) //重新查询表盘
            }
        })
    }

    override fun onDestroy() {
        // Unregistered before super so the shared BleServer stops delivering events to a destroyed
        // activity.
        bleServer.removeOnConnectionStateChangeListener(this)
        super.onDestroy()
    }
    private fun getWatchFaceStoreViewModel(): WatchFaceStoreViewModel {
        // The factory passes this activity's BleServer into the view model; ViewModelProviders
        // calls it only when no instance exists yet for this activity, otherwise the existing one
        // is returned.
        return ViewModelProviders.of(this, object :ViewModelProvider.Factory{
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return WatchFaceStoreViewModel(bleServer) as T
            }
        }).get(WatchFaceStoreViewModel::class.java)
    }
}
