/*
 * Lists nearby BLE watches whose advertised name is in a fixed set, lets the user pick one as the
 * focus device, and shows that device's connection state. Several buttons build protobuf requests
 * filled with fixed or random values and send them through MagicNet or the repository helpers to
 * upload or fetch step, heart-rate, sport and sleep records. The startTime and endTime fields, set
 * by two date-picker dialogs, are shared by most of those handlers. The handlers unwrap them with
 * !!, so both dates must be chosen first or the click throws. The remaining buttons open other
 * watch screens or clear locally stored step data.
 */
package com.melnetor.radioplayer.device.watches

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.support.v4.util.Consumer
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.adapter.BasePageAdapter
import com.melnetor.radioplayer.baselibrary.adapter.BaseViewHolder
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.uploadSleepInfo
import com.melnetor.radioplayer.baselibrary.repository.uploadStep
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.widget.dialog.DatePickerDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnFinishClickListener
import com.melnetor.radioplayer.database.device.WatchesDBManager
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.entity.BTDeviceBean
import com.melnetor.radioplayer.device.watches.activity.AllSportsActivity
import com.melnetor.radioplayer.device.watches.activity.ChooseWatchFaceAty
import com.melnetor.radioplayer.device.watches.activity.HeartRateActivity
import com.melnetor.radioplayer.device.watches.activity.SleepActivity
import com.melnetor.radioplayer.device.watches.activity.StepActivity
import com.melnetor.radioplayer.device.watches.activity.WatchesPushSettingAty
import com.melnetor.radioplayer.device.watches.activity.WatchesSettingActivity
import com.melnetor.radioplayer.device.watches.repository.getSleepsByTimes
import com.orhanobut.logger.Logger

import java.util.Calendar
import java.util.Random
import kotlin.math.abs

import main.player.Watches

import spp.bluetooth.jackwaiting.lib.listeners.OnBleConnectionStateListener
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothScanBleDeviceListener
import spp.bluetooth.jackwaiting.lib.services.BluetoothBleScanServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils

/**
 * Acts as both the BLE scan listener and the connection-state listener; every view change made
 * from these callbacks goes through runOnUiThread.
 */
