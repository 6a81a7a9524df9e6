/*
 * Describes an album as an orderable detail item. Each secondary constructor fills the primary one
 * with a fixed type and zero or null defaults. typeBuy starts at 2, and only the status
 * constructor changes it.
 */
package com.lorsarex.player.entity

class TrackAlbum(
        val type: Int,
        val id: Long,
        val name: String,
        val albumUrl: String,
        val releaseDate: Long,
        val trackNum: Int,
        val intro: String?,
        val category: Pair<Long, String>?,
        order: Int)
    : PlayDetailOrder(order) {
    var typeBuy: Int = 2

    /**
     * Uses type 0 with no intro or category.
     */
    constructor(id: Long,
                name: String,
                albumUrl: String,
                releaseDate: Long,
                trackNum: Int,
                order: Int)
            : this(0, id, name, albumUrl, releaseDate, trackNum, null, null, order)

    /**
     * Fixes type 2 and releaseDate 0, then copies status into typeBuy.
     */
    constructor(id: Long,
                name: String,
                albumUrl: String,
                intro: String,
                trackNum: Int,
                status: Int,
                order: Int) : this(2, id, name, albumUrl, 0, trackNum, intro, null, order) {
        typeBuy = status
    }

    /**
     * Fixes type 1 with a zero date and track count.
     */
    constructor(id: Long,
                name: String,
                albumUrl: String,
                intro: String,
                category: Pair<Long, String>,
                order: Int)
            : this(1, id, name, albumUrl, 0, 0, intro, category, order) {
    }

    constructor(type: Int, id: Long, name: String, albumUrl: String)
            : this(type, id, name, albumUrl, 0, 0, null, null, 0)

    /**
     * True unless id is zero; for example, id 0L gives false.
     */
    fun checkValue() = id != 0L
}
