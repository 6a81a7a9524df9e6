/*
 * Artist value object; as an IThumb, its title is name and its thumbnail is url.
 */
package com.lorsarex.player.entity

import com.melnetor.radioplayer.baselibrary.listener.IThumb

data class TrackArtist(
        val id: Long,
        val name: String,
        val url: String,
        val albumNum: Int)
    : IThumb {
    override fun getTitleText() = name

    override fun getThumbUrl() = url
}
