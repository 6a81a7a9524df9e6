/*
 * Album record bound from JSON by Gson, whose snake_case keys map to Kotlin properties; each field
 * has a default, so absent keys leave zero, false or null. Computed flags turn the integer finish
 * state and pay type into booleans.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class AlbumInfo(
    @SerializedName("album_id")
    val albumId: Long = 0,

    @SerializedName("main_album_id")
    val mainAlbumId: Long = 0,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("pay_type")
    val payType: Int = 0,

    @SerializedName("composed_price_type")
    val composedPriceType: Int = 0,

    @SerializedName("track_count")
    val trackCount: Int = 0,

    @SerializedName("play_count")
    val playCount: Long = 0,

    @SerializedName("subscribe_count")
    val subscribeCount: Long = 0,

    @SerializedName("quality_score")
    val qualityScore: String? = null,

    @SerializedName("img")
    val img: String? = null,

    @SerializedName("intro")
    val intro: String? = null,

    @SerializedName("new_track_id")
    val newTrackId: Long = 0,

    @SerializedName("is_finished")
    val isFinished: Int = 0,

    @SerializedName("is_subscribe")
    val isSubscribe: Boolean = false,

    @SerializedName("is_authorized")
    val isAuthorized: Boolean = false,

    @SerializedName("announcer")
    val announcer: AnnouncerInfo? = null
) {

    /**
     * Any isFinished value other than 1 or 2, including the default 0, leaves both isCompleted and
     * isSerializing false.
     */
    val isCompleted: Boolean
        get() = isFinished == 2

    val isSerializing: Boolean
        get() = isFinished == 1

    /**
     * payType 4 counts as both single and VIP, so isSingle and isVip can be true at once; 2 is
     * single only.
     */
    val isSingle: Boolean
        get() = payType == 2 || payType == 4

    val isVip: Boolean
        get() = payType == 1 || payType == 4

    /**
     * Default payType 0 makes an album free; 3 is limit-free and sets none of the other pay flags.
     */
    val isFree: Boolean
        get() = payType == 0

    val isLimitFree: Boolean
        get() = payType == 3
}
