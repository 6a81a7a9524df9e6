/*
 * Callbacks for a device coming online, with an untyped info array, or going offline, identified
 * by UID and base URL.
 */
package com.evdelix.listeners

interface OnDeviceCallBackListener {
    fun onDeviceOnLine(deviceInfo: Array<Any>)
    fun onDeviceOffLine(deviceUID: String, deviceBaseURL: String)
}
