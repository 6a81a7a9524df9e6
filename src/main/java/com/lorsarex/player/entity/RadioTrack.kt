/*
 * Describes one orderable radio track whose purchase code typeBuy starts at 2. Every secondary
 * constructor first calls the primary one, then applies one rule to typeBuy: a passed typeBuy is
 * kept only when type is 2, and otherwise typeBuy is forced to 2.
 */
package com.lorsarex.player.entity

class RadioTrack(
        var index: Int,
        val id: Long,
        val title: String,
        val url: String,
        val intro: String,
        /**
         * 0 直播
         * 1 电台
         * 其他 点播
         */
        val type: Int,
        order: Int)
    : PlayDetailOrder(order) {
    /*
     * 	charge 0 收费
     * 	charge 1 VIP 收费
     * 	charge 2 免费
    * */
    var typeBuy: Int = 2

    /**
     * Sets index to 0, and typeBuy stays 2 for every type.
     */
    constructor(
            id: Long,
            title: String,
            url: String,
            intro: String,
            type: Int,
            order: Int)
            : this(0, id, title, url, intro, type, order) {
        if (type != 2) {
            typeBuy = 2
        }
    }

    constructor(
            id: Long,
            title: String,
            url: String,
            intro: String,
            type: Int,
            typeBuy: Int,
            order: Int)
            : this(0, id, title, url, intro, type, order) {
        // For example, type 1 with typeBuy 0 ends as 2, while type 2 keeps 0.
        if (type != 2) {
            this.typeBuy = 2
        } else {
            this.typeBuy = typeBuy
        }
    }

    /**
     * Same rule as above, but keeps the caller's index.
     */
    constructor(
            index: Int,
            id: Long,
            title: String,
            url: String,
            intro: String,
            type: Int,
            typeBuy: Int,
            order: Int)
            : this(index, id, title, url, intro, type, order) {
        if (type != 2) {
            this.typeBuy = 2
        } else {
            this.typeBuy = typeBuy
        }
    }
}
