/*
 * Compares two PlayDetailOrder items by their order values, giving ascending order when sorting.
 */
package com.lorsarex.player.viewmodel

import com.lorsarex.player.entity.PlayDetailOrder

class SongDetailAboutAlbumOrderComparator<T : PlayDetailOrder> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return o1.order.compareTo(o2.order)
    }
}
