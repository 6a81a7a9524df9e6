/*
 * Handles the sedentary reminder switch: each toggle updates the switch's shown state, then sends
 * the same on or off value as a sedentary reminder setting through BleServer.
 */
package com.melnetor.radioplayer.device.watches.activity

import com.melnetor.radioplayer.baselibrary.widget.SwitchView

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

class SedentaryReminderListener:SwitchView.OnStateChangedListener {
    override fun toggleToOn(view: SwitchView) {
        view.setOpened(true)
        BleServer.getInstance().sendSedentaryReminder(true)
    }

    override fun toggleToOff(view: SwitchView) {
        view.setOpened(false)
        BleServer.getInstance().sendSedentaryReminder(false)
    }
}
