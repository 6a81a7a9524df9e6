/*
 * Turns a battery value into the text and the icon of the activity's tvBattery view.
 * BatteryCallbackConsumer posts it to the UI thread and also supplies the activity it reads
 * resources and views from.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.graphics.drawable.Drawable
import android.widget.TextView

import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.DeviceModuleUtil

class BatteryUpdateRunnable(private val listener: BatteryCallbackConsumer, private val battery: Int) : Runnable{

    override fun run() {
        val batterys: String?
        val compoundDrawable: Drawable
        var powerText = listener.activity.getResources().getString(R.string.device_power)
        // The device_power template gets the level and a literal "%" as its two arguments, so 57
        // fills the template with 57 and "%".
        powerText = String.format(powerText, battery, "%")
        // 20 or below, including zero and negative values, shows the low-power icon with the
        // percentage text.
        if (battery <= 20) {
            compoundDrawable = DeviceModuleUtil.getCompoundDrawable(
                listener.activity,
                R.mipmap.device_low_power_dark_icon
            )
            batterys = powerText
        } else if (battery > 20 && battery <= 100) {
            compoundDrawable = DeviceModuleUtil.getCompoundDrawable(
                listener.activity,
                R.mipmap.device_hight_power_dark_icon
            )
            batterys = powerText
        } else {
            compoundDrawable = DeviceModuleUtil.getCompoundDrawable(
                listener.activity,
                R.mipmap.device_charge_power_dark_icon
            )
            batterys = "充电中"
        }
        listener.activity.findViewById<TextView>(R.id.tvBattery).setText(batterys)
        // The chosen icon goes in the left drawable slot, and the other three slots are cleared.
        listener.activity.findViewById<TextView>(R.id.tvBattery)
            .setCompoundDrawables(compoundDrawable, null, null, null)
    }

}
