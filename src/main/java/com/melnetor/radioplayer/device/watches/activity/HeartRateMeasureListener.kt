/*
 * Drives the timed heart-rate measurement switch: each toggle sets the switch's shown state first,
 * then passes the same true or false value to BleServer's timing-measurement setting.
 */
package com.melnetor.radioplayer.device.watches.activity

import com.melnetor.radioplayer.baselibrary.widget.SwitchView

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

class HeartRateMeasureListener:SwitchView.OnStateChangedListener {
    override fun toggleToOn(view: SwitchView) {
        view.setOpened(true)
        BleServer.getInstance().setTimingMeasureHeartRateState(true)
    }

    override fun toggleToOff(view: SwitchView) {
        view.setOpened(false)
        BleServer.getInstance().setTimingMeasureHeartRateState(false)
    }
}
