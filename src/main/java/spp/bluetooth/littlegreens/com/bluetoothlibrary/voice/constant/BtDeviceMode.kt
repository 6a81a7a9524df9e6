/*
 * Lists the device modes passed to the voice state listener callbacks.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.constant

enum class BtDeviceMode {
    NONE,
    JL,
    LX,
    // 智能耳机
    EAR_PHONE,
    SHANJING
}
