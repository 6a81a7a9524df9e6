/*
 * Shows battery levels for a headset's left unit, right unit and charging case, along with the
 * device name as the dialog title, all read from intent extras. onCreate passes each converted
 * byte to setBattery, which picks one of three display states for a text and BatteryImageView
 * pair. onCreate also posts a FINISH_BLE_POP event on the default EventBus, and the back path adds
 * a push-down animation.
 */
package com.lorsarex.module.speech.bluetooth

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lorsarex.module.speech.R
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.widget.BatteryImageView
import org.greenrobot.eventbus.EventBus

class HeadSetBatteryAty : BaseActivity() {

    /**
     * Makes the status bar transparent and lets the layout draw beneath it, while keeping the
     * layout insets stable.
     */
    override fun setTranslucentStatus() {
        val window = window
        window.statusBarColor = ApplicationUtils.getColor(R.color.transparent)
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = option
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.headset_barrery_activity)
        // A missing or empty name leaves the title set by the layout.
        val deviceName = this.intent.getStringExtra("deviceName")
        if (!TextUtils.isEmpty(deviceName)) {
            val dialogTitle = this.findViewById<TextView>(R.id.dialogTitle)
            dialogTitle.text = deviceName
        }
        val batterys = this.intent.getByteArrayExtra("batterys")
        // Any other length, or a missing extra, leaves all three indicators as inflated. Each byte
        // b becomes (b + 1) * 10. So 4 gives 50 and 9 gives 100. A value of 10 gives 110, which
        // setBattery shows as charging, and -1 gives 0, shown as not connected. Bytes are signed,
        // so raw values above 127 arrive negative.
        if (batterys != null && batterys.size == 3) {//batterys byte[左右充电盒]
            val leftBatteryTv = this.findViewById<TextView>(R.id.leftBatteryTv)
            val leftBatteryIv = this.findViewById<BatteryImageView>(R.id.leftBatteryIv)
            setBattery(leftBatteryTv, leftBatteryIv, (batterys[0] + 1) * 10)

            val rightBatteryTv = this.findViewById<TextView>(R.id.rightBatteryTv)
            val rightBatteryIv = this.findViewById<BatteryImageView>(R.id.rightBatteryIv)
            setBattery(rightBatteryTv, rightBatteryIv, (batterys[1] + 1) * 10)

            val chargingBoxBatteryTv = this.findViewById<TextView>(R.id.chargingBoxBatteryTv)
            val chargingBoxBatteryIv = this.findViewById<BatteryImageView>(R.id.chargingBoxBatteryIv)
            setBattery(chargingBoxBatteryTv, chargingBoxBatteryIv, (batterys[2] + 1) * 10)
        }

        this.findViewById<View>(R.id.topView).setOnClickListener { onBackPressed() }
        this.findViewById<TextView>(R.id.closeTv).setOnClickListener { onBackPressed() }


        // Posted on every onCreate, including when the activity is recreated.
        EventBus.getDefault().post(BaseEvent(EventTypeUtils.FINISH_BLE_POP))

    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        // Applies the push-down animation pair to the transition that follows the base back
        // handling.
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out)
    }

    /**
     * Values above 100 select the charging image at power 101. Values of 0 or below show the empty
     * image, disabled, at power 50. Values from 1 to 100 show a percent label at that power, so
     * 100 is still a plain level and not charging.
     */
    fun setBattery(tv: TextView, batteryIv: BatteryImageView, battery: Int) {
        if (battery > 100) {//充电中
            tv.text = "充电中"
            batteryIv.setImageResource(R.mipmap.horizontal_charge_battery)
            batteryIv.setPower(101)
            batteryIv.isEnabled = true
        } else {
            if (battery <= 0) {//未连接
                tv.text = "未连接"
                batteryIv.setImageResource(R.mipmap.horizontal_empty_battery)
                batteryIv.setPower(50)
                batteryIv.isEnabled = false
            } else {
                tv.text = "$battery%电量"
                batteryIv.setImageResource(R.mipmap.horizontal_empty_battery)
                batteryIv.setPower(battery)
                batteryIv.isEnabled = true
            }
        }

    }


}
