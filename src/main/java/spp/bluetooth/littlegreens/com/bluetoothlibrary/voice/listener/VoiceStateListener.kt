package spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.listener

import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.constant.BtDeviceMode

/**
 * Receives voice assistant events, each tagged with the device mode that produced it.
 */
interface VoiceStateListener {
    // speex code ready
    fun onSpeexReady(deviceMode: BtDeviceMode)
    // speex recording stream data
    fun onStream(data: ByteArray)
    // 当前语音助手状态
    fun onSpeexState(state: Int, deviceMode: BtDeviceMode)
}
