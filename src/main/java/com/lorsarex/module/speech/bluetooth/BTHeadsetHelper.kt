package com.lorsarex.module.speech.bluetooth

/**
 * Top-level TAG for this package. Inside ActivityLifecycleListener the companion's TAG takes
 * precedence.
 */
const val TAG = "BTHeadsetHelper"
