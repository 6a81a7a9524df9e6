/*
 * Finds nearby watches with a Bluetooth LE scan, lists them, lets the user pick one to connect,
 * and closes the screen once a connection reports state 18. Setup runs as a chain of steps:
 * onViewCreated calls checkBluetoothOpen, which leads to startScan, then the location-service
 * check, then the permission request, then checkConnectDevice, and finally doStartScan. Each step
 * can detour through a settings screen and resume in onActivityResult. Scan callbacks and a
 * delayed lookup of already-connected watches both feed DeviceAdapter. A single connStatePair
 * shared by every row shows connection progress. onDestroyView undoes every listener, scan,
 * handler task and location client this code starts.
 */
package com.melnetor.radioplayer.device.watches.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.billy.android.loading.Gloading
import com.melnetor.radioplayer.baselibrary.adapter.BasePageAdapter
import com.melnetor.radioplayer.baselibrary.adapter.BaseViewHolder
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper
import com.melnetor.radioplayer.baselibrary.listener.IBlueToothHelper
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.StartResUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.widget.CustomMainHeader
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.database.device.DeviceDBManager
import com.melnetor.radioplayer.database.other.CityDaoManager
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.watches.view.BleConnStateView
import com.eldavan.melnetor.device.DeviceManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.paperdb.Paper
import org.greenrobot.eventbus.EventBus
import spp.bluetooth.jackwaiting.lib.listeners.OnBleConnectionStateListener
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothAdapterStatusListener
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothScanBleDeviceListener
import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager
import spp.bluetooth.jackwaiting.lib.services.BluetoothBleScanServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.BleDeviceInfo
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.getWatchNameByType
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.getWatchTypeByName
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isBleWatches
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils

class WatchesConfigFragment : BaseFragment(), OnBleConnectionStateListener,OnBluetoothScanBleDeviceListener {

    /**
     * Request codes told apart in onActivityResult; any other code is forwarded to
     * permissionHelper, so these must stay distinct from PERMISSION_QRCODE.
     */
    val BTSETTING_QRCODE = 427
    val PERMISSION_QRCODE: Int = 428
    val LOCSETTING_QRCODE: Int = 1105

    val TAG: String = "WatchesConfigFragment"
    /**
     * Passed as the timeout argument to startBleScan.
     */
    val TIMEOUT: Int = 15000
    /**
     * Android ScanFilter matches the advertised name exactly, so only these three names reach the
     * filtered scan; onLeScanDevices still re-checks each name with isBleWatches.
     */
    val BLE_WATCH_LIST : List<ScanFilter> = listOf("MW-W3","MW-W1","MW-W3+").map {
        ScanFilter.Builder().setDeviceName(it).build()
    }

    lateinit var deviceAdapter: DeviceAdapter
    val bleServer by lazy { BleServer.getInstance() }
    /**
     * Read once at construction and may be null, so every use is null-safe.
     */
    val blueToothHelper : IBlueToothHelper? = ApplicationUtils.getBlueToothHelper()
    var permissionHelper : PermissionHelper? = null
    val bleScanServer by lazy { BluetoothBleScanServer.getInstance() }
    private val myListener = MyLocationListener()
    var mLocation : BDLocation? = null
    var mLocationClient: LocationClient? = null
    /**
     * Runs the delayed connected-device lookup; onDestroyView clears all its callbacks so that
     * lookup never reaches a destroyed view.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Registered only when the user comes back from Bluetooth settings with the adapter still off.
     * startScan removes it again, so it acts as a one-shot trigger.
     */
    val bluetoothOnOffListener = object : OnBluetoothAdapterStatusListener{
        override fun adapterStatus(state: Boolean) {
            LogUtil.i("BTScanAndConnectHelper", "adapterStatus state:$state")
            if(state){
                startScan()
            }
        }
    }

