/*
 * Shows and changes the settings of one headset read from the "deviceBean" intent extra: each
 * earbud's battery, a low-delay switch with three sound modes, and a low-power switch. initView
 * wires the views so user actions call the shared BlueToothDeviceManager. initData sends three
 * queries and registers callbacks that post their replies to the UI thread with runOnUiThread. The
 * low-delay switch's tag holds the current mode code and is read and written by the switch
 * listener, the radio listener and the delay-mode reply. onDestroy swaps the three callbacks for
 * empty ones so later replies touch no views.
 */
package com.melnetor.radioplayer.device.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v4.util.Consumer
import android.support.v4.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.widget.BatteryImageView
import com.melnetor.radioplayer.baselibrary.widget.SwitchView
import com.melnetor.radioplayer.database.device.NewDeviceBean
import com.melnetor.radioplayer.device.R
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager

class DeviceB5DetailAty: BaseTitleActivity() {
    var deviceBean: NewDeviceBean? = null
    /**
     * ENABLE_CHANGE_MODE is 0 and DISABLE_CHANGE_MODE is 1; the same values are sent as the first
     * argument of setLowDelayMode and compared with the first byte of the delay-mode reply.
     */
    var ENABLE_CHANGE_MODE = 0
        private set
    val DISABLE_CHANGE_MODE = 1

    /**
     * Mode codes are sent as the second argument of setLowDelayMode and read from the second byte
     * of the reply. MUSIC is the fallback when the switch tag or the reply byte is null.
     */
    val MUSIC = 1
    val GAME = 2
    val MOVIE = 3
    var radioButtons: Array<RadioButton>? = null
    /**
     * Created on first use; every call in this screen goes to the one instance that getInstance
     * returns.
     */
    val blueToothDeviceManager: BlueToothDeviceManager by lazy {BlueToothDeviceManager.getInstance()}
    var deviceModel = ""
    override fun getContentLayoutId(): Int {
        return R.layout.device_activity_b5_detail
    }

    override fun getTitleLayoutId(): Int {
        return R.layout.svg_common_title_layout
    }

