/*
 * Album metadata bound from JSON, with a converter from its pay type to a different album type
 * numbering.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class AlbumMetaData(
    @SerializedName("source_type") val sourceType: Int,
    @SerializedName("source_id") val sourceId: Long,
    @SerializedName("pay_type") val payType: Int,
    @SerializedName("play_count") val playCount: Long,
    @SerializedName("intro") val intro: String
) {
    // Maps the pay type to the album type code
    fun albumType(): Int = when (payType) {
        // Codes 1 and 2 swap, 3 becomes 4, and any other pay type yields 0.
        1 -> 2
        2 -> 1
        3 -> 4
        else -> 0
    }
}
