/*
 * Keeps an always-on-display switch and the device in step: each toggle first sets the switch's
 * shown state, then sends the matching true or false setting through the shared BleServer
 * instance.
 */
package com.melnetor.radioplayer.device.watches.activity

import com.melnetor.radioplayer.baselibrary.widget.SwitchView

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

class AlwaysOnDisplayListener:SwitchView.OnStateChangedListener {
    override fun toggleToOn(view: SwitchView) {
        view.setOpened(true)
        BleServer.getInstance().sendAlwaysOnDisplay(true)
    }

    override fun toggleToOff(view: SwitchView) {
        view.setOpened(false)
        BleServer.getInstance().sendAlwaysOnDisplay(false)
    }
}
