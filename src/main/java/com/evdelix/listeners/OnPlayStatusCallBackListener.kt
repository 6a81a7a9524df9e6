/*
 * Callbacks for a device's playback events, each keyed by its UID: channel number, volume, pause,
 * play and stop.
 */
package com.evdelix.listeners

interface OnPlayStatusCallBackListener {
    fun onDeviceChannelNumber(deviceUID: String, channelNumber: Int)
    fun onDeviceSetVolume(deviceUID: String, deviceVolume: Int)
    fun onDevicePause(deviceUID: String)
    fun onDevicePlay(deviceUID: String)
    fun onDeviceStop(deviceUID: String)
}