class WatchesMainActivity : BaseTitleActivity(), OnBluetoothScanBleDeviceListener,
    OnBleConnectionStateListener {
    override fun getContentLayoutId(): Int = R.layout.device_watched_main_layout
    override fun initTitle() {
        setTitleText("我的手表")
    }

    override fun initData() {

    }

    val TAG = "WatchesMainActivity"
    /**
     * Exact advertised names that are accepted; a scanned device whose parsed name is empty or not
     * in this list never reaches the adapter.
     */
    val DEVICENAME_LIST: ArrayList<String> =
        arrayListOf("MW-W3", "B2E_BLE", "B2 R", "B2 L", "B2ER", "B2EL")
    /**
     * Starts as a copy of the accepted names, and each name is removed the first time a matching
     * device is reported, so it holds the names not yet seen.
     */
    val deviceList: MutableList<String> = DEVICENAME_LIST.toMutableList()
    val scanServer: BluetoothBleScanServer = BluetoothBleScanServer.getInstance()
    lateinit var deviceAdapter: DeviceAdapter
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; onDestroy
     * clears it.
     */
    val handler: Handler = Handler()
    /**
     * Epoch milliseconds chosen in the date dialogs; both stay null until a date is picked.
     */
    var startTime: Long? = null
    var endTime: Long? = null
    override fun initView() {
        deviceAdapter = DeviceAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = deviceAdapter

        findViewById<Button>(R.id.goBlePopup).setOnClickListener {
            ARouter.getInstance().build("/speech/BleDevicePopupAty")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                .withTransition(R.anim.push_up_in, R.anim.push_up_out)
                .navigation()
        }
        findViewById<Button>(R.id.startTimeTV).setOnClickListener {
            // The month from the dialog is reduced by one before use, because the code treats it
            // as one-based while Calendar months are zero-based.
            DatePickerDialog(this).setBackgroundResId(R.drawable.bottom_dialog_bg)
                .setDate(2020, 7, 1)
                .setFinishButton(
                    null,
                    OnFinishClickListener { dialog, year, monthOfYear, dayOfMonth ->
                        dialog.dismiss()
                        startTime = TimeUtil.getTimeInMillisByYMD(year, monthOfYear - 1, dayOfMonth)
                        findViewById<Button>(R.id.startTimeTV).text =
                            TimeUtil.getDate(startTime!!, "yyyy-MM-dd")
                    }).show()
        }
        findViewById<Button>(R.id.endTimeTV).setOnClickListener {
            DatePickerDialog(this).setBackgroundResId(R.drawable.bottom_dialog_bg)
                .setDate(2020, 7, 29)
                .setFinishButton(
                    null,
                    OnFinishClickListener { dialog, year, monthOfYear, dayOfMonth ->
                        dialog.dismiss()
                        // endTime is set to 23:59:59.000 of the chosen day in the default time
                        // zone, so a range ending on that day covers all of it.
                        val calendar = Calendar.getInstance()
                        calendar.set(Calendar.YEAR, year)
                        calendar.set(
                            Calendar.MONTH,
                            monthOfYear - 1
                        )
                        calendar.set(
                            Calendar.DATE,
                            dayOfMonth
                        )
                        calendar.set(
                            Calendar.HOUR_OF_DAY,
                            23
                        )
                        calendar.set(
                            Calendar.MINUTE,
                            59
                        )
                        calendar.set(
                            Calendar.SECOND,
                            59
                        )
                        calendar.set(
                            Calendar.MILLISECOND,
                            0
                        )
                        endTime = calendar.timeInMillis
                        findViewById<Button>(R.id.endTimeTV).text =
                            TimeUtil.getDate(endTime!!, "yyyy-MM-dd")
                    }).show()
        }
        // Does nothing when no row is selected; otherwise it hands the selected address and name
        // to BleServer, and progress is reported back through onBleConnectionStateChange.
        findViewById<Button>(R.id.btnConnect).setOnClickListener {
            val selectBean = deviceAdapter.getSelectBean()
            if (selectBean != null)
                BleServer.getInstance().setFocusDevice(selectBean.address, selectBean.name)
        }
        // Sends two separate uploads: ten per-minute records starting at startTime, then one
        // random record per day across the chosen range.
        findViewById<Button>(R.id.btnStep).setOnClickListener {
            updateStep(startTime!!)
            updateStep(startTime!!, endTime!!)
        }
        findViewById<Button>(R.id.btnHeartRate).setOnClickListener {
            uploadHeartRate()
        }
        findViewById<Button>(R.id.btnSport).setOnClickListener {
            uploadSport()
        }
        // This button fetches step records for the chosen range rather than opening settings.
        findViewById<Button>(R.id.settingBtn).setOnClickListener {
            obtStep(startTime!!, endTime!!)
        }
        // Fetches the first page of heart-rate records; the result is only logged.
        findViewById<Button>(R.id.infoBtn).setOnClickListener {
            obtHeartRateList()
        }
        findViewById<Button>(R.id.alarmClock).setOnClickListener {
            // Deletes every step record held in the local watch database without asking for
            // confirmation.
            WatchesDBManager.getInstance().deleteAllStepData()
        }
        findViewById<Button>(R.id.pushBtn).setOnClickListener {
            startActivity(Intent(this, WatchesPushSettingAty::class.java))
        }
        findViewById<Button>(R.id.goMain).setOnClickListener {
        }
        findViewById<Button>(R.id.goAllSports).setOnClickListener {
            startActivity(Intent(this, AllSportsActivity::class.java))
        }
        findViewById<Button>(R.id.goSleep).setOnClickListener {
            startActivity(Intent(this, SleepActivity::class.java))
        }
        findViewById<Button>(R.id.goStep).setOnClickListener {
            startActivity(Intent(this, StepActivity::class.java))
        }
        findViewById<Button>(R.id.goHeartBate).setOnClickListener {
            startActivity(Intent(this, HeartRateActivity::class.java))
        }
        findViewById<Button>(R.id.uploadSleep).setOnClickListener {
            // Only startTime is needed here; the synthetic night is placed relative to that day.
            uploadSleep(startTime!!)
        }
        findViewById<Button>(R.id.obtSleep).setOnClickListener {
            obtSleep(startTime!!, endTime!!)
        }
        findViewById<Button>(R.id.goWatchFace).setOnClickListener {
            startActivity(Intent(this, ChooseWatchFaceAty::class.java))
        }
        findViewById<Button>(R.id.goSetTest).setOnClickListener {
            startActivity(Intent(this, WatchesSettingActivity::class.java))
        }

    }

    override fun onLeScanStart() {

    }

    /**
     * Posts a task to run 1000 ms after the scan stops; onDestroy removes it if the activity goes
     * away first.
     */
    override fun onLeScanStop(type: Int) {
        LogUtil.i(TAG, "onLeScanStop")
        handler.postDelayed({
            if (deviceList.isNotEmpty()) {

            }
        }, 1 * 1000)
    }

    /**
     * The name is parsed from the raw advertisement bytes instead of being read from the
     * BluetoothDevice, and it must match a list entry exactly.
     */
    override fun onLeScanDevices(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray) {
        LogUtil.i(TAG, "onLeScanDevices device = $device ")
        device?.let {
            val name = BTUtils.parseDeviceName(scanRecord)
            LogUtil.e(TAG, "onLeScanDevices device = $device , name = $name")
            if ((!TextUtils.isEmpty(name)) && DEVICENAME_LIST.contains(name)) {
                runOnUiThread {
                    // Removing a name that was already removed is a no-op, so repeated reports of
                    // one device leave deviceList unchanged.
                    deviceList.remove(name)
                    // submitDevice skips a bean already in the list by equality, so whether
                    // repeated reports add new rows depends on how BTDeviceBean defines equals.
                    deviceAdapter.submitDevice(BTDeviceBean(device, rssi, scanRecord, name))
                }

            }
        }

    }

    override fun onLeScanError(errorCode: Int) {
        LogUtil.i(TAG, "onLeScanError errorCode = $errorCode ")
    }

    override fun onScanResults(results: MutableList<ScanResult>?) {
        LogUtil.i(TAG, "onScanResults results = $results ")
    }

    /**
     * State codes 18 to 21 map to connected, connecting, disconnected and disconnecting; any other
     * code leaves the status text unchanged.
     */
    override fun onBleConnectionStateChange(
        device: BluetoothDevice?,
        bleName: String,
        state: Int,
        isReal: Boolean
    ) {
        runOnUiThread {
            when (state) {
                18 -> {
                    // The label uses the selected row's name, not the bleName argument, and shows
                    // the text null when no row is selected.
                    findViewById<TextView>(R.id.tvConnStatus).text =
                        "${deviceAdapter.getSelectBean()?.name} 已连接"
                }
                19 -> {
                    findViewById<TextView>(R.id.tvConnStatus).text =
                        "${deviceAdapter.getSelectBean()?.name} 连接中"
                }
                20 -> {
                    findViewById<TextView>(R.id.tvConnStatus).text =
                        "${deviceAdapter.getSelectBean()?.name} 断开"
                }
                21 -> {
                    findViewById<TextView>(R.id.tvConnStatus).text =
                        "${deviceAdapter.getSelectBean()?.name} 断开中"
                }
            }
        }
    }

    override fun onDestroy() {
        // Pending handler tasks are removed before super.onDestroy so no delayed task runs against
        // a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    /**
     * Binds one scanned device to a row and highlights it when its address equals the adapter's
     * current selection.
     */
    inner class WatchesHolder(
        val deviceAdapter: DeviceAdapter,
        view: View,
        viewType: Int
    ) :
        BaseViewHolder<BTDeviceBean>(deviceAdapter, view, viewType) {
        val btNameTv: TextView = itemView.findViewById(R.id.btNameTv)
        val btMacTv: TextView = itemView.findViewById(R.id.btMacTv)

        override fun bindView(t: BTDeviceBean) {
            // A device without a name shows the literal text null.
            btNameTv.text = t.name ?: "null"
            btMacTv.text = t.address
            val address = t.address
            val selectBean = deviceAdapter.getSelectBean()
            // TextUtils.equals accepts null, so the lookup works before anything is selected; in
            // that case no row with an address is highlighted.
            when (TextUtils.equals(address, selectBean?.address)) {
                true -> itemView.setBackgroundColor(Color.YELLOW)
                false -> itemView.setBackgroundColor(Color.WHITE)
            }
            // Clicking a row stores it as the selection and rebinds every row, which moves the
            // yellow highlight away from the previous choice.
            itemView.setOnClickListener {
                deviceAdapter.setSelectBean(t)
                deviceAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Keeps the scanned devices in the list it inherits, plus the single selected device that both
     * the rows and the connect button read.
     */
    inner class DeviceAdapter : BasePageAdapter<BTDeviceBean>() {

        private var selectBean: BTDeviceBean? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BTDeviceBean> {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.device_text_watches_item_layout, parent,false)
            return WatchesHolder(this, itemView, viewType)

        }

        fun getSelectBean(): BTDeviceBean? = selectBean
        fun setSelectBean(selectBean: BTDeviceBean?) {
            this.selectBean = selectBean
        }

        /**
         * Appends at the end and announces one inserted item at the old size; for example, with
         * three rows the new device goes in at position 3.
         */
        fun submitDevice(device: BTDeviceBean) {
            if (!list.contains(device)) {
                val oldCount = list.size
                list.add(device)
                notifyItemRangeInserted(oldCount, 1)
            }
        }
    }

    /**
     * Uploads one heart-rate value drawn from 0 to 199 under command 1067; that number is passed
     * both to the request builder and to MagicLog.net.
     */
    fun uploadHeartRate(){
        val nextInt = Random().nextInt(200)
        val user_heart_rate_add_req =
            Watches.user_heart_rate_add_req.newBuilder()
                .setHeartRate(nextInt)
                .setUid(UserInfoManager.getUserId())
                .setClientType(BleServer.getInstance().getDeviceUid()).build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(
                user_heart_rate_add_req.toByteString(), 2,
                1067
            ), object : ResponseListener<Watches.user_heart_rate_add_rsp>(
            Watches.user_heart_rate_add_rsp.parser()
        ) {
            override fun onSuccess(user_heart_rate_add_rsp: Watches.user_heart_rate_add_rsp) {
                MagicLog.net(1067, user_heart_rate_add_req, user_heart_rate_add_rsp)
                val errorInfo =
                    user_heart_rate_add_rsp.errinfo
                // A success toast appears only when the server's error code is 0; transport
                // failures are only logged in onFailed.
                if (errorInfo.errorCode == 0) {
                    ToastUtil.showToast("success")
                }
            }

            override fun onFailed(errno: Int, desc: String) {
                MagicLog.net(1067, user_heart_rate_add_req, errno, desc)
            }
        })

    }

    /**
     * Requests page 1 with a page size of 50 for the current user and device uid; no paging beyond
     * the first page happens here.
     */
    fun obtHeartRateList() {
        val user_heart_rate_get_req =
            Watches.user_heart_rate_get_req.newBuilder().setPageIndex(1).setPageSize(50)
                .setClientType(BleServer.getInstance().getDeviceUid())
                .setUid(UserInfoManager.getUserId()).build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(
            user_heart_rate_get_req.toByteString(), 2,
            1065
        ), object : ResponseListener<Watches.user_heart_rate_get_rsp>(
            Watches.user_heart_rate_get_rsp.parser()
        ) {
            override fun onSuccess(user_heart_rate_get_rsp: Watches.user_heart_rate_get_rsp) {
                MagicLog.net(1065, user_heart_rate_get_req, user_heart_rate_get_rsp)
            }

            override fun onFailed(errno: Int, desc: String) {
                MagicLog.net(1065, user_heart_rate_get_req, errno, desc)
            }
        })
    }

    /**
     * Builds one synthetic sport record. Its start is startTime, or now when no date is picked,
     * converted to seconds and shifted by a random offset of under a day.
     */
    fun uploadSport() {
        val random = Random()
        val time =
            (startTime ?: System.currentTimeMillis()) / 1000 + random.nextInt(24 * 60 * 60)
        // nextInt(200) gives 0 to 199, and raising values below 2 keeps the sample count between 2
        // and 199.
        var number = random.nextInt(200)
        if (number < 2)
            number = 2
        // nextInt(6) gives 0 to 5, and 0 is replaced by 1, so the type is 1 to 5.
        var type = random.nextInt(6)
        if (type == 0)
            type = 1
        // One heart-rate sample is made per minute of duration; for example, 30 samples give a
        // longTime of 1800 seconds.
        val longTime = 60 * number//s
        val hz = random.nextInt(8000)

        val itemsList = arrayListOf<Watches.user_heart_rate_info>()
        repeat(number) {
            val user_heart_rate_info =
                Watches.user_heart_rate_info.newBuilder().setHeartRate(random.nextInt(255))
                    .build()
            itemsList.add(user_heart_rate_info)
        }
        // The average uses integer division over at least two samples, so it can never divide by
        // zero; for example, samples 100 and 151 average to 125.
        val heartRate = itemsList.map { it.heartRate }.sum() / itemsList.size
        val heartRateDetail =
            Watches.HeartRateDetail.newBuilder().addAllItems(itemsList).build()
        // Calories and way are truncated from hz; for example, hz 5000 gives calories 200 and way
        // 4000.
        val user_step_info_ = Watches.user_step_info.newBuilder().setTime(time)
            .setStep(random.nextInt(8000))
            .setLongTime(longTime).setCalories((0.04F * hz).toInt()).setWay((hz * 0.8F).toInt())
            .setTypeValue(type)
            .setHz(hz).setHeartRate(heartRate).setHeartRateDetail(heartRateDetail.toByteString())
            .build()
        // Sends the single record through the shared uploadStep helper and shows the server's
        // message, whatever the outcome.
        uploadStep(
            BleServer.getInstance().getDeviceUid(), listOf(user_step_info_),
            Consumer { t ->
                ToastUtil.showToast("${t.msg}")
            })
    }

    /**
     * Builds ten step records spaced 60 seconds apart from beginTime in seconds; for example,
     * beginTime 1000000000 ms gives times 1000000 through 1000540.
     */
    fun updateStep(beginTime: Long) {
        // This logs the endTime field, not a parameter, so it prints null if no end date was
        // picked.
        LogUtil.i(TAG, "beginTime = $beginTime   endTime = $endTime")
        val list = arrayListOf<Long>()
        repeat(10) { index ->
            list.add((beginTime / 1000) + index * 60)
        }
        LogUtil.i(TAG, "list = $list ")
        val map = list.map {
            // Every record is the same: 1000 steps, longTime 480, calories 40 and way 800,
            // truncated from float arithmetic.
            val user_step_info_ = Watches.user_step_info.newBuilder().setTime(it)
                .setStep(1000)
                .setLongTime((1000 * 0.008F * 60).toInt())
                .setCalories((1000 * 0.04F).toInt())
                .setWay((1000 * 0.8F).toInt())
                .build()
            user_step_info_
        }.toList()
        val user_step_add_req =
            Watches.user_step_add_req.newBuilder().setUid(UserInfoManager.getUserId())
                .setClientType(BleServer.getInstance().getDeviceUid()).addAllList(map).build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(
            user_step_add_req.toByteString(), 2,
            1063
        ), object : ResponseListener<Watches.user_step_add_rsp>(
            Watches.user_step_add_rsp.parser()
        ) {
            override fun onSuccess(user_step_add_rsp: Watches.user_step_add_rsp) {
                MagicLog.net(1063, user_step_add_req, user_step_add_rsp)
                val errorInfo =
                    user_step_add_rsp.errinfo
                if (errorInfo.errorCode == 0) {
                    ToastUtil.showToast("success")
                }
            }

            override fun onFailed(errno: Int, desc: String) {
                MagicLog.net(1063, user_step_add_req, errno, desc)
            }
        })
    }

    /**
     * Builds one random step record per calendar span of 24 hours. For example, a begin at
     * midnight of day 1 and an end at 23:59:59 of day 3 give floor(2.99) + 1 = 3 records, at
     * begin, begin plus one day and begin plus two days.
     */
    fun updateStep(beginTime: Long, endTime: Long) {
        val random = Random()
        // abs lets an end before the begin still yield a positive count, but the records always
        // step forward from beginTime.
        val days = ((abs(endTime - beginTime) / (1000 * 60 * 60 * 24)) + 1).toInt()
        LogUtil.i(TAG, "beginTime = $beginTime   endTime = $endTime")
        val list = arrayListOf<Long>()
        repeat(days) { index ->
            list.add((beginTime / 1000) + index * 60 * 60 * 24)
        }
        LogUtil.i(TAG, "list = $list ")
        val map = list.map {
            // Steps are drawn from 0 to 9999, and the other fields scale from that number; for
            // example, 5000 steps give longTime 2400, calories 200 and way 4000.
            val nextInt = random.nextInt(10000)
            val user_step_info_ = Watches.user_step_info.newBuilder().setTime(it)
                .setStep(nextInt)
                .setLongTime((nextInt * 0.008F * 60).toInt())
                .setCalories((nextInt * 0.04F).toInt())
                .setWay((nextInt * 0.8F).toInt())
                .build()
            user_step_info_
        }.toList()
        val user_step_add_req =
            Watches.user_step_add_req.newBuilder().setUid(UserInfoManager.getUserId())
                .setClientType(BleServer.getInstance().getDeviceUid()).addAllList(map).build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(
            user_step_add_req.toByteString(), 2,
            1063
        ), object : ResponseListener<Watches.user_step_add_rsp>(
            Watches.user_step_add_rsp.parser()
        ) {
            override fun onSuccess(user_step_add_rsp: Watches.user_step_add_rsp) {
                MagicLog.net(1063, user_step_add_req, user_step_add_rsp)
                val errorInfo =
                    user_step_add_rsp.errinfo
                if (errorInfo.errorCode == 0) {
                    ToastUtil.showToast("success")
                }
            }

            override fun onFailed(errno: Int, desc: String) {
                MagicLog.net(1063, user_step_add_req, errno, desc)
            }
        })
    }

    /**
     * Times are sent in seconds with type 1; on success only the number of returned records is
     * logged.
     */
    fun obtStep(beginTime: Long, endTime: Long) {
        val user_step_get_req =
            Watches.user_step_get_req.newBuilder()
                .setBeginTime(beginTime / 1000).setEndTime(endTime / 1000).setType(1)
                .setClientType(BleServer.getInstance().getDeviceUid())
                .setUid(UserInfoManager.getUserId()).build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(
            user_step_get_req.toByteString(), 2,
            1061
        ), object : ResponseListener<Watches.user_step_get_rsp>(
            Watches.user_step_get_rsp.parser()
        ) {
            override fun onSuccess(user_step_get_rsp: Watches.user_step_get_rsp) {
                MagicLog.net(1061, user_step_get_req, user_step_get_rsp)
                Logger.t("OhplayNet").i("1061 count = ${user_step_get_rsp.listList.size}")
            }

            override fun onFailed(errno: Int, desc: String) {
                MagicLog.net(1061, user_step_get_req, errno, desc)
            }
        })
    }

    /**
     * The four sleep-stage values; each new segment picks one of the three values that differ from
     * the previous one, so neighbouring segments never share a type.
     */
    val TYPES = arrayOf(1, 2, 3, 4)

    /**
     * Builds a synthetic night for the given day. Sleep starts at 20:00 after that day's timestamp
     * plus up to 5 random hours, and it lasts 3 hours plus up to just under 6 more.
     */
    fun uploadSleep(time: Long) {
        val random = Random()
        val cur = time / 1000 + 20 * 60 * 60

        val startTime = cur + random.nextInt(5 * 60 * 60)
        val endTime = startTime + 3 * 60 * 60 + random.nextInt(6 * 60 * 60)
        val sumSleep = (endTime - startTime).toInt()
        var cuStartTime = startTime
        var type = 1
        val list: MutableList<Watches.user_sleep_detail> = mutableListOf()
        // The planned segment count is 2 to 7. The loop breaks after adding segment number + 1, or
        // earlier once the summed segment time reaches the whole night.
        val number = random.nextInt(6) + 2
        var cutSleep = 0
        var count = 0
        while (sumSleep > cutSleep) {
            // Filtering out the current type leaves exactly three values, so nextInt(3) is always
            // in range; since type starts at 1, the first segment is 2, 3 or 4.
            type = TYPES.filter { it != type }[random.nextInt(3)]
            val cuEndTime =
                cuStartTime + 20 * 60 + random.nextInt(Math.max((sumSleep - cutSleep) / Math.max(number - count, 1), 1))
            val sleepTime = (cuEndTime - cuStartTime).toInt()
            list.add(
                Watches.user_sleep_detail.newBuilder().setStartTime(cuStartTime)
                    .setEndTime(cuEndTime).setTotalTime(sleepTime).setType(
                        type
                    ).build()
            )
            // Segments have a 20-minute minimum, so cutSleep can exceed sumSleep and the last
            // segment can end after endTime.
            cutSleep += sleepTime
            if (count == number) {
                cuStartTime = cuEndTime
                break
            }
            count++
            cuStartTime = cuEndTime
        }
        // Only when more than an hour remains is a closing segment added. It runs from the last
        // segment's end to endTime, with totalTime equal to the time that remains.
        if (sumSleep - cutSleep > 60 * 60) {
            type = TYPES.filter { it != type }[random.nextInt(3)]
            list.add(
                Watches.user_sleep_detail.newBuilder().setStartTime(cuStartTime)
                    .setEndTime(endTime).setTotalTime(sumSleep - cutSleep).setType(
                        type
                    ).build()
            )
        }
        // The record is filed under the picked day plus 24 hours, in seconds, rather than under
        // the night's start time.
        val databaseTime = time / 1000 + 24 * 60 * 60
        uploadSleepInfo(
            UserInfoManager.getUserId(), BleServer.getInstance().getDeviceUid(),
            databaseTime, list,
            Consumer { t ->
                if (t.error == 0) {
                    ToastUtil.showToast("success")
                }
            })

    }

    fun obtSleep(beginTime: Long, endTime: Long) {
        // parseInt throws NumberFormatException when the field is empty or not an integer, so a
        // numeric type must be entered before pressing the button.
        val type = Integer.parseInt(findViewById<EditText>(R.id.typeEditText).text.toString())
        var stTime = beginTime / 1000
        var edTime = endTime / 1000
        // For type 1 the end date is ignored, and the query becomes a 24-hour window centred on
        // the begin time; other types use the picked range converted to seconds.
        if (type == 1) {
            // 12 hours on each side of the begin time
            edTime = stTime + 12 * 60 * 60
            stTime = stTime - 12 * 60 * 60
        }
        getSleepsByTimes(stTime, edTime, type) { t ->
            if (t.error == 0) {
                ToastUtil.showToast("success")
            }
        }
    }

}

/**
 * File-level tag, separate from the class's own TAG; inside the activity the member TAG shadows
 * it.
 */
const val TAG = "Watches"
