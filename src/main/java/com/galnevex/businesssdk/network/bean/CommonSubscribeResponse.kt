package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * The subscribed-albums page, answered without the ApiResponse wrapper.
 */
data class CommonSubscribeResponse(
    @SerializedName("data")
    val data: List<AlbumInfo>? = null,
    @SerializedName("total")
    val total: Int = 0
)
