/*
 * Sorts detail entries by their PlayDetailOrder order; an item of any other type makes the cast
 * throw.
 */
package com.lorsarex.player.viewmodel

import com.lorsarex.player.entity.PlayDetailOrder
import java.util.Comparator

internal class RadioDetailOrderComparator<T : Any?> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as PlayDetailOrder).order, (b as PlayDetailOrder).order)
    }
}
