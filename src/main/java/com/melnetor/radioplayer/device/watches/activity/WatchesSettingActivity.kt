/*
 * Builds the settings screen for the connected watch and keeps its rows in step with the device
 * through BleServer. initView checks isMW_W1 on the connected device name to hide some rows. It
 * then wires each row either to a sub-screen or to a switch that sends its new state to the
 * device. initData checks the same name to choose which states to query, and gives each query a
 * consumer built with this activity. Quick-view and do-not-disturb ranges are kept as Pair<Long,
 * Long> tags on their labels: they go to TimeSettingActivity as the validTime extra, come back
 * through onActivityResult, and are shown and sent by setupQuickView or setDoNotDistrubTime, where
 * equal ends mean the off or all-day case.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bluetooth.utils.BluetoothUtils
import com.galtario.base.utils.SPUtil
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils
import com.melnetor.radioplayer.baselibrary.widget.SwitchView
import com.melnetor.radioplayer.baselibrary.widget.dialog.BottomMenuDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.SearchWatchDeviceDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnItemClickListener
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.getLocalCity
import com.melnetor.radioplayer.device.util.getTimeFormat
import com.melnetor.radioplayer.device.util.isSyncWeather
import com.melnetor.radioplayer.device.util.setSyncWeather
import kotlinx.android.synthetic.main.device_watches_setting_layout.*
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isMW_W1
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils

class WatchesSettingActivity : BaseTitleActivity() {
    /**
     * Receives results for request codes that onActivityResult has no branch for; while it is null
     * those results are dropped.
     */
    var permissionHelper: PermissionHelper? = null
    /**
     * Request codes for startActivityForResult. onActivityResult matches CITY_QRCODE,
     * NO_REMIND_QRCODE and BRIGHT_SCREEN_QRCODE, and any other code, MEMORIALDAY_QRCODE included,
     * falls through to the permissionHelper branch.
     */
    val PERMISSION_QRCODE = 4171
    val CITY_QRCODE = 4172
    val NO_REMIND_QRCODE = 4173
    val BRIGHT_SCREEN_QRCODE = 4175
    val MEMORIALDAY_QRCODE = 4176

    override fun getContentLayoutId(): Int {
        return R.layout.device_watches_setting_layout
    }

    override fun initView() {
        // initData repeats this isMW_W1 check, so rows hidden here line up with queries skipped
        // there. For example, sedentary and drink-water rows are hidden for MW_W1 devices, and
        // their queries are not sent.
        val isFromMW_W1 = isMW_W1(BleServer.getInstance().bluetoothDeviceName)
        if (isFromMW_W1) {
            sitLayout.visibility = View.GONE
            drink_water_Layout.visibility = View.GONE
            menstrual_set_click.visibility = View.GONE
            memorial_day_Layout.visibility = View.GONE
            alarmLayout.visibility = View.GONE
            weatherLayout.visibility = View.GONE
            weather_local_click.visibility = View.GONE
        } else {
            sitLayout.visibility = View.VISIBLE
            drink_water_Layout.visibility = View.VISIBLE
            menstrual_set_click.visibility = View.VISIBLE
            memorial_day_Layout.visibility = View.VISIBLE
            alarmLayout.visibility = View.VISIBLE
            weatherLayout.visibility = View.VISIBLE
            weather_local_click.visibility = View.VISIBLE
        }
        // The label is set once from BTUtils.isEnableHid at start; after that only the
        // music-control dialogs below rewrite it.
        musicControlTv.text = if (BTUtils.isEnableHid()) "HID" else "BLE"
        // TextUtils.isEmpty is true for null as well as empty, so in either case otaVersionTv
        // keeps the layout's own text.
        if (!TextUtils.isEmpty(BleServer.getInstance().version)) {
            otaVersionTv.text = BleServer.getInstance().version
        }

        infoLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@WatchesSettingActivity,WatchesUserInfoAty::class.java))
            }
        })

        taking_pictures_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With HID commands the phone's camera is opened through the still-image intent.
                // The intent is started only when some activity resolves it, so an unresolved
                // intent is skipped instead of thrown. Otherwise an explicit camera activity is
                // started by component name.
                if (BleServer.getInstance().isUseHidCommond) {
                    val intent = Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
                    if (intent.resolveActivity(packageManager) != null) startActivity(intent)
                } else {
                    try {
                        val componentName = ComponentName("com.melnetor.radioplayer", "com.lorsarex.module.camera.CameraActivity")
                        startActivity(
                            Intent().setComponent(
                                componentName
                            )
                        )
                    } catch (e: Exception) {
                        // startActivity throws when the named component is not installed, so the
                        // failure is only logged and the click does nothing.
                        e.printStackTrace()
                    }
                }
            }
        })
        alarmLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@WatchesSettingActivity,AlarmClockListActivity::class.java))
            }
        })

        findWatchesLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The find command is sent before the dialog is shown; the dialog is local and
                // does not wait for a reply from the device.
                BleServer.getInstance().findDevice()
                SearchWatchDeviceDialog(findWatchesLayout.context).show()
            }
        })

        quick_call_Layout.setOnClickListener(CallSettingClickListener)
        timeFormatLayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                showTimeFormatDialog()
            }
        })
        musicControlLayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                showMusicControlDialog()
            }
        })
        sitLayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                LogUtil.d("久坐提醒")
                // The row click flips the switch itself and then sends the switch's new isOpened
                // value, so the command matches what the switch now shows.
                sitTipCb.toggleSwitch(!sitTipCb.isOpened)
                BleServer.getInstance().sendSedentaryReminder(sitTipCb.isOpened)
            }
        })
        // Changes made on the switch itself go to SedentaryReminderListener. The same split, row
        // click plus switch listener, is used for drink water, always-on display, sleep player,
        // heart rate and vibration below.
        sitTipCb.setOnStateChangedListener(SedentaryReminderListener())
        drink_water_Layout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                LogUtil.d("喝水提醒")
                drink_water_select.toggleSwitch(!drink_water_select.isOpened)
                BleServer.getInstance().sendDrinkWater(drink_water_select.isOpened)
            }
        })

        memorial_day_Layout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                LogUtil.d("纪念日提醒")
                startActivityForResult(Intent(this@WatchesSettingActivity,
                    SetMemorialDayActivity::class.java),MEMORIALDAY_QRCODE)
            }

        })
        drink_water_select.setOnStateChangedListener(DrinkWaterReminderListener())
        lockScreenLayout_click.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(this@WatchesSettingActivity,TimeSettingActivity::class.java)

                // lockTimeTv.tag holds the last chosen quick-view range. Without one, the day's
                // begin time is passed as both ends, and the tip below treats equal ends as all
                // day.
                if(lockTimeTv.tag != null) {
                    intent.putExtra("validTime", lockTimeTv.tag as Pair<Long, Long>)
                }else{
                    val time = TimeUtil.getDayBeginTime(System.currentTimeMillis(), 0)
                    intent.putExtra("validTime",Pair<Long, Long>(time,time))
                }
                // The tip says that equal start and end times make the active period the whole
                // day, which matches the equal-endpoint case in setupQuickView.
                intent.putExtra("tip","当开始时间等于结束时间则生效时间段为全天")
                // The chosen range comes back in onActivityResult under BRIGHT_SCREEN_QRCODE.
                startActivityForResult(intent,BRIGHT_SCREEN_QRCODE)
            }
        })
        lockScreenLayout_time.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                LogUtil.d("点击===翻腕亮屏===>")
                lockScreenCb.toggleSwitch(!lockScreenCb.isOpened)
                BleServer.getInstance().sendQuickView(lockScreenCb.isOpened)
            }
        })
        lockScreenCb.setOnStateChangedListener(object :SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView) {
                LogUtil.d("===翻腕亮屏===开===>")
                view.isOpened = true
                // Without a stored range, both ends equal the day's begin time. setupQuickView
                // then shows 全天 and sends four zeros, and only after that is the quick view itself
                // switched on.
                val aDayTime = TimeUtil.getDayBeginTime(System.currentTimeMillis(),0)
                val timePair = lockTimeTv.tag as Pair<Long,Long>? ?: Pair(aDayTime,aDayTime)
                setupQuickView(timePair)
                // lockScreenLayout is enabled only while the feature is on; toggleToOff disables
                // it again.
                lockScreenLayout.isEnabled = true
                BleServer.getInstance().sendQuickView(true)
            }

            override fun toggleToOff(view: SwitchView) {
                LogUtil.d("===翻腕亮屏===关===>")
                view.isOpened = false
                lockScreenLayout.isEnabled = false
                BleServer.getInstance().sendQuickView(false)
            }

        })
        no_disturb_Cb.setOnStateChangedListener(object :SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView) {
                view.isOpened = true
                no_disturb_time_layout.isEnabled = true
                // Turning the mode on starts from TimeUtil's 0:00 and 23:59 values. These differ,
                // so setDoNotDistrubTime sends them as a real range and not as the off case.
                val time = Pair(
                        TimeUtil.getTimeInMillisInByHHmm(0,0),
                        TimeUtil.getTimeInMillisInByHHmm(23,59)
                    )
                setDoNotDistrubTime(time)
            }

            override fun toggleToOff(view: SwitchView) {
                view.isOpened = false
                no_disturb_time_layout.isEnabled = false
                // A Pair of two zeros is the off marker: setDoNotDistrubTime shows 已关闭 and sends
                // four zeros.
                setDoNotDistrubTime(Pair(0L, 0L))
            }

        })
        no_disturb_time_layout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                LogUtil.d("勿打扰模式")
                val intent = Intent(this@WatchesSettingActivity,TimeSettingActivity::class.java)

                // no_disturb_mode_text.tag holds the last range returned from TimeSettingActivity.
                // Without one, equal ends are passed, which the tip below describes as
                // do-not-disturb off.
                if(no_disturb_mode_text.tag != null) {
                    intent.putExtra("validTime", no_disturb_mode_text.tag as Pair<Long, Long>)
                }else{
                    val time = TimeUtil.getDayBeginTime(System.currentTimeMillis(), 0)
                    intent.putExtra("validTime",Pair<Long, Long>(time,time))
                }
                intent.putExtra("tip","当开始时间等于结束时间则为关闭勿扰模式")
                // The chosen range comes back in onActivityResult under NO_REMIND_QRCODE.
                startActivityForResult(intent,NO_REMIND_QRCODE)
            }

        })

        info_pushed_layout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                LogUtil.d("===消息推送===设置===>")

                startActivity(Intent(this@WatchesSettingActivity,WatchNotificationAty::class.java))
            }

        })
        weatherLayout_2.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                LogUtil.d("============天气信息isOpened:"+!weatherCb.isOpened)
                weatherCb.toggleSwitch(!weatherCb.isOpened)
                // This stores the weather switch state; toggleSwitch does not call the weatherCb
                // state listener.
                setSyncWeather(weatherCb.isOpened)
            }
        })

        // Each state also enables or disables the city row, so a city can be picked only while
        // weather sync is on.
        weatherCb.setOnStateChangedListener(object :SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView) {
                LogUtil.d("===打开天气===开===>")
                view.isOpened = true
                weather_local_click.isEnabled = true
                setSyncWeather(true)
            }

            override fun toggleToOff(view: SwitchView) {
                LogUtil.d("===打开天气===关===>")
                view.isOpened = false
                weather_local_click.isEnabled = false
                setSyncWeather(false)
            }

        })
        weather_local_click.setOnClickListener(CityLocationClickListener(this))
        menstrual_set_click.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                LogUtil.d("===生理周期===设置===>")
                startActivity(Intent(this@WatchesSettingActivity,MenstrualCycleActivity::class.java))
            }

        })
        otaLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                goActivity(WatchVersionActivity::class.java)
            }

        })
        explainLayout.setOnClickListener(UseDescriptionClickListener)
        coolLayout_time.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                coolCb.toggleSwitch(!coolCb.isOpened)
                BleServer.getInstance().sendAlwaysOnDisplay(coolCb.isOpened)
            }

        })
        coolCb.setOnStateChangedListener(AlwaysOnDisplayListener())
        smartSleepLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                smartSleepCb.toggleSwitch(!smartSleepCb.isOpened)
                BleServer.getInstance().sendSleepPlayerState(smartSleepCb.isOpened)
            }

        })
        smartSleepCb.setOnStateChangedListener(SleepPlayerStateListener())
        // The row sends the switch's new value as the timed heart-rate measurement state.
        heartRateLayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                heartRateCb.toggleSwitch(!heartRateCb.isOpened)
                BleServer.getInstance().setTimingMeasureHeartRateState(heartRateCb.isOpened)
            }

        })
        heartRateCb.setOnStateChangedListener(HeartRateMeasureListener())
        shakeLayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                shakeCb.toggleSwitch(!shakeCb.isOpened)
                BleServer.getInstance().sendVibrationState(shakeCb.isOpened)
            }

        })
        shakeCb.setOnStateChangedListener(VibrationStateListener())

        guideLayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                WebViewUtils.goWebViewAty(getString(R.string.watch_guide), "https://help.example/guide")
            }

        })
    }

    override fun initTitle() {
        setTitleText("设置")
        setRootLayoutBackground(ApplicationUtils.getColor(R.color.base_statusbar_color))
    }

    override fun initData() {
        val isFromMW_W1 = isMW_W1(BleServer.getInstance().bluetoothDeviceName)
        // All devices are queried for the time system, quick view, and quick-view and
        // do-not-disturb times. Each reply is handled by the consumer passed with the query.
        BleServer.getInstance().queryTimeSystem(TimeFormatConsumer(this))
        if(!isFromMW_W1) {
            BleServer.getInstance().querySedentaryReminder(SedentaryReminderConsumer(this))
        }
        BleServer.getInstance().queryQuickView(QuickViewConsumer(this))
        BleServer.getInstance().queryQuickViewTimeAndDoNotDistrubTime(QuickViewAndDoNotDisturbTimeConsumer(this))
        if(!isFromMW_W1) {
            // For devices that are not MW_W1, city and weather sync come from local storage and
            // not from the watch. The !! calls need isSyncWeather to return non-null, or they
            // throw.
            cityTv.text = getLocalCity().city
            weather_local_click.isEnabled = isSyncWeather()!!
            weatherCb.isOpened = isSyncWeather()!!
        } else {
            // These four queries run only for isMW_W1 devices. Their rows stay visible for other
            // devices, and those switches keep the state the layout gives them.
            BleServer.getInstance().queryAlwaysOnDisplay(AlwaysOnDisplayConsumer(this))
            BleServer.getInstance().querySleepPlayerState(SleepPlayerStateConsumer(this))
            BleServer.getInstance().queryTimingMeasureHeartRate(HeartRateMeasureConsumer(this))
            BleServer.getInstance().queryVibrationState(VibrationStateConsumer(this))
        }

        if(!isFromMW_W1) {
            BleServer.getInstance().queryDrinkWater(DrinkWaterConsumer(this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("=============requestCode:"+requestCode)
        if(CITY_QRCODE == requestCode){
            if (resultCode == Activity.RESULT_OK) {//设置城市返回
                // The label still holds the previous city at this point, so weather is fetched
                // again only when the stored city changed. Updating the label first would make the
                // comparison always equal.
                if(!TextUtils.equals(cityTv.text,getLocalCity().city)) {
                    BluetoothUtils.obtWeather()
                }
                cityTv.text = getLocalCity().city

            }
        }
        else if(NO_REMIND_QRCODE == requestCode){
            if (resultCode == Activity.RESULT_OK) {//设置勿扰模式
                // With a cancelled result or a missing extra the range stays null, and nothing is
                // stored or sent. An extra that is not a Pair throws ClassCastException on the
                // cast.
                var nodisturbPairTime:Pair<Long, Long>? = null
                if(data != null){
                    data.getSerializableExtra("validTime")?.let {
                        nodisturbPairTime = it as Pair<Long, Long>
                    }
                }
                nodisturbPairTime?.let {
                    // A new Pair is stored as the tag, so the next edit and setupTVTextBy24Format
                    // start from this range.
                    no_disturb_mode_text.tag = Pair(it.first,it.second)
                    setDoNotDistrubTime(it)
                }

            }
        }else if(BRIGHT_SCREEN_QRCODE == requestCode){
            if(resultCode == Activity.RESULT_OK){
                var bright_screen : Pair<Long, Long>? = null
                if(data != null){
                    data.getSerializableExtra("validTime")?.let {
                        bright_screen = it as Pair<Long, Long>
                    }
                }
                bright_screen?.let {
                    lockTimeTv.tag = Pair<Long, Long>(it.first,it.second)
                    setupQuickView(it)
                }
            }
        }
        else{
           // Forwarded only when a helper has been set.
           permissionHelper?.also {
               it.onActivityResult(requestCode,resultCode,data)
           }
        }
    }

    /**
     * Equal ends mean off: for a tag of (t, t) the label shows 已关闭 and sendDoNotDistrubTime(0, 0,
     * 0, 0) is sent. Otherwise each end is split by getHHmmByTimeInMillis into a pair. The two
     * parts of the start pair, then the two parts of the end pair, are sent. The !! needs every
     * part to be non-null. The label shows both ends in the getTimeFormat format.
     */
    private fun setDoNotDistrubTime(timePair: Pair<Long, Long>){
        if(timePair.first == timePair.second){//无效时间段
            no_disturb_mode_text.text = "已关闭"
            BleServer.getInstance().sendDoNotDistrubTime(
                0,0,0,0)
        }else {
            val startTime = TimeUtil.getHHmmByTimeInMillis(timePair.first)
            val endTime = TimeUtil.getHHmmByTimeInMillis(timePair.second)
            no_disturb_mode_text.text = TimeUtil.getTime(timePair.first,getTimeFormat()) +
                    " - " + TimeUtil.getTime(timePair.second,getTimeFormat())
            BleServer.getInstance().sendDoNotDistrubTime(
                startTime.first!!, startTime.second!!, endTime.first!!, endTime.second!!
            )
        }
    }

    /**
     * Built like setDoNotDistrubTime, except that equal ends mean all day: the label shows 全天 and
     * four zeros go through sendQuickViewTime.
     */
    private fun setupQuickView(timePair: Pair<Long, Long>){
        if(timePair.first == timePair.second){//无效时间段
            lockTimeTv.text = "全天"
            BleServer.getInstance().sendQuickViewTime(
                0,0,0,0)
        }else {
            val startTime = TimeUtil.getHHmmByTimeInMillis(timePair.first)
            val endTime = TimeUtil.getHHmmByTimeInMillis(timePair.second)
            lockTimeTv.text = TimeUtil.getTime(timePair.first,getTimeFormat()) +
                    " - " + TimeUtil.getTime(timePair.second,getTimeFormat())
            BleServer.getInstance().sendQuickViewTime(
                startTime.first!!, startTime.second!!, endTime.first!!, endTime.second!!
            )
        }
    }

    private fun showTimeFormatDialog(){
        // The item index is used as is: 0 is the 12-hour item and 1 the 24-hour one. HOUR24_FORMAT
        // is stored true only for 1, and the index is passed unchanged to sendTimeSystem.
        val items = arrayOf("12小时制","24小时制")
        BottomMenuDialog<String>(this)
            .setItems(items)
            .setCancelButton(getString(R.string.cancel),R.style.textView_gray_sp15,null)
            .setItemClickListener(object :OnItemClickListener<String>{
                override fun onItemClick(dialogInterface: DialogInterface, i: Int, data: String?) {
                    dialogInterface.dismiss()
                    // The label takes the chosen item's own text.
                    timeFormatTv.text = data
                    SPUtil.putSpBoolean("HOUR24_FORMAT",i==1)
                    BleServer.getInstance().sendTimeSystem(i)
                    // The labels are redrawn from their stored Pair tags so they pick up the new
                    // format. A label whose tag has equal endpoints keeps its text, the off or
                    // all-day label.
                    setupTVTextBy24Format(no_disturb_mode_text)
                    setupTVTextBy24Format(lockTimeTv)
                }
            })
            .show()
    }

    /**
     * Redraws a range label from its Pair tag. A null view, a missing tag or equal ends leave the
     * text unchanged, and a tag that is not a Pair throws on the cast.
     */
    fun setupTVTextBy24Format(tv:TextView?){
        tv?.also { v->
            v.tag?.also {
                val pair = it as Pair<Long,Long>
                if (pair.first != pair.second) {
                    v.text = TimeUtil.getTime(pair.first,getTimeFormat()) + " - " +
                            TimeUtil.getTime(pair.second,getTimeFormat())
                }
            }
        }
    }

    private fun showMusicControlDialog(){
        // Choosing HID (index 0) applies at once. Choosing BLE only opens a confirmation, and
        // nothing changes until it is accepted.
        val items = arrayOf("HID","BLE")
        BottomMenuDialog<String>(this)
            .setItems(items)
            .setCancelButton(getString(R.string.cancel),R.style.textView_gray_sp15,null)
            .setItemClickListener(object :OnItemClickListener<String>{
                override fun onItemClick(dialogInterface: DialogInterface, i: Int, data: String?) {
                    dialogInterface.dismiss()
                    if(i == 0){
                        GeneralUtil.setMusicControlFrom(true)
                        musicControlTv.text = "HID"
                    }else{
                        showMusicControlConfromDialog()
                    }
                }
            })
            .show()
    }

    /**
     * The warning says to pick BLE only if the phone lacks HID or the watch is not connected over
     * it, or else music-control and photo commands may arrive twice.
     */
    private fun showMusicControlConfromDialog(){
        UCDialog(this)
            .setContentText("确定您的手机不支持HID协议或者没有连接上手表的HID协议，否则有可能收到两条音乐控制和拍照的指令！")
            .setPositiveButton(object : DialogInterface.OnClickListener {
                // Only the positive button switches control to BLE. Closing the dialog any other
                // way keeps the previous setting and label.
                override fun onClick(dialogInterface: DialogInterface, p1: Int) {
                    dialogInterface.dismiss()
                    GeneralUtil.setMusicControlFrom(false)
                    musicControlTv.text = "BLE"
                }
            })
            .show()
    }


}
