/*
 * Holds a list of article info entries as one orderable detail item.
 */
package com.lorsarex.player.entity

import main.player.FindMusic

class AboutMagazineList(
        val magazineList: List<FindMusic.app_article_info>,
        order: Int)
    : PlayDetailOrder(order)
