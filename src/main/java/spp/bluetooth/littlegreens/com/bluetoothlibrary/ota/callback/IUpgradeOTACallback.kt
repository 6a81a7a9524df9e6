/*
 * Callback contract through which an OTA upgrade reports start, progress, stop, cancel and error.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.callback

interface IUpgradeOTACallback {
    fun onStartOTA()
    fun onProgress(rate: Float)
    fun onStopOTA()
    fun onCancelOTA()
    fun onError(errorCode: Int)
}
