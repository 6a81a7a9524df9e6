/*
 * Type-coded orderable item whose Long-keyed tag map stays empty unless the second constructor
 * sets it.
 */
package com.lorsarex.player.entity

class TrackTag(val type: Int,
               order: Int)
    : PlayDetailOrder(order) {
    var tags = mapOf<Long, String>()

    constructor(type: Int, tags: Map<Long, String>, order: Int) : this(type, order) {
        this.tags = tags
    }
}
