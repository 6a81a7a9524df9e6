/*
 * Lets the user pick a device model from tag-filtered lists loaded by DeviceChoiceViewModel, while
 * a Bluetooth scan runs and nearby devices can be connected. onCreate first registers this
 * activity as the scan-and-connect callback of a new BTScanAndConnectHelper, then binds the view
 * model observers. It then runs a chain of gates: Bluetooth on (else its settings screen),
 * location service on (else its settings screen), coarse-location permission, and only then the
 * scan itself. Scan callbacks are posted to the UI thread and fill scanDeviceList with one entry
 * per address. Each result goes to scanLayout and to DeviceScanListFragment while it is attached;
 * onDestroy undoes the registrations and restarts BleScanHelper's LE scan.
 */
package com.melnetor.radioplayer.device.activity

import android.Manifest
import android.arch.core.util.Function
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.support.v4.util.Consumer
import android.support.v4.util.Pair
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.billy.android.loading.Gloading
import com.bluetooth.entity.BTDeviceEntity
import com.bluetooth.utils.BluetoothUtils
import com.melnetor.radioplayer.baselibrary.entity.DeviceEvent
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.StartResUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.confignet.activity.DeviceConfigActivity
import com.melnetor.radioplayer.database.bluetooth.BlueToothModelBean
import com.melnetor.radioplayer.database.device.DeviceDBManager
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.adapter.DeviceModelAdapter
import com.melnetor.radioplayer.device.adapter.DeviceTagAdapter
import com.melnetor.radioplayer.device.fragment.DeviceScanListFragment
import com.melnetor.radioplayer.device.viewModel.DeviceChoiceViewModel
import com.melnetor.radioplayer.device.watches.activity.WatchesBaseActivity
import com.eldavan.melnetor.bluetooth.BTScanAndConnectHelper
import com.eldavan.melnetor.bluetooth.BleScanHelper
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager
import com.eldavan.melnetor.listeners.OnBtDeviceScanAndConnectCallback

import java.util.HashMap
import java.util.Vector

import kotlinx.android.synthetic.main.device_activity_choice_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothAdapterStatusListener
import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isBleWatches
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils

/**
 * Description: 选择设备型号
 */
class DeviceChoiceActivity : WatchesBaseActivity(), OnBtDeviceScanAndConnectCallback {

    /**
     * Request code for the Bluetooth settings screen; onActivityResult compares against it to
     * resume the scan chain when the user comes back.
     */
    val BTSETTING_QRCODE = 0x333
    /**
     * Request code for the location settings screen; results with any other request code go to
     * permissionHelper instead.
     */
    val LOCSETTING_QRCODE = 0x450


