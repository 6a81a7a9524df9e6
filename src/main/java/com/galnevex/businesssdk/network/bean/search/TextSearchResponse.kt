/*
 * Top-level text search result: an untyped nlu list plus the album hits, and either list is null
 * when its key is absent.
 */
package com.galnevex.businesssdk.network.bean.search

import com.google.gson.annotations.SerializedName

data class TextSearchResponse(
    @SerializedName("nlu")
    val nlu: List<Any>? = null,

    @SerializedName("album_info")
    val albumInfo: List<TextSearchAlbumInfo>? = null
)
