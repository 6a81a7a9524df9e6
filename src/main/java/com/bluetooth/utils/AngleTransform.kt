/*
 * Maps an integer angle reading to a zero-based channel index from 0 to 11 by comparing it with
 * twelve fixed centre values, each allowing INTERVAL on either side. Neighbouring centres are at
 * least 9 apart and each window spans only 5 values, so no angle can match two channels.
 */
package com.bluetooth.utils

import kotlin.math.abs

object AngleTransform {
    private const val CHANNEL_1 = 1
    private const val CHANNEL_2 = 10
    private const val CHANNEL_3 = 21
    private const val CHANNEL_4 = 32
    private const val CHANNEL_5 = 41
    private const val CHANNEL_6 = 52
    private const val CHANNEL_7 = 64
    private const val CHANNEL_8 = 75
    private const val CHANNEL_9 = 86
    private const val CHANNEL_10 = 97
    private const val CHANNEL_11 = 112
    private const val CHANNEL_12 = 122

    //波动范围
    private const val INTERVAL = 2

    /**
     * Tests the centres in ascending order and keeps the first within range, e.g. 34 gives |34 -
     * 32| = 2, so channel 3.
     */
    fun angleToChannel(angle: Int): Int {
        var channel = -1

        if (abs(angle - CHANNEL_1) <= INTERVAL) {
            channel = 0
        } else if (abs(angle - CHANNEL_2) <= INTERVAL) {
            channel = 1
        } else if (abs(angle - CHANNEL_3) <= INTERVAL) {
            channel = 2
        } else if (abs(angle - CHANNEL_4) <= INTERVAL) {
            channel = 3
        } else if (abs(angle - CHANNEL_5) <= INTERVAL) {
            channel = 4
        } else if (abs(angle - CHANNEL_6) <= INTERVAL) {
            channel = 5
        } else if (abs(angle - CHANNEL_7) <= INTERVAL) {
            channel = 6
        } else if (abs(angle - CHANNEL_8) <= INTERVAL) {
            channel = 7
        } else if (abs(angle - CHANNEL_9) <= INTERVAL) {
            channel = 8
        } else if (abs(angle - CHANNEL_10) <= INTERVAL) {
            channel = 9
        } else if (abs(angle - CHANNEL_11) <= INTERVAL) {
            channel = 10
        } else if (abs(angle - CHANNEL_12) <= INTERVAL) {
            channel = 11
        }

        // Stays -1 when the angle lies outside every window, e.g. 36 or any angle below -1.
        return channel
    }
}
