package com.eldavan.melnetor.bluetooth

/**
 * 耳机相关
 * 开启总开关
 */
const val SCAN_BLE = true
