/*
 * Wraps one MusicBean as an orderable item in the player details list.
 */
package com.lorsarex.player.entity

import com.melnetor.radioplayer.database.music.MusicBean

class SimilarSong(val musicBean: MusicBean,
                  order: Int)
    : PlayDetailOrder(order)
