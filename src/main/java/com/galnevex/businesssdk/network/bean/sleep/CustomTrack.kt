/*
 * Response wrapper holding a result code, message, list of tracks, and a mutable categoryId.
 */
package com.galnevex.businesssdk.network.bean.sleep

data class CustomTrack(
    val code: Int = 0,
    val msg: String? = null,
    val data: List<CustomTrackEntity>? = null,
    var categoryId: Int = 0
)
