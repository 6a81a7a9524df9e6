/*
 * Response wrapper carrying a result code, message, and optional list of track categories.
 */
package com.galnevex.businesssdk.network.bean.sleep

data class CustomTrackCategory(
    val code: Int = 0,
    val msg: String? = null,
    val data: List<CustomTrackCategoryEntity>? = null
)
