/*
 * Holds a list of source music entries as one orderable detail item.
 */
package com.lorsarex.player.entity

import main.player.FindMusic

class AboutAlbumList(
        val musicList: List<FindMusic.SourceMusicInfo>,
        order: Int)
    : PlayDetailOrder(order)
