/*
 * Handles user toggles of a switch: each toggle first shows the new state on the view, then sends
 * the same drink-water flag through the shared BleServer instance.
 */
package com.melnetor.radioplayer.device.watches.activity

import com.melnetor.radioplayer.baselibrary.widget.SwitchView

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

/*提醒喝水*/
class DrinkWaterReminderListener : SwitchView.OnStateChangedListener{

    override fun toggleToOn(view: SwitchView) {
        view.setOpened(true)
        BleServer.getInstance().sendDrinkWater(true)
    }

    override fun toggleToOff(view: SwitchView) {
        view.setOpened(false)
        BleServer.getInstance().sendDrinkWater(false)
    }
}
