/*
 * Wraps a batch of BatchAlbumInfo entries, empty when none are given.
 */
package com.galnevex.businesssdk.network.bean.album

data class BatchAlbumResponse(
    val albums: List<BatchAlbumInfo> = emptyList()
)
