package com.melnetor.radioplayer.device.watches

/**
 * Log tag shared by the watch screens in this package.
 */
const val TAG = "Watches"
