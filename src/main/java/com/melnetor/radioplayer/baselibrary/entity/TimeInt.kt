/*
 * Int whose toString pads to two digits when fillZero is set, so 5 gives "05".
 */
package com.melnetor.radioplayer.baselibrary.entity

data class TimeInt(val date: Int, val fillZero: Boolean) {
    override fun toString(): String {
        return if (fillZero) {
            "%02d".format(date)
        } else {
            date.toString()
        }
    }
}
