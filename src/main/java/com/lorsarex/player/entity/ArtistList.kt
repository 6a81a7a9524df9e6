/*
 * Bundles a type code and a TrackArtist list as one orderable detail item.
 */
package com.lorsarex.player.entity

class ArtistList(val type: Int,
                 val artistList: List<TrackArtist>,
                 order: Int)
    : PlayDetailOrder(order)