    /**
     * Makes the status bar transparent; LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets the
     * layout draw under it without jumping when system bar visibility changes.
     */
    override fun setTranslucentStatus() {
        window.statusBarColor = resources.getColor(android.R.color.transparent)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    override fun getContentLayoutResId(): Int {
        return R.id.myActionBar
    }

    /**
     * Builds the Gloading holder around deviceModelLayout only once; retry routes to onLoadRetry,
     * which also asks the view model to reload.
     */
    override fun initLoadingStatusView() {
        if (mHolder == null) {
            val status = HashMap<String, Any>()
            status["dark2"] = "dark2"
            status["empty"] = StatusConstant.EMPTY_DATA
            mHolder = Gloading.getDefault().wrap(deviceModelLayout)
                .withData(status)
                .withRetry(Runnable {
                    onLoadRetry()
                })
        }
    }


    /**
     * Devices found in this screen's scans, at most one per address, because onScanDevice checks
     * addresses before onDeviceFound appends; its emptiness picks the tip text and decides whether
     * scanStateLayout stays visible.
     */
    val scanDeviceList: Vector<BTDeviceEntity> = Vector()

    /**
     * Created on first use, by startScan or onActivityResult; its request code is how
     * onActivityResult's fallback branch hands permission results back to it.
     */
    val permissionHelper by lazy {
        PermissionHelper(818)
    }

    /**
     * Snapshot of the known Bluetooth models taken in onCreate; the lookup passed to startScan
     * resolves a scanned model name against it.
     */
    val bluetoothModes: Vector<BlueToothModelBean> = Vector()

    /**
     * Added only when the user returns from Bluetooth settings with Bluetooth still off; when the
     * adapter reports on, scanning starts, and startScan removes this listener so a later adapter
     * toggle does not start another scan.
     */
    val bluetoothOnOffListener: OnBluetoothAdapterStatusListener =
        object : OnBluetoothAdapterStatusListener {
            override fun adapterStatus(state: Boolean) {
                LogUtil.i("BTScanAndConnectHelper", "adapterStatus state:$state")
                if (state) {
                    // 蓝牙已开启，开启定位服务
                    startScan()
                }
            }
        }

    /**
     * Set in onCreate: viewModel directly, the adapters in initRecyclerView, the helper in
     * registerListen; any click or scan path that reaches them before then would throw.
     */
    lateinit var viewModel: DeviceChoiceViewModel
    lateinit var tagAdapter: DeviceTagAdapter
    lateinit var modelAdapter: DeviceModelAdapter
    lateinit var btScanAndConnectHelper: BTScanAndConnectHelper

    /**
     * Created on the first showScanListFragment and reused afterwards; scan and connect callbacks
     * forward to it only while it is added.
     */
    var scanListFragment: DeviceScanListFragment? = null
    /**
     * Last device and state seen by onConnectStateChanged, including the immediate result that
     * connectDevice passes in.
     */
    var connectState: Pair<BluetoothDevice, Int>? = null

    /**
     * registerListen must run before initTitle's refresh button and checkBluetoothOpen, since both
     * can reach btScanAndConnectHelper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.device_activity_choice_new)
        viewModel = ViewModelProviders.of(this).get(DeviceChoiceViewModel::class.java)
        val blueToothModelBeans = BlueToothDeviceManager.getInstance().blueToothModelBeans
        bluetoothModes.addAll(blueToothModelBeans)
        registerListen()
        initTitle()
        initRecyclerView()
        // When TimeUtil.isFastDoubleClick(1000) reports a repeat click the connect request is
        // dropped, so quick taps do not start duplicate connections.
        scanLayout.setOnConnectClickListener({ device ->
            if (TimeUtil.isFastDoubleClick(1000)) {
                return@setOnConnectClickListener
            }
            connectDevice(device!!)

        })
        scanLayout.setMoreClickListener {
            showScanListFragment()
        }
        // 检查蓝牙是否开启
        checkBluetoothOpen()
    }


    private fun initTitle() {
        findViewById<TextView>(R.id.tv_title).setText("选择您的设备型号");

        findViewById<ImageView>(R.id.ivRight).setImageResource(R.drawable.refresh_white_icon)
        // While a scan is running the refresh button only shows a toast; otherwise it reruns the
        // whole Bluetooth and location gate chain, not just the scan.
        findViewById<ImageView>(R.id.ivRight).setOnClickListener(View.OnClickListener {
            if (btScanAndConnectHelper.isScaning()) {
                ToastUtil.showToast("正在扫描中，请稍后");
                return@OnClickListener
            }
            checkBluetoothOpen()
        })

        findViewById<TextView>(R.id.btn_left).setCompoundDrawables(
            getCompoundDrawable(
                R.mipmap.icon_white_back
            ), null, null, null
        )
        findViewById<TextView>(R.id.btn_left).setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
    }

    /**
     * A tag click shows loading and asks the view model for that tag's models; a model click opens
     * DeviceConfigActivity with the model as the net_config_device_type extra.
     */
    fun initRecyclerView() {
        tagAdapter = DeviceTagAdapter()
        typeRv.adapter = tagAdapter
        tagAdapter.onItemClickListener = Consumer {
            showLoading()
            viewModel.loadDeviceModels(it!!)
        }

        modelAdapter = DeviceModelAdapter()
        deviceRv.layoutManager = GridLayoutManager(this, 2)
        deviceRv.adapter = modelAdapter
        modelAdapter.onDeviceModelClickListener = Consumer {
            val intent = Intent(this, DeviceConfigActivity::class.java)
            intent.putExtra("net_config_device_type", it)
            startActivity(intent)
            overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left)
            // The scan is stopped as the configuration screen opens, so it does not keep running
            // behind it.
            btScanAndConnectHelper.stopScan()
        }

        // The tag observer never calls showLoadSuccess: after initData the loading view stays
        // until the model list arrives, while an empty or failed tag result ends it at once.
        viewModel.initData()
        showLoading()
        viewModel.tagLiveData.observe(this, Observer {
            if (it != null) {
                if (it.error == 0) {
                    if (it.data.isNullOrEmpty()) {
                        showEmpty()
                    } else {
                        // selectId is set before the list so the adapter can mark the view model's
                        // current category as it binds.
                        tagAdapter.selectId = viewModel.categoryId
                        tagAdapter.setList(it.data)
                    }
                } else {
                    showLoadFailed()
                }
            }
        })

        // Only a non-empty model list reaches the success state; an error or empty list shows the
        // failed or empty view, and checkTagVisibility keeps the tag row visible so another tag
        // can be tried.
        viewModel.modelLiveData.observe(this, Observer {
            if (it != null) {
                if (it.error == 0) {
                    if (it.data.isNullOrEmpty()) {
                        showEmpty()
                    } else {
                        modelAdapter.setList(it.data)
                        showLoadSuccess()
                    }
                } else {
                    showLoadFailed()
                }
            }
        })
    }


