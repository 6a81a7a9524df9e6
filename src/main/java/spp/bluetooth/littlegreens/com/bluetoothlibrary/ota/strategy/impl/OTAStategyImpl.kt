/*
 * Contract for an OTA strategy: set the firmware path and progress callback, prepare, start,
 * cancel or release, and report an update time; setOTACallback has an empty default body.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.callback.IUpgradeOTACallback

interface OTAStategyImpl {
    fun setOTACallback(callback: IUpgradeOTACallback) {}
    fun onReady()
    fun onStartOTA(callback: IUpgradeOTACallback)
    fun onReleaseOTA()
    fun onCancelOTA()
    fun setFirewirePath(path: String)
    fun getUpdateTime():String
}
