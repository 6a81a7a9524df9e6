/*
 * Extends MultiTypeAdapter with a span-size lookup for a grid layout and a way to replace the
 * whole item list at once.
 */
package com.lorsarex.player.ui.adapter

import android.support.v7.widget.GridLayoutManager

import com.lorsarex.player.entity.SimilarSong

import me.drakeet.multitype.MultiTypeAdapter

class PlayDetailAdapter : MultiTypeAdapter {
    constructor() : super()

    constructor(list: List<Any>) : super(list)

    /**
     * SimilarSong items get span 2, and everything else gets 6, including positions outside items;
     * in a six-span grid that puts three similar songs in a row.
     */
    val spanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            if (position in 0 until items.size) {
                if (items[position] is SimilarSong) {
                    return 2
                }
            }
            return 6
        }
    }

    /**
     * A missing list is adopted by reference, and an existing one is cleared and refilled in
     * place; either way the whole list is redrawn.
     */
    fun setListItems(list: List<Any>) {
        if (items == null) {
            items = list
            notifyDataSetChanged()
        } else {
            items.clear()
            (items as MutableList<Any>).addAll(list)
            notifyDataSetChanged()
        }
    }
}
