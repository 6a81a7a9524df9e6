/*
 * Text item with mutable top padding; the secondary constructor sets the padding to zero.
 */
package com.lorsarex.player.entity

class Label(val text: String,
            var paddingTop: Int,
            order: Int)
    : PlayDetailOrder(order) {
    constructor(text: String, order: Int) : this(text, 0, order)
}