    override fun setTranslucentStatus() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = ApplicationUtils.getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent)
    }

    override fun initView() {
        deviceBean = intent.getParcelableExtra<NewDeviceBean>("deviceBean")
        // When the bean or its model is null, toString yields the text "null", which falls into
        // the else branch below.
        deviceModel = deviceBean?.deviceProductModel.toString()
        setTitleText(deviceBean?.deviceName ?: "设备详情")
        radioButtons = arrayOf(
            findViewById(R.id.gameRadioBtn),
            findViewById(R.id.musicRadioBtn),
            findViewById(R.id.movieRadioBtn)
        )

        // This one model string gets a different music label and a different set of artwork; any
        // other model, including "null", gets the defaults.
        if (deviceModel == "MW-B5-MZ"){
            findViewById<RadioButton>(R.id.musicRadioBtn).text = "魅族声学"
            findViewById<ImageView>(R.id.deviceIv).setImageResource(R.mipmap.device_home_b5_mz)
            findViewById<ImageView>(R.id.leftHeadSetIv).setImageResource(R.drawable.b5_left_on_offline_mz_selector)
            findViewById<ImageView>(R.id.rightHeadSetIv).setImageResource(R.drawable.b5_right_selector_mz)

        }else{
            findViewById<RadioButton>(R.id.musicRadioBtn).text = "音乐"
            findViewById<ImageView>(R.id.deviceIv).setImageResource(R.mipmap.device_home_b5)
            findViewById<ImageView>(R.id.leftHeadSetIv).setImageResource(R.drawable.b5_left_onoffline_selector)
            findViewById<ImageView>(R.id.rightHeadSetIv).setImageResource(R.drawable.b5_right_onoffline_selector)

        }
     findViewById<SwitchView>(R.id.delayCb).setOnStateChangedListener(object :SwitchView.OnStateChangedListener{
         override fun toggleToOn(view: SwitchView) {
             view.isOpened=true
             // The tag holds the last chosen or reported mode. Before any is stored it falls back
             // to MUSIC, and the value is written back so the fallback persists.
             var   iws  = view.tag?:MUSIC
             blueToothDeviceManager.setLowDelayMode(ENABLE_CHANGE_MODE, iws as Int)
             // The mode buttons can only be pressed while low delay is on.
             radioButtons?.forEach { it.isEnabled = true }
            var rb= findViewById<SwitchView>(R.id.delayCb)
             rb.tag=iws
             when (iws) {
                 GAME -> {
                     setChecked(findViewById(R.id.gameRadioBtn))
                 }
                 MUSIC -> {
                     setChecked(findViewById(R.id.musicRadioBtn))
                 }
                 MOVIE -> {
                     setChecked(findViewById(R.id.movieRadioBtn))
                 }
             }
         }

         // Turning off still sends the current mode with DISABLE_CHANGE_MODE, and the matching
         // button stays checked but greyed out.
         override fun toggleToOff(view: SwitchView) {
             view.isOpened=false
             radioButtons?.forEach { it.isEnabled = false }
             var   iws = view.tag?:MUSIC
             blueToothDeviceManager.setLowDelayMode(DISABLE_CHANGE_MODE, iws as Int)
             when (iws) {
                 GAME -> {
                     setChecked(findViewById(R.id.gameRadioBtn))
                 }
                 MUSIC -> {
                     setChecked(findViewById(R.id.musicRadioBtn))
                 }
                 MOVIE -> {
                     setChecked(findViewById(R.id.movieRadioBtn))
                 }
             }
         }
     })
        // 1 turns low power on and 0 turns it off. The low-power reply below uses the same values.
        findViewById<SwitchView>(R.id.low_power_Cb).setOnStateChangedListener(object :SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView) {
                blueToothDeviceManager.setLowPowerModel(1)
                view.isOpened = true
            }

            override fun toggleToOff(view: SwitchView) {
                view.isOpened = false
                blueToothDeviceManager.setLowPowerModel(0)
            }
        })
        // Shared by all three mode buttons. It checks the clicked button, maps its id to a mode
        // code and stores that code in the switch tag so later toggles resend it. It then sends
        // ENABLE_CHANGE_MODE, because the buttons are enabled only while the switch is on.
        val listener = View.OnClickListener { v ->
            val radioButton = v as RadioButton
            setChecked(radioButton)
            val mCheckId = radioButton.id
            var  iws = when (mCheckId) {
                R.id.gameRadioBtn -> {
                    GAME
                }
                R.id.musicRadioBtn -> {
                    MUSIC
                }
                R.id.movieRadioBtn -> {
                    MOVIE
                }
                else -> {
                    0
                }
            }
            findViewById<SwitchView>(R.id.delayCb).tag = iws
            blueToothDeviceManager.setLowDelayMode(ENABLE_CHANGE_MODE,iws)
        }
        radioButtons?.forEach { it.setOnClickListener(listener) }
        findViewById<RelativeLayout>(R.id.eqSettingLayout).setOnClickListener { goActivity(DeviceEQSettingAty::class.java) }
        findViewById<RelativeLayout>(R.id.useInfoLayout).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("deviceModel",deviceBean?.deviceProductModel)
            goActivity(DeviceB5InstructionAty::class.java,bundle)
        }
        findViewById<RelativeLayout>(R.id.otaLayout).setOnClickListener{
            val bundle = Bundle()
            // GID and UID are put as null when no bean was passed.
            bundle.putString("deviceGID",deviceBean?.deviceGID)
            bundle.putString("deviceUID",deviceBean?.deviceUID)
            bundle.putInt("type",3)
            goActivity(DeviceUpgradeActivity::class.java,bundle)
        }

    }

    override fun initTitle() {
        val ivLeft = findViewById<ImageView>(R.id.ivLeft)
        setTitleTextColor(Color.WHITE)
        setRootLayoutBackground(getDrawable( R.drawable.device_home_content_bg))
        tvLeft.visibility = View.GONE
        ivLeft.imageTintList = ApplicationUtils.getColorStateList(R.color.white)
        ivLeft.setOnClickListener { onBackPressedSupport() }
        tvRight.visibility = View.GONE
    }

    override fun initData() {
        // The three queries are sent first, then the three reply handlers are registered.
        blueToothDeviceManager.inquireBattery()
        blueToothDeviceManager.queryLowDelayMode()
        blueToothDeviceManager.queryLowPowerModel()
        blueToothDeviceManager.setHeadSetBatterCallback(Consumer<ByteArray> {
            runOnUiThread {
                // Each byte maps to (byte + 1) * 10. Byte 0 of the array is the left earbud and
                // byte 1 is the right. For example, 4 gives 50%, 9 gives 100%, 10 gives 110, which
                // setBattery shows as charging, and -1 gives 0, which it shows as not connected.
                setBattery(findViewById<ImageView>(R.id.leftHeadSetIv),findViewById<TextView>(R.id.tvLeftBattery),findViewById<BatteryImageView>(R.id.ivLeftBattery), (it[0] + 1) * 10,"L")
                setBattery(findViewById<ImageView>(R.id.rightHeadSetIv),findViewById<TextView>(R.id.tvRightBattery),findViewById<BatteryImageView>(R.id.ivRightBattery), (it[1] + 1) * 10,"R")
            }
        })
        blueToothDeviceManager.setLowPowerModeCallback(Consumer<Int>{
            runOnUiThread {
                // Replies other than 0 or 1 leave the switch unchanged.
                when(it){
                    0->{
                        findViewById<SwitchView>(R.id.low_power_Cb).toggleSwitch(false)
                    }
                    1->{
                        findViewById<SwitchView>(R.id.low_power_Cb).toggleSwitch(true)
                    }
                }
            }
        })
        blueToothDeviceManager.setLowDelayModeCallback(Consumer<Pair<Byte, Byte>> {
            runOnUiThread {
                // The switch is open only when the first byte equals ENABLE_CHANGE_MODE, that is
                // 0. Any other value closes it and disables the mode buttons.
                findViewById<SwitchView>(R.id.delayCb).setOpened(it.first?.toInt() == ENABLE_CHANGE_MODE)
                if (it.first?.toInt() == ENABLE_CHANGE_MODE) {
                    radioButtons?.forEach { it.isEnabled = true }
                } else {
                    radioButtons?.forEach { it.isEnabled = false }
                }
                // The reported mode is stored in the tag so that the next toggle resends this mode
                // rather than a stale one.
                var  iws= it.second?.toInt()?:MUSIC
                findViewById<SwitchView>(R.id.delayCb).tag=iws
                when (iws) {
                    GAME -> {
                        setChecked(findViewById(R.id.gameRadioBtn))
                    }
                    MUSIC -> {
                        setChecked(findViewById(R.id.musicRadioBtn))
                    }
                    MOVIE -> {
                        setChecked(findViewById(R.id.movieRadioBtn))
                    }
                }

            }
        })
    }


    override fun onDestroy() {
        // Each callback is replaced with a no-op rather than left pointing at this activity's
        // views.
        blueToothDeviceManager.setHeadSetBatterCallback(Consumer<ByteArray> { })
        blueToothDeviceManager.setLowPowerModeCallback(Consumer<Int> { })
        blueToothDeviceManager.setLowDelayModeCallback(Consumer<Pair<Byte, Byte>> { })
        super.onDestroy()
    }

    /**
     * Exactly one button ends up checked, matched by reference. A button that is not in the array
     * unchecks all three.
     */
    fun setChecked(radioButton: RadioButton) {
        radioButtons?.forEach { it.isChecked = radioButton == it }
    }
    /**
     * Matches by view id instead of by reference; an id that is not among the three unchecks them
     * all.
     */
    fun setChecked(id:Int) {
        radioButtons?.forEach { it.isChecked = id== it.id }
    }

    /**
     * The level picks one of three displays. Above 100 shows charging with the charge icon and
     * power 101. Zero or below shows not connected with a fixed power of 50, and both views are
     * disabled. Anything else shows the percentage. The enabled flags drive the state of the
     * earbud and battery images.
     */
    fun setBattery(deviceImageView: ImageView, tv:TextView, batteryIv: BatteryImageView,battery: Int, prefix:String) {
        if (battery > 100) {
            tv.text= "$prefix 充电中"
            batteryIv.setImageResource(R.mipmap.device_charge_power_icon)
            batteryIv.setPower(101)
            batteryIv.isEnabled = true
            deviceImageView.isEnabled = true
        } else if (battery <= 0) {
            tv.text= "$prefix 未连接"
            batteryIv.setImageResource(R.drawable.battery_white_selecter)
            batteryIv.setPower(50)
            batteryIv.isEnabled = false
            deviceImageView.isEnabled = false
        } else {
            deviceImageView.isEnabled = true
            tv.text= "$prefix ${battery}%电量"
            batteryIv.setImageResource(R.drawable.battery_white_selecter)
            batteryIv.setPower(battery)
            batteryIv.isEnabled = true
        }
    }
}
