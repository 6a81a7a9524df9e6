/*
 * Two device operations: refreshing the Bluetooth device and setting an OTA-upgrade flag.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl

interface IBlueDeviceOperate {
    fun refreshBTDevice(isNeedRefreshVoice: Boolean)
    fun setOTAUpgrade(isUpgrade: Boolean)
}
