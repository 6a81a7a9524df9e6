/*
 * Describes one track, reading category_id and play_url from snake_case JSON keys and other fields
 * by their property names.
 */
package com.galnevex.businesssdk.network.bean.sleep

import com.google.gson.annotations.SerializedName

/**
 * isSelected is mutable and defaults to false, so selection state can change after parsing.
 */
data class CustomTrackEntity(
    @SerializedName("category_id")
    val categoryId: Int = 0,
    val trackId: String? = null,
    val title: String? = null,
    val icon: String? = null,
    @SerializedName("play_url")
    val playUrl: String? = null,
    var isSelected: Boolean = false
)
