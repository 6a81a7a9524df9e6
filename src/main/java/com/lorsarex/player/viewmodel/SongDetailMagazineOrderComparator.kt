/*
 * Sorts PlayDetailOrder items ascending by order; for example, order 1 comes before 4.
 */
package com.lorsarex.player.viewmodel

import com.lorsarex.player.entity.PlayDetailOrder

class SongDetailMagazineOrderComparator<T : PlayDetailOrder> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return o1.order.compareTo(o2.order)
    }
}