    override fun initLoadingStatusView() {
        // Wraps the refresh layout only once; the retry action reuses onLoadRetry.
        if(mHolder == null){
            mHolder = Gloading.getDefault().wrap(view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                .withData(HashMap<Any,Any>()).withRetry {
                    onLoadRetry()
                }
        }

    }

    override fun onLoadRetry() {
        runOnUiThread {
            // Rescans without switching to the loading layout.
            doStartScan(false)
        }
    }

    override fun showEmpty() {
        // showEmpty, showSearchLoading and showSearchLoadSuccess each set all of the content,
        // empty and loading layouts, so whichever was visible before gets hidden. Only the last
        // two touch tipTv.
        runOnUiThread {
            view!!.findViewById<LinearLayout>(R.id.contentLayout)?.visibility =  View.INVISIBLE
            view!!.findViewById<LinearLayout>(R.id.emptyLayout)?.visibility =  View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.layout_search_loading)?.visibility =  View.GONE
        }
    }

    private fun showSearchLoading() {
        runOnUiThread {
            view!!.findViewById<TextView>(R.id.tipTv)?.visibility =  View.INVISIBLE
            view!!.findViewById<LinearLayout>(R.id.layout_search_loading)?.visibility =  View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.contentLayout)?.visibility =  View.GONE
            view!!.findViewById<LinearLayout>(R.id.emptyLayout)?.visibility =  View.GONE
        }
    }

    private fun showSearchLoadSuccess() {
        runOnUiThread {
            view!!.findViewById<TextView>(R.id.tipTv)?.visibility =  View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.contentLayout)?.visibility =  View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.emptyLayout)?.visibility =  View.GONE
            view!!.findViewById<LinearLayout>(R.id.layout_search_loading)?.visibility =  View.GONE
        }
    }


    @SuppressLint("MissingPermission")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.config_fragment_watches, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(CustomMainHeader(context,true))
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        // Pull-to-refresh clears the rows first, so a rescan starts from an empty list; the header
        // is closed later by a scan hit or by the connected-device lookup.
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            deviceAdapter.setList(emptyList())
            doStartScan(false)
        }

        // Must be assigned before checkBluetoothOpen, because that chain ends in code that reads
        // deviceAdapter. The adapter's init also snapshots bleServer's current device.
        deviceAdapter = DeviceAdapter()
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = deviceAdapter

        view.findViewById<TextView>(R.id.retryBtn).setOnClickListener {
            onLoadRetry()
            showSearchLoading()
        }
        checkBluetoothOpen()
        // Both registrations are removed again in onDestroyView.
        bleServer.addOnConnectionStateChangeListener(this)
        bleScanServer.addScanBleDeviceListener(this)
    }

    @SuppressLint("MissingPermission")
    fun checkBluetoothOpen(){
        val bleMgr =BluetoothDeviceManager.getInstance(context)
        // While Bluetooth is off, canceling the dialog finishes the activity. The positive button
        // opens system Bluetooth settings, and the result returns with BTSETTING_QRCODE.
        if(!bleMgr.isOpenBlueTooth){
            UCDialog(context).setTitle("设备连接需开启蓝牙\n  ").setCanceledOnTouchOutside(false).setCancelable(true)
                .setOnCancelListener {
                    _mActivity?.finish()
                }.setNegativeButton("拒绝",com.melnetor.radioplayer.confignet.R.style.textView_gray_sp15,null)
                .setPositiveButton("打开") { dialog, which ->
                    dialog?.dismiss()
                    val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                    startActivityForResult(intent, BTSETTING_QRCODE)
                }.show()
        }else{
            startScan()
        }
    }

    //检查定位服务并申请定位权限后开始扫描
    fun startScan(){
        // Drops the one-shot adapter listener, so a later adapter-on event cannot start this chain
        // a second time.
        blueToothHelper?.removeOnBluetoothAdapterStatusListener(bluetoothOnOffListener)
        // Location services are checked before permissions. Returning from location settings calls
        // startScan again, so the dialog reappears until the services are on or the dialog is
        // canceled.
        if (!BTUtils.isLocServiceEnable(context)) {
            UCDialog(context).setTitle("开启位置信息请求").setContentText("需要开启位置信息来搜索和连接猫王设备").setContentGravity(Gravity.START)
                .setCanceledOnTouchOutside(false).setCancelable(true)
                .setOnCancelListener {
                    _mActivity?.finish()
                }.setNegativeButton("取消",com.melnetor.radioplayer.confignet.R.style.textView_gray_sp15,null)
                .setPositiveButton("允许") { dialog, which ->
                    dialog?.dismiss()
                    //跳转GPS设置界面
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, LOCSETTING_QRCODE)
                }.show()
        }else{
            // Created once and reused, so onActivityResult forwards results to the same helper
            // that made the request.
            if(permissionHelper == null){
                permissionHelper = PermissionHelper(PERMISSION_QRCODE)
            }
            // Denial finishes the activity; approval checks for an existing watch and starts
            // location updates.
            permissionHelper?.requestPermission("扫描蓝牙设备",this, {
                _mActivity?.finish()

            },{
                checkConnectDevice()
                initBDLocation()
            },
                Manifest.permission.ACCESS_COARSE_LOCATION , Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    private fun initBDLocation() {
        // Any earlier client is unregistered and stopped first, so repeated approvals never leave
        // two clients delivering to myListener.
        mLocationClient?.unRegisterLocationListener(myListener)
        mLocationClient?.stop()
        mLocationClient = LocationClient(context)
        mLocationClient!!.registerLocationListener(myListener)
        val option = LocationClientOption()
        // The address is requested so MyLocationListener can resolve a city from the fix.
        option.setIsNeedAddress(true)
        mLocationClient!!.locOption = option
        mLocationClient!!.start()
    }

    fun checkConnectDevice(){
        // A watch already at state 18, or one stored in the database, blocks scanning until the
        // user unbinds it; canceling finishes the activity.
        if(bleServer.connectState == 18 || DeviceDBManager.getInstance().hasWatchDevice()) {
            UCDialog(context).setTitle("无法连接新手环").setContentText("是否先解绑当前已配对的手环？")
                .setCanceledOnTouchOutside(false ).setCancelable(true)
                .setOnCancelListener {
                    _mActivity?.finish()
                }.setPositiveButton("解绑") { dialog, which ->
                    dialog?.dismiss()
                    // Clearing the shared pair makes every row fall back to the default state.
                    deviceAdapter.connStatePair = null
                    ApplicationUtils.getiPlayInfoManager()?.setPauseByWatchPlay()
                    val watchName = BleServer.getInstance().bluetoothDeviceName
                    // The type comes from the connected device's name and is used below to delete
                    // the stored device record.
                    val type = getWatchTypeByName(watchName)

                    // If disconnect returns false, the user is pointed to Bluetooth settings, but
                    // unbinding and scanning still continue.
                    if (!bleServer.disconnect()) {
                        StartResUtil.showGoBlueSettingDialog(_mActivity)
                    }
                    if (!TextUtils.isEmpty(type)) {
                        DeviceManager.getInstance().deleteDevice(type)
                    }
                    EventBus.getDefault().post(BaseEvent(EventTypeUtils.REFEASE_DEVICE_LIST))
                    doStartScan(true)
                }.show()
        }else{
            doStartScan(true)
        }
    }

    @SuppressLint("MissingPermission")
    fun doStartScan(showLoading: Boolean) {
        // Disconnects and stops any running scan before starting a new one, so only one scan is
        // active at a time.
        bleServer.disconnect()
        bleScanServer.stopBleScan()
        bleScanServer.startBleScan(2,BLE_WATCH_LIST, TIMEOUT)
        if (showLoading) {
            showSearchLoading()
        }
        // Runs alongside the scan so already-connected watches also appear in the list.
        searchConnectWatchDevices()
    }

    @SuppressLint("MissingPermission")
    private fun searchConnectWatchDevices(){
        // After 1000 ms, wraps each watch that bleServer reports as connected, with a null scan
        // record and rssi 0. If that list is null, nothing changes; an empty list still switches
        // to the content layout.
        mainHandler.postDelayed({
            val list = bleServer.connectWatchDevices?.map {
                BleDeviceInfo(it.name,it,null,0)}
            if(list != null){
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.closeHeaderOrFooter()
                showSearchLoadSuccess()
                deviceAdapter.submitList(list,1)
            }
        },1000)
    }


    internal fun connectDevice(mac:String,name:String) {
        // Taps within the interval given to isFastDoubleClick are ignored. The outcome of
        // setFocusDevice arrives through onBleConnectionStateChange.
        if (TimeUtil.isFastDoubleClick(2500)) return
        bleServer.setFocusDevice(mac,name)
    }


    override fun onLeScanDevices(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        // The name is parsed from the advertisement bytes, and non-watch names are dropped;
        // submitDevice removes repeated hits.
        val name = BTUtils.parseDeviceName(scanRecord)
        LogUtil.w(TAG,"onLeScan Devices bluetoothDevice = $device  , name = $name")
        if(isBleWatches(name)){
            runOnUiThread {
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.closeHeaderOrFooter()
                showSearchLoadSuccess()
                val deviceInfo = BleDeviceInfo(name,device,scanRecord,rssi)
                deviceAdapter.submitDevice(deviceInfo)
            }

        }
    }

    override fun onLeScanStart() {

    }

    override fun onLeScanStop(status: Int) {
        // Only stop statuses 1 and 3 can show the empty view, and only when neither the scan nor
        // the connected lookup added a row.
        if(status == 1 || 3 == status){
            runOnUiThread {
                if(deviceAdapter.itemCount == 0){
                    showEmpty()
                }
            }
        }
    }

    override fun onLeScanError(errorCode: Int) {

    }

    override fun onScanResults(results: List<ScanResult>?) {

    }

    /**
     * Adds one device, skipping any whose MAC is already listed.
     */
    fun onScanning(bleDeviceInfo: BleDeviceInfo) {
        LogUtil.i(TAG,"onScanning  bleDeviceInfo =$bleDeviceInfo")
        runOnUiThread {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.closeHeaderOrFooter()
            showSearchLoadSuccess()
            deviceAdapter.submitDevice(bleDeviceInfo)
        }
    }

    /**
     * Replaces the whole list; a null or empty list shows the empty view instead.
     */
    fun onScanComplete(list: List<BleDeviceInfo>?) {
        LogUtil.i(TAG,"onScanComplete list =  $list")
        runOnUiThread {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.closeHeaderOrFooter()
            if(list != null && list.isNotEmpty()){
                deviceAdapter.setList(list)
                showSearchLoadSuccess()
            }else{
                showEmpty()
            }
        }
    }

    override fun onBleConnectionStateChange(device: BluetoothDevice, bleName: String, state: Int, isReal: Boolean) {
        LogUtil.i(TAG,"onConnectionStateChange bluetoothDevice =  $device state = $state isReal = $isReal")
        // Updates whose isReal flag is false are ignored. On state 18 the device is saved as the
        // selected one before the screen switches to the watch activity.
        if(!isReal) {return}
        if (18 == state) {
            StartResUtil.putSelectDeviceUID(device)
        }
        runOnUiThread {
            // Overwrites the single shared pair, so only the most recent device and state is kept.
            deviceAdapter.setConnState(device.address, state)
            if(state == 18){
                _mActivity.finish()
                _mActivity.overridePendingTransition(com.melnetor.radioplayer.baselibrary.R.anim.push_down_in, com.melnetor.radioplayer.baselibrary.R.anim.push_down_out)
                StartResUtil.goWatchActivity(_mActivity)
            }
        }
    }

    /**
     * Keeps one MAC-and-state pair for the whole list, seeded from bleServer's current device; it
     * is null when there is no device.
     */
    inner class DeviceAdapter : BasePageAdapter<BleDeviceInfo>(){

        var connStatePair : Pair<String,Int>? = null


        init {
            val device = bleServer.bluetoothDevice
            connStatePair = if(device == null) null else Pair(device.address,bleServer.connectState)
            LogUtil.w(TAG,"DeviceAdapter init connStatePair = $connStatePair")
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BleDeviceInfo> {
            return WatchesHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.config_watches_item_layout,parent,false),viewType)
        }


        fun submitDevice(device: BleDeviceInfo){
            // Rows are unique by MAC, and a repeat hit does not update the stored rssi. Example:
            // with 3 rows, a new MAC is appended at index 3 and notifyItemRangeInserted(3, 1)
            // runs.
            val data = list.firstOrNull { TextUtils.equals(it.bluetoothDevice.address,device.bluetoothDevice.address) }
            if(data == null){
                val size = list.size
                list.add(device)
                notifyItemRangeInserted(size, 1)
            }


        }

        fun setConnState(mac:String,state:Int){
            connStatePair = Pair(mac,state)
            // A full refresh is used because the state can move from one row to another.
            notifyDataSetChanged()
        }

    }

    inner class WatchesHolder(val deviceAdapter: DeviceAdapter,view: View, viewType: Int) : BaseViewHolder<BleDeviceInfo>(deviceAdapter,view,viewType){
        val icon = itemView.findViewById<ImageView>(R.id.b3Icon)
        val btNameTv = itemView.findViewById<TextView>(R.id.btNameTv)
        val btMacTv = itemView.findViewById<TextView>(R.id.btMacTv)
        val connStateView = itemView.findViewById<BleConnStateView>(R.id.connStateView)

        override fun bindView(data: BleDeviceInfo) {
            // MW-W1 gets its own icon; every other name uses the second icon.
            if("MW-W1".equals(data.name)){
                icon.setImageResource(com.melnetor.radioplayer.confignet.R.mipmap.device_watches_w1)
            }else{
                icon.setImageResource(com.melnetor.radioplayer.confignet.R.mipmap.device_watches_b3)
            }
            // The displayed name comes from the type mapping, with "null" passed as the second
            // argument.
            val bluetoothName = getWatchNameByType(data.name,"null")
            btNameTv.text = bluetoothName
            val mac = data.bluetoothDevice?.address?:""
            btMacTv.text =  mac
            // Every row receives the same shared pair together with its own MAC as the tag.
            connStateView.tag = data.bluetoothDevice.address
            if (deviceAdapter.connStatePair == null) connStateView.setDefaultState()
            else connStateView.setConnectState(deviceAdapter.connStatePair!!.second, deviceAdapter.connStatePair!!.first)
            // Tapping a row's state view starts a connection to that row's device.
            connStateView.setOnClickListener { connectDevice(data.bluetoothDevice.address,data.name) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from Bluetooth settings with the adapter still off waits for the adapter
        // listener; if it is on, the chain continues at startScan.
        if (requestCode == BTSETTING_QRCODE) {
            val bleMgr =BluetoothDeviceManager.getInstance(context)
            if(!bleMgr.isOpenBlueTooth){
                blueToothHelper?.addOnBluetoothAdapterStatusListener(bluetoothOnOffListener)
            }else{
                startScan()
            }
        }else if(requestCode == LOCSETTING_QRCODE){
            // Returning from location settings re-runs the check rather than assuming the services
            // were enabled.
            startScan()
        } else {
            permissionHelper?.onActivityResult(requestCode,resultCode,data)
        }
    }

    override fun onDestroyView() {
        // Undoes everything started in onViewCreated, startScan and initBDLocation, before the
        // base class tears down the view.
        bleServer.removeOnConnectionStateChangeListener(this)
        bleScanServer.removeScanBleDeviceListener(this)
        bleScanServer.stopBleScan()
        blueToothHelper?.removeOnBluetoothAdapterStatusListener(bluetoothOnOffListener)
        mainHandler.removeCallbacksAndMessages(null)
        mLocationClient?.unRegisterLocationListener(myListener)
        mLocationClient?.stop()
        mLocationClient = null
        super.onDestroyView()
    }



    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            // Each fix replaces mLocation. The city is written to the BOOK_WATCHES store only when
            // a match is found, so a failed lookup keeps the last stored city.
            mLocation = location
            val cityBean = CityDaoManager.getInstance().getCityByLocation(mLocation)
            if(cityBean!= null) Paper.book("BOOK_WATCHES").write("KEY_CITY",cityBean)
        }
    }

}
