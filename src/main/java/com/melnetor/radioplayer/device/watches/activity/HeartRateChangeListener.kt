/*
 * Listens for heart-rate results from the Bluetooth library but handles only single-measurement
 * completion, posting that rate to the activity's UI thread through HeartRateUpdateRunnable.
 */
package com.melnetor.radioplayer.device.watches.activity

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnHeartRateChangeListener
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.HeartRateInfo
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.MovementHeartRateInfo

class HeartRateChangeListener(val activity: WatchHomeActivity): OnHeartRateChangeListener {
    override fun onOnceMeasureComplete(rate: Int) {
        activity.runOnUiThread(HeartRateUpdateRunnable(this, rate))
    }

    /**
     * The 24-hour, whole-measurement, in-progress and movement callbacks are left empty, so those
     * results never reach the screen.
     */
    override fun on24HourMeasureResult(info: HeartRateInfo?) {
    }

    override fun onMeasureComplete(info: HeartRateInfo?) {
    }

    override fun onMeasuring(rate: Int) {
    }

    override fun onMovementMeasureResult(list: MutableList<MovementHeartRateInfo>?) {
    }

}
