package com.lorsarex.player.viewmodel

import com.melnetor.radioplayer.baselibrary.pay.MaoPay

var maoPay: MaoPay? = null

/**
 * Any mode other than REPEAT_ONE or SHUFFLE maps to 1.
 */
fun getRepPlayMode(playMode: String): Int {
    return when (playMode) {
        "REPEAT_ONE" -> 2
        "SHUFFLE" -> 3
        else -> 1
    }
}