    /**
     * With Bluetooth off, a dialog offers the system Bluetooth settings; cancelling leaves the
     * screen without a scan until the user taps refresh.
     */
    fun checkBluetoothOpen() {
        val instance = BluetoothDeviceManager.getInstance(this)
        if (!instance.isOpenBlueTooth) {
            UCDialog(this).setTitle("开启蓝牙请求").setContentText("需要开启手机蓝牙来搜索和连接猫王设备")
                .setContentGravity(Gravity.START).setNegativeButton(
                    "取消",
                    com.melnetor.radioplayer.confignet.R.style.textView_gray_sp15,
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
                ).setPositiveButton(
                    "允许",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        // The settings screen's result code is not checked; onActivityResult reads
                        // the adapter state again to decide what to do.
                        val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                        startActivityForResult(intent, BTSETTING_QRCODE)
                    }
                ).show()

        } else {
            startScan()
        }
    }

    /**
     * 开启定位服务
     */
    fun startScan() {
        // Removing the adapter listener first means a scan started from the listener cannot be
        // started a second time by a later adapter-on event.
        BlueToothDeviceManager.getInstance().removeOnBluetoothAdapterStatusListener(
            bluetoothOnOffListener
        )
        // With location off, the dialog sends the user to location settings; on return
        // onActivityResult calls startScan again, so the check repeats until location is on or the
        // user cancels.
        if (!BTUtils.isLocServiceEnable(this)) {
            UCDialog(this).setTitle("开启位置信息请求").setContentText("需要开启位置信息来搜索和连接猫王设备")
                .setContentGravity(Gravity.START).setNegativeButton(
                    "取消",
                    com.melnetor.radioplayer.confignet.R.style.textView_gray_sp15,
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
                ).setPositiveButton(
                    "允许",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivityForResult(intent, this@DeviceChoiceActivity.LOCSETTING_QRCODE)
                    }
                ).show()
        } else {
            // Runs only once permissionHelper has the coarse-location permission.
            val runnable = Runnable {
                // 加载绑定的蓝牙设备
                val instance = DeviceDBManager.getInstance()
                // isNeedClear is true when DeviceDBManager has no stored watches device bean, and
                // is passed to the helper's startScan as is.
                val isNeedClear = instance.getWatchesDeviceBean() == null
                // Maps a scanned model name to its device model via bluetoothModes; the result is
                // null when no known model matches.
                btScanAndConnectHelper.startScan(isNeedClear,Function { modelName ->
                    val deviceModel = BluetoothUtils.getDeviceModel(bluetoothModes, modelName)
                    deviceModel?.getDeviceModel()
                })
                // Starts the animations without waiting for onStartScan; enableProgrssAnimation's
                // checks keep a second call from restarting a rotation already running.
                enableProgrssAnimation()
            }
            permissionHelper.requestPermission(
                "搜索蓝牙设备", this
                , runnable
                , Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }
    }

    /**
     * The helper returns a state code at once, and it is fed through the same path as the callback
     * so the UI updates before any later state arrives.
     */
    fun connectDevice(device: BluetoothDevice) {
        val connect = btScanAndConnectHelper.connect(device)
        onConnectStateChanged(device, connect)
    }

    fun isScaning(): Boolean {
        return btScanAndConnectHelper.isScaning()
    }

    /**
     * 开启搜索允许动画
     */
    fun enableProgrssAnimation() {
        // The tip text depends on whether earlier scans already found devices, so a rescan keeps
        // the found wording.
        if (scanDeviceList.isEmpty()) {
            scanTipTv.setText("正在搜索您周围可连接的设备…")
        } else {
            scanTipTv.setText("为您搜索到以下可连接的设备…")
        }
        scanStateLayout.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        // 开启搜索动画
        if (progressBar.animation == null) {
            val rotate = RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            rotate.repeatCount = Animation.INFINITE
            rotate.duration = 2000
            rotate.interpolator = LinearInterpolator()
            rotate.repeatCount = Animation.INFINITE
            rotate.repeatMode = Animation.RESTART
            progressBar.startAnimation(rotate)
        }
        // The refresh icon spins twice as fast, one turn per 1000 ms, and uses the same rule that
        // only an idle view gets a new animation.
        if (ivRight.animation == null) {
            // 开启刷新动画
            val rotate = RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            rotate.repeatCount = Animation.INFINITE
            rotate.duration = 1000
            rotate.interpolator = LinearInterpolator()
            rotate.repeatCount = Animation.INFINITE
            rotate.repeatMode = Animation.RESTART
            ivRight.startAnimation(rotate)
        }
    }

    /**
     * 停止搜索允许动画
     */
    fun clearProgrssAnimation() {
        // 停止搜索动画
        progressBar.clearAnimation()
        // Clearing both views' animations lets enableProgrssAnimation's null checks attach fresh
        // rotations on the next scan; scanStateLayout is left to onStopScan and onScanError.
        ivRight.clearAnimation()
        progressBar.visibility = View.GONE
    }

    /**
     * Each status override posts its work with runOnUiThread; loading, empty and failed states all
     * hide the model grid, and the tag row is shown only when tags loaded with content.
     */
    override fun showLoading() {
        runOnUiThread {
            checkTagVisibility()
            super.showLoading()
        }
    }

    override fun showEmpty() {
        runOnUiThread {
            checkTagVisibility()
            super.showEmpty()
        }
    }

    override fun showLoadFailed() {
        runOnUiThread {
            checkTagVisibility()
            super.showLoadFailed()
        }
    }

    /**
     * Only the success state reveals both lists.
     */
    override fun showLoadSuccess() {
        runOnUiThread {
            typeRv.visibility = View.VISIBLE
            deviceRv.visibility = View.VISIBLE
            super.showLoadSuccess()
        }
    }

    /**
     * Retry resets the status view and then asks the view model to load again.
     */
    override fun onLoadRetry() {
        runOnUiThread {
            super.onLoadRetry()
            viewModel.retry()
        }
    }

    /**
     * Example: a failed tag request hides the tag row, while loaded tags with an empty model list
     * keep the tag row visible and only hide the grid.
     */
    fun checkTagVisibility() {
        if (viewModel.tagLiveData.getValue() != null && viewModel.tagLiveData.getValue()?.error == 0
            && !viewModel.tagLiveData.getValue()?.data.isNullOrEmpty()
        ) {
            typeRv.visibility = View.VISIBLE
        } else {
            typeRv.visibility = View.GONE
        }
        deviceRv.visibility = View.GONE
    }


    /**
     * The first call adds the fragment to the container and the back stack; later calls show the
     * same instance again after hideScanListFragment, so its list survives between openings.
     */
    fun showScanListFragment() {

        val tran = supportFragmentManager.beginTransaction();
        tran.setCustomAnimations(
            R.anim.alpha_enter,
            R.anim.alpha_exit,
            R.anim.alpha_enter,
            R.anim.alpha_exit
        );
        if (scanListFragment == null) {
            scanListFragment = DeviceScanListFragment.newInstance()
        }
        val fragment = scanListFragment
        if (fragment != null && fragment.isAdded) {
            tran.show(fragment)
        } else {
            tran.add(R.id.container, fragment!!)
            tran.addToBackStack("scanListFragment")
        }
        tran.commit();
        container.getClipBounds()
    }

    /**
     * Hiding keeps the fragment added, so it keeps receiving scan callbacks and
     * showScanListFragment can show it again without a new transaction.
     */
    fun hideScanListFragment() {
        val fragment = scanListFragment
        if (fragment != null) {
            val tran = supportFragmentManager.beginTransaction()
            if (fragment.isAdded) {
                tran.hide(fragment)
                tran.commit()
            }
        }
    }


    /**
     * BleScanHelper's LE scan is stopped before this screen's helper is created, so the two scans
     * do not run at once; unRegisterListen restarts it.
     */
    fun registerListen() {
        // 注册监听
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        BleScanHelper.instance.stopLeScan()
        btScanAndConnectHelper = BTScanAndConnectHelper()
        btScanAndConnectHelper.register()
        // 设置搜索和连接的监听
        btScanAndConnectHelper.onBtDeviceScanCallback = this
    }

    fun unRegisterListen() {
        // 反注册监听
        EventBus.getDefault().unregister(this)
        // isNeedScanBle is set before startLeScan, handing scanning back to BleScanHelper when
        // this screen goes away.
        BleScanHelper.instance.isNeedScanBle = true
        BleScanHelper.instance.startLeScan()
        btScanAndConnectHelper.destory()
    }

    /**
     * Closes this screen once network configuration reports it has finished; delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DeviceEvent) {
        if (event.eventType == EventTypeUtils.DEVICE_NET_CONFIG_FINISH) {
            finish()
        }
    }


    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // If Bluetooth is still off on return, the screen waits for the adapter listener instead
        // of prompting again; if it is on, the chain goes on to the location check.
        if (requestCode == BTSETTING_QRCODE) {
            val instance =
                BluetoothDeviceManager.getInstance(this)
            if (!instance.isOpenBlueTooth) {
                BlueToothDeviceManager.getInstance()
                    .addOnBluetoothAdapterStatusListener(bluetoothOnOffListener)
            } else {
                // 蓝牙已开，开启定位服务
                startScan()
            }
        } else if (requestCode == LOCSETTING_QRCODE) {
            // 开启定位服务
            startScan()
        } else {
            permissionHelper.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The adapter listener is removed before unRegisterListen so it cannot call startScan during
     * teardown.
     */
    override fun onDestroy() {
        BlueToothDeviceManager.getInstance().removeOnBluetoothAdapterStatusListener(
            bluetoothOnOffListener
        )
        unRegisterListen()
        super.onDestroy()
    }


    /**
     * Runs on the UI thread and does nothing once finishing; it records the state, updates
     * scanLayout by address and forwards to the attached list fragment.
     */
    override fun onConnectStateChanged(bluetoothDevice: BluetoothDevice, state: Int) {
        runOnUiThread {
            if (isFinishing) return@runOnUiThread
            connectState = Pair(bluetoothDevice, state)
            scanLayout.setConnState(bluetoothDevice.getAddress(), state)
            val fragment = scanListFragment
            if (fragment != null && fragment.isAdded()) {
                fragment.onConnectStateChanged(bluetoothDevice, state)
            }
            LogUtil.e("BTScanAndConnectHelper", "onConnectStateChanged bluetoothDevice = $bluetoothDevice"
            + "  , name = " + bluetoothDevice.getName() + " , state = " + state)

            // 视为连接成功的状态
            if (state == 4 || state == 24 || state == 18 || state == 8) {
                // Only a device from this screen's scan list triggers the success path, so a
                // connection to a device not listed here shows no toast.
                var availableDeviceItem: BTDeviceEntity? = null

                for(btDeviceEntity in scanDeviceList){
                    if (TextUtils.equals(btDeviceEntity.address, bluetoothDevice.address)) {
                        availableDeviceItem = btDeviceEntity
                        break
                    }
                }
                //扫描到列表
                if (availableDeviceItem != null) {
                    ToastUtil.showToast("${availableDeviceItem?.name}" + "已经连接成功")
                    // With the scan list fragment still on the back stack, this back press pops
                    // the fragment rather than closing the activity; watch devices named as such
                    // by isBleWatches also open the watch screen.
                    onBackPressed()
                    if (isBleWatches(bluetoothDevice.name)) {
                        StartResUtil.goWatchActivity(this)
                    }

                }
            }

        }

    }

    /**
     * Ignored once finishing; otherwise starts the animations and tells an attached list fragment
     * that a scan has begun.
     */
    override fun onStartScan() {
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }
            // 开启动画
            enableProgrssAnimation()
            val fragment = scanListFragment
            if (fragment != null && fragment.isAdded()) {
                fragment.onStartScan()
            }
        }
    }

    /**
     * Stops the animations; scanStateLayout is hidden only when the scan found nothing, so found
     * devices stay visible.
     */
    override fun onStopScan() {
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }
            // 停止动画
            clearProgrssAnimation()
            if (scanDeviceList.isEmpty()) {
                scanStateLayout.visibility = View.GONE
            }
            val fragment = scanListFragment
            if (fragment != null && fragment.isAdded()) {
                fragment.onStopScan()
            }
        }
    }

    /**
     * Duplicates are found by address: a device reported again with the same address is ignored,
     * so each device appears once in all lists.
     */
    override fun onScanDevice(btDeviceEntity: BTDeviceEntity) {
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }
            var availableDeviceItem: BTDeviceEntity? = null

            for(item in scanDeviceList){
                if (TextUtils.equals(item.address, btDeviceEntity.address)) {
                    availableDeviceItem = item
                    break
                }
            }
            if (availableDeviceItem == null) {
                onDeviceFound(btDeviceEntity)
            }

        }
    }


    /**
     * UI changes happen only when the helper has stopped scanning completely, so an error in one
     * scan mode does not stop the animation while another is still running.
     */
    override fun onScanError(isBle: Boolean, errorCode: Int) {
        runOnUiThread{
            if (!btScanAndConnectHelper.isScaning()) {
                // 停止动画
                clearProgrssAnimation()
                if (scanDeviceList.isEmpty()) {
                    // The failure text replaces the tip only when nothing was found; otherwise the
                    // found-devices text stays.
                    scanTipTv.setText("扫描失败！")
                }
                val fragment = scanListFragment
                if (fragment != null && fragment.isAdded()) {
                    fragment.onScanError(isBle, errorCode)
                }
            }
        }

    }


    /**
     * Called only from onScanDevice, after the address check on the UI thread; appends the device,
     * switches the tip text and updates scanLayout and any attached fragment.
     */
    fun onDeviceFound(btDeviceEntity: BTDeviceEntity) {
        scanDeviceList.add(btDeviceEntity)
        scanTipTv.setText("为您搜索到以下可连接的设备…")
        scanLayout.onDeviceFound(btDeviceEntity!!)
        val fragment = scanListFragment
        if (fragment != null && fragment.isAdded) {
            fragment.onDeviceFound(btDeviceEntity);
        }
    }


}
